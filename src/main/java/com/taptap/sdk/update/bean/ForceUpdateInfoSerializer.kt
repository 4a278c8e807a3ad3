/*
 * Converts ForceUpdateInfo to and from kotlinx.serialization formats as a structure of five
 * optional elements, three ints followed by two strings. deserialize collects values into locals,
 * setting one bit per element in binaryMask, then builds the result from each decoded value whose
 * bit is set and from a default-constructed ForceUpdateInfo for the rest. serialize brackets
 * ForceUpdateInfo's write$Self between beginStructure and endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.taptap.sdk.update.bean

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Deprecated(level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
    replaceWith = ReplaceWith(expression = ""))
public object ForceUpdateInfoSerializer : GeneratedSerializer<ForceUpdateInfo> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.taptap.sdk.update.bean.ForceUpdateInfo", this, 5).also {
            // Every element is flagged optional, so any subset of the five keys, even none, is
            // accepted.
            it.addElement("apk_id", true)
            it.addElement("release_time", true)
            it.addElement("version_code", true)
            it.addElement("version_name", true)
            it.addElement("whats_new", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Position here must equal the element index in the descriptor: ints at 0 to 2, strings at
        // 3 and 4.
        return arrayOf(
            IntSerializer,
            IntSerializer,
            IntSerializer,
            StringSerializer,
            StringSerializer,
        )
    }


    public override fun deserialize(decoder: Decoder): ForceUpdateInfo {
        val descriptor = this.descriptor
        val inputDecoder = decoder.beginStructure(descriptor)

        var apk_id: Int
        var release_time: Int
        var version_code: Int
        var version_name: String?
        var whats_new: String?
        var binaryMask: Int
        var _idx: Int
        if (inputDecoder.decodeSequentially()) {
            apk_id = inputDecoder.decodeIntElement(descriptor, 0)
            release_time = inputDecoder.decodeIntElement(descriptor, 1)
            version_code = inputDecoder.decodeIntElement(descriptor, 2)
            version_name = inputDecoder.decodeStringElement(descriptor, 3)
            whats_new = inputDecoder.decodeStringElement(descriptor, 4)
            // Sequential mode delivers all five elements, so every bit is set, 0b11111 (31), and
            // no default is used.
            binaryMask = 0b11111
        } else {
            apk_id = 0
            release_time = 0
            version_code = 0
            version_name = null
            whats_new = null
            // No bits set yet; bit n (value 1 shl n) is set once element n is read.
            binaryMask = 0b00000000
            loop@while (true) {
                _idx = inputDecoder.decodeElementIndex(descriptor)
                // A repeated key overwrites the earlier value and sets the same bit again; any
                // index other than 0 to 4 or DECODE_DONE throws.
                when (_idx) {
                    0 -> {
                        apk_id = inputDecoder.decodeIntElement(descriptor, 0)
                        binaryMask = binaryMask or 0b1
                    }
                    1 -> {
                        release_time = inputDecoder.decodeIntElement(descriptor, 1)
                        binaryMask = binaryMask or 0b10
                    }
                    2 -> {
                        version_code = inputDecoder.decodeIntElement(descriptor, 2)
                        binaryMask = binaryMask or 0b100
                    }
                    3 -> {
                        version_name = inputDecoder.decodeStringElement(descriptor, 3)
                        binaryMask = binaryMask or 0b1000
                    }
                    4 -> {
                        whats_new = inputDecoder.decodeStringElement(descriptor, 4)
                        binaryMask = binaryMask or 0b10000
                    }
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw UnknownFieldException(_idx)
                }
            }
        }
        inputDecoder.endStructure(descriptor)
        // Fields missing from the input keep the class's default values
        val defaults = ForceUpdateInfo()
        // Example: input carrying only version_code and whats_new gives mask 0b10100 (20), so
        // apk_id, release_time and version_name come from defaults. The string !! never throws,
        // since a set bit means decodeStringElement assigned a String.
        return ForceUpdateInfo(
            if ((binaryMask and 0b1) != 0) apk_id else defaults.apk_id,
            if ((binaryMask and 0b10) != 0) release_time else defaults.release_time,
            if ((binaryMask and 0b100) != 0) version_code else defaults.version_code,
            if ((binaryMask and 0b1000) != 0) version_name!! else defaults.version_name,
            if ((binaryMask and 0b10000) != 0) whats_new!! else defaults.whats_new
        )
    }

    public override fun serialize(encoder: Encoder, value: ForceUpdateInfo) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        ForceUpdateInfo.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
