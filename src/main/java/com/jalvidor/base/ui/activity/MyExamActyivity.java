/*
 * Shows three exam categories under its own title view and back button. Tapping a category opens
 * MyExaminationActivity with "daily", "weekly" or "unclassified", and the back button finishes
 * this screen.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.ms.R;

public class MyExamActyivity extends TitlebarActivity implements View.OnClickListener {


    private TextView titleView;


    private void initView() {

        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.ll_day).setOnClickListener(this);
        findViewById(R.id.ll_week).setOnClickListener(this);
        findViewById(R.id.ll_other).setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);

        titleView.setText(R.string.exam_classify_title);
    }

    private void jump(String classify) {
        // The category key is passed as is to the exam list screen.
        MyExaminationActivity.launch(currentActivity, classify);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.ll_day:
                jump("daily");
                break;
            case R.id.ll_week:
                jump("weekly");
                break;
            case R.id.ll_other:
                jump("unclassified");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has no standard title bar, so initView sets up its own title text and
        // left_btn.
        setContentViewNoTitlebar(R.layout.activity_my_exam);
        initView();

    }
}
