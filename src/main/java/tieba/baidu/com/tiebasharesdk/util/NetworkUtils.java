/*
 * Reports on the active network through the ConnectivityManager of the SDK's mApplication. Every
 * network check goes through active(). It gives null before the application is set, when the
 * service is missing or when no network is active. Callers read that null as not connected, not
 * Wi-Fi and TYPE_NONE. getProxyHost reads the JVM's http.proxyHost property instead and never
 * looks at the network.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;

/** State of the active network of the app set by TiebaShareSDK.init. */
public class NetworkUtils {
    /**
     * Codes returned by getNetworkType; TYPE_NONE is 0.
     */
    public static final int TYPE_NONE = 0, TYPE_WIFI = 1, TYPE_2G = 2, TYPE_3G = 3, TYPE_4G = 4;

    private static NetworkInfo active() {
        if (TiebaShareSDK.mApplication == null) return null;
        ConnectivityManager cm = (ConnectivityManager) TiebaShareSDK.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = active();
        // Only the type is compared, so an active Wi-Fi network that is not yet connected still
        // counts.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getProxyHost() {
        return System.getProperty("http.proxyHost");
    }

    /** TYPE_WIFI, TYPE_2G, TYPE_3G or TYPE_4G (any faster mobile network), TYPE_NONE when offline. */
    public static int getNetworkType() {
        NetworkInfo info = active();
        // The connection check comes first, so a disconnected Wi-Fi network also gives TYPE_NONE.
        if (info == null || !info.isConnected()) return TYPE_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return TYPE_WIFI;
        // The mobile subtype picks the generation, e.g. NETWORK_TYPE_HSPA gives TYPE_3G. LTE,
        // unknown and every unlisted subtype fall to default, so a connected non-Wi-Fi network
        // with no mobile subtype also reports TYPE_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A: case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA: case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B: case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_3G;
            default:
                return TYPE_4G;
        }
    }
}
