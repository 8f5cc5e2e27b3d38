/*
 * Turns local app events into notifyObserver calls. Each fire method packs its arguments into a
 * payload and posts it with an action string and a success flag, and EventObserver unpacks the
 * payload by position and type. A payload is an Object[] of plain values, a single value, or an
 * ApiResponse whose data, status or extras carry the result. Heavier work (decoding a picture,
 * listing phone images, clearing caches, flipping cached file bytes) runs on ThreadPool and
 * notifies from there. Search histories are stored as JSON in tenant prefs.
 */
package app.remote;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import app.helper.MessageParser;
import app.helper.PrefStore;
import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.entity.SearchKeywordEn;
import com.jalvidor.base.thirdpart.album.PhotoEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager 6: posts the app's local events to EventObservers (file and course downloads, web
 * bridge replies, study progress) and does the local work behind some of them: QR scan and decode,
 * phone images, cache clearing, search history, and protecting cached course files.
 */
public class DownloadManager extends BusinessManager {

    /**
     * These are the action strings EventObserver switches on. Each must stay equal to its case
     * there, and the payload sent with it must match that case's casts.
     */
    static final String FILE_DOWNLOAD_START = "file_download_start";
    static final String FILE_DOWNLOAD_PROGRESS = "file_download_progress";
    static final String FILE_DOWNLOAD_SUCCESS = "file_download_success";
    static final String FILE_DOWNLOAD_FAIL = "file_download_fail";
    static final String FILE_DOWNLOAD_CANCEL = "file_download_cancel";
    static final String COURSE_ZIP_PROGRESS = "course_zip_progress";
    static final String COURSE_ZIP_SUCCESS = "course_zip_success";
    static final String COURSE_ZIP_FAIL = "course_zip_fail";
    static final String COURSE_ZIP_DELETE = "course_zip_delete";
    static final String WEB_COMMON_RESPONSE = "web_common_response";
    static final String SCAN_RESULT = "scan_result";
    static final String DECODE_PICTURE = "decode_picture";
    static final String PHONE_IMAGES = "phone_images";
    static final String CACHE_CLEAR = "cache_clear";
    static final String COURSE_SEARCH_DATA = "course_search_data";
    static final String TOPIC_SEARCH_DATA = "topic_search_data";
    static final String NOTICE_SEARCH_DATA = "notice_search_data";
    static final String COURSE_FINISH = "course_finish";
    static final String PRACTICE_COURSE_FINISH = "practice_course_finish";
    static final String EXAM_FINISH = "exam_finish";
    static final String EXAM_SUBMIT = "exam_submit";
    static final String TRAIN_PARTICIPANT_NUM = "train_participant_num";
    static final String ENCODE_PDF = "encode_pdf";
    static final String DECODE_PDF = "decode_pdf";
    static final String ENCODE_MP3 = "encode_mp3";
    static final String DECODE_MP3 = "decode_mp3";

    /** Tenant prefs keys of the three search histories. */
    private static final String KEY_COURSE_HISTORY = "search_course_history";
    private static final String KEY_TOPIC_HISTORY = "search_topic_history";
    private static final String KEY_NOTICE_HISTORY = "search_notice_history";

    /** Cached course files are protected by flipping their first bytes; a marker file beside them says so. */
    private static final int PROTECTED_BYTES = 1024;
    /**
     * The marker file's path is the data file's path plus this suffix, so a.pdf gets a.pdf.enc.
     */
    private static final String PROTECTED_SUFFIX = ".enc";

    public DownloadManager(AppRuntime2 runtime) {
    }

    // ---- file downloads (FileDownloadManager) ----

    public void fireStartDownloadFile(String url) {
        notifyObserver(true, FILE_DOWNLOAD_START, url);
    }

    public void fireProgressFileDownload(String url, long downloaded, long total) {
        // downloaded and total are boxed to Long, and EventObserver casts args[1] and args[2] to
        // Long, so they must stay long.
        notifyObserver(true, FILE_DOWNLOAD_PROGRESS, new Object[] {url, downloaded, total});
    }

    public void fireSucDownloadFile(String url) {
        notifyObserver(true, FILE_DOWNLOAD_SUCCESS, url);
    }

    public void fireFailDownloadFile(String url, int reason) {
        // reason is boxed to Integer, which the observer's cast expects; this event is posted with
        // success false.
        notifyObserver(false, FILE_DOWNLOAD_FAIL, new Object[] {url, reason});
    }

    public void fireCancelDownloadFile(String url) {
        notifyObserver(true, FILE_DOWNLOAD_CANCEL, url);
    }

    // ---- course packages (DownloadTask) ----

    public void fireCourseZipDownloadProgress(String courseId, long downloaded) {
        notifyObserver(true, COURSE_ZIP_PROGRESS, new Object[] {courseId, downloaded});
    }

    public void fireCourseZipDownloadSuccess(String courseId) {
        notifyObserver(true, COURSE_ZIP_SUCCESS, courseId);
    }

    public void fireCourseZipDownloadFail(String courseId, int errorCode) {
        // Sent with success false; errorCode travels as an Integer in args[1].
        notifyObserver(false, COURSE_ZIP_FAIL, new Object[] {courseId, errorCode});
    }

    public void fireCourseZipDownloadDelete(String planId, String solutionId, String courseId) {
        // The three ids go into extras as strings, while fireCourseFinish stores its ids as longs,
        // so readers must use the matching getter.
        ApiResponse response = new ApiResponse();
        response.extras.putString("planId", planId);
        response.extras.putString("solutionId", solutionId);
        response.extras.putString("courseId", courseId);
        notifyObserver(true, COURSE_ZIP_DELETE, response);
    }

    // ---- web pages ----

    /** Hands a javascript:app_callback string to the page whose id is given. */
    public void fireWebCommonResponse(boolean success, String id, String js) {
        // success becomes the event's flag; it is the only flag EventObserver forwards to a hook.
        notifyObserver(success, WEB_COMMON_RESPONSE, new Object[] {id, js});
    }

    // ---- scanning ----

    /** Turns a scanned code into the action it names. */
    public void fireScanResult(Result message) {
        ApiResponse<app.helper.ContextAction> response = new ApiResponse<>();
        // Success is reported only when MessageParser yields an action; otherwise the response
        // carries null data.
        response.data = MessageParser.parseMessage(message);
        notifyObserver(response.data != null, SCAN_RESULT, response);
    }

    /** Reads a QR code from a picture file; data is its text, or null when none is found. */
    public void fireDecodePicture(final String path) {
        // Decoding runs on ThreadPool, so the result is posted from that thread, not from the
        // caller's.
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                ApiResponse<String> response = new ApiResponse<>();
                response.data = decodeQrCode(path);
                notifyObserver(response.data != null, DECODE_PICTURE, response);
            }
        });
    }

    /**
     * Reads the file at growing sample sizes until the bitmap fits in memory. Each
     * OutOfMemoryError doubles inSampleSize, so a 4000x3000 picture is retried at 2000x1500, then
     * at 1000x750. Any other failure, including ZXing finding no code, gives null.
     */
    private static String decodeQrCode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (true) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
                // decodeFile returns null for a missing or unreadable image, and no retry is made
                // then.
                if (bitmap == null) {
                    return null;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                // Holds one ARGB int per pixel, which RGBLuminanceSource turns into luminance.
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
                // No hints are set, so MultiFormatReader tries every format it supports, not only
                // QR codes.
                return new MultiFormatReader().decode(image).getText();
            } catch (OutOfMemoryError e) {
                options.inSampleSize *= 2;
            } catch (Exception e) {
                FLog.d("DownloadManager", "no code in " + path);
                return null;
            } finally {
                // The bitmap is recycled on every path, including before an OutOfMemoryError
                // retry, so the next attempt doesn't hold the old pixels.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    // ---- phone images ----

    /** Lists the phone's images grouped by folder, newest first. */
    public void fireGetPhoneImages() {
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                ApiResponse<List<PhotoEn>> response = new ApiResponse<>();
                // Success is always true; an empty list means no readable images were found.
                response.data = queryPhoneImages(BaseApplication.getInstance());
                notifyObserver(true, PHONE_IMAGES, response);
            }
        });
    }

    private static List<PhotoEn> queryPhoneImages(Context context) {
        // LinkedHashMap keeps folders in the order they are first met. Since rows come sorted
        // newest first, each folder's place follows its newest image, and its paths stay newest
        // first.
        Map<String, ArrayList<String>> folders = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // The column indexes 0 and 1 below follow the order of this columns array.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    String folder = cursor.getString(1);
                    // Rows whose file no longer exists on disk are skipped.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    // A null bucket name is a valid key, so all such images share one group.
                    ArrayList<String> paths = folders.get(folder);
                    if (paths == null) {
                        paths = new ArrayList<>();
                        folders.put(folder, paths);
                    }
                    paths.add(path);
                }
            } finally {
                cursor.close();
            }
        }
        List<PhotoEn> photos = new ArrayList<>();
        for (Map.Entry<String, ArrayList<String>> entry : folders.entrySet()) {
            photos.add(new PhotoEn(entry.getKey(), entry.getValue()));
        }
        return photos;
    }

    // ---- cache ----

    /** Clears the image caches and the app's cache folder. */
    public void fireCacheClear() {
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // getImagePipeline is only called once Fresco has been initialized.
                if (Fresco.hasBeenInitialized()) {
                    Fresco.getImagePipeline().clearCaches();
                }
                deleteChildren(BaseApplication.getInstance().getCacheDir());
                // Posted with success true whatever the deletes returned.
                notifyObserver(true, CACHE_CLEAR, new ApiResponse());
            }
        });
    }

    /**
     * Deletes everything under dir but keeps dir itself. Subfolders are emptied before their own
     * delete, because File.delete fails on a non-empty directory. A null or unlistable dir does
     * nothing.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }

    // ---- search history ----

    public void firePutSearchCourseKeyword(List<SearchKeywordEn> history) {
        putHistory(KEY_COURSE_HISTORY, history);
    }

    public void fireGetSearchCourseData() {
        notifyObserver(true, COURSE_SEARCH_DATA, getHistory(KEY_COURSE_HISTORY));
    }

    public void firePutSearchCourseKeywordInTopicList(List<SearchKeywordEn> history) {
        putHistory(KEY_TOPIC_HISTORY, history);
    }

    public void fireGetSearchCourseDataInTopicList() {
        notifyObserver(true, TOPIC_SEARCH_DATA, getHistory(KEY_TOPIC_HISTORY));
    }

    public void firePutNoticeSearchKeyword(List<SearchKeywordEn> history) {
        putHistory(KEY_NOTICE_HISTORY, history);
    }

    public void fireGetNoticeSearchData() {
        notifyObserver(true, NOTICE_SEARCH_DATA, getHistory(KEY_NOTICE_HISTORY));
    }

    private static void putHistory(String key, List<SearchKeywordEn> history) {
        // A null list is stored as an empty JSON array, so reading it back always gives a list.
        PrefStore.getInstance().putTenantString(key, new Gson().toJson(history == null ? new ArrayList<SearchKeywordEn>() : history)).commit();
    }

    private static ApiResponse<List<SearchKeywordEn>> getHistory(String key) {
        ApiResponse<List<SearchKeywordEn>> response = new ApiResponse<>();
        // An absent key reads as an empty JSON array.
        String json = PrefStore.getInstance().getTenantString(key, "[]");
        response.data = new Gson().fromJson(json, new TypeToken<List<SearchKeywordEn>>() {}.getType());
        // Gson can still return null, for example for a stored JSON null, so this fallback ensures
        // observers always receive a non-null list.
        if (response.data == null) {
            response.data = new ArrayList<>();
        }
        return response;
    }

    // ---- study progress ----

    public void fireCourseFinish(long planId, long solutionId, long courseId) {
        // The ids go into extras as longs; the course package delete event stores its ids as
        // strings.
        ApiResponse response = new ApiResponse();
        response.extras.putLong("planId", planId);
        response.extras.putLong("solutionId", solutionId);
        response.extras.putLong("courseId", courseId);
        notifyObserver(true, COURSE_FINISH, response);
    }

    public void firePracticeCourseFinish(long planId, long solutionId, long courseId, PracticeResultData data) {
        ApiResponse<PracticeResultData> response = new ApiResponse<>();
        // data may be null; the ids travel in extras the same way as in fireCourseFinish.
        response.data = data;
        response.extras.putLong("planId", planId);
        response.extras.putLong("solutionId", solutionId);
        response.extras.putLong("courseId", courseId);
        notifyObserver(true, PRACTICE_COURSE_FINISH, response);
    }

    public void fireExamFinish(String planId, String solutionId, String examId) {
        notifyObserver(true, EXAM_FINISH, examResponse(planId, solutionId, examId));
    }

    /** The best score of an exam was posted, so plan pages reload their exam state. */
    public void onBestScorePosted(String planId, String solutionId, String examId) {
        notifyObserver(true, EXAM_SUBMIT, examResponse(planId, solutionId, examId));
    }

    /**
     * Shared by EXAM_FINISH and EXAM_SUBMIT, so observers read the same three string extras from
     * both.
     */
    private static ApiResponse examResponse(String planId, String solutionId, String examId) {
        ApiResponse response = new ApiResponse();
        response.extras.putString("planId", planId);
        response.extras.putString("solutionId", solutionId);
        response.extras.putString("examId", examId);
        return response;
    }

    public void fireTrainParticipantNum(String planId, int num) {
        // num is boxed to Integer to match the observer's cast of args[1].
        notifyObserver(true, TRAIN_PARTICIPANT_NUM, new Object[] {planId, num});
    }

    // ---- cached course files ----

    public void fireEncodePdf(File file) {
        protectAsync(file, true, ENCODE_PDF);
    }

    public void fireDecodePdf(File file) {
        protectAsync(file, false, DECODE_PDF);
    }

    public void fireEncodeMp3(File file) {
        protectAsync(file, true, ENCODE_MP3);
    }

    public void fireDecodeMp3(File file) {
        protectAsync(file, false, DECODE_MP3);
    }

    /**
     * Runs protect on ThreadPool. Status 1 (already done) and 2 (changed) count as success, 0
     * (missing file) and 3 (failed) as failure, and the code stays in response.status for the
     * observer.
     */
    private void protectAsync(final File file, final boolean encode, final String action) {
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                ApiResponse<File> response = new ApiResponse<>();
                response.data = file;
                response.status = protect(file, encode);
                notifyObserver(response.status == 1 || response.status == 2, action, response);
            }
        });
    }

    /**
     * Status: 0 the file is missing, 1 it is already in the asked state, 2 it was changed, 3 the
     * change failed.
     */
    static long protect(File file, boolean encode) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File marker = new File(file.getPath() + PROTECTED_SUFFIX);
        // The marker alone records the state: encoding a file that has its marker, or decoding one
        // without it, returns 1 and leaves the bytes alone.
        if (marker.exists() == encode) {
            return 1;
        }
        // Try-with-resources closes the file on every return.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Takes at most the first 1024 bytes: a 300-byte file is flipped whole, a 5000-byte
            // file only in its first 1024. The value never exceeds 1024, so the int cast keeps it.
            byte[] head = new byte[(int) Math.min(PROTECTED_BYTES, raf.length())];
            raf.readFully(head);
            for (int i = 0; i < head.length; i++) {
                // Bitwise NOT is its own inverse (0x0F becomes 0xF0 and back), so encode and
                // decode do the same flip and only the marker tells them apart.
                head[i] = (byte) ~head[i];
            }
            // readFully left the pointer after the head; seeking back makes the write overwrite
            // the head instead of the bytes that follow it.
            raf.seek(0);
            raf.write(head);
            // The marker is created when encoding or deleted when decoding; if that step fails,
            // the result is 3.
            if (encode ? !marker.createNewFile() : !marker.delete()) {
                return 3;
            }
            return 2;
        } catch (Exception e) {
            // Any I/O error is logged with the path and reported as 3.
            FLog.e("DownloadManager", e, file.getPath());
            return 3;
        }
    }
}
