package com.garvobex.onesdk.frame.utils;

final class LaunchSourcePackageResolver {

    private static final String ANDROID_APP_PREFIX = "android-app://";
    /**
     * Accepts either one alphanumeric segment starting with a letter, or dot-separated segments
     * that start with letters; underscores are allowed only in the dotted form.
     */
    private static final String PACKAGE_NAME_REGEX =
            "[A-Za-z][A-Za-z0-9]*|[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+";

    private LaunchSourcePackageResolver() {
    }

    /**
     * Only the referrer is validated; callingPackage and sourceHint are returned as given when
     * non-empty.
     */
    static String resolve(String referrer, String callingPackage, String sourceHint) {
        String referrerPackage = extractReferrerPackage(referrer);
        if (!isEmpty(referrerPackage)) {
            return referrerPackage;
        }

        if (!isEmpty(callingPackage)) {
            return callingPackage;
        }

        if (!isEmpty(sourceHint)) {
            return sourceHint;
        }

        return "";
    }

    static String extractReferrerPackage(String referrer) {
        if (isEmpty(referrer)) {
            return "";
        }

        String value = referrer;
        if (value.startsWith(ANDROID_APP_PREFIX)) {
            value = value.substring(ANDROID_APP_PREFIX.length());
        }

        int slash = value.indexOf('/');
        if (slash != -1) {
            value = value.substring(0, slash);
        }

        return isPackageName(value) ? value : "";
    }

    private static boolean isPackageName(String value) {
        return !isEmpty(value) && value.matches(PACKAGE_NAME_REGEX);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
