/*
 * Stand-in for the Logan logging library (com.dianping.logan), which no registry reached here
 * serves: the task that Logan.s hands each day's log file to.
 */
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable {

    /**
     * Called on Logan's send thread with a copy of the day's file (a file that does not exist
     * when nothing was logged that day).
     */
    public abstract void sendLog(File logFile);

    /**
     * Tells Logan that this file is handled. Sends here run one at a time on Logan's send thread,
     * so nothing waits on it.
     */
    protected void finish() {
    }
}
