/*
 * Holds static constants and helpers that are all computed during class initialisation. SERVER
 * comes first and every host constant is concatenated from it; CacheDirs creates its folders when
 * that nested class is first touched. Because static field initializers run in textual order,
 * SERVER must stay declared before anything that uses it. The header getters pair Referer with the
 * web base URL and X-Requested-With with a fixed value.
 */
package config;

import android.util.Pair;

import com.jalvidor.lib.base.BaseApplication;

import java.io.File;

/**
 * The app's server addresses and local cache folders. Every address is built from one setting,
 * the system property "eln.server" (a URL ending in '/'), read once when this class loads; the
 * API is served at that URL and the other hosts at sub-paths of it.
 */
public class ApiConfig {

    /**
     * readServer guarantees a trailing '/', so the suffixes below can be appended directly.
     */
    public static final String SERVER = readServer();

    /** Main API (Retrofit base URL); the version check, sign-in and buried points use it too. */
    public static final String baseUrl = SERVER;
    public static final String serverUrl = SERVER;
    public static final String ACCOUNT_HOST = SERVER;
    public static final String DATA_HOST = SERVER;
    /** Host the web pages' bridge requests are sent to. */
    public static final String hostUrl = SERVER;

    /** Server-hosted web pages (approvals, reports, member club). */
    public static final String webBaseUrl = SERVER + "web/";
    public static final String localUrl = webBaseUrl;
    public static final String refererUrl = webBaseUrl;
    public static final String SCORM_WRAPPER_URL = webBaseUrl + "scorm/wrapper.html";
    /** Hybrid H5 pages (surveys). */
    public static final String HYBRID_HOST = SERVER + "hybrid/";

    /** The other servers the code names. */
    public static final String CDN_HOST = SERVER + "cdn/";
    public static final String SPEECH_HOST = SERVER + "speech/";
    public static final String SPEECH_WS_URL = SERVER.replaceFirst("^http", "ws") + "speech/ws";
    public static final String TTS_HOST = SERVER + "tts/";
    public static final String LEARN_RATE_HOST = SERVER + "learnrate/";
    public static final String CLOUDATLAS_HOST = SERVER + "cloudatlas/";
    public static final String FACE_HOST = SERVER + "faceapi/";
    public static final String AI_HOST = SERVER + "ai/";
    /** Upload domain of the WCS object storage the face-collect photos go to. */
    public static final String WCS_UPLOAD_HOST = SERVER + "wcs/";
    /** VOC feedback service; its errors are not shown as toasts (faceapi.ApiCallback). */
    public static final String VOC_HOST = SERVER + "voc/";

    private static String readServer() {
        String url = System.getProperty("eln.server", "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /** A page under the web host. */
    public static String getUrl(String path) {
        return webBaseUrl + path;
    }

    /** A page under the hybrid H5 host; "" gives the host itself. */
    public static String getDomain(String path) {
        return HYBRID_HOST + path;
    }

    /** Splits a URL into scheme and host, and the rest (path and query). */
    public static Pair<String, String> splitUrl(String url) {
        int start = url.indexOf("://");
        int slash = url.indexOf('/', start < 0 ? 0 : start + 3);
        if (slash < 0) {
            return new Pair<>(url, "");
        }
        return new Pair<>(url.substring(0, slash), url.substring(slash + 1));
    }

    public static String getChannel() {
        return "official";
    }

    /** First part of the names of exported log archives. */
    public static String getNamePrefix() {
        return "CF365";
    }

    public static String getUserAgentSuffix() {
        return " ELN";
    }

    /** The header pair that downloads, images, video and the APK update send besides the ticket. */
    public static String getPrimaryHeaderKey() {
        return "Referer";
    }

    public static String getPrimaryHeaderValue() {
        return refererUrl;
    }

    public static String getSecondaryHeaderKey() {
        return "X-Requested-With";
    }

    public static String getSecondaryHeaderValue() {
        return "com.jalvidor.ms";
    }

    /** Local folders (each path ends in '/'), made under the app's files folder on first use. */
    public static class CacheDirs {
        /**
         * Must be declared before the dir(...) fields, because their initializers read root and
         * static initializers run in order.
         */
        private static final String root = rootDir();
        public static final String logDir = dir("log/");
        public static final String downloadRoot = dir("download/");
        public static final String uploadCacheDir = dir("upload/");

        private static String rootDir() {
            // App-specific external storage is preferred. getExternalFilesDir returns null when it
            // is unavailable, so the internal files folder is the fallback.
            File base = BaseApplication.getInstance().getExternalFilesDir(null);
            if (base == null) {
                base = BaseApplication.getInstance().getFilesDir();
            }
            return base.getAbsolutePath() + "/";
        }

        private static String dir(String name) {
            File dir = new File(root + name);
            // The result of mkdirs is not checked, so the path is returned whether the folder
            // already existed or was just made.
            dir.mkdirs();
            return dir.getAbsolutePath() + "/";
        }
    }
}
