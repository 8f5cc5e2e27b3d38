/*
 * Implements a load-then-cleanup lifecycle. loadData opens the connection and returns its body
 * stream, which stays open for the caller to read; cleanup closes that stream and disconnects
 * afterwards. cancel only sets a volatile flag, which loadData checks before connecting and again
 * after connecting, returning null instead of a stream when it is set.
 */
package data.fetch;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import loader.LoadRequest;
import model.ImageRequest;

/**
 * Downloads the image of one ImageRequest over HTTP and hands out the response body as a stream.
 * Redirects are followed by HttpURLConnection; any status other than 2xx fails the load.
 */
public class ImageRequestFetcher implements DataFetcher<InputStream> {
    /**
     * Applies to both connect and read, so a stalled server fails the load after 2.5 seconds in
     * either phase.
     */
    private static final int TIMEOUT_MS = 2500;

    private final ImageRequest request;

    private HttpURLConnection connection;
    private InputStream stream;
    private volatile boolean cancelled;

    public ImageRequestFetcher(ImageRequest request) {
        this.request = request;
    }

    @Override
    public InputStream loadData(LoadRequest loadRequest) throws Exception {
        if (cancelled) {
            return null;
        }
        connection = (HttpURLConnection) new URL(request.toStringUrl()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setInstanceFollowRedirects(true);
        connection.connect();
        if (cancelled) {
            return null;
        }
        int status = connection.getResponseCode();
        // Integer division keeps only the hundreds digit: 200 and 204 pass, while 304 or 404 give
        // 3 or 4 and throw.
        if (status / 100 != 2) {
            throw new IOException("Request failed " + status + ": " + connection.getResponseMessage());
        }
        stream = connection.getInputStream();
        return stream;
    }

    @Override
    public void cleanup() {
        // Both fields are nulled so that a second cleanup call does nothing.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
            stream = null;
        }
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public void cancel() {
        // The connection may be in use on another thread, so only the flag is set here.
        cancelled = true;
    }

    @Override
    public String getId() {
        return request.toStringUrl();
    }
}
