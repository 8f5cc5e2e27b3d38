/*
 * Starts the system camera to record a video into a new uniquely named file in the app's external
 * cache "camera" folder, and reads a video's length in whole seconds. startVideoCapture returns
 * the target File at once, and the recording exists only after the camera result comes back.
 */
package app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.ms.R;

import java.io.File;

public class VideoCaptureHelper {

    public static File startVideoCapture(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // EXTRA_DURATION_LIMIT is in seconds, so recording is capped at 20 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
        String fileName = UUIDCoderUtil.get36UUID() + ".mp4";
        File temp = new File(activity.getExternalCacheDir() + "/camera", fileName);
        if (temp.getParentFile() != null) {
            temp.getParentFile().mkdirs();
        }

        // The camera app writes through a FileProvider content URI. The authority is the package
        // name plus ".provider", which must match a provider declared in the manifest.
        Uri fileUrl = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", temp);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUrl);

        try {
            activity.startActivityForResult(intent, 21044);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, R.string.camera_invalid);
        }
        // The File is returned even when no camera app was found, and in that case nothing is
        // recorded into it.
        return temp;
    }

    /**
     * 得到视频时长
     *
     * @param videoPath 视频地址
     * @return 秒
     */
    public static int getVideoDurationSeconds(String videoPath) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is in milliseconds, and integer division drops the remainder:
            // 12900 ms gives 12.
            int videoTime = Integer.parseInt(time) / 1000;
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return videoTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
