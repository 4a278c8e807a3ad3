package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * Answer of /common/acitivation, which only records the activation.
 */
public class AppActivationRespData {
}
