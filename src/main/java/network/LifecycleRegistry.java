/*
 * Lets a LifecycleListener, such as a NetworkMonitor, be attached to lifecycle events.
 */
package network;

public interface LifecycleRegistry {

  void addLifecycleListener(LifecycleListener listener);

}
