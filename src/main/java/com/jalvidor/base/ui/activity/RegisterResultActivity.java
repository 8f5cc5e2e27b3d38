/*
 * Shows the outcome of a registration: a success screen when freeReview is true, otherwise a
 * waiting-for-review screen, each with a back button that closes it. launch stores the flag in a
 * nested Bundle, onResolveIntent reads it into freeReview, and initView picks the title, image and
 * text from it.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.ms.R;

public class RegisterResultActivity extends TitlebarActivity implements View.OnClickListener {

    private boolean freeReview;

    private void initView() {
        ImageView ivResult = (ImageView) findViewById(R.id.iv_register_result);
        TextView tvRegister = (TextView) findViewById(R.id.tv_register);
        // freeReview is assigned only in onResolveIntent. When it is false, which is also its
        // default, the waiting layout is shown.
        if (freeReview) {
            setTitle(getString(R.string.register_success));
            ivResult.setImageResource(R.drawable.ic_register_success);
            tvRegister.setText(getString(R.string.you_can_back_login));
        } else {
            setTitle(getString(R.string.wait_for_check));
            ivResult.setImageResource(R.drawable.ic_register_failed);
            tvRegister.setText(getString(R.string.please_wait_for_check));
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    public static void launch(Context context, boolean freeReview) {

        // A null context returns without starting anything.
        if (null == context) return;
        Intent intent = new Intent(context, RegisterResultActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("freeReview", freeReview);
        intent.putExtra("Bundle", args);
        context.startActivity(intent);

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_back)
            finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_result);
        initView();
    }

    @Override
    protected void onResolveIntent(Intent intent) {

        // Reads from getIntent() rather than from the intent parameter. It expects the nested
        // Bundle that launch stores under "Bundle".
        freeReview = getIntent().getBundleExtra("Bundle").getBoolean("freeReview");
    }
}
