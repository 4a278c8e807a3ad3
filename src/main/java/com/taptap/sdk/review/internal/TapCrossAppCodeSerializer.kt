/*
 * Converts TapCrossAppCode to and from kotlinx.serialization formats as a structure with one
 * optional, nullable string element, "code". deserialize reads it in sequential or index-driven
 * mode and tracks whether the key appeared, which picks between the one-argument and the
 * no-argument constructor; serialize brackets TapCrossAppCode's write$Self between beginStructure
 * and endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.taptap.sdk.review.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Deprecated(level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
    replaceWith = ReplaceWith(expression = ""))
public object TapCrossAppCodeSerializer : GeneratedSerializer<TapCrossAppCode> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.taptap.sdk.review.internal.TapCrossAppCode", this, 1).also {
            // true marks "code" optional, so input lacking it is accepted.
            it.addElement("code", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable,
        )
    }


    public override fun deserialize(decoder: Decoder): TapCrossAppCode {
        val descriptor = this.descriptor
        val inputDecoder = decoder.beginStructure(descriptor)

        // Presence is tracked apart from the value because code may be null: input with "code"
        // present as null yields TapCrossAppCode(null), while input without the key yields
        // TapCrossAppCode().
        var code_decoded = false
        var code: String? = null

        var _idx: Int
        if (inputDecoder.decodeSequentially()) {
            code = inputDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer).apply {
                code_decoded = true
            }
        } else {
            loop@while (true) {
                _idx = inputDecoder.decodeElementIndex(descriptor)
                when (_idx) {
                    // The value read so far is passed as the previous value and the result
                    // replaces it, so a repeated "code" keeps the last one read.
                    0 -> code = inputDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer, code).apply {
                        code_decoded = true
                    }
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw UnknownFieldException(_idx)
                }
            }
        }
        inputDecoder.endStructure(descriptor)
        // A missing "code" keeps the class's default value
        return if (code_decoded) TapCrossAppCode(code) else TapCrossAppCode()
    }

    public override fun serialize(encoder: Encoder, value: TapCrossAppCode) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        TapCrossAppCode.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
