/*
 * Contract for the server calls: upload collected data, fetch the serve and visual-tracking
 * configs, fetch event bindings for an app project and version, send a snapshot request and upload
 * an image.
 */
package tracking.api;

import com.nd.cloudatlas.vtrack.EventBinding;

import java.util.List;

import model.CollectedData;
import model.ServeConfig;

/**
 * The CloudAtlas server calls; each reports failure through its result (null or false).
 */
public interface TrackingApi {

    boolean uploadData(CollectedData collectedData);

    ServeConfig getServeConfig();

    String getVTrackConfig();

    List<EventBinding> getEventBindings(String appProjectId, String appVer);

    boolean sendSnapshot(String snapshotRequest);

    String uploadImage(String filePath);
}
