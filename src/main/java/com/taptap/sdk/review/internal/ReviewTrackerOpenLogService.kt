/*
 * Looks up OpenLogService in ServiceManager on each invocation and returns it, cast, as a
 * ServiceManager.Service.
 */
package com.taptap.sdk.review.internal

import com.taptap.sdk.common.services.OpenLogService
import com.taptap.sdk.servicemanager.ServiceManager

internal val ReviewTrackerOpenLogService:()->ServiceManager.Service = {
    ServiceManager.getService(OpenLogService::class.java) as OpenLogService
}
