/*
 * Serves an in-memory byte array as an InputStream, identified by an id the caller supplies.
 */
package data.fetch;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import loader.LoadRequest;

public class ByteArrayFetcher implements DataFetcher<InputStream> {
    private final byte[] bytes;
    private final String dataId;

    public ByteArrayFetcher(byte[] bytes, String dataId) {
        this.bytes = bytes;
        this.dataId = dataId;
    }

    @Override
    public InputStream loadData(LoadRequest request) {
        // Each call wraps the same array in a new stream starting at offset zero; closing a
        // ByteArrayInputStream has no effect, so cleanup has nothing to do.
        return new ByteArrayInputStream(bytes);
    }

    /**
     * 这里不需要清理
     */
    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public String getId() {
        // The id is whatever the caller passed, so different arrays need different ids.
        return dataId;
    }
}
