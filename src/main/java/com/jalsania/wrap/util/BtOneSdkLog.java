package com.jalsania.wrap.util;

import com.garvobex.onesdk.log.OneSdkLog;

/**
 * OneSDK日志工具.
 */
public final class BtOneSdkLog {
  /**
   * The constant TAG.
   */
  public static final String TAG = "OneSDKWrap";

  /**
   * Static-only utility, so it cannot be instantiated.
   */
  private BtOneSdkLog() {
  }

  /**
   * V.
   *
   * @param message the message
   */
  public static void v(String message) {
    // Every overload logs under TAG and also runs the text through format, so the tag appears both
    // as the log tag and inside the message.
    OneSdkLog.v(TAG, format(message));
  }

  /**
   * V.
   *
   * @param message   the message
   * @param throwable the throwable
   */
  public static void v(String message, Throwable throwable) {
    OneSdkLog.v(TAG, format(message), throwable);
  }

  /**
   * D.
   *
   * @param message the message
   */
  public static void d(String message) {
    OneSdkLog.d(TAG, format(message));
  }

  /**
   * D.
   *
   * @param message   the message
   * @param throwable the throwable
   */
  public static void d(String message, Throwable throwable) {
    OneSdkLog.d(TAG, format(message), throwable);
  }

  /**
   * I.
   *
   * @param message the message
   */
  public static void i(String message) {
    OneSdkLog.i(TAG, format(message));
  }

  /**
   * I.
   *
   * @param message   the message
   * @param throwable the throwable
   */
  public static void i(String message, Throwable throwable) {
    OneSdkLog.i(TAG, format(message), throwable);
  }

  /**
   * W.
   *
   * @param message the message
   */
  public static void w(String message) {
    OneSdkLog.w(TAG, format(message));
  }

  /**
   * W.
   *
   * @param message   the message
   * @param throwable the throwable
   */
  public static void w(String message, Throwable throwable) {
    OneSdkLog.w(TAG, format(message), throwable);
  }

  /**
   * E.
   *
   * @param message the message
   */
  public static void e(String message) {
    OneSdkLog.e(TAG, format(message));
  }

  /**
   * E.
   *
   * @param message   the message
   * @param throwable the throwable
   */
  public static void e(String message, Throwable throwable) {
    OneSdkLog.e(TAG, format(message), throwable);
  }

  /**
   * Prefixes the tag in brackets, e.g. "init" becomes "[OneSDKWrap] init".
   */
  private static String format(String message) {
    return "[" + TAG + "] " + message;
  }
}
