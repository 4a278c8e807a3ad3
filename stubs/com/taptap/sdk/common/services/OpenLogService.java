/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.common.services): the log service type.
 */
package com.taptap.sdk.common.services;

import com.taptap.sdk.servicemanager.ServiceManager;

public interface OpenLogService extends ServiceManager.Service {
}
