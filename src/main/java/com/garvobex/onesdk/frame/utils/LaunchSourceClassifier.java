/*
 * Maps launch facts collected in Criteria to a LaunchSourceTracker.Source by testing them in a
 * fixed priority order: notification, deeplink, desktop referrer, any non-empty referrer, a MAIN
 * action with launcher category, then the external-app flag, else UNKNOWN. Criteria is immutable
 * and built through its Builder, whose unset fields stay null or false. Reordering the checks
 * changes the result whenever several facts hold at once.
 */
package com.garvobex.onesdk.frame.utils;

final class LaunchSourceClassifier {

    private static final String ACTION_MAIN = "android.intent.action.MAIN";

    private LaunchSourceClassifier() {
    }

    /**
     * The first matching check wins. For example, deeplinkIntent true with referrer
     * "com.example.app" gives DEEPLINK, not EXTERNAL_APP.
     */
    static LaunchSourceTracker.Source resolve(Criteria criteria) {
        if (criteria == null) {
            return LaunchSourceTracker.Source.UNKNOWN;
        }

        if (criteria.notificationIntent) {
            return LaunchSourceTracker.Source.NOTIFICATION;
        }

        if (criteria.deeplinkIntent) {
            return LaunchSourceTracker.Source.DEEPLINK;
        }

        if (criteria.desktopReferrer) {
            return LaunchSourceTracker.Source.DESKTOP;
        }

        // A non-empty referrer outranks the MAIN/launcher check, so a launcher-style intent that
        // carries a referrer is EXTERNAL_APP unless desktopReferrer is also set.
        if (hasReferrer(criteria.referrer)) {
            return LaunchSourceTracker.Source.EXTERNAL_APP;
        }

        if (criteria.isDesktopIntent()) {
            return LaunchSourceTracker.Source.DESKTOP;
        }

        // This flag only matters when there is no referrer and the intent is not a MAIN/launcher
        // intent.
        if (criteria.externalAppIntent) {
            return LaunchSourceTracker.Source.EXTERNAL_APP;
        }

        return LaunchSourceTracker.Source.UNKNOWN;
    }

    private static boolean hasReferrer(String referrer) {
        return referrer != null && !referrer.isEmpty();
    }

    static final class Criteria {
        private final String intentAction;
        private final boolean hasLauncherCategory;
        private final String referrer;
        private final boolean notificationIntent;
        private final boolean deeplinkIntent;
        private final boolean desktopReferrer;
        private final boolean externalAppIntent;

        /**
         * Values are copied out of the builder, so changing the builder after build() does not
         * affect this Criteria.
         */
        private Criteria(Builder builder) {
            intentAction = builder.intentAction;
            hasLauncherCategory = builder.hasLauncherCategory;
            referrer = builder.referrer;
            notificationIntent = builder.notificationIntent;
            deeplinkIntent = builder.deeplinkIntent;
            desktopReferrer = builder.desktopReferrer;
            externalAppIntent = builder.externalAppIntent;
        }

        private boolean isDesktopIntent() {
            // Calling equals on the constant makes a null action simply count as not a desktop
            // intent.
            return ACTION_MAIN.equals(intentAction) && hasLauncherCategory;
        }

        static final class Builder {
            private String intentAction;
            private boolean hasLauncherCategory;
            private String referrer;
            private boolean notificationIntent;
            private boolean deeplinkIntent;
            private boolean desktopReferrer;
            private boolean externalAppIntent;

            Builder intentAction(String action) {
                intentAction = action;
                return this;
            }

            Builder hasLauncherCategory(boolean hasLauncherCategory) {
                this.hasLauncherCategory = hasLauncherCategory;
                return this;
            }

            Builder referrer(String referrer) {
                this.referrer = referrer;
                return this;
            }

            Builder isNotificationIntent(boolean value) {
                notificationIntent = value;
                return this;
            }

            Builder isDeeplinkIntent(boolean value) {
                deeplinkIntent = value;
                return this;
            }

            Builder isDesktopReferrer(boolean value) {
                desktopReferrer = value;
                return this;
            }

            Builder isExternalAppIntent(boolean value) {
                externalAppIntent = value;
                return this;
            }

            Criteria build() {
                return new Criteria(this);
            }
        }
    }
}
