/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.review.internal): a cross-app code, read and
 * written by the committed TapCrossAppCodeSerializer.
 */
package com.taptap.sdk.review.internal;

import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;

public class TapCrossAppCode {
    public final String code;

    public TapCrossAppCode() {
        this(null);
    }

    public TapCrossAppCode(String code) {
        this.code = code;
    }

    public static KSerializer<TapCrossAppCode> serializer() {
        return TapCrossAppCodeSerializer.INSTANCE;
    }

    public static void write$Self(TapCrossAppCode self, CompositeEncoder output, SerialDescriptor desc) {
        if (self.code != null || output.shouldEncodeElementDefault(desc, 0)) {
            output.encodeNullableSerializableElement(desc, 0,
                    BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), self.code);
        }
    }
}
