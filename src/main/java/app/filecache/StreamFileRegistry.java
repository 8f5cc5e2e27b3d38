/*
 * Bundles the pieces for loading a File from an InputStream source: a stream encoder, a no-op
 * result encoder, a file-to-file decoder and a source decoder that refuses to run. Reading a
 * cached file yields that File unchanged through FileLoaderFactory. Decoding a File straight from
 * a stream is rejected. One UnsupportedStreamDecoder is shared by all instances, while each
 * instance builds its own file decoder and stream encoder.
 */
package app.filecache;

import app.loader.DataProviders;
import app.transform.NoopResourceEncoder;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Encoder;

import stream.StreamFetcher;

import java.io.File;
import java.io.InputStream;

public class StreamFileRegistry implements DataProviders<InputStream, File> {
    private static final UnsupportedStreamDecoder streamDecoder = new UnsupportedStreamDecoder();
    private final ResourceDecoder<File, File> fileLoader = new FileLoaderFactory();
    private final Encoder<InputStream> streamLoader = new StreamFetcher();

    @Override
    public Encoder<InputStream> getFetcher() {
        return streamLoader;
    }

    @Override
    public ResourceEncoder<File> getEncoder() {
        return NoopResourceEncoder.getInstance();
    }

    @Override
    public ResourceDecoder<InputStream, File> getSourceDecoder() {
        return streamDecoder;
    }

    @Override
    public ResourceDecoder<File, File> getFileDecoder() {
        return fileLoader;
    }

    private static class UnsupportedStreamDecoder implements ResourceDecoder<InputStream, File> {
        @Override
        public Resource<File> decode(InputStream source, int width, int height) {
            // Throws Error rather than an exception, so callers catching only Exception do not
            // intercept it. The message names the two ways around this call: skipping source
            // decoding or replacing the decoder.
            throw new Error(
                    "You cannot decode a File from an InputStream by default, try either"
                            + " #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or"
                            + " #decoder(ResourceDecoder) to replace this Decoder");
        }


		@Override
		public String getId() {
			return "";
		}
    }
}
