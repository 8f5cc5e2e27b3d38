/*
 * Shows a product introduction menu whose entries open the operation manual, the FAQ, the user
 * agreement and the privacy policy. One click listener serves all four views and picks the target
 * screen by view id.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.ms.R;

/**
 * 产品介绍页面
 */
public class ProductIntroActivity extends TitlebarActivity implements View.OnClickListener {
    private TextView tvAgreement;
    private TextView tvPolicy;

    /**
     * A null context is ignored; no new-task flag is added, so callers should pass an activity
     * context.
     */
    public static void launch(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ProductIntroActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        // A click on any other view id matches no branch and does nothing.
        if (v.getId() == R.id.rl_product_manual) {
            OperationManualActivity.launch(currentActivity);
        } else if (v.getId() == R.id.rl_product_faq) {
            CommonProblemActivity.launch(currentActivity);
        } else if(v.getId() == R.id.tv_agreement){
            UserAgreementActivity.launch(this);
        } else if(v.getId() == R.id.tv_policy){
            PrivacyPolicyActivity.launch(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_intro);
        setTitle(R.string.product_intro);

        findViewById(R.id.rl_product_manual).setOnClickListener(this);
        findViewById(R.id.rl_product_faq).setOnClickListener(this);
        tvAgreement = findViewById(R.id.tv_agreement);
        tvPolicy = findViewById(R.id.tv_policy);
        tvAgreement.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
    }
}
