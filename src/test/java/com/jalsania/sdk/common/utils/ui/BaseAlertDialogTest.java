package com.jalsania.sdk.common.utils.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseAlertDialogTest {

    @Test
    public void showsTheMessageAndTheButtonListenerHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAlertDialog.showDialog(activity, "Upload", "Logs sent", null, "Close", null, null,
                v -> BaseAlertDialog.hideDialog(), null, false, false, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        Button close = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
