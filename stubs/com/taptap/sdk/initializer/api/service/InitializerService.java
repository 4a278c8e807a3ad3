/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.initializer.api.service): the init service type.
 */
package com.taptap.sdk.initializer.api.service;

import com.taptap.sdk.servicemanager.ServiceManager;

public interface InitializerService extends ServiceManager.Service {
}
