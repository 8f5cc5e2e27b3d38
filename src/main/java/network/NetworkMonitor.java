package network;

/**
 * Monitors for changes to network connectivity.
 */
public interface NetworkMonitor extends LifecycleListener {

  /**
   * Notified by a monitor only when the connected state flips, not on every broadcast.
   */
  interface ConnectivityCallback {
    /**
     * The callback to receive changes to network connectivity.
     *
     * @param isConnected True if the network is currently connected.
     */
    void onConnectivityChanged(boolean isConnected);
  }

}
