package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * App properties of the channel config.
 */
public class AppProperties {
}
