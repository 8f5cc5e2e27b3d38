/*
 * Key made of a model string and an inner key; equals and hashCode compare both parts by value, so
 * two instances with equal parts are interchangeable.
 */
package engine;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

class SignatureKey implements Key {
    private final String model;
    private final Key innerKey;

    public SignatureKey(String model, Key innerKey) {
        this.model = model;
        this.innerKey = innerKey;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest mDigest) throws UnsupportedEncodingException {
        // Model bytes go in before the inner key, the reverse of EngineKey's order, so the two
        // write their shared parts in different sequences.
        mDigest.update(model.getBytes("UTF-8"));
        innerKey.updateDiskCacheKey(mDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SignatureKey.class != o.getClass()) return false;
        SignatureKey that = (SignatureKey) o;
        if (!model.equals(that.model)) return false;
        if (!innerKey.equals(that.innerKey)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = model.hashCode();
        result = 31 * result + innerKey.hashCode();
        return result;
    }
}
