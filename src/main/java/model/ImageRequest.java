/*
 * Wraps a non-empty address string as a value usable as a map key; two requests are equal exactly
 * when their strings are equal.
 */
package model;

/**
 * The address of an image on the network.
 */
public class ImageRequest {
    private final String url;

    public ImageRequest(String url) {
        // Rejecting null and empty input here means equals, hashCode and toString never meet a
        // null url.
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("url must not be empty");
        }
        this.url = url;
    }

    public String toStringUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageRequest && url.equals(((ImageRequest) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
