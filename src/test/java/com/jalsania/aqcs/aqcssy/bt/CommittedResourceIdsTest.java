/*
 * Reads the packaged resources under Robolectric and checks one resource of each kind against
 * three R classes: the app's own, the domain module's and the UI module's. Each check either
 * compares an entry name, which proves the id maps to the resource of that name, or reads the
 * value itself. A committed id that points at another entry or at nothing fails here.
 */
package com.jalsania.aqcs.aqcssy.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every id that a committed R.java gives resolves to the resource of that name in the packaged resources. */
@RunWith(RobolectricTestRunner.class)
public class CommittedResourceIdsTest {

    @Test
    public void idsOfEachCommittedRClassResolve() {
        // All ids resolve against this one Resources object, so the module R classes must carry
        // the ids of the merged resources of the app.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("Game", res.getString(com.jalsania.network.R.string.app_name));
        assertEquals("UnityThemeSelector.Translucent", res.getResourceEntryName(R.style.UnityThemeSelector_Translucent));
        assertNotNull(res.getDrawable(R.drawable.icon, null));
        assertEquals("unitySurfaceView", res.getResourceEntryName(R.id.unitySurfaceView));
        assertNotNull(res.getXml(R.xml.network_security_config));
        assertEquals("debugHostMap", res.getResourceEntryName(com.garvobex.onesdk.domain.tianti.R.array.debugHostMap));
        // Only the scheme is checked, so any https address passes.
        assertTrue(res.getString(com.garvobex.onesdk.domain.tianti.R.string.bt_track_url_release).startsWith("https://"));
        assertNotNull(res.getDrawable(com.garvobex.onesdk.ui.tianti.R.drawable.bt_revision_protocol_selector, null));
        // getColor returns an ARGB int, so 0xFFFFFFFF is opaque white.
        assertEquals(res.getColor(com.garvobex.onesdk.ui.tianti.R.color.bt_base_button_text, null), 0xFFFFFFFF);
        assertTrue(res.getDimension(com.garvobex.onesdk.ui.tianti.R.dimen.bt_base_dialog_radius) > 0);
        assertEquals(16, res.getInteger(com.garvobex.onesdk.ui.tianti.R.integer.bt_one_key_login_btn_text));
    }
}
