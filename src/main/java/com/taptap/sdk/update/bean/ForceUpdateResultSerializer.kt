/*
 * Converts ForceUpdateResult to and from kotlinx.serialization formats as a structure of nine
 * optional elements, including a nested ForceUpdateInfo, a string list and a nested
 * UpdateDownloadInfo alongside ints and strings. The list's serializer comes from slot 5 of
 * ForceUpdateResult.childSerializers, while nested objects use their own serializer(). deserialize
 * records each decoded element as a bit in binaryMask and fills unset elements from a
 * default-constructed ForceUpdateResult; serialize brackets ForceUpdateResult's write$Self between
 * beginStructure and endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.taptap.sdk.update.bean

import kotlinx.serialization.DeserializationStrategy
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
public object ForceUpdateResultSerializer : GeneratedSerializer<ForceUpdateResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.taptap.sdk.update.bean.ForceUpdateResult", this, 9).also {
            it.addElement("latest_info", true)
            it.addElement("app_id", true)
            it.addElement("update_uri", true)
            it.addElement("update_url", true)
            it.addElement("developer_name", true)
            it.addElement("links", true)
            it.addElement("download", true)
            it.addElement("update_type", true)
            // Element 8's key is the camel-case "appInfo", unlike the snake-case keys above, while
            // the local is app_info and the default is read from appInfo.
            it.addElement("appInfo", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only slot 5 comes from the class's shared array; the rest are built here, each at its
        // element's index.
        val childSerializers = ForceUpdateResult.childSerializers
        return arrayOf(
            ForceUpdateInfo.serializer(),
            IntSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            childSerializers[5],
            UpdateDownloadInfo.serializer(),
            IntSerializer,
            StringSerializer,
        )
    }


    @Suppress("UNCHECKED_CAST")
    public override fun deserialize(decoder: Decoder): ForceUpdateResult {
        val descriptor = this.descriptor
        // Read once so both decoding branches use the same serializer for element 5.
        val childSerializers = ForceUpdateResult.childSerializers
        val inputDecoder = decoder.beginStructure(descriptor)

        var latest_info: ForceUpdateInfo?
        var app_id: Int
        var update_uri: String?
        var update_url: String?
        var developer_name: String?
        var links: List<String>?
        var download: UpdateDownloadInfo?
        var update_type: Int
        var app_info: String?
        var binaryMask: Int
        var _idx: Int
        if (inputDecoder.decodeSequentially()) {
            latest_info = inputDecoder.decodeSerializableElement(descriptor, 0, ForceUpdateInfo.serializer())
            app_id = inputDecoder.decodeIntElement(descriptor, 1)
            update_uri = inputDecoder.decodeStringElement(descriptor, 2)
            update_url = inputDecoder.decodeStringElement(descriptor, 3)
            developer_name = inputDecoder.decodeStringElement(descriptor, 4)
            // The unchecked cast treats slot 5 of childSerializers as a List<String> serializer,
            // so that slot has to stay the serializer for links.
            links = inputDecoder.decodeSerializableElement(descriptor, 5, childSerializers[5] as DeserializationStrategy<List<String>>)
            download = inputDecoder.decodeSerializableElement(descriptor, 6, UpdateDownloadInfo.serializer())
            update_type = inputDecoder.decodeIntElement(descriptor, 7)
            app_info = inputDecoder.decodeStringElement(descriptor, 8)
            // All nine elements arrive in sequential mode, so the mask is 0b111111111 (511) and no
            // default is used.
            binaryMask = 0b111111111
        } else {
            latest_info = null
            app_id = 0
            update_uri = null
            update_url = null
            developer_name = null
            links = null
            download = null
            update_type = 0
            app_info = null
            // Zero means nothing decoded yet; bit n (value 1 shl n) is set when element n is read,
            // up to 0b100000000 (256) for element 8.
            binaryMask = 0b0000000000000000
            loop@while (true) {
                _idx = inputDecoder.decodeElementIndex(descriptor)
                // Any index outside 0 to 8 other than DECODE_DONE throws UnknownFieldException.
                when (_idx) {
                    0 -> {
                        // For the nested objects and the list, the value decoded so far is passed
                        // as the previous value and the result replaces it, so a repeated key
                        // keeps the last value returned.
                        latest_info = inputDecoder.decodeSerializableElement(descriptor, 0, ForceUpdateInfo.serializer(), latest_info)
                        binaryMask = binaryMask or 0b1
                    }
                    1 -> {
                        app_id = inputDecoder.decodeIntElement(descriptor, 1)
                        binaryMask = binaryMask or 0b10
                    }
                    2 -> {
                        update_uri = inputDecoder.decodeStringElement(descriptor, 2)
                        binaryMask = binaryMask or 0b100
                    }
                    3 -> {
                        update_url = inputDecoder.decodeStringElement(descriptor, 3)
                        binaryMask = binaryMask or 0b1000
                    }
                    4 -> {
                        developer_name = inputDecoder.decodeStringElement(descriptor, 4)
                        binaryMask = binaryMask or 0b10000
                    }
                    5 -> {
                        links = inputDecoder.decodeSerializableElement(descriptor, 5, childSerializers[5] as DeserializationStrategy<List<String>>, links)
                        binaryMask = binaryMask or 0b100000
                    }
                    6 -> {
                        download = inputDecoder.decodeSerializableElement(descriptor, 6, UpdateDownloadInfo.serializer(), download)
                        binaryMask = binaryMask or 0b1000000
                    }
                    7 -> {
                        update_type = inputDecoder.decodeIntElement(descriptor, 7)
                        binaryMask = binaryMask or 0b10000000
                    }
                    8 -> {
                        app_info = inputDecoder.decodeStringElement(descriptor, 8)
                        binaryMask = binaryMask or 0b100000000
                    }
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw UnknownFieldException(_idx)
                }
            }
        }
        inputDecoder.endStructure(descriptor)
        // Fields missing from the input keep the class's default values
        val defaults = ForceUpdateResult()
        // Each !! sits behind a set bit, where its branch assigned a non-null decoded value, so it
        // does not throw; the two int elements need no assertion.
        return ForceUpdateResult(
            if ((binaryMask and 0b1) != 0) latest_info!! else defaults.latest_info,
            if ((binaryMask and 0b10) != 0) app_id else defaults.app_id,
            if ((binaryMask and 0b100) != 0) update_uri!! else defaults.update_uri,
            if ((binaryMask and 0b1000) != 0) update_url!! else defaults.update_url,
            if ((binaryMask and 0b10000) != 0) developer_name!! else defaults.developer_name,
            if ((binaryMask and 0b100000) != 0) links!! else defaults.links,
            if ((binaryMask and 0b1000000) != 0) download!! else defaults.download,
            if ((binaryMask and 0b10000000) != 0) update_type else defaults.update_type,
            if ((binaryMask and 0b100000000) != 0) app_info!! else defaults.appInfo
        )
    }

    public override fun serialize(encoder: Encoder, value: ForceUpdateResult) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        ForceUpdateResult.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Keeps GeneratedSerializer's default; no type-parameter serializers are supplied here.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
