/*
 * Abstracts the platform MediaDrm operations behind one interface: opening and closing sessions,
 * building key and provisioning requests whose bytes are sent elsewhere, feeding the server
 * responses back, and creating crypto handles. The type parameter ties the crypto handle type to
 * the event listener, so a registered listener receives the API instance that raised the event.
 */
package drm;

import android.media.DeniedByServerException;
import android.media.MediaCryptoException;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;

import java.util.HashMap;
import java.util.UUID;

public interface MediaDrmApi<T extends CryptoHandle> {
	public static interface DrmEventListener<T extends CryptoHandle> {
		/**
		 * Receives the API object instead of the platform MediaDrm, together with the session id,
		 * event code, extra value and payload bytes.
		 */
		public abstract void onEvent(MediaDrmApi<? extends T> mediaDrmApi, byte[] sessionId, int event, int extra,
									 byte[] data);
	}
	
	public static interface KeyRequest {
		public abstract byte[] getData();
		
		public abstract String getDefaultUrl();
	}
	
	public static interface ProvisionRequest {
		public abstract byte[] getData();
		
		public abstract String getDefaultUrl();
	}
	
	public abstract String getPropertyString(String propertyName);
	
	public abstract ProvisionRequest getProvisionRequest();
	
	public abstract KeyRequest getKeyRequest(byte[] sessionId, byte[] initData, String mimeType, int requestType,
									 HashMap<String, String> optionalParameters) throws NotProvisionedException;
	
	/**
	 * Returns the new session id, the value later passed to getKeyRequest, provideKeyResponse and
	 * closeSession.
	 */
	public abstract byte[] openSession() throws NotProvisionedException, ResourceBusyException;
	/** 关闭当前session，User不再需要的session需要关掉
	 * */
	public abstract void closeSession(byte[] sessionId);
	
	public abstract void setOnEventListener(DrmEventListener<? super T> eventListener);
	
	public abstract T createMediaCrypto(UUID uuid, byte[] initData) throws MediaCryptoException;
	
	public abstract byte[] provideKeyResponse(byte[] sessionId, byte[] response) throws NotProvisionedException, DeniedByServerException;
	public abstract void provideProvisionResponse(byte[] response) throws DeniedByServerException;
}
