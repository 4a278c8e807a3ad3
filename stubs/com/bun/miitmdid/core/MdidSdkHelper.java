/*
 * Stand-in for the MSA OAID SDK 2.0.0 (com.bun.miitmdid), which no registry serves. The ids come
 * from the phone maker's id service, which this stand-in has not: it answers as a device without
 * OAID support, once a certificate is installed.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

public class MdidSdkHelper {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static String cert;

    public static boolean InitCert(Context context, String pem) {
        cert = pem;
        return !TextUtils.isEmpty(pem);
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (TextUtils.isEmpty(cert)) {
            return INIT_ERROR_CERT_ERROR;
        }
        listener.onSupport(new IdSupplierImpl(false, false, false, ""));
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
