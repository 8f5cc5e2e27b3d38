/*
 * Lets the user edit a personal signature of at most 30 characters, showing a coloured count of
 * characters left, and sends the new text through the user request manager. The launcher passes
 * the current signature as the "content" extra, which onCreate reads before initView uses it. The
 * response dispatcher is registered in onCreate and unregistered in onDestroy, and it receives
 * both the save reply and the speak-forbid status reply. The submitting flag and the disabled
 * editor hold off a second save until onAddSignature clears them, and a successful save with a
 * returned message sets the result, updates the cached user and finishes.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class SignatureActivity extends TitlebarActivity {

    private EditText signatureEdit;
    private TextView textCountLeft;
    private CheckedTextView syncMomentBox;
    private String originalSignature;
    /**
     * Set just before a save request is sent and cleared in both branches of onAddSignature; while
     * it is set, saveSignature returns true without sending anything.
     */
    private boolean submitting=false;
    private LinearLayout checkLayout=null;

    private void initView() {
        setTitle(R.string.signature_content);

        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.back);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.signature_save);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // The listener returns saveSignature's value, which is false only when the trimmed
                // text equals the original signature.
                return saveSignature();
            }
        });

        signatureEdit = (EditText) findViewById(R.id.et_signature);
        textCountLeft = (TextView) findViewById(R.id.text_count_left);
        syncMomentBox = (CheckedTextView) findViewById(R.id.cb_sync_moment);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        // A tap anywhere on the row toggles the check box, so the row works as one control.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncMomentBox.setChecked(!syncMomentBox.isChecked());
            }
        });
        boolean is_open_circle=UserInfo2.getInstance(SignatureActivity.this).is_open_colleague_circle();
        checkLayout.setVisibility(is_open_circle?View.VISIBLE:View.GONE);
        // The watcher is attached before the initial setText below, so that setText already fills
        // in the counter when the screen opens.
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //限制最多30字
                int countLeft = 30 - s.length();
                // countLeft goes negative once the text is too long; for example, 33 characters
                // gives -3, and that value is passed both as the plural quantity and as the format
                // argument.
                String countLeftText = getResources().getQuantityString(R.plurals.signature_content_count_left, countLeft, countLeft);
                //显示文字剩余数量
                int start = countLeftText.indexOf(String.valueOf(countLeft));
                // The span covers the first place where the number's digits appear in the
                // formatted text; if they do not appear, start is -1 and the guard skips the span.
                int end = start + String.valueOf(countLeft).length();
                SpannableString spannableString = new SpannableString(countLeftText);
                if (start >= 0 && end <= countLeftText.length()) {
                    if (countLeft < 0) {
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.signature_content_left)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.z_3_c)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                textCountLeft.setText(spannableString);
            }
        });

        //检查原签名是否是系统默认提示语
        if(originalSignature.equals(getString(R.string.sign_msg_owner))){
            signatureEdit.setText("");
            signatureEdit.setSelection(0);   //光标放到0位置
        }else if(originalSignature.equals(getString(R.string.sign_msg_other))){
            signatureEdit.setText("");
            signatureEdit.setSelection(0);
        }else{
            signatureEdit.setText(originalSignature);
            signatureEdit.setSelection(originalSignature.length());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // Registered before any request is sent in this method, so the replies to requestUserInfo
        // and saveSignature reach this screen.
        appRuntime.registerObserver(signatureListener);
        // initView calls equals on this value, so the extra has to be present.
        originalSignature = getIntent().getStringExtra("content");
        initView();
        requestUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(signatureListener);
    }

    /**
     * resultCode is used as the request code of startActivityForResult; a null activity launches
     * nothing.
     */
    public static void launch(Activity activity, String content, int resultCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, SignatureActivity.class);
            intent.putExtra("content", content);
            activity.startActivityForResult(intent, resultCode);
        }
    }


    private void requestUserInfo(){
        UserRequestManager manager=(UserRequestManager) appRuntime.getManager(1);
        // The reply arrives in onSpeakForbidStatus of signatureListener.
        manager.getSpeakForbidStatus(UserInfo2.getInstance(this).user_id);
    }

    private boolean saveSignature() {
        if(submitting) return true;
        // The length check uses the trimmed text while the counter counts untrimmed text, so 30
        // letters plus one trailing space shows -1 yet still saves.
        String newSignature = signatureEdit.getText().toString().trim();
        if (newSignature.equals(originalSignature)) {
            return false;
        }
        if(newSignature.length()>30){
            ToastUtil.showToast(this, getResources().getQuantityString(R.plurals.signature_too_long,30,30));
            return true;
        }
        boolean sync_to_circle=syncMomentBox.isChecked();
        // An empty signature is never synced, whatever the check box shows.
        sync_to_circle=TextUtils.isEmpty(newSignature)?false:sync_to_circle;
        showProgress("");
        submitting=true;
        // The editor stays disabled until onAddSignature re-enables it.
        signatureEdit.setEnabled(false);
        /*发表个性签名*/
        UserRequestManager addManager = (UserRequestManager) appRuntime.getManager(1);
        addManager.addSignature(newSignature,sync_to_circle);
        return true;
    }

    private ResponseDispatcher signatureListener =new ResponseDispatcher(){

        @Override
        public void onAddSignature(boolean success, MessageEn message) {
            // The progress shown in saveSignature is dismissed for both success and failure.
            dismissProgress();
            if(success){
                //修改成功,修改本地缓存
                ToastUtil.showToast(SignatureActivity.this,getString(R.string.signature_success));
                Intent intent = new Intent();
                // The editor is unlocked first; the result, the cached user and the finish only
                // happen when a message comes back.
                submitting=false;
                signatureEdit.setEnabled(true);
                if (message != null) {
                    // The result carries the text the server returned, not the local editor text.
                    intent.putExtra("result", message.content);
                    setResult(RESULT_OK, intent);
                    UserInfo2 user=UserInfo2.getInstance(SignatureActivity.this);
                    user.personal_signature=message.content;
                    // The cached user is updated so that other screens reading UserInfo2 see the
                    // new signature.
                    UserInfo2.updateUserBean(user);
                    submitting=false;
                    signatureEdit.setEnabled(true);
                    finish();
                }
            }else{
                submitting=false;
                signatureEdit.setEnabled(true);
                //修改失败，显示错误内容
                if(null != message){
                    //含有敏感词汇
                    ArrayList<String> words = message.data;
                    if(null != words && words.size() > 0){
                        String content = signatureEdit.getText().toString();
                        for(int i=0; i<message.data.size(); i++){
                            int len = message.data.get(i).length();
                            String mask = "";
                            for(int j = 0; j < len; j++){
                                mask += "*";
                            }
                            // Each sensitive word returned by the server is matched as plain
                            // text; each match becomes as many asterisks as the word has
                            // characters, so "abc" turns into "***".
                            content = content.replace(message.data.get(i), mask);
                        }
                        // The masked text is only placed back in the editor; the user has to tap
                        // save again to submit it.
                        signatureEdit.setText(content);
                        signatureEdit.setSelection(content.length());
                    }
                }
            }
        }

        @Override
        public void onSpeakForbidStatus(boolean success, UserForbidStatus info) {   //获取被禁言状态
            if(success && info != null){
                // Only status "1" shows the dialog, which combines the forbid time, the pushed
                // notice and the server's reason; the OK listener has an empty body.
                if(info.status.equals("1")){
                    if(info.status.equals("1")){   //禁言，需要提醒
                        MessageDialog.createDialog(currentActivity, null,
                                String.format(getString(R.string.forbid_until),info.forbidTime) + "\n" + getString(R.string.forbidden_push_content) + info.reason,
                                getResources().getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View v) {
                                    }
                                }, null, null).show();
                    }
                }
            }
        }
    };


}
