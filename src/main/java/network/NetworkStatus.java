/*
 * Keeps two flags in static volatile fields so any thread can read the last known state. refresh
 * is the only writer, and until it first runs both flags read false.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Cached connection state, refreshed by NetworkChangeReceiver on every connectivity broadcast so
 * other code can ask without a Context.
 */
public final class NetworkStatus {
    private static volatile boolean connected;
    private static volatile boolean wifiConnected;

    private NetworkStatus() {
    }

    /**
     * Reads the active network again from the ConnectivityManager.
     */
    public static void refresh(Context context) {
        boolean isConnected = false;
        boolean isWifi = false;
        // Uses the application context so no activity is held. A null manager leaves both flags
        // false.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                isConnected = true;
                // Only the connection type is checked, so an ethernet connection gives connected
                // true and wifi false.
                isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        // Both flags are computed into locals and written at the end. A reader between the two
        // writes may still pair a new connected value with an old wifi value.
        connected = isConnected;
        wifiConnected = isWifi;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isWifiConnected() {
        return wifiConnected;
    }
}
