/*
 * Rewrites each outgoing request and inspects each response on top of the base interceptor's
 * handling. On the way out, prepareRequest drops repeated identical query pairs from the URL. It
 * may then encrypt the URL when the shared static encryptEnabled switch is on, and it adds a
 * request-ticket header, the pre-verify CDN headers and the client-key step. On the way back,
 * handleResponse does four things: it passes command header values to the registered listener,
 * copies response headers into the request context, compares the ticket sent with the one echoed,
 * and reports session Set-Cookie headers from hosts with the configured suffix. Each phase writes
 * its elapsed uptime into the request metrics when metrics exist.
 */
package jaldalix.common.host;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.frameworks.core.encrypt.RequestEncryptUtils;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.ttnet.clientkey.ClientKeyManager;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.bytedance.ttnet.http.RequestContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class SsRequestInterceptor extends SsInterceptorBase {
    /**
     * Volatile so that a change made on one thread is seen by requests prepared on other threads;
     * when false, the encryption phase is skipped, but its duration is still recorded.
     */
    public static volatile boolean encryptEnabled = false;
    private static final String setCookieHeaderName = "Set-Cookie";

    @Override
    protected Request prepareRequest(Request request) {
        // A null from the base class ends preparation at once, with no metrics written.
        Request request2 = super.prepareRequest(request);
        if (request2 == null) {
            return null;
        }
        Request original = request2;

        long startTick = SystemClock.uptimeMillis();
        Request.Builder requestBuilder = original.newBuilder();
        String url = original.getUrl();
        // Runs before encryption and ticket creation, so both of them see the deduplicated URL.
        url = normalizeUrl(url);
        requestBuilder.url(url);
        if (original.getMetrics() != null) {
            original.getMetrics().filterDupQueryDuration = SystemClock.uptimeMillis() - startTick;
        }


        startTick = SystemClock.uptimeMillis();

        // Copies the headers into a list owned here, so later phases can append to it without
        // changing the original request's header list.
        List<Header> rawHeaders0 = new ArrayList<Header>();
        if (null != original.getHeaders()) {
            rawHeaders0.addAll(original.getHeaders());
        }

        if (encryptEnabled) {
            try {
                List<Pair<String, String>> encryptRequestInfos = new LinkedList<Pair<String, String>>();
                // The normalized URL is passed in, and the list is filled with name/value pairs
                // that are then added as headers; a null result keeps the normalized URL.
                String encryptUrl = RequestEncryptUtils.tryEncryptRequest(url, encryptRequestInfos);
                if (encryptUrl != null) {
                    requestBuilder.url(encryptUrl);
                }

                if (!encryptRequestInfos.isEmpty()) {
                    for (Pair<String, String> info : encryptRequestInfos) {
                        // Null pairs are skipped; if an exception is thrown partway through the
                        // loop, the headers already added stay in the list.
                        if (info == null) {
                            continue;
                        }
                        rawHeaders0.add(new Header(info.first, info.second));
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (original.getMetrics() != null) {
            original.getMetrics().encryptRequestDuration = SystemClock.uptimeMillis() - startTick;
        }


        startTick = SystemClock.uptimeMillis();

        try {
            // The ticket is made from the normalized URL, not the encrypted one; an empty ticket
            // adds no header, and any failure is printed without stopping the request.
            String reqTicket = SsRequestMonitor.createRequestTicket(url);
            if (!StringUtils.isEmpty(reqTicket)) {
                rawHeaders0.add(new Header("X-SS-REQ-TICKET", reqTicket));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (original.getMetrics() != null) {
            original.getMetrics().genReqTicketDuration = SystemClock.uptimeMillis() - startTick;
        }


        startTick = SystemClock.uptimeMillis();

        // The mutable header list is passed in before it is set on the builder, so anything
        // appended to it is sent with the request.
        CdnCacheVerifier.preVerify(url, rawHeaders0);

        if (original.getMetrics() != null) {
            original.getMetrics().preCdnCacheVerifyDuration = SystemClock.uptimeMillis() - startTick;
        }

        // Called after every other header addition, with the complete list and the metrics object;
        // no duration is recorded for it here.
        ClientKeyManager.gO().a(rawHeaders0, original.getMetrics());

        requestBuilder.headers(rawHeaders0);

        return requestBuilder.build();
    }

    @Override
    protected void handleResponse(Request request, SsResponse ssResponse) {
        // The base handling always runs first; if the request or the response is null, nothing
        // below runs.
        super.handleResponse(request, ssResponse);
        if (request != null && ssResponse != null) {
            Response rawResponse = ssResponse.raw();

            long startTick = SystemClock.uptimeMillis();

            try {
                if (NetworkParams.getCommandListener() != null) {
                    String commandHeaderName = NetworkParams.getCommandListener().getHeaderKey();
                    if (!StringUtils.isEmpty(commandHeaderName)) {
                        // Every value of a repeated command header is collected in order and
                        // handed to the listener as one list per response; an empty header key
                        // skips this step.
                        List<Header> commandHeaders = rawResponse.headers(commandHeaderName);
                        if (null != commandHeaders && commandHeaders.size() > 0) {
                            List<String> commandValues = new ArrayList<String>();
                            for (Header header : commandHeaders) {
                                commandValues.add(header.getValue());
                            }

                            NetworkParams.getCommandListener().onCommandReceived(commandValues);
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            if (request.getMetrics() != null) {
                request.getMetrics().commandListenerDuration =
                        SystemClock.uptimeMillis() - startTick;
            }

            ClientKeyManager.gO().a(request, rawResponse);


            startTick = SystemClock.uptimeMillis();


            // Stays null unless the response's extra info is an HttpRequestInfo; the ticket check,
            // the cookie report and post-verification then receive null.
            HttpRequestInfo httpRequestInfo = null;
            Object extraInfo = rawResponse.getExtraInfo();
            if (extraInfo instanceof HttpRequestInfo) {
                httpRequestInfo = ((HttpRequestInfo) extraInfo);
                if (httpRequestInfo != null && httpRequestInfo.reqContext != null) {
                    JSONObject headerObject = new JSONObject();
                    List<Header> headers = rawResponse.getHeaders();
                    for (int i = 0; i < headers.size(); i++) {
                        try {
                            Header header = headers.get(i);
                            if (header != null && !TextUtils.isEmpty(header.getName())) {
                                // Names are upper-cased, so headers that differ only in case share
                                // one key; with a repeated name, put keeps only the last value. A
                                // failure on one header skips only that header.
                                headerObject.put(header.getName().toUpperCase(), header.getValue());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (httpRequestInfo.reqContext instanceof RequestContext) {
                        ((RequestContext) httpRequestInfo.reqContext).headers = headerObject;
                    }

                    ((RequestContext) httpRequestInfo.reqContext).status = rawResponse.getStatus();
                    ((RequestContext) httpRequestInfo.reqContext).remoteIp = httpRequestInfo.remoteIp;
                }
            }




            // check req ticket
            try {
                // The ticket the request carried is compared with the ticket the response returns;
                // either value is null when its header is missing.
                final String url = request.getUrl();

                String reqTicket = null;
                Header reqTicketHeader = request.getFirstHeader("X-SS-REQ-TICKET");
                if (null != reqTicketHeader) {
                    reqTicket = reqTicketHeader.getValue();
                }

                String respTicket = null;
                reqTicketHeader = rawResponse.getFirstHeader("X-SS-REQ-TICKET");
                if (null != reqTicketHeader) {
                    respTicket = reqTicketHeader.getValue();
                }

                SsRequestMonitor.checkRequestTicket(url, reqTicket, respTicket, httpRequestInfo);
            } catch (Throwable t) {
                t.printStackTrace();
            }



            // check set-cookie
            checkSetCookie:
            try {
                String url = request.getUrl();
                // Failures here, including URL parsing, are caught below, so the timing and
                // post-verification that follow still run.
                final Uri uri = Uri.parse(url);
                // leaving here skips only the rest of this block
                if (!uri.getHost().endsWith(HostConfig.getHostSuffix())) {
                    break checkSetCookie;
                }

                String headerNames[] = new String[]{setCookieHeaderName};
                // Only these two cookie names are looked for in each Set-Cookie header.
                String cookieFilters[] = new String[]{"sessionid", "tt_sessionid"};

                for (final String headerName : headerNames) {
                    List<Header> setCookieHeaders = rawResponse.headers(headerName);
                    if (null != setCookieHeaders && setCookieHeaders.size() > 0) {
                        for (final Header header : setCookieHeaders) {
                            for (final String cookieName : cookieFilters) {
                                // Each header is checked once per cookie name, so a single header
                                // that holds both names produces two reports.
                                String cookieValue = CookieParser.getCookieValue(header.getValue(), cookieName);
                                if (Logger.debug()) {
                                    Logger.d("SsOkHttpClient", "cookie found: " + cookieName);
                                }

                                if (!StringUtils.isEmpty(cookieValue)) {
                                    int respCode = rawResponse.getStatus();
                                    // True only when request info exists and has marked the ticket
                                    // as unmatched.
                                    final boolean ticketFilter = httpRequestInfo != null && httpRequestInfo.reqTicketUnmatch;
                                    JSONObject logInfo = new JSONObject();
                                    try {
                                        String queryStr = uri.getEncodedQuery();
                                        if (!StringUtils.isEmpty(queryStr)) {
                                            try {
                                                logInfo.put("url_query", queryStr);
                                            } catch (Throwable t) {
                                            }
                                        }
                                    } catch (Throwable t) {
                                    }

                                    if (httpRequestInfo != null && !StringUtils.isEmpty(httpRequestInfo.remoteIp)) {
                                        logInfo.put("remote_ip", httpRequestInfo.remoteIp);
                                    }

                                    if (null != rawResponse.getHeaders()) {
                                        logInfo.put("header_list", rawResponse.getHeaders().toString());
                                    }

                                    final String category = "set_cookie";
                                    int pathEndIdx = url.indexOf("?");
                                    if (pathEndIdx == -1) {
                                        pathEndIdx = url.length();
                                    }
                                    final String path = url.substring(0, pathEndIdx);

                                    SsRequestMonitor.reportMonitor(category, path, respCode, ticketFilter, logInfo);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            if (request.getMetrics() != null) {
                // Because startTick was last set before the header copy, this duration covers the
                // context copy, the ticket check and the cookie scan together.
                request.getMetrics().checkReqTicketDuration =
                        SystemClock.uptimeMillis() - startTick;
            }


            startTick = SystemClock.uptimeMillis();

            // Gets the same possibly-null request info used by the ticket check.
            CdnCacheVerifier.postVerify(request, rawResponse, httpRequestInfo);

            if (request.getMetrics() != null) {
                request.getMetrics().postCdnCacheVerifyDuration =
                        SystemClock.uptimeMillis() - startTick;
            }
        }
    }

    private String normalizeUrl(String url) {
        // Null or empty URLs are returned unchanged.
        if (StringUtils.isEmpty(url)) {
            return url;
        }

        try {
            // 支持相同key的参数
            Map<String, List<String>> queryParamMap = new LinkedHashMap<String, List<String>>();
            // Splits the URL into two parts and fills the map with every value per key; null means
            // it could not be split, so the URL is left as is.
            Pair<String, String> separatedUrl = UrlUtils.parseUrlWithValueList(url, queryParamMap);
            if (separatedUrl == null) {
                return url;
            }

            if (!queryParamMap.isEmpty()) {
                for (Map.Entry<String, List<String>> entry : queryParamMap.entrySet()) {
                    if (entry == null) {
                        continue;
                    }

                    List<String> valueList = entry.getValue();
                    if (null != valueList && !valueList.isEmpty()) {
                        // The LinkedHashSet keeps the first occurrence of each value in order, so
                        // the values [1,2,1,3,2] for one key become [1,2,3]; distinct values of
                        // the same key are all kept.
                        Set<String> existedItems = new LinkedHashSet<String>();
                        Iterator<String> it = valueList.iterator();
                        // 去除重复的相同key value
                        while (it.hasNext()) {
                            String item = it.next();
                            if (existedItems.contains(item)) {
                                it.remove();
                            } else {
                                 existedItems.add(item);
                            }
                        }
                    }
                }
            }

            // Rebuilds the URL from the two parts joined together, then re-adds parameters key by
            // key in the map's insertion order; entries with a null key are left out.
            UrlBuilder urlBuilder = new UrlBuilder(separatedUrl.first + separatedUrl.second);
            if (!queryParamMap.isEmpty()) {
                for (Map.Entry<String, List<String>> entry : queryParamMap.entrySet()) {
                    if (entry == null || entry.getKey() == null) {
                        continue;
                    }

                    List<String> valueList = entry.getValue();
                    if (null != valueList && !valueList.isEmpty()) {
                        for (String v : valueList) {
                            urlBuilder.addParam(entry.getKey(), v);
                        }
                    }
                }
            }

            return urlBuilder.build();
        } catch (Throwable t) {
            // Any failure during parsing or rebuilding falls through and returns the URL as given.
            t.printStackTrace();
        }

        return url;
    }
}
