/*
 * Lazily created singleton that holds a primary and a fallback Timeouts, each in connect, read,
 * write order, plus a retry count. Its constructor fills all three from ConfigConstants. Each
 * setter builds a new Timeouts object rather than changing the old one, so a caller that kept the
 * old object still sees the old values.
 */
package tieba.baidu.com.tiebasharesdk.config;

public class NetworkConfig extends BaseConfig {
    private static NetworkConfig instance;
    /**
     * Second set of timeouts, kept apart from the primary one inherited from BaseConfig.
     */
    private Timeouts fallbackTimeouts = null;

    private NetworkConfig() {
        timeouts = new Timeouts(
                ConfigConstants.DEFAULT_TIMEOUT_LONG,
                ConfigConstants.DEFAULT_TIMEOUT_MEDIUM,
                ConfigConstants.DEFAULT_TIMEOUT_SHORT);
        fallbackTimeouts = new Timeouts(
                ConfigConstants.FALLBACK_TIMEOUT_MEDIUM,
                ConfigConstants.FALLBACK_TIMEOUT_SHORT,
                ConfigConstants.FALLBACK_TIMEOUT_MIN);
        // Written straight to the field, so the default of 5 replaces BaseConfig's 1 without going
        // through setRetryCount.
        retryCount = ConfigConstants.DEFAULT_RETRY_COUNT;
    }

    public static NetworkConfig getInstance() {
        if (instance == null) {
            synchronized (NetworkConfig.class) {
                if (instance == null) {
                    instance = new NetworkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the values as given, with no floor, unlike SafeConfig.setTimeouts.
     */
    public void setTimeouts(int connectTimeout, int readTimeout,
                            int writeTimeout) {
        timeouts = new Timeouts(connectTimeout, readTimeout, writeTimeout);
    }

    public Timeouts getFallbackTimeouts() {
        return fallbackTimeouts;
    }

    /**
     * Replaces only the fallback set and leaves the primary timeouts unchanged.
     */
    public void setFallbackTimeouts(int connectTimeout, int readTimeout,
                                    int writeTimeout) {
        fallbackTimeouts = new Timeouts(connectTimeout, readTimeout,
                writeTimeout);
    }
}
