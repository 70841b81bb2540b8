/*
 * Lazily created singleton built from the profile timeouts and a retry count of 3. Its setTimeouts
 * raises each value to MIN_TIMEOUT_FLOOR before building a new Timeouts object, so any Timeouts it
 * stores through that setter has all three values at 3000 or above.
 */
package tieba.baidu.com.tiebasharesdk.config;

public class SafeConfig extends BaseConfig {

    private static SafeConfig instance;
    private SafeConfig() {
        timeouts = new Timeouts(
                ConfigConstants.PROFILE_TIMEOUT_LONG,
                ConfigConstants.PROFILE_TIMEOUT_SHORT,
                ConfigConstants.PROFILE_TIMEOUT_MIN);
        retryCount = ConfigConstants.PROFILE_RETRY_COUNT;
    }
    public static SafeConfig getInstance() {
        if (instance == null) {
            synchronized (SafeConfig.class) {
                if (instance == null) {
                    instance = new SafeConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Each argument is checked on its own. For example, (1000, 5000, 2999) is stored as (3000,
     * 5000, 3000).
     */
    public void setTimeouts(int connectTimeout, int readTimeout,
                            int writeTimeout) {
        if (connectTimeout < ConfigConstants.MIN_TIMEOUT_FLOOR) {
            connectTimeout = ConfigConstants.MIN_TIMEOUT_FLOOR;
        }
        if (readTimeout < ConfigConstants.MIN_TIMEOUT_FLOOR) {
            readTimeout = ConfigConstants.MIN_TIMEOUT_FLOOR;
        }
        if (writeTimeout < ConfigConstants.MIN_TIMEOUT_FLOOR) {
            writeTimeout = ConfigConstants.MIN_TIMEOUT_FLOOR;
        }
        timeouts = new Timeouts(connectTimeout, readTimeout, writeTimeout);
    }
}
