package com.garvobex.sdk.base.util;

/**
 * The conversions under this package's name; they are com.jalsania.sdk.common.utils.ConvertUtils.
 */
public class ConvertUtils extends com.jalsania.sdk.common.utils.ConvertUtils {
}
