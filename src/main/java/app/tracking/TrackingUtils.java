/*
 * Reads an on/off switch for event tracking from a content provider, keeps a JSON copy of it in
 * the app cache directory, and falls back to that copy when the provider returns no cursor. Also
 * compresses a bitmap to JPEG at no more than 500 KB and saves it under a cache subfolder.
 */
package app.tracking;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.cloudatlas.utils.FileUtils2;
import com.nd.cloudatlas.utils.TimeFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

import com.nd.cloudatlas.utils.Logger;

public class TrackingUtils {

    /**
     * 获取可埋点配置开关
     *
     * @param context
     * @return true表示可进行埋点
     */
    public static boolean isTrackingEnabled(Context context) {
        // Stays false unless a read succeeds and passes the check, so a missing provider, an empty
        // cursor or an exception gives false.
        boolean isEnabled = false;
        try {
            Uri uri = Uri.parse("content://com.nd.ca.vtracktool.VTrackConfigProvider/config");
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            // Taken once before reading. The switch is on only if status is 1 and the expiry is
            // strictly later than this; an expiry equal to now counts as expired.
            long current = System.currentTimeMillis();
            int configStatus;
            long expireTime;
            // A null cursor means the provider could not be queried. The cache file written by the
            // success branch is used instead; if it is absent, the result stays false.
            if (cursor == null) {
                Logger.warn("通过内容解析者获取可埋点配置开关失败, cursor is null");
                File cacheConfigFile = new File(context.getCacheDir(), "ca_vtrack_config_switch.txt");
                if (cacheConfigFile.exists()) {
                    Logger.info("从缓存文件中获取的可埋点配置开关");
                    byte[] content = FileUtils2.readFileBytes(cacheConfigFile);
                    String fileContent = new String(content);
                    Logger.info("缓存的可埋点配置开关:" + fileContent);
                    JSONObject jsonObject = new JSONObject(fileContent);
                    // The cache holds raw status and expiry, so expiry is checked again against
                    // the current time. A missing key throws JSONException, caught below.
                    configStatus = jsonObject.getInt("config_status");
                    expireTime = jsonObject.getLong("config_expire_time");
                    if (configStatus == 1) {
                        if (expireTime > current) {
                            isEnabled = true;
                        }
                    }
                }
            } else if (cursor.moveToFirst()) {
                int statusColumnIndex = cursor.getColumnIndex("config_status");
                configStatus = cursor.getInt(statusColumnIndex);
                int expireTimeColumnIndex = cursor.getColumnIndex("config_expire_time");
                expireTime = cursor.getLong(expireTimeColumnIndex);
                cursor.close();
                Logger.info("通过内容解析者获取可埋点配置开关成功,configStatus=" + configStatus + ",expireTime=" + TimeFormatter.formatTimestamp(expireTime));
                if (configStatus == 1) {
                    if (expireTime > current) {
                        isEnabled = true;
                    }
                }
                // 缓存下来，内容解析者不可用时读取
                File cacheConfigFile = new File(context.getCacheDir(), "ca_vtrack_config_switch.txt");
                // The old file is replaced with the latest provider values even when they disable
                // tracking.
                FileUtils2.deleteFile(cacheConfigFile);
                // status:expireTime
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("config_status", configStatus);
                jsonObject.put("config_expire_time", expireTime);
                byte[] content = jsonObject.toString().getBytes();
                FileUtils2.writeFileBytes(cacheConfigFile, content);
            } else {
                Logger.warn("通过内容解析者获取可埋点配置开关失败, cursor is empty");
            }
        } catch (Exception e) {
            // Failures are logged, not thrown. If writing the cache fails after isEnabled was set,
            // true is still returned.
            Logger.error(e.getMessage(), e);
        }
        return isEnabled;
    }

    /**
     * 缓存图片到ca_image目录下
     * @param context
     * @param bitmap
     * @return
     */
    public static synchronized File saveImageToCache(Context context, Bitmap bitmap) {
        Logger.info("saveImageToCache start");
        // Compression starts at full quality and only drops if the output is too large.
        int quality = 100;
        File pictureFile = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int MAX_SIZE = 500;
        // Integer division: 513023 bytes gives 500 and stops, 513024 gives 501 and compresses
        // again. Quality goes 100, 90 … 0; a further pass would pass -10, which Bitmap.compress
        // rejects with IllegalArgumentException.
        while (baos.toByteArray().length / 1024 > MAX_SIZE) {//循环判断如果压缩后图片是否大于MAX_SIZE,大于继续压缩
            // Without the reset, each pass would append to the earlier bytes and the size would
            // never fall.
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }
        File pictureCacheDir = new File(context.getCacheDir(), "ca_image");
        if (!pictureCacheDir.exists()) {
            boolean mkdirs = pictureCacheDir.mkdirs();
            if (!mkdirs) {
                throw new IllegalStateException("saveImageToCache failed for create dir failed");
            }
        }
        // Named by the current time in milliseconds; static synchronized serializes calls across
        // the whole class.
        pictureFile = new File(pictureCacheDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos  = null;
        int imageSize;
        try {
            fos = new FileOutputStream(pictureFile);
            byte[] bytes = baos.toByteArray();
            imageSize = bytes.length;
            fos.write(bytes);//将压缩后的图片保存的本地上指定路径中
        } catch (IOException e) {
            // Write failures reach the caller as an unchecked IllegalStateException.
            throw new IllegalStateException("saveImageToCache failed", e);
        } finally {
            // Flush and close each have their own try, so a flush failure still lets close run;
            // both errors are only logged.
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    Logger.error(e.getMessage(), e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.error(e.getMessage(), e);
                }
            }
        }
        Logger.info("saveImageToCache success, imageSize:" + imageSize + ", filePath:" + pictureFile.getAbsolutePath());
        return pictureFile;
    }

}
