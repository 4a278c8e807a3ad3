package com.garvobex.onesdk.frame.community;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * The activity callbacks that a web overlay needs forwarded: keys, permission and activity results.
 */
public interface WebViewLifecycleListener {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
