package network;

/**
 * Used when connectivity cannot be observed; every lifecycle event is ignored.
 */
class NoOpNetworkMonitor implements NetworkMonitor {

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }
}
