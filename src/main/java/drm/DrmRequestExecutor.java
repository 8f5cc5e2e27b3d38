/*
 * Sends DRM provisioning and key requests for a scheme UUID and returns the server's response
 * bytes; any failure surfaces as an Exception.
 */
package drm;

import android.annotation.TargetApi;

import java.util.UUID;

@TargetApi(18)
public interface DrmRequestExecutor {
    public byte[] executeProvisionRequest(UUID uuid, MediaDrmApi.ProvisionRequest request) throws Exception;
    public byte[] executeKeyRequest(UUID uuid, MediaDrmApi.KeyRequest request) throws Exception;
}
