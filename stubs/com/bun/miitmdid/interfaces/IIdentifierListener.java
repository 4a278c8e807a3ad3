/*
 * Stand-in for the MSA OAID SDK 2.0.0 (com.bun.miitmdid), which no registry serves: the listener
 * that receives the device's ids.
 */
package com.bun.miitmdid.interfaces;

import com.bun.miitmdid.pojo.IdSupplierImpl;

public interface IIdentifierListener {
    void onSupport(IdSupplierImpl supplier);
}
