/*
 * Provides a screen for controlling the push service: one button stops or resumes it, two inputs
 * set an alias or comma-separated tags, and two buttons clear them. The activity passes itself as
 * the TagAliasCallback for those calls, so gotResult turns each returned code into a toast. A
 * PushObserver is registered with appRuntime in initViews and unregistered in onDestroy. Whenever
 * a message or notification arrives or is opened, it re-renders the log taken from manager 11.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.remote.PushMessageManager;
import app.remote.PushObserver;

import cn.jpush.android.api.TagAliasCallback;

import app.helper.PrefStore;
import app.helper.PushHelper;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.Set;

public class JPushMessageActivity extends TitlebarActivity implements View.OnClickListener,TagAliasCallback{

    private Button pushButton=null;
    private TextView statusTextView=null;
    private EditText aliasInput;
    private EditText tagInput;
    /**
     * Log text obtained from manager 11 in initViews; every observer callback writes its current
     * contents into statusTextView.
     */
    private StringBuilder pushStatusText;
    /**
     * Holds the result of PushHelper.isPushStopped(), so true means the service is stopped;
     * onClick resumes the service when this is true.
     */
    private boolean pushEnabled;
    public static void launch(Context context){
        Intent intent=new Intent(context, JPushMessageActivity.class);
        context.startActivity(intent);
    }



    private void refreshPushButton(){
        // Assigns and tests in one step, re-reading the flag from PushHelper on each call, so the
        // label follows the helper's state rather than a local toggle.
        if((pushEnabled= PushHelper.isPushStopped())){
            pushButton.setText("服务已关闭，点击开启");
        }else{
            pushButton.setText("服务已开启，点击关闭");
        }
    }
    private void initViews(){
        appRuntime.registerObserver(pushResultListener);
        pushButton=(Button)findViewById(R.id.btn_jpush);
        pushButton.setOnClickListener(this);
        refreshPushButton();
        statusTextView=(TextView)findViewById(R.id.tv_ui_jpush);


        // Placeholder shown until a log exists, including the alias stored under the "alias" key
        // in PrefStore.
        statusTextView.setText("还没接收到推送消息。(别名:"+ PrefStore.getInstance().getString("alias")+")");
        pushStatusText=((PushMessageManager)appRuntime.getManager(11)).getLog();

        // An empty or null log keeps the placeholder; otherwise the accumulated log replaces it.
        if(!TextUtils.isEmpty(pushStatusText)){
            statusTextView.setText(pushStatusText.toString());
        }

        aliasInput=(EditText)findViewById(R.id.et_alias);
        tagInput=(EditText)findViewById(R.id.et_tag);
        findViewById(R.id.btn_alias).setOnClickListener(this);
        findViewById(R.id.btn_tag).setOnClickListener(this);
        findViewById(R.id.btn_clean_alias).setOnClickListener(this);
        findViewById(R.id.btn_clean_tag).setOnClickListener(this);



    }
    PushObserver pushResultListener=new PushObserver() {
        @Override
        public void onMessageReceived(boolean isJPush, String notificationTitle, String notificationContent, String customContent, String type) {
            statusTextView.setText(pushStatusText.toString());
        }

        @Override
        public void onNotificationReceived(boolean isJPush, String notificationTitle, String notificationContent, String customContent, String customExtras, int notifyCount) {
            statusTextView.setText(pushStatusText.toString());
        }

        @Override
        public void onNotificationOpened(boolean isJPush, String notificationTitle, String notificationContent, String customContent, String customExtras, int notifyCount) {
            statusTextView.setText(pushStatusText.toString());
        }
    };






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_message);
        setTitle("消息推送");
        initViews();
    }

    /**
     * Receives the code reported for setAlias, setTags, clearAlias and clearTags; 0 means success,
     * each listed error code has its own message, and any code not listed shows no toast.
     */
    @Override
    public void gotResult(int i, String s, Set<String> set) {
        switch (i){
            case 0:
                ToastUtil.showToast(this,"设置成功");
                break;
            case 6001:
                ToastUtil.showToast(this,"无效的设置，标签/别名 不应参数都为 null");
                break;
            case 6002:
                ToastUtil.showToast(this,"设置超时");
                break;
            case 6003:
                ToastUtil.showToast(this,"别名字符串不合法");
                break;
            case 6004:
                ToastUtil.showToast(this,"别名超长,最多40个字节");
                break;
            case 6005:
                ToastUtil.showToast(this,"某一个标签字符串不合法");
                break;
            case 6006:
                ToastUtil.showToast(this,"某一个标签超长,最多40个字节");
                break;
            case 6007:
                ToastUtil.showToast(this,"一台设备最多只能设置100个标签");
                break;
            case 6008:
                ToastUtil.showToast(this,"标签超出总长度限制");
                break;
            case 6011:
                ToastUtil.showToast(this,"短时间内操作过于频繁");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_jpush:
                // 开启/关闭 服务
                if(pushEnabled){
                    PushHelper.resumePush();
                }else{
                    PushHelper.stopPush();
                }
                refreshPushButton();
                break;
            case R.id.btn_alias:
                String alias=aliasInput.getText().toString();
                if(!TextUtils.isEmpty(alias)){
                    // The activity itself is the callback, so the outcome arrives in gotResult.
                    PushHelper.setAlias(alias,this);

                }else{
                    ToastUtil.showToast(this,"别名不能为空");
                }
                break;
            case R.id.btn_tag:
                String tag=tagInput.getText().toString();
                if(!TextUtils.isEmpty(tag)){
                    // Input "a,b" becomes the tags a and b; split keeps inner empty strings, so
                    // "a,,b" yields three entries, one of them empty.
                    PushHelper.setTags(tag.split(","),this);

                }else{
                    ToastUtil.showToast(this,"标签不能为空");
                }
                break;
            case R.id.btn_clean_alias:
                PushHelper.clearAlias(this);
                break;
            case R.id.btn_clean_tag:
                PushHelper.clearTags(this);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registration in initViews; without it the observer would keep referring
        // to this activity's views after it is destroyed.
        appRuntime.unregisterObserver(pushResultListener);
        super.onDestroy();
    }
}
