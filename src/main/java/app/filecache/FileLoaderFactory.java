/*
 * A Glide decoder whose result is the source File itself, wrapped in a FileFetcher. The requested
 * width and height are ignored.
 */
package app.filecache;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

public class FileLoaderFactory implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(File file, int width, int height) {
        return new FileFetcher(file);
    }

	@Override
	public String getId() {
		return "";
	}

}
