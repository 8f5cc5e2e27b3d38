/*
 * Shows the current user's QR code and name. onCreate sets the layout and title, then initView
 * looks up the views and initData fills them from UserInfo2. The QR bitmap encodes the user_id
 * field and the text view shows person_name.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;

import app.helper.QrCodeUtil;

public class QrCodeActivity extends TitlebarActivity {

    private ImageView qrCodeImage;
    private TextView usernameView;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Each value is applied only when it is non-empty, so a missing id or name leaves that view as
     * the layout defines it.
     */
    private void initData() {
        String ssoId = UserInfo2.getInstance(this).user_id;
        if (!TextUtils.isEmpty(ssoId)) {
            // Builds a 200 by 200 bitmap from the id string each time initData runs.
            Bitmap qrBmp = QrCodeUtil.createQrBitmap(ssoId, 200, 200);
            qrCodeImage.setImageBitmap(qrBmp);
        }
        String username = UserInfo2.getInstance(this).person_name;
        if (!TextUtils.isEmpty(username)) {
            usernameView.setText(username);
        }
    }

    public static void launch(Context context) {
        Intent it = new Intent(context, QrCodeActivity.class);
        context.startActivity(it);
    }

    protected void initView() {
        qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code);
        usernameView = (TextView) findViewById(R.id.tv_username);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setTitle(getString(R.string.qr_code));
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
