/*
 * Implements MediaDrmApi over one android.media.MediaDrm created for a scheme UUID, passing each
 * call straight to it. Platform key and provisioning requests are wrapped in small adapters that
 * read the platform object on each call, and platform events are relayed with this wrapper as
 * their source. Crypto handles are built from a new MediaCrypto, not from this instance's
 * MediaDrm.
 */
package drm;

import android.annotation.TargetApi;
import android.media.DeniedByServerException;
import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;

import java.util.HashMap;
import java.util.UUID;

import com.google.android.exoplayer.util.Assertions;

@TargetApi(18)
public final class MediaDrmWrapper implements MediaDrmApi<MediaCryptoWrapper> {

	private final MediaDrm mediaDrm;
	
	/**
	 * Rejects a null UUID; the platform constructor throws UnsupportedSchemeException when the
	 * device does not support the scheme.
	 */
	public MediaDrmWrapper(UUID uuid) throws UnsupportedSchemeException {
		this.mediaDrm = new MediaDrm(Assertions.checkNotNull(uuid));
	}

	@Override
	public String getPropertyString(String propertyName) {
		return mediaDrm.getPropertyString(propertyName);
	}

	@Override
	public KeyRequest getKeyRequest(byte[] scope, byte[] init, String mimeType, int keyType, HashMap<String, String> optionalParameters)
			throws NotProvisionedException {
		final android.media.MediaDrm.KeyRequest request = mediaDrm.getKeyRequest(scope, init, mimeType, keyType, optionalParameters);
		return new KeyRequest(){
			public byte[] getData()
			{
				return request.getData();
			}

			@Override
			public String getDefaultUrl(){
				return request.getDefaultUrl();
			}

		};
	}

	@Override
	public byte[] openSession() throws NotProvisionedException, ResourceBusyException {
		return mediaDrm.openSession();
	}

	@Override
	public void closeSession(byte[] sessionId) {
		mediaDrm.closeSession(sessionId);
	}

	@Override
	public void setOnEventListener(final DrmEventListener<? super MediaCryptoWrapper> listener) {
		// A null listener clears the platform listener; otherwise each platform event is forwarded
		// with MediaDrmWrapper.this as the source, so the listener never sees the raw MediaDrm.
		mediaDrm.setOnEventListener(listener == null ? null
				: new android.media.MediaDrm.OnEventListener() {
					@Override
					public void onEvent(MediaDrm md, byte[] sessionId, int event, int extra, byte[] data) {
						listener.onEvent(MediaDrmWrapper.this, sessionId, event, extra, data);
					}
				});
	}

	@Override
	public byte[] provideKeyResponse(byte[] scope, byte[] response) throws NotProvisionedException,
			DeniedByServerException {
		return mediaDrm.provideKeyResponse(scope, response);
	}

	@Override
	public void provideProvisionResponse(byte[] response) throws DeniedByServerException {
		mediaDrm.provideProvisionResponse(response);
	}

	@Override
	public MediaCryptoWrapper createMediaCrypto(UUID uuid, byte[] initData) throws MediaCryptoException{
		// Uses the uuid argument, not the one given to the constructor, and wraps the result so
		// callers get a CryptoHandle.
		return new MediaCryptoWrapper(new MediaCrypto(uuid, initData));
	}
	
	@Override
	public ProvisionRequest getProvisionRequest() {
		final android.media.MediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
		return new ProvisionRequest() {

			public byte[] getData() {
				return request.getData();
			}

			@Override
			public String getDefaultUrl() {
				return request.getDefaultUrl();
			}

		};
	}
}
