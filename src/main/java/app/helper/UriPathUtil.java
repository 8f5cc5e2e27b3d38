/*
 * Turns a Uri into a filesystem path. File Uris and Uris with no scheme give their path part
 * directly. Content Uris are looked up in their provider's data column. Anything else gives null.
 */
package app.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked file's Uri.
 */
public class UriPathUtil {

    /** The path of a file: or content: Uri (from the media store's data column), or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A null scheme covers bare paths, e.g. Uri.parse("/x/a.jpg").
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor. A null cursor from query is caught by the
            // check below.
            try (Cursor c = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int i = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // Providers without the data column give index -1 and so null; a present
                    // column may still hold null.
                    return i >= 0 ? c.getString(i) : null;
                }
            } catch (RuntimeException e) {
                // Provider errors, such as a SecurityException when access is denied, become null.
                return null;
            }
        }
        return null;
    }
}
