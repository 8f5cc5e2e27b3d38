/*
 * This Glide encoder copies the input stream into the cache output stream in 64 KB chunks until
 * end of stream, and returns false if any read or write throws.
 */
package stream;

import com.bumptech.glide.load.Encoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes fetched stream data to the disk cache as it is.
 */
public class StreamFetcher implements Encoder<InputStream> {

    @Override
    public boolean encode(InputStream data, OutputStream os) {
        byte[] buffer = new byte[64 * 1024];
        try {
            int read;
            while ((read = data.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getId() {
        return "";
    }
}
