/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.update.bean): the latest version in an update
 * answer, read and written by the committed ForceUpdateInfoSerializer.
 */
package com.taptap.sdk.update.bean;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;

public class ForceUpdateInfo {
    public final int apk_id;
    public final int release_time;
    public final int version_code;
    public final String version_name;
    public final String whats_new;

    public ForceUpdateInfo() {
        this(0, 0, 0, "", "");
    }

    public ForceUpdateInfo(int apk_id, int release_time, int version_code, String version_name, String whats_new) {
        this.apk_id = apk_id;
        this.release_time = release_time;
        this.version_code = version_code;
        this.version_name = version_name;
        this.whats_new = whats_new;
    }

    public static KSerializer<ForceUpdateInfo> serializer() {
        return ForceUpdateInfoSerializer.INSTANCE;
    }

    public static void write$Self(ForceUpdateInfo self, CompositeEncoder output, SerialDescriptor desc) {
        output.encodeIntElement(desc, 0, self.apk_id);
        output.encodeIntElement(desc, 1, self.release_time);
        output.encodeIntElement(desc, 2, self.version_code);
        output.encodeStringElement(desc, 3, self.version_name);
        output.encodeStringElement(desc, 4, self.whats_new);
    }
}
