/*
 * Abstracts a crypto object that reports whether a given MIME type needs a secure decoder.
 */
package drm;

public interface CryptoHandle {

    public abstract boolean requiresSecureDecoder(String mimeType);
}
