/*
 * Checks where BtParamUtil gets its channel values. With an empty file as the APK, and with a kept
 * copy of signing-block values that has no channel, the manifest's btchannelId 5 is used. Once the
 * APK holds a signing block with channel values, those win over the manifest. apkWithChannel
 * builds the smallest file laid out like an APK: a v2 signing block that ends where the central
 * directory begins, and a ZIP end record whose offset points there.
 */
package com.garvobex.onesdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BtParamUtilTest {

    /**
     * An APK-shaped file: a v2 signing block holding the channel entry, an empty central
     * directory and its end record.
     */
    private static File apkWithChannel(String json) throws Exception {
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // One ID-value pair: an 8-byte length that counts the 4-byte ID and the value, then the ID
        // and the value, all little-endian. A 60-byte value gives a length of 64 in a 72-byte
        // buffer.
        ByteBuffer pair = ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN);
        pair.putLong(4 + value.length).putInt(0x71777777).put(value);
        // The block's size field counts everything after itself: the pairs, the repeated 8-byte
        // size and the 16-byte magic, hence the pair's size plus 24.
        long blockSize = pair.capacity() + 24;
        // The 8 extra bytes hold the leading size field, which the size does not count, and the 22
        // bytes hold an end record with no comment.
        ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).put(pair.array()).putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory is empty, so it starts where the signing block ends, which is also
        // where the end record begins.
        int centralDirOffset = block.position();
        // End of central directory: signature, two disk numbers and two entry counts all 0,
        // directory size 0, the directory offset pointing just past the signing block, and a
        // comment length of 0.
        block.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(centralDirOffset).putShort((short) 0);
        File file = File.createTempFile("channel", ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(block.array());
        }
        return file;
    }

    @Test
    public void signingBlockValuesComeBeforeTheManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putInt("btchannelId", 5);
        metaData.putInt("cochannelId", 6);

        // An empty temp file has no signing block, so the manifest value is used.
        app.getApplicationInfo().sourceDir = File.createTempFile("plain", ".apk").getPath();
        assertEquals(5, BtParamUtil.getBtChannelId(app));
        // so does a kept copy of the signing block's values that has no channel
        SharedPreferencesUtil.setString(app, "v2_sign_space", "channel_info", "{\"extraInfo\":{}}");
        assertEquals(5, BtParamUtil.getBtChannelId(app));

        // The block stores the values as strings; the getters give 1024 and 77 as numbers and the
        // toutiao entry as a boolean.
        app.getApplicationInfo().sourceDir = apkWithChannel("{\"channel\":\"1024\",\"cochannelId\":\"77\",\"toutiao\":\"true\"}").getPath();
        assertEquals(1024, BtParamUtil.getBtChannelId(app));
        assertEquals(77, BtParamUtil.getCoChannelId(app));
        assertTrue(BtParamUtil.isSupportToutiaoSDK(app));
    }
}
