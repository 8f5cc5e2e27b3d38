/*
 * Tracks whether a network is connected by listening for connectivity broadcasts on the
 * application context while started. The listener is called only when the connected flag flips.
 * onStart samples the current state before registering the receiver, so a later broadcast reports
 * a change only if it differs from that sample; onStop unregisters. The registered flag makes
 * repeated start or stop calls do nothing.
 */
package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Observes connectivity broadcasts and reports changes in the connected state.
 */
class ConnectivityMonitor implements NetworkMonitor {
  /**
   * Held as the application context, so registering the receiver isn't tied to the component that
   * was passed in.
   */
  private final Context appContext;

  private final ConnectivityCallback listener;
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Compares with the previous value, so repeated broadcasts with the same state don't reach
      // the listener.
      boolean wasConnected = connected;
      connected = isNetworkConnected(context);
      if (wasConnected != connected) {
        listener.onConnectivityChanged(connected);
      }
    }
  };

  private boolean connected;
  private boolean registered;

  /**
   * Constructs a new connectivity monitor.
   *
   * @param context any context; its application context is kept.
   * @param listener the callback for connectivity changes.
   */
  public ConnectivityMonitor(Context context, ConnectivityCallback listener) {
    this.appContext = context.getApplicationContext();
    this.listener = listener;
  }

  @Override
  public void onStart() {
    register();
  }

  @Override
  public void onStop() {
    unregister();
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }

  /**
   * A null active network counts as disconnected.
   */
  private boolean isNetworkConnected(Context appContext) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnected();
  }

  private void register() {
    if (registered) {
      return;
    }

    // Initialize the current state and callback.
    connected = isNetworkConnected(appContext);

    // Listens to the connectivity action only; each broadcast recomputes the state in the
    // receiver.
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    appContext.registerReceiver(receiver, filter);
    registered = true;
  }

  private void unregister() {
    if (!registered) {
      return;
    }

    appContext.unregisterReceiver(receiver);
    registered = false;
  }
}
