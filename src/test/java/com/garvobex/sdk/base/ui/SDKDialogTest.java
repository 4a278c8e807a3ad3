/*
 * Checks that a loading dialog shows the loading string while open and closes on dismiss. Each
 * step idles the main looper before checking, and findText searches the dialog's decor view for
 * the first text that is visible.
 */
package com.garvobex.sdk.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKDialogTest {

    @Test
    public void loadingShowsTheLoadingTextAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKDialog dialog = new SDKDialog(activity);
        SDKDialog.showLoading(dialog);
        // Idling runs any work queued on the main looper before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(com.jalsania.aqcs.aqcssy.yofun.mumu.R.string.bt_loading_toast),
                findText(dialog.getWindow().getDecorView()));

        SDKDialog.dismissLoading(dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first over the view tree; returns the text of the first visible TextView, or null if
     * none is found. The visibility check applies only to TextViews, so a hidden ViewGroup is
     * still searched.
     */
    private static String findText(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
