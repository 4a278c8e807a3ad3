/*
 * Provides blocking HTTP helpers on HttpURLConnection and the base URL choice shared by the upload
 * and init tasks. getUrlByEnv returns the URL set through setServerUrl when it is non-empty, and
 * otherwise picks the release or test host. doGetRequest and doPostRequest run on the calling
 * thread and report through HttpCallback with the HTTP status and the body text. When a request
 * fails before a status is read, they report -1 and null. Response bodies are read only for HTTP
 * 200.
 */
package com.garvobex.logan.sdk.task;

import android.text.TextUtils;

import com.garvobex.logan.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class LoganHttpUtil {
    /**
     * Process-wide override for the base URL; null or empty means getUrlByEnv falls back to the
     * release/test choice.
     */
    private static String SERVER_URL;

    public static void setServerUrl(String serverUrl) {
        SERVER_URL = serverUrl;
    }

    public static String getUrlByEnv(Boolean isRelease) {
        if (!TextUtils.isEmpty(SERVER_URL)) {
            return SERVER_URL;
        }
        // A null isRelease counts as false and selects the test host.
        return isRelease != null && isRelease ?
                "https://logan.example" : "https://logan-test.example";
    }

    public static void doGetRequest(String urlStr, HttpCallback callback) {
        LogUtil.v("doGetRequest url=" + urlStr);
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            InputStream is = null;
            int code = conn.getResponseCode();
            // Non-200 responses leave sb empty, so the callback gets the status code with an empty
            // string rather than null.
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            LogUtil.v("doGetRequest code=" + code + ", data=" + sb);
            callback.callback(code, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed URL or a connection error, reports code -1 with
            // null data.
            callback.callback(-1, null);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Posts the whole input stream as the request body and takes ownership of it: input is closed
     * in the finally block whether or not the request succeeds.
     */
    public static void doPostRequest(String urlStr, InputStream input, Map<String, String> headers,
                                     HttpCallback callback) {
        LogUtil.v("doPostRequest url=" + urlStr + ", headers=" + headers.toString());
        HttpURLConnection conn = null;
        ByteArrayOutputStream temp = null;
        OutputStream os = null;
        InputStream is = null;
        byte[] dataBytes = null;
        byte[] bodyBytes;
        // Stays -1 if the request fails before a status is read. If reading a 200 body fails
        // afterwards, the real code is kept but the data is null.
        int code = -1;
        String strData = null;
        byte[] data = new byte[2048];
        int len;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();

            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.addRequestProperty(h.getKey(), h.getValue());
            }

            conn.setReadTimeout(7000);
            conn.setConnectTimeout(7000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            os = conn.getOutputStream();

            // The whole input is buffered in memory in 2048-byte reads before anything is written,
            // so the body goes out in a single write and the buffer grows to the file's size.
            temp = new ByteArrayOutputStream(2048);
            try {
                while ((len = input.read(data)) != -1) {
                    temp.write(data, 0, len);
                }
                bodyBytes = temp.toByteArray();
            } finally {
                temp.close();
            }

            os.write(bodyBytes);
            os.flush();

            code = conn.getResponseCode();
            // Only a 200 response has its body read; any other status yields null data with the
            // real code.
            if (code == HttpURLConnection.HTTP_OK) {
                temp = new ByteArrayOutputStream();
                is = conn.getInputStream();
                while ((len = is.read(data)) != -1) {
                    temp.write(data, 0, len);
                }
                dataBytes = temp.toByteArray();
            } else {
                dataBytes = null;
            }

            LogUtil.v("doPostRequest HttpURLConnection " + conn);
        } catch (Exception e) {
            LogUtil.e("doPostRequest catch " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        if (dataBytes != null) {
            // Decoded with the platform default charset.
            strData = new String(dataBytes);
        }

        LogUtil.v("doPostRequest end, code=" + code + ", data=" + strData);
        // A null callback is allowed; the result is then only logged.
        if (callback != null) {
            callback.callback(code, strData);
        }
    }

    public interface HttpCallback {
        void callback(int code, String data);
    }
}
