/*
 * Tests ShareManager.share for direct shares, the platform-choice panel, Weibo's result path and
 * refused shares. setUp registers the activity with ContextBaseUtil, installs packages under the
 * WeChat, Weibo and Xiaohongshu package names, and writes a small image file in the app's external
 * files dir. The listener turns each outcome into a string in results and keeps each success map
 * in shared, so tests can check both the order of outcomes and the values passed on. The share
 * helpers call the platform-naming overload with fixed extra arguments and idle the main looper so
 * posted work finishes before the assertions.
 */
package com.garvobex.onesdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.garvobex.onesdk.weibo.core.WeiBoSdkHelper;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private Activity activity;
    private String imagePath;
    private final List<String> results = new ArrayList<>();
    /**
     * Result maps from onComplete, indexed in the same order as the "complete" entries in results.
     */
    private final List<HashMap<String, Object>> shared = new ArrayList<>();

    /**
     * Errors and cancels are recorded with their code, e.g. "error -201", so one list comparison
     * checks a whole sequence of outcomes.
     */
    private final PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            results.add("complete");
            shared.add(result);
        }

        @Override
        public void onError(Platform platform, int code, Throwable throwable) {
            results.add("error " + code);
        }

        @Override
        public void onCancel(Platform platform, int code) {
            results.add("cancel " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().initContext(app);
        ContextBaseUtil.getInstance().setActivity(activity);
        // Registers these packages with the package manager, so checks for whether these apps are
        // installed find them.
        for (String pkg : new String[]{"com.tencent.mm", "com.sina.weibo", "com.xingin.xhs"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        File image = new File(app.getExternalFilesDir(null), "shot.png");
        // A real three-byte file, so the image path handed to the share exists on disk.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        imagePath = image.getAbsolutePath();
    }

    /** Shares as OneSDKWrap does when the game names a platform. */
    private void share(ShareManager.SharePlatform platform, ShareManager.ShareType type, String content) {
        // Shares the image written in setUp.
        share(platform, type, content, imagePath);
    }

    private void share(ShareManager.SharePlatform platform, ShareManager.ShareType type, String content, String path) {
        ShareManager.getInstance().share(activity, content, "title", path, "", "", null, "", "",
                type, platform, listener);
        // Idling the main looper runs the posted share work, so the listener has already been
        // called when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pictureShareReachesThePlatformWithItsValues() {
        share(ShareManager.SharePlatform.WechatFriend, ShareManager.ShareType.PIC, "text");

        assertEquals(1, results.size());
        assertEquals("complete", results.get(0));
        assertEquals("title", shared.get(0).get("title"));
        assertEquals(imagePath, shared.get(0).get("imagePath"));
        // A PIC share goes out with Platform.SHARE_IMAGE as its share type.
        assertEquals(Platform.SHARE_IMAGE, shared.get(0).get("shareType"));

        String video = imagePath.replace("shot.png", "clip.mp4");
        // The same file under an .mp4 name serves as the video.
        new File(imagePath).renameTo(new File(video));
        share(ShareManager.SharePlatform.XHS, ShareManager.ShareType.VIDEO, "text", video);
        assertEquals("complete", results.get(1));
        // A video to XHS goes out as a content URI under the app's btshare.fileProvider authority,
        // not as a file path.
        assertTrue(((String) shared.get(1).get("videoUri")).startsWith(
                "content://" + activity.getPackageName() + ".btshare.fileProvider/"));
    }

    @Test
    public void sharePanelFillsTheChosenPlatform() {
        // OneSDKWrap's call when the game names no platform
        ShareManager.getInstance().share(activity, "text", "title", imagePath, "", "", null,
                ShareManager.ShareType.PIC, listener);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<CharSequence> items = Arrays.asList(panel.getItems());
        // The panel offers Wechat but not SinaWeibo; clicking the Wechat item sends the share as a
        // direct one would.
        assertFalse(items.contains("SinaWeibo"));
        panel.clickOnItem(items.indexOf("Wechat"));

        assertEquals("complete", results.get(0));
        assertEquals("text", shared.get(0).get("text"));
        assertEquals(imagePath, shared.get(0).get("imagePath"));
    }

    @Test
    public void weiboResultArrivesThroughTheActivityResult() {
        share(ShareManager.SharePlatform.SinaWeibo, ShareManager.ShareType.PIC, "text");
        // This Api type records every message handed to it, so the test reads the newest one.
        WBAPIFactory.Api api = (WBAPIFactory.Api) WeiBoSdkHelper.getInstance().getIwbapi();
        List<WeiboMultiMessage> messages = api.sharedMessages();
        WeiboMultiMessage message = messages.get(messages.size() - 1);
        assertEquals("title", message.multiImageObject.title);
        assertEquals("text", message.multiImageObject.description);
        // The image reaches Weibo as a content URI under the app's .fileprovider authority.
        assertTrue(message.multiImageObject.imageList.get(0).toString().startsWith(
                "content://" + activity.getPackageName() + ".fileprovider/"));
        // another screen's result, not Weibo's, gets no answer
        ShareManager.getInstance().onActivityResult(activity, 7, Activity.RESULT_CANCELED, null);
        assertTrue(results.isEmpty());

        // Request code 1 with errCode 0 completes the pending Weibo share.
        ShareManager.getInstance().onActivityResult(activity, 1, Activity.RESULT_OK, new Intent().putExtra("errCode", 0));
        assertEquals("complete", results.get(0));

        // a picture saved as .jpeg reaches Weibo too
        int shares = api.sharedMessages().size();
        String jpeg = imagePath.replace("shot.png", "shot.jpeg");
        new File(imagePath).renameTo(new File(jpeg));
        share(ShareManager.SharePlatform.SinaWeibo, ShareManager.ShareType.PIC, "text", jpeg);
        assertEquals(shares + 1, api.sharedMessages().size());
    }

    @Test
    public void disabledPlatformOrMissingContentFails() {
        // KUAISHOU is reported as hidden and WechatFriend as shown.
        assertFalse(ShareManager.getInstance().isShowShareButton(ShareManager.SharePlatform.KUAISHOU));
        assertTrue(ShareManager.getInstance().isShowShareButton(ShareManager.SharePlatform.WechatFriend));
        share(ShareManager.SharePlatform.KUAISHOU, ShareManager.ShareType.PIC, "text");
        share(ShareManager.SharePlatform.WechatFriend, ShareManager.ShareType.TEXT, "");
        share(ShareManager.SharePlatform.QQ, ShareManager.ShareType.PIC, "text");

        // In call order: KUAISHOU gives -1, a TEXT share with empty content gives -201, and QQ
        // gives -1.
        assertEquals("[error -1, error -201, error -1]", results.toString());
    }
}
