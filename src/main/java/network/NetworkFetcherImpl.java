package network;

import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;

/**
 * The image pipeline's network fetcher: plain HTTP(S) downloads of the image URLs.
 */
public class NetworkFetcherImpl extends HttpUrlConnectionNetworkFetcher {
    /** Connection and read timeout, in milliseconds. */
    private static final int TIMEOUT_MS = 30 * 1000;

    public NetworkFetcherImpl() {
        super(TIMEOUT_MS);
    }
}
