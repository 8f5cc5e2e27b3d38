/*
 * Shows the live-creation screen from activity_live_create; tapping the review area opens
 * LiveEvaluateActivity, and launch starts the screen from any Context with no extras.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvidor.ms.R;

public class LiveCreateActivity extends BaseActivity {

    private RelativeLayout reviewLayout;

    private void initView() {
        // Runs after setContentView, since rl_live_review is looked up in the inflated layout and
        // would be null before it.
        reviewLayout = (RelativeLayout) findViewById(R.id.rl_live_review);

        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveEvaluateActivity.launch(LiveCreateActivity.this);
            }
        });
    }

    public static void launch(Context context) {
        Intent i = new Intent(context, LiveCreateActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create);

        initView();
    }


}
