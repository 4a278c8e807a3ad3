// Stand-in for the Gravity Engine SDK's OAID holder: keeps the OAID the app hands it.
package cn.gravity.android.oaid;

import android.content.Context;

public final class OaidHelper {
    private static volatile String oaid;

    private OaidHelper() {
    }

    public static void setOaid(Context context, String value) {
        oaid = value;
    }

    public static String getOpenAdIdentifier(Context context) {
        return oaid == null ? "" : oaid;
    }
}
