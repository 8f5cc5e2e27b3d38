/*
 * Opens an InputStream on the source file and passes it, with the target size, to the wrapped
 * stream decoder. The stream is closed once that decoder returns or throws. Opening is delegated
 * to a small opener class, so the package-private constructor can supply another way to open
 * files. The public constructor uses one shared default opener that creates a FileInputStream.
 */
package app.filecache;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A decoder that decodes a {@link File} by opening an {@link InputStream} on it and passing
 * that stream to the given {@link ResourceDecoder}.
 *
 * @param <T> The type of the decoded resource.
 */
public class StreamFileDecoder<T> implements ResourceDecoder<File, T> {
    private static final StreamFileDecoder.FileStreamOpener DEFAULT_OPENER = new StreamFileDecoder.FileStreamOpener();
    private ResourceDecoder<InputStream, T> decoder;
    private final StreamFileDecoder.FileStreamOpener opener;

    public StreamFileDecoder(ResourceDecoder<InputStream, T> streamDecoder) {
        this(streamDecoder, DEFAULT_OPENER);
    }

    @Override
    public Resource<T> decode(File source, int width, int height) throws IOException {
        InputStream is = null;
        // The stream is closed in finally, so the wrapped decoder must read everything before
        // returning. A resource that reads from the stream later would find it closed.
        try {
            is = opener.open(source);
            return decoder.decode(is, width, height);
        } finally {
            if (is != null) {
                try {
                    // Close failures are dropped, so they never replace the decoded result or an
                    // exception already thrown.
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
    }

    StreamFileDecoder(ResourceDecoder<InputStream, T> decoder,
                      StreamFileDecoder.FileStreamOpener opener) {
        this.decoder = decoder;
        this.opener = opener;
    }

    static class FileStreamOpener {
        public InputStream open(File file) throws FileNotFoundException {
            return new FileInputStream(file);
        }
    }

	@Override
	public String getId() {
		return "";
	}
}
