/*
 * Shows a QR code for an invite registration URL, made by appending a lowercased tenant code to a
 * fixed base URL, and lets the user share that URL as text through the system chooser. onCreate
 * binds the views first and then builds the URL and the code. The share button reads shareUrl,
 * which is the empty string until showQrCode has run.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.qrcode.QrCodeGenerator;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.ms.R;

import app.helper.PrefStore;

import config.ApiConfig;

public class InviteRegisterActivity extends TitlebarActivity implements View.OnClickListener {
    private String registerUrlBase = ApiConfig.getUrl("invite/#/account?t=");
    private ImageView qrImageView;
    private QrCodeGenerator qrGenerator;
    private String tenantCode = "CF365";
    private String shareUrl = "";

    private void initView() {
        setTitle(R.string.invite_friends_register);
        qrImageView = (ImageView) findViewById(R.id.iv_code);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    public static void launch(Context ctx) {
        if (ctx != null) {
            Intent i = new Intent(ctx, InviteRegisterActivity.class);
            ctx.startActivity(i);
        }
    }

    private void showQrCode() {
        qrGenerator = new QrCodeGenerator();
        String tenant = "";
        // The tenant is tenantCode when that is non-empty. Otherwise it is the stored
        // "SHARE_Tenant" preference when a UserInfo2 instance exists, and "" if not.
        if (!TextUtils.isEmpty(tenantCode)) {
            tenant = tenantCode;
        } else {
            UserInfo2 info = UserInfo2.getInstance(this);
            if (info != null) {
                tenant = PrefStore.getInstance().getString("SHARE_Tenant");
            }
        }

        // The tenant is lowercased before it is appended, so "CF365" adds "cf365" to the base.
        shareUrl = registerUrlBase + tenant.toLowerCase();
        Bitmap qrcode = qrGenerator.generate(shareUrl);
        qrImageView.setImageBitmap(qrcode);

    }

    /**
     * Sends plain text with a subject through the system chooser. If starting the chooser throws,
     * a toast is shown instead.
     */
    public static void shareIntent(Context context, String subject, String content) {

        Intent localIntent = new Intent(Intent.ACTION_SEND);
        localIntent.setType("text/plain");
        localIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        localIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);


        try {
            context.startActivity(Intent.createChooser(localIntent, context.getString(R.string.more_share)));
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.cannot_find_share_software), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            String content = getString(R.string.share_content_local);
            // Fills the share text with the app name and the same URL that is encoded in the QR
            // code.
            content = String.format(content, getString(R.string.app_name), shareUrl);
            shareIntent(this, getString(R.string.app_name), content);

        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_register);
        initView();
        showQrCode();
    }
}
