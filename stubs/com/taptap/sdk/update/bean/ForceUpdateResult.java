/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.update.bean): an update answer, read and written by
 * the committed ForceUpdateResultSerializer.
 */
package com.taptap.sdk.update.bean;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;

public class ForceUpdateResult {
    public static final KSerializer<?>[] childSerializers = {null, null, null, null, null,
            BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE)),
            null, null, null};

    public final ForceUpdateInfo latest_info;
    public final int app_id;
    public final String update_uri;
    public final String update_url;
    public final String developer_name;
    public final List<String> links;
    public final UpdateDownloadInfo download;
    public final int update_type;
    public final String appInfo;

    public ForceUpdateResult() {
        this(new ForceUpdateInfo(), 0, "", "", "", Collections.<String>emptyList(), new UpdateDownloadInfo(), 0, "");
    }

    public ForceUpdateResult(ForceUpdateInfo latest_info, int app_id, String update_uri, String update_url,
                             String developer_name, List<String> links, UpdateDownloadInfo download,
                             int update_type, String appInfo) {
        this.latest_info = latest_info;
        this.app_id = app_id;
        this.update_uri = update_uri;
        this.update_url = update_url;
        this.developer_name = developer_name;
        this.links = links;
        this.download = download;
        this.update_type = update_type;
        this.appInfo = appInfo;
    }

    public static KSerializer<ForceUpdateResult> serializer() {
        return ForceUpdateResultSerializer.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static void write$Self(ForceUpdateResult self, CompositeEncoder output, SerialDescriptor desc) {
        output.encodeSerializableElement(desc, 0, ForceUpdateInfo.serializer(), self.latest_info);
        output.encodeIntElement(desc, 1, self.app_id);
        output.encodeStringElement(desc, 2, self.update_uri);
        output.encodeStringElement(desc, 3, self.update_url);
        output.encodeStringElement(desc, 4, self.developer_name);
        output.encodeSerializableElement(desc, 5, (KSerializer<List<String>>) childSerializers[5], self.links);
        output.encodeSerializableElement(desc, 6, UpdateDownloadInfo.Companion.serializer(), self.download);
        output.encodeIntElement(desc, 7, self.update_type);
        output.encodeStringElement(desc, 8, self.appInfo);
    }
}
