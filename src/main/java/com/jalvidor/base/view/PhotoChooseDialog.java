/*
 * An abstract dialog that pins a two-choice panel to the bottom of the screen at full width.
 * Subclasses supply what each choice does. Clicks are routed by view id: a choice runs its hook
 * and then cancels the dialog, while the cancel button only cancels. Views and window layout are
 * set up in onCreate, so they exist only once the dialog is first created or shown, and touching
 * outside also cancels it.
 */
package com.jalvidor.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.ms.R;

public abstract class PhotoChooseDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private TextView ambleUploadView, takePhotoView;
    private Button cancelButton;


    /**
     * Runs on a click of the flt_amble_upload view, just before the dialog cancels.
     */
    public abstract void onAmbleUploadClick();

    /**
     * Runs on a click of the take-photo view, just before the dialog cancels.
     */
    public abstract void onTakePhotoClick();

    public PhotoChooseDialog(Activity context) {
        super(context, R.style.DateTimePickerDialog);
        mActivity = context;
    }

    /**
     * Sets the window width to the display width in pixels and its gravity to the bottom; the
     * height stays as the window attributes give it.
     */
    private void adjustWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mActivity.getResources().getDisplayMetrics();
        lp.width = d.widthPixels;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {

        // Clicks from views other than the three registered ones match no case and do nothing.
        switch (view.getId()) {
            case R.id.flt_amble_upload:
                onAmbleUploadClick();
                // The hook runs first, so it still sees the dialog open.
                cancel();
                break;

            case R.id.flt_take_photo_upload:
                onTakePhotoClick();
                cancel();
                break;

            case R.id.btn_cancel:
                cancel();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_learning_chouse);
        ambleUploadView = (TextView) findViewById(R.id.flt_amble_upload);
        takePhotoView = (TextView) findViewById(R.id.flt_take_photo_upload);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        ambleUploadView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        adjustWindow();
        this.setCanceledOnTouchOutside(true);
    }
}
