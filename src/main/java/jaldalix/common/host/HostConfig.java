package jaldalix.common.host;

/**
 * Hosts whose session cookies are watched: every host that ends with this suffix.
 */
public final class HostConfig {
    private static final String HOST_SUFFIX = "";

    private HostConfig() {
    }

    public static String getHostSuffix() {
        return HOST_SUFFIX;
    }
}
