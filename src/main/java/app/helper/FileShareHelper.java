/*
 * Shares a local file through the system chooser. shareFile turns the file into a content URI from
 * a FileProvider and labels it with a MIME type read by getMimeType. It then grants URI access to
 * the apps that resolve the chooser and starts the chooser. A null or missing file only shows a
 * toast.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jalvidor.lib.util.ToastUtil;

import java.io.File;
import java.util.List;

public class FileShareHelper {

    /**
     * 获取文件mimetype
     *
     * @param filePath 文件路径
     */
    private static String getMimeType(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String mime = "*/*";
        if (filePath != null) {
            try {
                mmr.setDataSource(filePath);
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (IllegalArgumentException e) {
                return mime;
            } catch (RuntimeException e) {
                return mime;
            }
        }
        return mime;
    }

    /**
     * 系统文件分享
     */
    public static void shareFile(Context context, File file) {
        if (null != file && file.exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared for the app whose paths cover the file, otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            String type = getMimeType(file.getAbsolutePath());
            share.setType(type);

            // setFlags replaces all flags, so it has to come before addFlags or the read grant
            // would be wiped.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(share, "分享文件");
            // Each package that can handle the chooser intent gets read and write access to the
            // URI before the chooser starts.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(chooser);
        } else {
            ToastUtil.showToast(context, "分享文件不存在");
        }
    }

}
