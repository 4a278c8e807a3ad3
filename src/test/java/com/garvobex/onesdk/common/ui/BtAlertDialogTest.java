package com.garvobex.onesdk.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garvobex.onesdk.common.utils.HttpTipUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BtAlertDialogTest {

    @Test
    public void twoTipButtonsGoLeftAndRightAndAnAddressButtonOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().setActivity(activity);

        HttpTipUtil.parseJsonData("{\"tip\":{\"dialog\":{\"title\":\"更新\",\"content\":\"有新版本\",\"buttons\":["
                + "{\"text\":\"稍后\",\"action\":{\"type\":\"close\"}},"
                + "{\"text\":\"前往\",\"action\":{\"type\":\"url\",\"data\":\"https://update.example/\"}}]}}}");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View mid = dialog.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_mid_btn"));
        assertEquals(View.GONE, mid.getVisibility());
        dialog.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_right_btn")).performClick();

        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://update.example/", opened.getDataString());
    }
}
