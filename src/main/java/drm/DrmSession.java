/*
 * Describes a DRM session that exposes its state, last error and crypto handle; the type parameter
 * fixes which CryptoHandle implementation getMediaCrypto returns.
 */
package drm;

import android.annotation.TargetApi;

@TargetApi(16)
public interface DrmSession<T extends CryptoHandle> {
    public abstract Exception getError();
    public abstract int getState();
    public abstract T getMediaCrypto();
    public abstract boolean requiresSecureDecoder(String mimeType);
    public abstract void close();
    public abstract void setKeyStore(KeyStore keyStore);
}
