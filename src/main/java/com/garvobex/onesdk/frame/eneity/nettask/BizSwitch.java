package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * Feature switches of the channel config.
 */
public class BizSwitch {
}
