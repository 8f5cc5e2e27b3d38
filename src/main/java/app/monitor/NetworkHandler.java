/*
 * Keeps a static snapshot of connectivity: whether Wi-Fi and mobile data are connected and, on
 * Wi-Fi, the network's SSID. isWifi fills the snapshot on first use from the application context,
 * and refreshNetInfo overwrites it whenever it is called.
 */
package app.monitor;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

/**
 * 网络监控处理
 */
public class NetworkHandler {
    private static boolean netInfoLoaded;
    private static boolean wifiConnected;
    private static boolean mobileConnected;
    private static String ssid;

    public static boolean isWifi() {
        // Loaded lazily on first call; later calls return the cached values until refreshNetInfo
        // runs again.
        if(!netInfoLoaded) {
            refreshNetInfo(BaseApplication.getInstance());
        }
        return wifiConnected;
    }

    public static void refreshNetInfo(Context context) {
        wifiConnected = NetworkUtil.isWifiConnected(context);
        mobileConnected = NetworkUtil.isMobileConnected(context);
        // The SSID is only read while Wi-Fi is connected; otherwise it is cleared so an old name
        // does not outlive the connection.
        if(wifiConnected) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connInfo = wifiMgr.getConnectionInfo();
            ssid = connInfo.getSSID();
        }
        else
            ssid = null;
        netInfoLoaded = true;
        FLog.d("NetworkHandler", "refreshNetInfo() isWifi=" + wifiConnected + " isMobile=" + mobileConnected + (wifiConnected ? " ssid=" + ssid : ""));
    }
}
