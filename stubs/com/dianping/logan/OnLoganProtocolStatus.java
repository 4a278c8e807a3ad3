/*
 * Stand-in for the Logan logging library (com.dianping.logan), which no registry reached here
 * serves: the status callback that Logan.init reports through.
 */
package com.dianping.logan;

public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
