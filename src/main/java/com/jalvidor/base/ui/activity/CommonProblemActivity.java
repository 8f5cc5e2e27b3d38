/*
 * Shows a static FAQ page: launch starts it unless the context is null, and onCreate only sets the
 * layout and title.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.ms.R;

public class CommonProblemActivity extends TitlebarActivity {

    public static void launch(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, CommonProblemActivity.class));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem);
        setTitle(R.string.about_software_production_faq);
    }
}
