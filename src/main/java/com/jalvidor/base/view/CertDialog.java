/*
 * Fills a full-screen dialog from one certificate's content and shows or hides it on request.
 * create must run first, because show, dismissCert and the private setters all work on the one
 * dialog field. With null content that field stays null, so show and dismissCert do nothing and
 * getDialog returns null. Images with an empty address are hidden rather than left blank, and
 * missing texts become empty strings.
 */
package com.jalvidor.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.ms.R;

/**
 * The certificate a learner is awarded, drawn from the server's template: background, head photo,
 * stamp, title, text, issuer, date and serial number; a tap on close dismisses it.
 */
public class CertDialog {
    /**
     * Null until create is given non-null content; every later call checks it or assumes create
     * has filled it.
     */
    private Dialog dialog;

    /** Builds the dialog for the content; null content gives no dialog. */
    public CertDialog create(Context context, CertificateResponse.CertificateContent content) {
        if (content == null) {
            return this;
        }
        dialog = new Dialog(context, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_cert);
        setImage(R.id.cert_background, content.backgroundImgUrl);
        // The head photo is used only when showHead is exactly "1" or "true"; any other value,
        // null included, passes null so setImage hides the view.
        setImage(R.id.cert_head, "1".equals(content.showHead) || "true".equals(content.showHead) ? content.headImgUrl : null);
        setImage(R.id.cert_stamp, content.stampImgUrl);
        setText(R.id.cert_title, content.title);
        setText(R.id.cert_name, content.name);
        setText(R.id.cert_content, content.context);
        setText(R.id.cert_issued_by, content.issuedBy);
        setText(R.id.cert_time, content.createTime);
        // serialNum is the fallback, used only when serialNumStr is null or empty.
        setText(R.id.cert_serial, TextUtils.isEmpty(content.serialNumStr) ? content.serialNum : content.serialNumStr);
        dialog.findViewById(R.id.cert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCert();
            }
        });
        return this;
    }

    private void setImage(int id, String url) {
        SimpleDraweeView view = dialog.findViewById(id);
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageURI(url);
        }
    }

    private void setText(int id, String text) {
        TextView view = dialog.findViewById(id);
        view.setText(text == null ? "" : text);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissCert() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
