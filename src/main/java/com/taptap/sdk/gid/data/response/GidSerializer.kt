/*
 * Converts Gid to and from kotlinx.serialization formats as a structure holding one required
 * string element, "id". deserialize reads it either in a single sequential pass or through an
 * index loop, then throws a missing-field error if it never appeared; serialize brackets Gid's
 * write$Self between beginStructure and endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.taptap.sdk.gid.data.response

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Deprecated(level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
    replaceWith = ReplaceWith(expression = ""))
public object GidSerializer : GeneratedSerializer<Gid> {
    /**
     * The false flag marks "id" as not optional, which the presence check after decoding enforces.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.taptap.sdk.gid.data.response.Gid", this, 1).also {
            it.addElement("id", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
        )
    }


    public override fun deserialize(decoder: Decoder): Gid {
        val descriptor = this.descriptor
        val inputDecoder = decoder.beginStructure(descriptor)

        var id_decoded = false
        var id: String? = null
        var _idx: Int
        // In sequential mode the decoder delivers elements in descriptor order, so element 0 is
        // read directly without asking for an index.
        if (inputDecoder.decodeSequentially()) {
            id = inputDecoder.decodeStringElement(descriptor, 0).apply { id_decoded = true }
        } else {
            loop@while (true) {
                _idx = inputDecoder.decodeElementIndex(descriptor)
                // Only index 0 is accepted; any other index except DECODE_DONE throws, and a
                // repeated "id" keeps the last value read.
                when (_idx) {
                    0 -> id = inputDecoder.decodeStringElement(descriptor, 0).apply { id_decoded = true }
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw UnknownFieldException(_idx)
                }
            }
        }
        inputDecoder.endStructure(descriptor)
        // "id" is a required element
        if (!id_decoded) throwMissingFieldException(0, 0b1, descriptor)
        // id_decoded is true here, so id holds the string just read and the assertion does not
        // throw.
        return Gid(id!!)
    }

    public override fun serialize(encoder: Encoder, value: Gid) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        Gid.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
