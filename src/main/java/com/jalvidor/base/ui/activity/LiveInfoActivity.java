/*
 * Takes a name and an evaluation id from the intent, then posts an InspectionEn through
 * RemoteDataManager. The server's reply arrives in respPostLiveInspection on the observer
 * registered on appRuntime. On success, the room's host, number and sponsor token and the current
 * user's name and id build the Gensee InitParam. The live is then started as the publisher and
 * this screen closes. The create button stays disabled from the request until that reply arrives.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.jalvidor.base.common.entity.GenseeLiveRoom;
import com.jalvidor.base.common.entity.InspectionEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

/**
 * The last step of starting a live inspection: the user names it, the server creates the room for
 * the chosen evaluation template, and the user enters the room as its host.
 */
public class LiveInfoActivity extends TitlebarActivity {

    /**
     * Intent extra keys shared by launch and onCreate/create.
     */
    private static final String KEY_NAME = "inspection_name";
    private static final String KEY_EVALUATION_ID = "evaluation_id";

    private EditText nameEdit;
    private View createButton;

    /**
     * @param name         a name to start from, or null
     * @param evaluationId the evaluation template the inspection is scored with
     */
    public static void launch(Context context, String name, int evaluationId) {
        Intent intent = new Intent(context, LiveInfoActivity.class);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_EVALUATION_ID, evaluationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_info);
        setTitle(R.string.live_info_title);
        nameEdit = (EditText) findViewById(R.id.et_live_name);
        // A null name leaves the field empty.
        nameEdit.setText(getIntent().getStringExtra(KEY_NAME));
        createButton = findViewById(R.id.tv_create_live);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
        appRuntime.registerObserver(callback);
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(callback);
        super.onDestroy();
    }

    private void create() {
        String name = nameEdit.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces is refused too.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, R.string.live_name_hint);
            return;
        }
        InspectionEn inspection = new InspectionEn();
        // Falls back to -1 only when the extra is missing; launch always puts it.
        inspection.evaluation_id = getIntent().getIntExtra(KEY_EVALUATION_ID, -1);
        inspection.inspection_name = name;
        // Disabled so a second tap cannot send another create request while one is pending. The
        // callback enables it again on any outcome.
        createButton.setEnabled(false);
        ((RemoteDataManager) appRuntime.getManager(3)).createLiveInspection(inspection);
    }

    private ApiResponseRouter callback = new ApiResponseRouter() {
        @Override
        public void respPostLiveInspection(boolean success, GenseeLiveRoom room) {
            // Enabled again before the checks, so after a failure the user can tap create again.
            createButton.setEnabled(true);
            if (!success || room == null) {
                ToastUtil.showToast(LiveInfoActivity.this, R.string.toast_create_live_failed);
                return;
            }
            UserInfo2 user = UserInfo2.getInstance(LiveInfoActivity.this);
            InitParam initParam = new InitParam();
            // The domain, room number and join password come from the server's room. The sponsor
            // token is used as the password, which lets the user join as host.
            initParam.setDomain(room.genseeLiveApiHost);
            initParam.setNumber(room.roomNumber);
            initParam.setNickName(user.getPersonName());
            initParam.setJoinPwd(room.sponsorToken);
            initParam.setServiceType(ServiceType.TRAINING);
            // The nickname and user data come from the signed-in UserInfo2.
            initParam.setUserData(user.user_id);
            GSFastConfig config = new GSFastConfig();
            // The host publishes the room's video.
            config.setPublish(true);
            GenseeLive.startLive(LiveInfoActivity.this, config, initParam);
            // Finishing removes this screen from the back stack once the live has been started.
            finish();
        }
    };
}
