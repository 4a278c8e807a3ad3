/*
 * Checks the upload interval that LoganInitRunnable hands to its callback: 5 from a reachable
 * config server, and 2 both for game id 0 and once the server is stopped.
 */
package com.garvobex.logan.sdk.task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.servers.LoganServer;

@RunWith(RobolectricTestRunner.class)
public class LoganInitRunnableTest {

    private static int uploadTimeLimit(String serverUrl, int gameId) {
        LoganHttpUtil.setServerUrl(serverUrl);
        int[] limit = new int[1];
        // The limit is read right after the constructor returns, so the callback has to run during
        // construction; the one-element array lets the lambda write to it.
        new LoganInitRunnable(gameId, true, data -> limit[0] = data.getUploadTimeLimit());
        return limit[0];
    }

    @Test
    public void configRequestSetsTheIntervalAndAFailedOneKeepsTwoMinutes() {
        LoganServer server = new LoganServer(5);
        try {
            assertEquals(5, uploadTimeLimit(server.url(), 708));
            assertEquals(2, uploadTimeLimit(server.url(), 0));
        } finally {
            server.stop();
        }
        // After stop() the same address no longer answers.
        assertEquals(2, uploadTimeLimit(server.url(), 708));
    }
}
