/*
 * Shows the user's recorded face: avatar image, recording time and name. Values come first from
 * the cached FaceEnConfig. When the image URL or creation time is empty, onCreate requests the
 * face record, and faceCallback stores the reply globally and fills the image and time views. The
 * name always comes from UserInfo2.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.runtime.ApiResponse;

/**
 * 面部识别成功界面
 */
public class RecognitionSuccessActivity extends TitlebarActivity {

    private SimpleDraweeView avatarView;// 用户图标

    private TextView timeView;// 录入时间

    private TextView nameView;// 用户名称

    /**
     * Starts as the cached instance and is replaced by each successful reply.
     */
    private FaceEnConfig faceInfo;

    private ApiResponseRouter faceCallback = new ApiResponseRouter() {
        @Override
        public void respUserFaceGet(boolean succeed, ApiResponse<FaceEnConfig> resp) {
            // On failure the views keep whatever the cached values already showed.
            if (succeed) { // 保存数据
                FaceEnConfig faceEn = resp.data;
                // 全局保存入口
                FaceEnConfig.updatefaceEv(faceEn);
                faceInfo = faceEn;
                Uri URI = Uri.parse(TextUtils.isEmpty(faceInfo.getImage_url()) ? "" : faceInfo.getImage_url());
                if (URI != null) {
                    avatarView.setImageURI(URI);
                    timeView.setText(faceInfo.getCreate_time());
                }
            }
        }
    };

    public static void launcher(Activity activity) {
        final Intent intent = new Intent(activity, RecognitionSuccessActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Adds a "path" extra, which the other launcher leaves out.
     */
    public static void launcher(Activity activity, String path) {
        final Intent intent = new Intent(activity, RecognitionSuccessActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_success);
        setTitle(R.string.face_recognition);
        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            path = getIntent().getStringExtra("path");
        }
        avatarView = (SimpleDraweeView)findViewById(R.id.civ_user);
        timeView = (TextView)findViewById(R.id.tv_time);
        nameView = (TextView)findViewById(R.id.tv_name);
        faceInfo = FaceEnConfig.getInstance(this);

        // Registered before the loads below, so their replies reach faceCallback.
        appRuntime.registerObserver(faceCallback);

        UserInfo2 user = UserInfo2.getInstance(this);
        nameView.setText(user.person_name);
        // The image and the creation time are checked separately, so each empty one sends its own
        // loadFaceEn request. Either reply fills both the image and time views.
        if (TextUtils.isEmpty(faceInfo.getImage_url())) {
            RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
            dataManager.loadFaceEn();
        } else {
            Uri URI = Uri.parse(TextUtils.isEmpty(faceInfo.getImage_url()) ? "" : faceInfo.getImage_url());
            if (URI != null) {
                avatarView.setImageURI(URI);
            }
        }
        if (TextUtils.isEmpty(faceInfo.getCreate_time())) {
            RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
            dataManager.loadFaceEn();
        } else {
            timeView.setText(faceInfo.getCreate_time());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(faceCallback);
    }
}
