/*
 * Hosts a web page listing the user's certificates and connects its scripts to native screens. The
 * page URL carries the stored ticket and a language code, and the page is asked to refresh each
 * time the screen resumes. viewDetail and viewTaskDetail pass a plan's JSON to jump, which opens a
 * matching native detail screen. downLoadImg either downloads an http image, whose success
 * callback copies it into the system gallery, or decodes an inline base64 image straight into
 * FILE_PATH.
 */
package com.jalvidor.base.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.remote.EventObserver;
import app.remote.FileDownloadManager;

import com.jalvidor.base.common.entity.CertificatePlan;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.helper.LocaleUtils;
import app.helper.PrefStore;
import config.ApiConfig;

public class MyCertificateActivity extends BaseWebViewActivity
{
    public static final String TAG = "MyCertificateActivity";
    /**
     * Read once when the activity object is constructed, so initUrl embeds whatever ticket was
     * stored at that moment.
     */
    String ticket = PrefStore.getInstance().getString("ticket");


    //保存的图片路径，需要存到有读写权限的目录，如：放在外部存储目录
    public static final String FILE_PATH = FileUtil.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;

    public static void launch(Context context)
    {
        Intent intent = new Intent(context, MyCertificateActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initUrl()
    {
        localUrl = ApiConfig.baseUrl + "certificate?"
                + "ticket=" + ticket + "&language=" + LocaleUtils.getLanguageCodeCn();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_my_cert);
        // The progress indicator stays up until onPageFinishedEvent hides it once the page has
        // loaded.
        showProgress();
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        dismissProgress();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs the page's refreshPullDown function on every return to the foreground, such as
        // after backing out of a screen opened by jump, so the list shows changes made there.
        loadUrl("javascript:refreshPullDown()");
    }

    /**
     * viewDetail and viewTaskDetail take the same plan JSON and share the routing in jump.
     */
    @JavascriptInterface
    public void viewDetail(String jsonStr)
    {
        jump(jsonStr);
    }

    @JavascriptInterface
    public void viewTaskDetail(String jsonStr)
    {
        jump(jsonStr);
    }

    @JavascriptInterface
    public void downLoadImg(String imgUrl)
    {
        // Values starting with http are treated as remote URLs; anything else is taken as a data
        // URI or bare base64 text.
        if(imgUrl.startsWith("http")){
            // Registration must come before the download starts so that downloadListener receives
            // the result; onDestroy unregisters it.
            appRuntime.registerObserver(downloadListener);
            ((FileDownloadManager)appRuntime.getManager(12)).startDownload(imgUrl, FILE_PATH + imgUrl.hashCode() + ".jpg");
            showProgress(getString(R.string.saving));
        }else{
            try {
                String imgName = System.currentTimeMillis() + ".png";
                // Keeps what follows the first comma, e.g. data:image/png;base64,AAAA yields AAAA;
                // with no comma, indexOf returns -1 and the whole string is decoded.
                String base64Str = imgUrl.substring(imgUrl.indexOf(",") +1);
                // Malformed base64 throws IllegalArgumentException, which the last catch takes, so
                // no file is written and no toast is shown.
                byte[] decoded = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
                FileOutputStream fos=new FileOutputStream(FILE_PATH + imgName);
                // This branch leaves the image in the app's picture directory and does not call
                // saveImageToGallery.
                fos.write(decoded);
                ToastUtil.showToast(currentActivity, getString(R.string.save_success));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private EventObserver downloadListener = new EventObserver()
    {
        @Override
        public void onFileDownloadSuccess(String requsetId)
        {
            super.onFileDownloadSuccess(requsetId);
            dismissProgress();
            // Rebuilds the path by hashing the request id the same way downLoadImg hashed the URL;
            // the two match when the id is that URL.
            File file = new File(FILE_PATH + requsetId.hashCode() + ".jpg");

            saveImageToGallery(file);
            ToastUtil.showToast(currentActivity, getString(R.string.save_success));
        }

        @Override
        public void onFileDownloadFail(String requsetId, int statusCode)
        {
            //提醒重试
            FLog.d(TAG, "下载失败，请重试!");
            // Failure only logs and hides the progress; nothing reaches the gallery.
            dismissProgress();
        }

    };

    private void saveImageToGallery(File file){
        // From Android 10, a MediaStore row under DCIM is created and the bytes are streamed into
        // it; older versions use insertImage and then ask the media scanner to index the file.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q){
            String fileName = file.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            ContentResolver contentResolver = currentActivity.getContentResolver();
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null uri means no row was created, so nothing is copied and the success toast
            // still follows.
            if (uri == null) return;
            OutputStream os = null;
            FileInputStream fis = null;
            try {
                os = contentResolver.openOutputStream(uri);
                fis = new FileInputStream(file);
                FileUtils.copy(fis, os);
                fis.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            try {
                MediaStore.Images.Media.insertImage(currentActivity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            }catch (FileNotFoundException e){
                e.printStackTrace();
            }
            currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        }
    }

    public void jump(String jsonStr)
    {
        try{
            // Routes first by plan_category, then for microCourse by plan_type, and for elective
            // plans by extra.task_type; unlisted combinations open nothing. A parse error or a
            // null field, such as a missing extra, is caught below and the user stays on the page.
            CertificatePlan certificatePlan = GsonUtil.fromJson(jsonStr, CertificatePlan.class);
            if("trainingClass".equals(certificatePlan.plan_category) ){
                TrainingCourseDetailActivity.launcher(this, String.valueOf(certificatePlan.resource_id));
            }else if("microCourse".equals(certificatePlan.plan_category)){
                if("training".equals(certificatePlan.plan_type)){
                    TaskDetailActivity.launcher(this, String.valueOf(certificatePlan.resource_id));
                }else if("elective".equals(certificatePlan.plan_type)){
                    if("course".equals(certificatePlan.extra.task_type) ){
                        CourseDetailActivity.launch(this, certificatePlan.resource_id, certificatePlan.extra.task_id);
                    }else if("exam".equals(certificatePlan.extra.task_type)){
                        ExamDetailActivity.launch(this, String.valueOf(certificatePlan.extra.task_id), String.valueOf(certificatePlan.extra.solution_id), certificatePlan.resource_id);
                    }
                }
            }else if("live".equals(certificatePlan.plan_category) ){
                LiveDetailActivity.launcher(this, "", certificatePlan.extra.task_id, false);
            }else if("studyRoute".equals(certificatePlan.plan_category)){
                LearningMapRouteListActivity.launch(this, String.valueOf(certificatePlan.resource_id));
            }else if("teaching".equals(certificatePlan.plan_category)){
                MasterTaskDetailActivity.launch(this, 0L, UserInfo2.getInstance(this).user_id, String.valueOf(certificatePlan.resource_id), "learner");
            } else if ("superPlan".equals(certificatePlan.plan_category)) {
                SuperPlanDetailActivity.launch(this, certificatePlan.resource_id);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and leaves the screen only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(downloadListener);
    }
}
