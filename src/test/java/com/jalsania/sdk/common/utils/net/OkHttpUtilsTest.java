/*
 * Runs OkHttpUtils.simpleDownloadRes against a local loopback server. A 200 body is copied byte
 * for byte into the given stream, and the stream is closed afterwards. A 404 throws IOException
 * and leaves the stream untouched. The server is stopped after each test.
 */
package com.jalsania.sdk.common.utils.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import stubs.servers.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private final LoopbackServer server = new LoopbackServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void downloadCopiesTheBodyAndClosesTheStream() throws Exception {
        // 20000 bytes whose values cycle through all 256 byte values as the cast wraps, so a
        // dropped or reordered chunk breaks the comparison.
        final byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server.handle("/res.bin", req -> new LoopbackServer.Response(200, "application/octet-stream", body));
        server.handle("/missing", req -> LoopbackServer.json(404, "{}"));
        final boolean[] closed = {false};
        // close is overridden only to set a flag, since a plain ByteArrayOutputStream gives no
        // sign that it was closed.
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };

        OkHttpUtils.simpleDownloadRes(server.url() + "/res.bin", out);
        assertArrayEquals(body, out.toByteArray());
        assertEquals(true, closed[0]);

        ByteArrayOutputStream untouched = new ByteArrayOutputStream();
        try {
            OkHttpUtils.simpleDownloadRes(server.url() + "/missing", untouched);
            fail("a 404 must throw");
        } catch (IOException expected) {
            // The error status must fail the call before any body byte is written.
            assertEquals(0, untouched.size());
        }
    }
}
