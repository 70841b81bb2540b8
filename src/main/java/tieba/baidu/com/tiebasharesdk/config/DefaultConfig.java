/*
 * Lazily created singleton that adds nothing to BaseConfig, so its timeouts stay null and its
 * retry count is 1 unless setRetryCount changes it.
 */
package tieba.baidu.com.tiebasharesdk.config;

public class DefaultConfig extends BaseConfig {

    private static DefaultConfig instance;
    private DefaultConfig() {

    }
    public static DefaultConfig getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check keeps two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (DefaultConfig.class) {
                if (instance == null) {
                    instance = new DefaultConfig();
                }
            }
        }
        return instance;
    }
}
