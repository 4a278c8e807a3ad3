/*
 * Looks up a class and two of its methods by reflection, so a client id and an ad identifier can
 * be requested without a compile-time dependency on that class. The singleton's constructor
 * resolves them once; when the class or a method is missing its field stays null and the matching
 * getter returns "" without invoking. Invocation failures are logged, reported through BuglyUtil,
 * and answered with "".
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 引力sdk可能不存在，这里采用反射的方式调用引力sdk
 */
public class YinliReflectUtil {
    private static volatile YinliReflectUtil instance;
    /**
     * Set only by the constructor, so they stay null until getInstance has run once.
     */
    private static Class yinliClass;
    //通过引力sdk获取ClientId
    private static Method getCurrentClientIdMethod;
    //通过引力sdk获取OpenAdIdentifier
    private static Method getOpenAdIdentifierMethod;

    /**
     * Catching Error as well covers NoClassDefFoundError and other linkage failures when the class
     * or its dependencies are absent.
     */
    private YinliReflectUtil() {
        try {
            yinliClass = Class.forName("com.garvobex.yinli.sdk.BtYinliSdkController");
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }

        if (yinliClass != null) {
            try {
                getCurrentClientIdMethod = yinliClass.getMethod("getCurrentClientId");
            } catch (Exception ignored) {
            } catch (Error ignored) {
            }

            try {
                // getMethod matches only the exact public signature taking one Context.
                getOpenAdIdentifierMethod = yinliClass.getMethod("getOpenAdIdentifier",
                        Context.class);
            } catch (Exception ignored) {
            } catch (Error ignored) {
            }
        }
    }

    /**
     * Double-checked locking on a volatile field, so the reflective lookup runs once per process.
     */
    public static YinliReflectUtil getInstance() {
        if (instance == null) {
            synchronized (YinliReflectUtil.class) {
                if (instance == null) {
                    instance = new YinliReflectUtil();
                }
            }
        }
        return instance;
    }

    //通过引力sdk获取ClientId
    public String getCurrentClientId() {
        String ret = "";
        if (yinliClass != null && getCurrentClientIdMethod != null) {
            try {
                // A null result passes the cast and is returned as null; a non-String result
                // throws ClassCastException, which is caught.
                ret = (String) getCurrentClientIdMethod.invoke(yinliClass);
                LogUtil.p("[引力SDK]获取引力ClientId接口 getCurrentClientId=" + ret);
            } catch (Exception | Error e) {
                LogUtil.w("获取引力ClientId异常", e);
                BuglyUtil.postCatchedException(e);
            }
        }
        return ret;
    }

    //通过引力sdk获取OpenAdIdentifier
    public String getOpenAdIdentifier() {
        String ret = "";
        if (yinliClass != null && getOpenAdIdentifierMethod != null) {
            try {
                ret = (String) getOpenAdIdentifierMethod.invoke(yinliClass,
                        ContextUtil2.getInstance().getContext());
                LogUtil.p("[引力SDK]获取引力OpenAdIdentifier接口 getOpenAdIdentifier=" + ret);
            } catch (Exception | Error e) {
                LogUtil.w("获取引力OpenAdIdentifier异常", e);
                BuglyUtil.postCatchedException(e);
            }
        }
        return ret;
    }
}
