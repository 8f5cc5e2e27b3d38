package network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.util.Util;

/**
 * A class for tracking, pausing, and restarting requests.
 */
public class RequestTracker {
  // Tracked requests, held weakly.
  private final Set<Request> requests =
      Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
  // Requests queued to be run again, held strongly until they are resumed.
  private final List<Request> pendingRequests = new ArrayList<>();

  /**
   * While true, new and resumed requests are queued in the pending list instead of started.
   */
  private boolean paused;

  /**
   * Starts tracking the given request.
   */
  public void runRequest(Request request) {
    // Tracked even while paused so later resume or clear passes still reach it.
    requests.add(request);
    if (!paused) {
      request.begin();
    } else {
      pendingRequests.add(request);
    }
  }

  /**
   * Clears all tracked requests and drops the pending ones.
   */
  public void clearRequests() {
    // Iterates a copy so requests may drop out of the set while being cleared.
    for (Request request : Util.getSnapshot(requests)) {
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
    for (Request request : Util.getSnapshot(requests)) {
      if (request.isRunning()) {
        request.pause();
        pendingRequests.add(request);
      }
    }
  }

  /**
   * Stops tracking the given request.
   */
  public void removeRequest(Request request) {
    requests.remove(request);
    pendingRequests.remove(request);
  }

  /**
   * Restarts requests that are neither complete nor cancelled, or queues them while paused.
   */
  public void resumeFailedRequests() {
    for (Request request : Util.getSnapshot(requests)) {
      if (request.isComplete() || request.isCancelled()) {
        continue;
      }
      // Paused first so a request that is still running gets restarted from a stopped state.
      request.pause();
      if (!paused) {
        request.begin();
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
    for (Request request : Util.getSnapshot(requests)) {
      if (!request.isComplete() && !request.isCancelled() && !request.isRunning()) {
        request.begin();
      }
    }
    // All pending work has been restarted above, so the strong references are released.
    pendingRequests.clear();
  }
}
