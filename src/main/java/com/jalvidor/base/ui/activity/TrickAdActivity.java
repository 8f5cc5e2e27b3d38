/*
 * Hosts one ContentFragment in R.id.content without a titlebar. The static fields hold the
 * classification, the screen type and the first-level flag; they are shared state set outside this
 * file. GotoSearchCourse opens the course search for that classification and then closes this
 * screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.ui.fragment.ContentFragment;
import com.jalvidor.ms.R;

/**
 * 广告页面
 */
public class TrickAdActivity extends TitlebarActivity {
    public static final int FgAd = 2; // 广告
    public static final int FgGuide = 1; // 引导页面
    public static Classification classification;// 传过来的课程目录
    public static int fgType; // 1 进行学习的引导页面 ，2 广告页
    public static boolean isFristhLevel = false; // 是否为一级的目录（用于点广告，进入课程目录 ）

    /**
     * Kept so that a later showContentFragment call reuses the same fragment instance.
     */
    private ContentFragment contentFragment = null;

    public static void launcher(Context ctx) {
        Intent intent = new Intent(ctx, TrickAdActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Does nothing when no classification was set; otherwise opens the search and finishes.
     */
    public void GotoSearchCourse() {
        if (classification != null) {
            SearchCourseByClassificationActivity.launch_top_one(this, classification, isFristhLevel);
            finish();
        }
    }

    protected void initData() {

    }

    protected void showContentFragment() {
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = fragmentManager.beginTransaction();
        if (contentFragment == null) { // 避免重复加载
            contentFragment = new ContentFragment();
        }
        // commitAllowingStateLoss lets the replace commit even after state was saved, though the
        // change may be lost on restore.
        fragmentTransaction.replace(R.id.content,
                contentFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.trickad);
        initData();
        showContentFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
