/*
 * Runs SsRequestInterceptor over a hand-built chain and checks what it changes on the way out and
 * on the way back. On the way out, the test expects exact duplicate query pairs to be dropped and
 * an X-SS-REQ-TICKET header to be added. On the way back, it expects X-Command values to reach the
 * registered listener. It also expects the status, the headers and a ticket mismatch flag to be
 * written into the HttpRequestInfo that the response carries.
 */
package jaldalix.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.bytedance.ttnet.http.RequestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SsRequestInterceptorTest {

    @Test
    public void requestIsCleanedAndTicketedAndResponseIsChecked() throws Exception {
        // Collects what the interceptor hands to the command listener; getHeaderKey tells it which
        // response header to read.
        List<String> commands = new ArrayList<>();
        NetworkParams.setCommandListener(new NetworkParams.CommandListener() {
            @Override
            public String getHeaderKey() {
                return "X-Command";
            }

            @Override
            public void onCommandReceived(List<String> values) {
                commands.addAll(values);
            }
        });
        HttpRequestInfo info = new HttpRequestInfo();
        info.reqContext = new RequestContext();
        // One-slot array so the anonymous chain can expose the request the interceptor actually
        // passed to proceed.
        Request[] sent = new Request[1];
        Interceptor.Chain chain = new Interceptor.Chain() {
            @Override
            public Request request() {
                // The pair a=1 appears twice; the expected URL keeps only its first copy, with a=2
                // and b=3 left in their order.
                return new Request("https://api.example.com/feed?a=1&a=2&a=1&b=3", Collections.emptyList());
            }

            @Override
            public SsResponse proceed(Request request) {
                sent[0] = request;
                // The echoed ticket differs from any ticket the interceptor could have attached,
                // so the mismatch flag should be set.
                return new SsResponse(new Response(request.getUrl(), 200, Arrays.asList(
                        new Header("X-Command", "refresh"),
                        new Header("X-SS-REQ-TICKET", "another-request"),
                        new Header("Set-Cookie", "sessionid=abc; Path=/")), info));
            }
        };

        // The return value is ignored; every check reads what proceed captured or what was written
        // into info.
        new SsRequestInterceptor().intercept(chain);

        assertEquals("https://api.example.com/feed?a=1&a=2&b=3", sent[0].getUrl());
        assertNotNull(sent[0].getFirstHeader("X-SS-REQ-TICKET"));
        assertEquals(Collections.singletonList("refresh"), commands);
        RequestContext context = (RequestContext) info.reqContext;
        assertEquals(200, context.status);
        // Read as X-COMMAND although the response sent X-Command, so the interceptor is expected
        // to store the header under that key.
        assertEquals("refresh", context.headers.getString("X-COMMAND"));
        assertTrue(info.reqTicketUnmatch);
    }
}
