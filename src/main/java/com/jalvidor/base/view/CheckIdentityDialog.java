/*
 * Drives one MessageDialog through three screens on a shared layout: entering a missing id card
 * number, changing an existing one, and entering a check code. Callers run create() first, may set
 * the id card number and phone number, and then call showMode; without create(), showMode does
 * nothing. Confirmed id numbers go to UserRequestManager.updateIdcardNumber tagged with the mode,
 * and check codes go to StudyManager.requestCheckCode. Keeping the current number posts a
 * HeartbeatMessage on the default EventBus. Back and outside touch cannot close the dialog, and
 * cancelling on the first or third screen finishes the activity.
 */
package com.jalvidor.base.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.HeartbeatMessage;
import app.helper.MessageDialog;
import app.remote.StudyManager;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.IdcardUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import org.greenrobot.eventbus.EventBus;

public class CheckIdentityDialog {

    private Activity activity;
    private StudyManager listener;
    private UserRequestManager presenter;
    private MessageDialog dialog;
    /**
     * Looked up once from the dialog by initViews and reused on every later showMode call.
     */
    private LinearLayout idNumberLayout, checkCodeLayout, dialogLayout;
    private TextView idCardLabel;
    private EditText idNumberInput, checkCodeInput;
    private TextView positiveButton, negativeButton;
    /**
     * phoneNumber is sent with the check code in mode 3; idCardNumber prefills the field in mode
     * 2.
     */
    private String phoneNumber,idCardNumber;
    /**
     * Set when the user first lifts a finger on the prefilled field in mode 2. It decides whether
     * confirming there submits a new number or keeps the old one.
     */
    private boolean idCardEdited;
    public CheckIdentityDialog(Activity activity , UserRequestManager presenter , StudyManager listener){
        this.activity = activity;
        this.presenter = presenter;
        this.listener = listener;
    }

    private void initViews() {
        // The layout reference doubles as the "already looked up" flag, so later calls skip the
        // lookups.
        if (dialogLayout != null) return;
        dialogLayout = dialog.findViewById(R.id.ll_dialog);
        idNumberLayout = (LinearLayout) dialog.findViewById(R.id.ll_id_number);
        checkCodeLayout = (LinearLayout) dialog.findViewById(R.id.ll_check_code);
        positiveButton = dialog.findViewById(R.id.dialog_positive);
        negativeButton = dialog.findViewById(R.id.dialog_negative);
        idCardLabel = (TextView)dialog.findViewById(R.id.tv_label_idcard);
        idNumberInput = (EditText) dialog.findViewById(R.id.et_identity_number);
        checkCodeInput = (EditText) dialog.findViewById(R.id.et_check_code);
    }

    /**
     * No button listeners are passed here; showMode installs the click handling on the same button
     * views each time it runs.
     */
    public CheckIdentityDialog create() {
        View dialogView = View.inflate(activity, R.layout.dialog_check_identity, null);
        dialog = MessageDialog.createWithButtons(activity, null,
                dialogView ,
                activity.getString(R.string.okay), null,
                activity.getString(R.string.cancel), null);
        return this;
    }

    /**
     * Does nothing if create() has not run.
     */
    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public void setIdCardNumber(String number){
        this.idCardNumber = number;
    }

    // mode 1: enter a missing id card number, 2: modify the id card number, 3: enter a check code
    public void showMode(int mode){

        if(dialog == null) return;
        dialog.show();
        initViews();
        // Each branch sets visibility, labels and both click listeners, replacing those left by an
        // earlier call. Any other mode value leaves views and listeners as they were.
        if(mode == 1) {
            // The label joins the user's name from UserInfo2 with the missing-id hint.
            idCardLabel.setText(UserInfo2.getInstance(activity).person_name + activity.getResources().getString(R.string.hint_fjrst_idcard_not_exist));
            idNumberLayout.setVisibility(View.VISIBLE);
            checkCodeLayout.setVisibility(View.GONE);
            positiveButton.setText(R.string.okay);
            negativeButton.setText(R.string.cancel);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only numbers accepted by IdcardUtils.validateIdCard18 are submitted;
                    // otherwise a toast is shown and the dialog stays open.
                    if (!IdcardUtils.validateIdCard18(idNumberInput.getText().toString())) {
                        ToastUtil.showToast(activity,activity.getResources().getString(R.string.toast_id_card_valid_failed));
                        return;
                    }
                    // The second argument matches the screen that submitted the number: 1 here and
                    // 2 on the modify screen.
                    presenter.updateIdcardNumber(idNumberInput.getText().toString(),1);
                }
            });
            // Declining to enter a number closes the dialog and finishes the activity.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
        }else if(mode == 2){
            idCardLabel.setText(UserInfo2.getInstance(activity).person_name + activity.getResources().getString(R.string.hint_fjrst_idcard_update));
            idNumberLayout.setVisibility(View.VISIBLE);
            checkCodeLayout.setVisibility(View.GONE);
            // Prefilled from setIdCardNumber.
            idNumberInput.setText(idCardNumber);
            positiveButton.setText(activity.getResources().getString(R.string.modify));
            negativeButton.setText(activity.getResources().getString(R.string.not_modify));
            // The first finger lift on the field clears the prefilled number, removes this
            // listener so later taps keep what the user typed, and marks the number as edited.
            // Returning false lets the EditText still handle the touch for focus and cursor.
            idNumberInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        idNumberInput.getText().clear();
                        idNumberInput.setOnTouchListener(null);
                        idCardEdited = true;
                    }
                    return false;
                }
            });
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the prefilled number was never touched, confirming acts like "not
                    // modify": it dismisses and posts the same HeartbeatMessage without submitting
                    // anything.
                    if(!idCardEdited){
                        dialog.dismiss();
                        EventBus.getDefault().post(new HeartbeatMessage(513, Boolean.TRUE));
                        return;
                    }
                    if (!IdcardUtils.validateIdCard18(idNumberInput.getText().toString())) {
                        ToastUtil.showToast(activity,activity.getResources().getString(R.string.toast_id_card_valid_failed));
                        return;
                    }
                    presenter.updateIdcardNumber(idNumberInput.getText().toString(),2);
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    EventBus.getDefault().post(new HeartbeatMessage(513, Boolean.TRUE));
                }
            });
        }else if(mode == 3){
            // Clears any code from an earlier showing before the check-code screen appears.
            checkCodeInput.setText("");
            idNumberLayout.setVisibility(View.GONE);
            checkCodeLayout.setVisibility(View.VISIBLE);
            positiveButton.setText(R.string.okay);
            negativeButton.setText(R.string.cancel);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty code is rejected with a toast; a non-empty one is sent with the
                    // phone number from setPhoneNumber.
                    if(!StringUtils.isEmpty(checkCodeInput.getText().toString())){
                        listener.requestCheckCode(phoneNumber,checkCodeInput.getText().toString());
                    }else{
                        ToastUtil.showToast(activity,activity.getResources().getString(R.string.toast_input_check_code));
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
        }
        // The width is 80% of the screen width, truncated: 1080 px gives 864.
        int panelWidth = (int) (EnvironmentUtils.getScreenWidth()* 0.8);
        dialog.getWindow().setLayout(panelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Neither back nor an outside touch can close the dialog, so only its buttons end it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
