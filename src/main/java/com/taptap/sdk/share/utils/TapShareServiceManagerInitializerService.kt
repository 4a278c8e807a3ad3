/*
 * Looks up InitializerService in ServiceManager on each invocation and returns it, cast, as a
 * ServiceManager.Service; nothing is cached.
 */
package com.taptap.sdk.share.utils

import com.taptap.sdk.initializer.api.service.InitializerService
import com.taptap.sdk.servicemanager.ServiceManager

internal val TapShareServiceManagerInitializerService: () -> ServiceManager.Service = {
    ServiceManager.getService(InitializerService::class.java) as InitializerService
}
