package com.jalsania.aqcs.aqcssy.bt;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 2131099726;
        public static int colorPrimary = 2131099728;
        public static int colorPrimaryDark = 2131099729;
        public static int staticSplashScreenBackgroundColor = 2131099803;

        private color() {
        }
    }

    public static final class drawable {
        public static int icon = 2131230963;
        public static int lebian_main_background_normal = 2131230991;

        private drawable() {
        }
    }

    public static final class id {
        public static int unitySurfaceView = 2131362362;

        private id() {
        }
    }

    public static final class string {
        public static int FreeformWindowOrientation_landscape = 2131755008;
        public static int FreeformWindowOrientation_portrait = 2131755009;
        public static int FreeformWindowSize_maximize = 2131755010;
        public static int FreeformWindowSize_phone = 2131755011;
        public static int FreeformWindowSize_tablet = 2131755012;
        public static int app_name = 2131755053;
        public static int game_view_content_description = 2131755291;
        public static int login_layout = 2131755351;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820549;
        public static int BaseUnityTheme = 2131820706;
        public static int UnityThemeSelector = 2131821195;
        public static int UnityThemeSelector_Translucent = 2131821196;

        private style() {
        }
    }

    public static final class xml {
        public static int aoqi_network_security_config = 2131951616;
        public static int network_security_config = 2131951622;

        private xml() {
        }
    }
}
