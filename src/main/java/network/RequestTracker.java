package network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import v1.b_2;
import z1.h_2;

/**
 * A class for tracking, pausing, and restarting requests.
 */
public class RequestTracker {
  // Tracked requests, held weakly.
  private final Set<b_2> requests =
      Collections.newSetFromMap(new WeakHashMap<b_2, Boolean>());
  // Requests queued to be run again, held strongly until they are resumed.
  private final List<b_2> pendingRequests = new ArrayList<>();

  /**
   * While true, new and resumed requests are queued in the pending list instead of started.
   */
  private boolean paused;

  /**
   * Starts tracking the given request.
   */
  public void runRequest(b_2 request) {
    // Tracked even while paused so later resume or clear passes still reach it.
    requests.add(request);
    if (!paused) {
      request.e();
    } else {
      pendingRequests.add(request);
    }
  }

  /**
   * Clears all tracked requests and drops the pending ones.
   */
  public void clearRequests() {
    // Iterates a copy so requests may drop out of the set while being cleared.
    for (b_2 request : h_2.g(requests)) {
      request.clear();
    }
    pendingRequests.clear();
  }

  /**
   * Pauses any running requests and keeps them pending.
   */
  public void pauseRequests() {
    paused = true;
    // Only running requests are queued; ones that have not started stay tracked but unqueued.
    for (b_2 request : h_2.g(requests)) {
      if (request.isRunning()) {
        request.pause();
        pendingRequests.add(request);
      }
    }
  }

  /**
   * Stops tracking the given request.
   */
  public void removeRequest(b_2 request) {
    requests.remove(request);
    pendingRequests.remove(request);
  }

  /**
   * Restarts requests that are neither complete nor cancelled, or queues them while paused.
   */
  public void resumeFailedRequests() {
    for (b_2 request : h_2.g(requests)) {
      if (request.g() || request.isCancelled()) {
        continue;
      }
      // Paused first so a request that is still running gets restarted from a stopped state.
      request.pause();
      if (!paused) {
        request.e();
      } else {
        pendingRequests.add(request);
      }
    }
  }

  /**
   * Restarts requests that aren't complete, are not running, and have not been cancelled.
   */
  public void resumeRequests() {
    // Clearing the flag first means requests started during this pass are not queued again.
    paused = false;
    for (b_2 request : h_2.g(requests)) {
      if (!request.g() && !request.isCancelled() && !request.isRunning()) {
        request.e();
      }
    }
    // All pending work has been restarted above, so the strong references are released.
    pendingRequests.clear();
  }
}
