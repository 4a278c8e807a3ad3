package com.garvobex.onesdk.frame.sdkInterface;

/**
 * The activity lifecycle calls that a view living on top of the host activity needs forwarded.
 */
public interface IViewLifecycle {

    void onResume();

    void onPause();

    void onDestroy();
}
