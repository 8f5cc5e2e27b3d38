/*
 * startCamera picks a new file under the app's pictures folder, shares it with the camera app
 * through the FileProvider and starts the capture for a result. showGallery opens a GalleryDialog
 * in single, preview mode for either a URL or a local file.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.lib.util.FileUtil;

import java.io.File;
import java.util.Collections;

/**
 * Taking a photo with the camera app, and showing a picture full screen.
 */
public class CameraUtil {
    /** The request code a camera capture comes back with. */
    public static final int REQUEST_CAMERA = 21043;

    /** Starts the camera app writing to a new file, which is returned (null when no camera app). */
    public static File startCamera(Activity activity) {
        File dir = new File(FileUtil.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES));
        // The current milliseconds in the name give each capture its own file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match the FileProvider declared as the package name plus ".provider",
        // or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grants let the camera app write the photo into the shared URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        // The file stays empty until the camera writes it; the caller keeps it to read once a
        // result with REQUEST_CAMERA arrives.
        return file;
    }

    /** Shows one picture (a local path or a URL) full screen, to look at only. */
    public static void showGallery(Context context, String pathOrUrl) {
        if (pathOrUrl == null) {
            return;
        }
        // Anything containing "://" is taken as a URL; otherwise the string is a local path
        // wrapped as a file URI.
        Uri uri = pathOrUrl.contains("://") ? Uri.parse(pathOrUrl) : Uri.fromFile(new File(pathOrUrl));
        GalleryDialog dialog = new GalleryDialog(context);
        dialog.setPreviewMode(true);
        dialog.setSingleMode(true);
        dialog.showImages(uri, Collections.singletonList(uri), null);
    }

    /** Shows a certificate picture full screen; it has a validity period or not, which changes nothing shown. */
    public static void showGalleryWithOptions(Context context, String url, boolean hasValidity) {
        showGallery(context, url);
    }
}
