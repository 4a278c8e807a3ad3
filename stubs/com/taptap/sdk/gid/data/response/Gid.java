/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.gid.data.response): a game id answer, read and
 * written by the committed GidSerializer.
 */
package com.taptap.sdk.gid.data.response;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;

public class Gid {
    public final String id;

    public Gid(String id) {
        this.id = id;
    }

    public static KSerializer<Gid> serializer() {
        return GidSerializer.INSTANCE;
    }

    public static void write$Self(Gid self, CompositeEncoder output, SerialDescriptor desc) {
        output.encodeStringElement(desc, 0, self.id);
    }
}
