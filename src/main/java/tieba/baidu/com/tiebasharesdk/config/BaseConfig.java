/*
 * Holds the settings shared by the config singletons: a Timeouts object, which stays null until a
 * subclass assigns it, and a retry count that setRetryCount never lets fall below 1.
 */
package tieba.baidu.com.tiebasharesdk.config;

public class BaseConfig {
    protected Timeouts timeouts = null;
    protected int retryCount = 1;

    public void setRetryCount(int count) {
        if (count < 1) {
            count = 1;
        }
        retryCount = count;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Timeouts getTimeouts() {
        return timeouts;
    }
}
