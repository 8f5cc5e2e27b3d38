/*
 * Shows one passed-in string in a TextView: launch puts it in the Intent under TEXT, and onCreate
 * reads it back.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.ms.R;

public class ScanTextViewActivity extends BaseActivity {

    /**
     * Intent extra key shared by launch and onCreate.
     */
    public final static String TEXT = "text";

    public static void launch(Context context, String content) {
        Intent intent = new Intent(context, ScanTextViewActivity.class);
        intent.putExtra(TEXT, content);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_textview);
        TextView textView = (TextView) findViewById(R.id.tv);
        // A missing extra gives null, which leaves the TextView empty.
        String text = getIntent().getStringExtra(TEXT);
        textView.setText(text);
    }
}
