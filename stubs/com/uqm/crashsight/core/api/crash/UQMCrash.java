/*
 * Stand-in for the CrashSight SDK (com.uqm.crashsight), which no registry serves: no message is
 * attached to a report.
 */
package com.uqm.crashsight.core.api.crash;

public class UQMCrash {
    public static String attachmentMessageForException(int errorType) {
        return null;
    }
}
