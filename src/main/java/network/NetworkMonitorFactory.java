/*
 * Picks a monitor by permission. With ACCESS_NETWORK_STATE granted it returns a
 * ConnectivityMonitor; otherwise it returns a monitor whose lifecycle methods do nothing, so the
 * callback is never called.
 */
package network;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * A factory that creates a {@link NetworkMonitor}.
 */
public class NetworkMonitorFactory {

  public NetworkMonitor create(Context context, NetworkMonitor.ConnectivityCallback listener) {
    boolean isConnectivityPermitted =
        context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
            == PackageManager.PERMISSION_GRANTED;
    return isConnectivityPermitted
        ? new ConnectivityMonitor(context, listener) : new NoOpNetworkMonitor();
  }
}
