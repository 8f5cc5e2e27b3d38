/*
 * All the URL helpers go through getFullUrl, which trims the URL and adds "https:" to
 * scheme-relative ones. addResizeSuffix adds the thumbnail size query. The controller builders
 * hand the result to Fresco with the old controller so the view can reuse it.
 */
package app.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * Image URLs for the drawee views: full URLs, a thumbnail size for avatars and covers, and
 * controllers that reuse the view's old one.
 */
public class ImageControllerUtil {
    /** Width in pixels asked of the image server for list thumbnails. */
    public static final int THUMBNAIL_WIDTH = 200;
    private static final String SIZE_PARAM = "size=";

    /** A URL as given when it has a scheme, "https:" before a scheme-relative one, "" for none. */
    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.trim();
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    public static String getImageUrl(String url) {
        return getFullUrl(url);
    }

    /** The full URL with the thumbnail size asked of the server; local and empty URLs stay as they are. */
    public static String addResizeSuffix(String url) {
        String full = getFullUrl(url);
        // "http" also matches "https"; a URL that already holds "size=" keeps its own size.
        if (!full.startsWith("http") || full.contains(SIZE_PARAM)) {
            return full;
        }
        return full + (full.contains("?") ? "&" : "?") + SIZE_PARAM + THUMBNAIL_WIDTH;
    }

    public static DraweeController buildDraweeController(DraweeController oldController, String url) {
        // Animated images start playing once loaded.
        return Fresco.newDraweeControllerBuilder()
                .setOldController(oldController)
                .setUri(Uri.parse(getFullUrl(url)))
                .setAutoPlayAnimations(true)
                .build();
    }

    public static DraweeController buildController(DraweeController oldController, String url) {
        return buildDraweeController(oldController, url);
    }
}
