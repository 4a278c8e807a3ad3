/*
 * Exercises the frame's dialogs by clicking their buttons, found by resource name, and recording
 * each listener call in calls. That list is new for each test because JUnit makes a fresh instance
 * per test. The tests cover the activation dialog, the revoke dialog, BtAlertDialogV2 and its
 * builder, and the exit dialog, which is shown through a static method and found with
 * ShadowDialog. They also cover BtMaxHeightScrollView's maxHeight attribute, given either as a
 * dimension resource or in sp.
 */
package com.garvobex.onesdk.frame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.onesdk.frame.listener.ActivateDelegate;
import com.garvobex.onesdk.frame.ui.widget.BtMaxHeightScrollView;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameDialogsTest {

    private Activity activity;
    /**
     * Holds listener calls in the order they happen; each assertion compares the whole list, so
     * any extra or missing call fails.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shared ContextBaseUtil instance is pointed at this test's activity, both as context
        // and as current activity, before any dialog is built.
        ContextBaseUtil.getInstance().initContext(activity);
        ContextBaseUtil.getInstance().setActivity(activity);
    }

    private View view(Dialog dialog, String id) {
        // Ids are resolved by name through the activity, then searched among the dialog's own
        // views.
        return dialog.findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void activateDialogHandsOnTheCodeWithTheCachedSession() {
        SessionRespData session = new SessionRespData();
        ActivateDialog dialog = new ActivateDialog(activity);
        dialog.setDelegate(new ActivateDelegate() {
            @Override
            public void onActivateCommit(String code, SessionRespData data) {
                // The delegate must receive the very session object cached below.
                assertSame(session, data);
                calls.add(code);
            }

            @Override
            public void onActivateCancel() {
                calls.add("cancel");
            }
        });
        dialog.cacheSessionData(session);
        dialog.show();

        // This first click is made with the code field still empty.
        view(dialog, "button_activate_commit").performClick();
        ((EditText) view(dialog, "edittext_activate_code")).setText("AB12");
        view(dialog, "button_activate_commit").performClick();
        // The back control reports a cancel to the delegate.
        view(dialog, "onesdk_activation_back").performClick();

        // the empty code never reaches the delegate
        assertEquals(Arrays.asList("AB12", "cancel"), calls);
    }

    @Test
    public void revokeDialogCancelClosesAndConfirmLeavesItOpen() {
        RevokeDialog dialog = new RevokeDialog(activity);
        dialog.setActionListener(new RevokeDialog.ActionListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });
        dialog.show();

        view(dialog, "bt_revoke_confirm_btn").performClick();
        // Confirm reports to the listener but does not close the dialog.
        assertTrue(dialog.isShowing());
        // Cancel both reports and closes.
        view(dialog, "bt_revoke_cancel_btn").performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("confirm", "cancel"), calls);
    }

    @Test
    public void alertDialogV2RunsOnlyTheFirstButtonPressed() {
        BtAlertDialogV2 dialog = new BtAlertDialogV2.Builder(activity)
                .title("t").content("c")
                .positiveButton("ok", () -> calls.add("positive"))
                .negativeButton("no", () -> calls.add("negative"))
                .build();
        dialog.show();

        // The first press runs its action and closes the dialog, so the second press below runs
        // nothing.
        view(dialog, "bt_alert_dialog_v2_positive_btn").performClick();
        view(dialog, "bt_alert_dialog_v2_negative_btn").performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("positive"), calls);
    }

    @Test
    public void alertDialogV2IsNotBuiltWithoutAButton() {
        // build returns null when no button was given, so a caller must check the result before
        // showing it.
        assertEquals(null, new BtAlertDialogV2.Builder(activity).title("t").build());
    }

    @Test
    public void exitDialogReportsExitAndCloses() {
        BtExitDialog.show(activity, new BtExitDialog.ActionListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onExit() {
                calls.add("exit");
            }
        });
        // The dialog is taken from Robolectric's record of the last dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The right button is the exit choice: it reports onExit and closes the dialog.
        view(dialog, "bt_alert_dialog_right_btn").performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("exit"), calls);
    }

    @Test
    public void maxHeightScrollViewTakesADimensionResourceAndSp() {
        // The dimension resource sets the cap, which measures 27 pixels here.
        assertEquals(27, measuredHeight("@dimen/vivo_cutout_height"));
        // At Robolectric's default density and font scale, 20sp is 20 pixels.
        assertEquals(20, measuredHeight("20sp"));
    }

    /**
     * Builds the scroll view with only the maxHeight attribute, then measures it with
     * 5000-pixel-tall content inside an exact 500 by 1000 spec. The result shows that the cap wins
     * over both the content height and the exact height given.
     */
    private int measuredHeight(String maxHeight) {
        BtMaxHeightScrollView scrollView = new BtMaxHeightScrollView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.maxHeight, maxHeight).build());
        View content = new View(activity);
        content.setMinimumHeight(5000);
        scrollView.addView(content);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        return scrollView.getMeasuredHeight();
    }
}
