/*
 * Shows a PermissionHintDialog over a freshly set-up activity. It checks that the dialog is
 * showing, that its hint view holds the given text, and that its window gravity is TOP.
 */
package com.jalsania.sdk.common.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.jalsania.sdk.common.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionHintDialogTest {

    @Test
    public void showsTheHintAtTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHintDialog dialog = new PermissionHintDialog(activity);
        dialog.show("Camera is needed to scan");
        assertTrue(dialog.isShowing());
        // The hint view's id is resolved at runtime from its resource name through ResourceUtils,
        // not through a generated R constant.
        TextView hint = dialog.findViewById(ResourceUtils.getIdByName(activity, "bt_common_dialog_permission_hint"));
        assertEquals("Camera is needed to scan", hint.getText().toString());
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
    }
}
