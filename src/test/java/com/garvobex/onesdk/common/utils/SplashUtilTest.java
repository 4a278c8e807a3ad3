/*
 * Checks that showTransitionDialog puts one overlay on the activity's decor view, a LinearLayout
 * whose first child is an ImageView holding a bitmap, and that hideTransitionDialog removes it.
 * Both calls take effect through the main looper, so it is idled after each before the view tree
 * is read.
 */
package com.garvobex.onesdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashUtilTest {

    @Test
    public void transitionImageCoversTheScreenUntilHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Children are counted first, so the overlay is expected at the next index whatever the
        // decor already holds.
        int before = decor.getChildCount();

        SplashUtil.showTransitionDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, decor.getChildCount());
        LinearLayout overlay = (LinearLayout) decor.getChildAt(before);
        assertNotNull(((BitmapDrawable) ((ImageView) overlay.getChildAt(0)).getDrawable()).getBitmap());

        // hideTransitionDialog takes no activity, so SplashUtil must keep the overlay from the
        // show call to remove it.
        SplashUtil.hideTransitionDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, decor.getChildCount());
    }
}
