/*
 * Adapts a platform MediaCrypto to CryptoHandle, forwarding the secure-decoder question to it and
 * exposing the raw object for code that needs MediaCrypto itself.
 */
package drm;

import android.annotation.TargetApi;
import android.media.MediaCrypto;

import com.google.android.exoplayer.util.Assertions;

@TargetApi(16)
public final class MediaCryptoWrapper implements CryptoHandle {
    private final MediaCrypto mediaCrypto;

	MediaCryptoWrapper(MediaCrypto mediaCrypto) {
		this.mediaCrypto = Assertions.checkNotNull(mediaCrypto);
	}

	@Override
	public boolean requiresSecureDecoder(String mimeType) {
		return mediaCrypto.requiresSecureDecoderComponent(mimeType);
	}

	public MediaCrypto getMediaCrypto(){
		return mediaCrypto;
	}
}
