/*
 * Decides whether the newer network path stays enabled, reports the connection type as a short
 * label, and creates transfers for requests. Shared state is static: mode, plus a switch counter
 * that works within a time window. recordNetworkSwitch counts calls that land in the current
 * five-minute window. Once more than ten have been counted, it sets mode to disabled.
 */
package tieba.baidu.com.tiebasharesdk.transfer;

import tieba.baidu.com.tiebasharesdk.transfer.model.TransferRequest;
import tieba.baidu.com.tiebasharesdk.util.LogUtils2;
import tieba.baidu.com.tiebasharesdk.util.NetworkUtils;

public class NetworkManager {
	private static NetworkManager instance;
    public static final int MODE_DISABLED = 0;
    public static final int MODE_ENABLED = 1;
    /**
     * Holds 0 until getInstance first builds the singleton, unless setMode sets it earlier.
     */
    public static int mode;
    private static long lastSwitchTime = 0;
    /**
     * 300000 ms is five minutes.
     */
    private static int switchWindowMillis = 300000;
    private static int maxSwitchCount = 10;
    private static volatile int switchCount = 0;

    private NetworkManager() {
        mode = MODE_ENABLED;
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public static void setMode(int mode) {
        NetworkManager.mode = mode;
    }

    /**
     * A call outside the window clears the count and starts a new window, so the first call
     * usually only opens one. Example: eleven more calls within five minutes bring the count to
     * 11, which is above 10, so mode becomes disabled.
     */
    public static synchronized void recordNetworkSwitch() {
        if (mode != MODE_ENABLED) {
            return;
        }
        long cur = System.currentTimeMillis();
        // lastSwitchTime moves only when a window restarts, so the window is measured from its
        // first call.
        if (cur - lastSwitchTime < switchWindowMillis) {
            switchCount++;
            if (switchCount > maxSwitchCount) {
                mode = MODE_DISABLED;
                LogUtils2.logError("切换会老的网络内核");
            }
        } else {
            switchCount = 0;
            lastSwitchTime = cur;
        }
    }

    /**
     * Returns null when there is no connection or a check throws. It returns "wifi" for Wi-Fi and
     * "wap" when a proxy host is set, otherwise "net".
     */
    public static String getNetworkType() {
        try {
            if (!NetworkUtils.isConnected()) {
                return null;
            }

            if (NetworkUtils.isWifi()) {
                return "wifi";
            }

            String proxy = NetworkUtils.getProxyHost();
            if (proxy != null && proxy.length() > 0) {
                return "wap";
            }
        } catch (Exception ex) {
            return null;
        }

        return "net";
    }

    public Transfer createTransfer(TransferRequest request) {
        return new TransferCall(request);
    }

}
