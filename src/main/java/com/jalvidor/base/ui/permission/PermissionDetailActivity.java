/*
 * Shows a help page for one permission. The permission's title and detail text arrive as intent
 * extras, along with two shared texts about permission settings and information security. The
 * third answer can be shown or hidden by tapping its row, which also swaps the arrow icon. Two
 * more rows open the system's app details screen for this package and the privacy policy screen.
 */
package com.jalvidor.base.ui.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.PrivacyPolicyActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.ms.R;

public class PermissionDetailActivity extends TitlebarActivity {
    /**
     * Keys for extras read in initView. The other two extras use the literal keys
     * "PermissionSettingExplain" and "InformationSecurity", which PermissionListActivity writes.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_DETAIL = "key_detail";
    
    /**
     * Starts false, so the first tap on the third question sets it true and shows the answer.
     */
    private boolean expanded = false;
    
    @Override
    public boolean onSupportNavigateUp() {
        // Routes the up press through normal back handling. Returning true tells the action bar
        // that the press was handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maincomponent_activity_permission_detail);
        
        initView();
    }

    private void initView() {
        
        Intent intent = getIntent();
        if (intent != null) {
            // The title extra is inserted into the maincomponent_info template. The formatted
            // result is then inserted again into the first question's template.
            String title = String.format(getString(R.string.maincomponent_info), intent.getStringExtra(KEY_TITLE));
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
                String question = String.format(getString(R.string.maincomponent_permission_detail_question1), title);
                ((TextView)findViewById(R.id.tv_question1)).setText(question);
            }
            
            // Each answer view keeps its layout text when its extra is missing or empty.
            String detail = intent.getStringExtra(KEY_DETAIL);
            if (!TextUtils.isEmpty(detail)) {
                ((TextView)findViewById(R.id.tv_answer1)).setText(detail);
            }
            
            String PermissionSettingExplain = intent.getStringExtra("PermissionSettingExplain");
            if (!TextUtils.isEmpty(PermissionSettingExplain)) {
                // 将文本中的字面 \n 转为实际换行
                PermissionSettingExplain = PermissionSettingExplain.replace("\\n", "\n");
                ((TextView)findViewById(R.id.tv_answer2)).setText(PermissionSettingExplain);
            }
            
            String InformationSecurity = intent.getStringExtra("InformationSecurity");
            if (!TextUtils.isEmpty(InformationSecurity)) {
                ((TextView)findViewById(R.id.tv_answer3)).setText(InformationSecurity);
            }
            
        }

        // Looked up once and captured by the anonymous listener below, so each tap reuses the same
        // views.
        final View answer3View = findViewById(R.id.tv_answer3);
        final ImageView arrowView = (ImageView)findViewById(R.id.iv_arrow);
        findViewById(R.id.rl_question3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips expanded. True shows the answer with an up arrow; false hides it
                // with GONE, so it takes no space, and shows a down arrow.
                expanded = !expanded;
                if(expanded){
                    answer3View.setVisibility(View.VISIBLE);
                    arrowView.setImageResource(R.drawable.arrow_up_blue);
                }else{
                    answer3View.setVisibility(View.GONE);
                    arrowView.setImageResource(R.drawable.arrow_down_blue);
                }
            }
        });
        
        findViewById(R.id.rl_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });

        findViewById(R.id.rl_read_privacy_policy).setOnClickListener(v -> {
            openPrivacyPolicy(v);
        });

    }
    private void openPrivacyPolicy(View view) {
        PrivacyPolicyActivity.launch(currentActivity);
    }

    /* 跳转到系统设置 */
    private void openAppSettings() {
        Intent localIntent = new Intent();
        // Opens the system app details screen using a data URI of the form package:<this app's
        // package>.
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }
}
