package jaldalix.common.host;

/**
 * Reads the value of a named cookie from a Set-Cookie header value.
 */
public final class CookieParser {

    private CookieParser() {
    }

    /**
     * "sessionid=abc; Path=/" gives "abc" for "sessionid" and null for "tt_sessionid".
     */
    public static String getCookieValue(String headerValue, String name) {
        if (headerValue == null || name == null) {
            return null;
        }
        int end = headerValue.indexOf(';');
        String pair = (end < 0 ? headerValue : headerValue.substring(0, end)).trim();
        int eq = pair.indexOf('=');
        if (eq < 0 || !pair.substring(0, eq).trim().equals(name)) {
            return null;
        }
        return pair.substring(eq + 1).trim();
    }
}
