package network;

/**
 * A listener which can be notified whenever an event is triggered.
 */
public interface LifecycleListener {

  /**
   * The listener is notified whenever the lifecycle is started.
   */
  void onStart();

  /**
   * The listener is called whenever the lifecycle is stopped.
   */
  void onStop();

  /**
   * The lifecycle is destroyed.
   */
  void onDestroy();

}
