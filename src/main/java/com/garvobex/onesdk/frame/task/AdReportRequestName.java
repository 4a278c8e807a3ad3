/*
 * Holds the path that is appended to the ad-report host to fetch the report configuration.
 */
package com.garvobex.onesdk.frame.task;

public class AdReportRequestName {
    public static final String REPORT_CONFIG = "/api/sdk/report/config";   // 获取上报配置接口

}
