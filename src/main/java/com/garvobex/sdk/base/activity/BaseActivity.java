package com.garvobex.sdk.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the SDK's activities. A launcher activity started again on top of a running task (for
 * example from the home screen icon while the game runs) finishes at once and sets
 * requiredFinish, so subclasses skip their own start-up.
 */
public class BaseActivity extends Activity {
    protected boolean requiredFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (!isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            requiredFinish = true;
            finish();
        }
    }
}
