/*
 * Stand-in for the MSA OAID SDK 2.0.0 (com.bun.miitmdid), which no registry serves: the ids of
 * the device and what it supports.
 */
package com.bun.miitmdid.pojo;

public class IdSupplierImpl {
    private final boolean supported;
    private final boolean limited;
    private final boolean supportRequestOAIDPermission;
    private final String oaid;

    public IdSupplierImpl(boolean supported, boolean limited, boolean supportRequestOAIDPermission, String oaid) {
        this.supported = supported;
        this.limited = limited;
        this.supportRequestOAIDPermission = supportRequestOAIDPermission;
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isLimited() {
        return limited;
    }

    public boolean isSupportRequestOAIDPermission() {
        return supportRequestOAIDPermission;
    }
}
