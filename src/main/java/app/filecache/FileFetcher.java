/*
 * Wraps a File in a SimpleResource so it can be returned as a decoded resource.
 */
package app.filecache;

import app.transform.SimpleResource;

import java.io.File;

public class FileFetcher extends SimpleResource<File> {
    public FileFetcher(File file) {
        super(file);
    }
}
