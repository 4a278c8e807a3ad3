package com.garvobex.sdk.base.util;

/**
 * The cutout helper under this package's name; it is com.jalsania.sdk.common.utils.NotchCompatUtil.
 */
public class NotchCompatUtil extends com.jalsania.sdk.common.utils.NotchCompatUtil {
}
