/*
 * Identifies one image load as a Glide cache key built from a model string, an inner key, the
 * target width and height, and up to six components. equals and hashCode compare components by
 * getId rather than by identity, so separate objects with the same id still match.
 * updateDiskCacheKey feeds most of the same parts into a digest, and getSignatureKey gives a
 * smaller key made from only the model and inner key. The hash, string form and signature key are
 * each computed once and then cached, which is sound because every field is final.
 */
package engine;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Transformation;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

class EngineKey implements Key{
    private final String model;
    private final Key key;
    private final int width;
    private final int height;
    private final ResourceDecoder transformation;
    private final ResourceDecoder secondTransformation;
    private final Transformation options;
    private final ResourceEncoder fetcher;
    private final ResourceTranscoder resource;
    private final Encoder decoder;

    /**
     * Zero means not yet computed; a key whose real hash is 0 is recomputed on each call and gets
     * the same value.
     */
    private int cachedHash;

    private String cachedString;

    /**
     * Created lazily by getSignatureKey and reused afterwards.
     */
    private Key signatureKey;

    public EngineKey(String model, Key key, int width, int height,
                     ResourceDecoder transformation, ResourceDecoder secondTransformation, Transformation options,
                     ResourceEncoder fetcher, ResourceTranscoder resource, Encoder decoder) {
        this.model = model;
        this.key = key;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.secondTransformation = secondTransformation;
        this.options = options;
        this.fetcher = fetcher;
        this.resource = resource;
        this.decoder = decoder;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest mDigest) throws UnsupportedEncodingException {
        // Packs width then height as two big-endian ints, e.g. width 100 and height 50 give bytes
        // 00 00 00 64 00 00 00 32.
        byte[] hwdData = ByteBuffer.allocate(8).putInt(width).putInt(height).array();

        // The inner key is written first, so the digest order is inner key, model, size, then
        // component ids; reordering these steps changes every resulting digest.
        key.updateDiskCacheKey(mDigest);

        mDigest.update(model.getBytes("UTF-8"));
        mDigest.update(hwdData);
        // A null component writes no bytes. resource is not written, so it takes part in equals
        // and hashCode but not in the digest.
        mDigest.update((transformation != null ? transformation.getId() : "").getBytes("UTF-8"));
        mDigest.update((secondTransformation != null ? secondTransformation.getId() : "").getBytes("UTF-8"));
        mDigest.update((options != null ? options.getId() : "").getBytes("UTF-8"));
        mDigest.update((fetcher != null ? fetcher.getId() : "").getBytes("UTF-8"));
        mDigest.update((decoder != null ? decoder.getId() : "").getBytes("UTF-8"));
    }

    /**
     * Not synchronized; concurrent first calls may each build a SignatureKey, but those compare
     * equal since they hold the same model and key.
     */
    public Key getSignatureKey() {
        if (signatureKey == null) {
            signatureKey = new SignatureKey(model, key);
        }
        return signatureKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Requires the exact class, so a subclass instance never equals an EngineKey.
        if (o == null || EngineKey.class != o.getClass()) {
            return false;
        }

        EngineKey key2 = (EngineKey) o;
        if (!model.equals(key2.model)) return false;
        if (!key.equals(key2.key)) return false;
        if (height != key2.height) return false;
        if (width != key2.width) return false;
        // For each component, the XOR rejects a pair where only one side is null, and the next
        // check compares ids only when both are present.
        if ((options == null ^ key2.options == null)) return false;
        if (options != null && !options.getId().equals(key2.options.getId())) {
            return false;
        }
        if ((secondTransformation == null ^ key2.secondTransformation == null)) return false;
        if (secondTransformation != null && !secondTransformation.getId().equals(key2.secondTransformation.getId())) {
            return false;
        }
        if ((transformation == null ^ key2.transformation == null)) return false;
        if (transformation != null && !transformation.getId().equals(key2.transformation.getId())) {
            return false;
        }

        if ((fetcher == null ^ key2.fetcher == null)) return false;
        if (fetcher != null && !fetcher.getId().equals(key2.fetcher.getId())) {
            return false;
        }
        if ((resource == null ^ key2.resource == null)) return false;
        if (resource != null && !resource.getId().equals(key2.resource.getId())) {
            return false;
        }
        if ((decoder == null ^ key2.decoder == null)) return false;
        if (decoder != null && !decoder.getId().equals(key2.decoder.getId())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        if (cachedHash == 0) {
            cachedHash = model.hashCode();
            // Fold with multiplier 31; int overflow wraps, which is harmless for a hash, and null
            // components add 0, matching equals.
            cachedHash = 31 * cachedHash + key.hashCode();
            cachedHash = 31 * cachedHash + width;
            cachedHash = 31 * cachedHash + height;
            cachedHash = 31 * cachedHash + (transformation != null ? transformation.getId().hashCode() : 0);
            cachedHash = 31 * cachedHash + (secondTransformation != null ? secondTransformation.getId().hashCode() : 0);
            cachedHash = 31 * cachedHash + (options != null ? options.getId().hashCode() : 0);
            cachedHash = 31 * cachedHash + (fetcher != null ? fetcher.getId().hashCode() : 0);
            cachedHash = 31 * cachedHash + (resource != null ? resource.getId().hashCode() : 0);
            cachedHash = 31 * cachedHash + (decoder != null ? decoder.getId().hashCode() : 0);
        }
        return cachedHash;
    }

    @Override
    public String toString() {
        if (cachedString == null) {
            // E.g. model m, a key whose toString is k, size 100x50 and no components give
            // EngineKey{m+k+[100x50]+''+''+''+''+''+''}.
            cachedString = "EngineKey{"
                    + model + '+' + key + "+[" + width + 'x' + height + "]+'"
                    + (transformation != null ? transformation.getId() : "") + '\''
                    + '+' + '\'' + (secondTransformation != null ? secondTransformation.getId() : "") + '\''
                    + '+' + '\'' + (options != null ? options.getId() : "") + '\''
                    + '+' + '\'' + (fetcher != null ? fetcher.getId() : "") + '\''
                    + '+' + '\'' + (resource != null ? resource.getId() : "") + '\''
                    + '+' + '\'' + (decoder != null ? decoder.getId() : "") + '\''
                    + '}';
        }
        return cachedString;
    }
}
