/*
 * Android logging helper in which every level method funnels into writeLog. writeLog prefixes the
 * text with the thread id and the first stack frame whose class is not ignored, appends any
 * throwable's stack trace, and prints it through android.util.Log. It then hands the same text to
 * an optional SDK sink and an optional window listener. The ignore sets live in volatile fields
 * that are swapped for fresh unmodifiable copies on each change, so a reader scanning a set never
 * sees it altered mid-scan. The OneSDKTag variants fix the tag to ONE_SDK_TAG.
 */
package com.garvobex.sdk.base.util;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LogBaseUtil {
    private static final String ONE_SDK_TAG = "BtOneSDK";
    private static final String LEVEL_VERBOSE = "V";
    private static final String LEVEL_DEBUG = "D";
    private static final String LEVEL_INFO = "I";
    private static final String LEVEL_WARN = "W";
    private static final String LEVEL_ERROR = "E";
    private static final String NULL_MESSAGE = "null";
    private static final String UNKNOWN_CALLER = "<unknown>";
    /**
     * Starting the stack scan at this index skips buildMessage's own frame and the frame that
     * called it; any other frames of this class are dropped by shouldIgnoreCaller.
     */
    private static final int CALLER_STACK_START_INDEX = 2;
    /**
     * Never mutated in place: appendValue and removeValue build a new set and the field is
     * reassigned, starting from the immutable empty set.
     */
    private static volatile Set<String> ignoredCallerClassNames = Collections.emptySet();
    private static volatile Set<String> ignoredCallerPrefixes = Collections.emptySet();
    /**
     * Remembers the class registered through setIgnoreClass so that a later call can take it back
     * out of ignoredCallerClassNames.
     */
    private static volatile String ignoredCallerClassName;
    private static volatile SdkLogSink sdkLogSink;
    private static volatile EasyWindowLogListener easyWindowLogListener;
    /**
     * writeLog only calls the three-argument form; by default it drops the tag and forwards to the
     * two-argument form, which does nothing, so an implementation may override either one.
     */
    public interface SdkLogSink {
        default void log(String level, String message) {
        }

        default void log(String level, String tag, String message) {
            log(level, message);
        }
    }

    public interface EasyWindowLogListener {
        void onLog(String level, String message);
    }

    public static void verboseOneSDKTag(String msg){
        LogBaseUtil.verbose(ONE_SDK_TAG, msg);
    }

    public static void verboseOneSDKTag(String msg, Throwable e) {
        LogBaseUtil.verbose(ONE_SDK_TAG, msg, e);
    }

    public static void debugOneSDKTag(String msg){
        LogBaseUtil.debug(ONE_SDK_TAG, msg);
    }

    public static void debugOneSDKTag(String msg, Throwable e) {
        LogBaseUtil.debug(ONE_SDK_TAG, msg, e);
    }

    public static int info(String tag, String msg){
        return writeLog(LEVEL_INFO, tag, msg, null);
    }

    public static int info(String tag, String msg, Throwable e){
        return writeLog(LEVEL_INFO, tag, msg, e);
    }

    public static void warnOneSDKTag(String msg){
        LogBaseUtil.warn(ONE_SDK_TAG, msg);
    }

    public static void warnOneSDKTag(String msg, Throwable e) {
        LogBaseUtil.warn(ONE_SDK_TAG, msg, e);
    }

    public static void errorOneSDKTag(String msg){
        LogBaseUtil.error(ONE_SDK_TAG, msg);
    }

    public static void errorOneSDKTag(String msg, Throwable e) {
        LogBaseUtil.error(ONE_SDK_TAG, msg, e);
    }

    public static int verbose(String tag, String msg){
        return writeLog(LEVEL_VERBOSE, tag, msg, null);
    }

    public static int verbose(String tag, String msg, Throwable e) {
        return writeLog(LEVEL_VERBOSE, tag, msg, e);
    }

    public static int debug(String tag, String msg){
        return writeLog(LEVEL_DEBUG, tag, msg, null);
    }

    public static int debug(String tag, String msg, Throwable e) {
        return writeLog(LEVEL_DEBUG, tag, msg, e);
    }

    public static int warn(String tag, String msg){
        return writeLog(LEVEL_WARN, tag, msg, null);
    }

    public static int warn(String tag, String msg, Throwable e){
        return writeLog(LEVEL_WARN, tag, msg, e);
    }

    public static int error(String tag, String msg){
        return writeLog(LEVEL_ERROR, tag, msg, null);
    }

    public static int error(String tag, String msg, Throwable e){
        return writeLog(LEVEL_ERROR, tag, msg, e);
    }

    /**
     * Null or empty text becomes "null". For example, a call from com.x.Foo.bar on thread 12 with
     * "hi" yields "[12] <Foo.bar>: hi"; if every frame is ignored, the caller stays "<unknown>".
     */
    public static String buildMessage(String msg){
        if (isBlank(msg)) {
            msg = NULL_MESSAGE;
        }
        String caller = UNKNOWN_CALLER;

        // Use the first stack frame whose class is not ignored as the caller.
        StackTraceElement[] stackTraceElements = new Throwable().fillInStackTrace().getStackTrace();
        for (int i = CALLER_STACK_START_INDEX; i < stackTraceElements.length; i++) {
            StackTraceElement tmpTraceElement = stackTraceElements[i];
            String className = tmpTraceElement.getClassName();
            if(shouldIgnoreCaller(className)){
                continue;
            }
            // Keeps only the simple class name: for a class with no package, lastIndexOf returns
            // -1 and the whole name is kept, and nested classes keep their Outer$Inner form.
            caller = className.substring(className.lastIndexOf('.') + 1) + "." + tmpTraceElement.getMethodName();
            break;
        }

        return "["+ Thread.currentThread().getId()+"] <" + caller + ">: " + msg;
    }

    /**
     * A null throwable yields an empty string rather than reaching Log.
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        return Log.getStackTraceString(throwable);
    }

    /**
     * Replaces the previously registered class. Passing null only removes the old one, and passing
     * the same class again changes nothing. Removal also drops that name if it had been added
     * through addIgnoredCallerClassName, because both share one set.
     */
    public static void setIgnoreClass(Class<?> clas){
        String className = clas == null ? null : clas.getName();
        String oldIgnoredClassName = ignoredCallerClassName;
        if (!isBlank(oldIgnoredClassName) && !oldIgnoredClassName.equals(className)) {
            ignoredCallerClassNames = removeValue(ignoredCallerClassNames, oldIgnoredClassName);
        }
        ignoredCallerClassName = className;
        if (!isBlank(className)) {
            ignoredCallerClassNames = appendValue(ignoredCallerClassNames, className);
        }
    }

    public static void addIgnoredCallerClassName(String className) {
        if (isBlank(className)) {
            return;
        }
        ignoredCallerClassNames = appendValue(ignoredCallerClassNames, className);
    }

    /**
     * Matched with startsWith on the fully qualified class name, so "com.a" also matches classes
     * in "com.ab".
     */
    public static void addIgnoredCallerPrefix(String packageName) {
        if (isBlank(packageName)) {
            return;
        }
        ignoredCallerPrefixes = appendValue(ignoredCallerPrefixes, packageName);
    }

    public static void setSdkLogSink(SdkLogSink sink){
        sdkLogSink = sink;
    }

    public static void clearSdkLogSink() {
        sdkLogSink = null;
    }

    public static void setEasyWindowLogListener(EasyWindowLogListener listener) {
        easyWindowLogListener = listener;
    }

    /**
     * The sink and listener receive exactly the printed text, stack trace included. Because
     * printing comes first, the Log line is written even if a sink throws. The return value is
     * whatever Log returned.
     */
    private static int writeLog(String level, String tag, String msg, Throwable e) {
        String message = appendStackTrace(buildMessage(msg), e);
        int result = printLog(level, tag, message);
        dispatchSdkLog(level, tag, message);
        dispatchEasyWindowLog(level, message);
        return result;
    }

    private static String appendStackTrace(String message, Throwable e) {
        if (e == null) {
            return message;
        }
        return message + "\n" + getStackTraceString(e);
    }

    /**
     * Any level other than the first four, including an unknown string, falls through to Log.e.
     */
    private static int printLog(String level, String tag, String message) {
        if (LEVEL_VERBOSE.equals(level)) {
            return Log.v(tag, message);
        }
        if (LEVEL_DEBUG.equals(level)) {
            return Log.d(tag, message);
        }
        if (LEVEL_INFO.equals(level)) {
            return Log.i(tag, message);
        }
        if (LEVEL_WARN.equals(level)) {
            return Log.w(tag, message);
        }
        return Log.e(tag, message);
    }

    private static boolean shouldIgnoreCaller(String className) {
        // This class is always skipped, so its own helper frames can never be reported as the
        // caller.
        if (LogBaseUtil.class.getName().equals(className)) {
            return true;
        }
        if (ignoredCallerClassNames.contains(className)) {
            return true;
        }
        for (String prefix : ignoredCallerPrefixes) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the same instance when the value is already present; otherwise it copies, so the
     * caller must store the result back into the field.
     */
    private static Set<String> appendValue(Set<String> current, String value) {
        if (current.contains(value)) {
            return current;
        }
        Set<String> next = new HashSet<>(current);
        next.add(value);
        return Collections.unmodifiableSet(next);
    }

    private static Set<String> removeValue(Set<String> current, String value) {
        if (!current.contains(value)) {
            return current;
        }
        Set<String> next = new HashSet<>(current);
        next.remove(value);
        return Collections.unmodifiableSet(next);
    }

    /**
     * Only null or zero length counts as blank; whitespace-only strings pass.
     */
    private static boolean isBlank(String value) {
        return value == null || value.length() == 0;
    }

    private static void dispatchSdkLog(String level, String tag, String message) {
        // Reads the volatile once so the null check and the call use the same reference, even if
        // clearSdkLogSink runs concurrently.
        SdkLogSink sink = sdkLogSink;
        if (sink != null) {
            sink.log(level, tag, message);
        }
    }

    private static void dispatchEasyWindowLog(String level, String message) {
        // Same single-read pattern as dispatchSdkLog; the listener gets no tag.
        EasyWindowLogListener listener = easyWindowLogListener;
        if (listener != null) {
            listener.onLog(level, message);
        }
    }
}
