package engine;

import image.transform.CacheKey;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Key built from the model and inner key only; size and components play no part in it.
 */
class SignatureKey implements CacheKey {
    private final String model;
    private final CacheKey innerKey;

    public SignatureKey(String model, CacheKey innerKey) {
        this.model = model;
        this.innerKey = innerKey;
    }

    @Override
    public void updateDigest(MessageDigest mDigest) throws UnsupportedEncodingException {
        // Model bytes go first, then the inner key. Changing this order changes every digest.
        mDigest.update(model.getBytes("UTF-8"));
        innerKey.updateDigest(mDigest);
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
