/*
 * Base controller for a home-page module that wraps one root view. The constructor fixes the setup
 * order: managers first, then the initData, initViews and bindListeners hooks that subclasses
 * override. show and hide toggle the whole root, and the title helpers work on an optional title
 * view found in initViews. The two request managers are fetched from the application's runtime for
 * subclasses to use.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.remote.RemoteDataManager;
import app.remote.UserRequestManager;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;
import app.runtime.AppRuntime2;

/**
 * 这个类是首页所有模块的基类，可以在此基础上增加模块的内容.
 */

public class HomeModule {

    /**
     * Package-private so subclasses in this package can use them directly.
     */
    Activity activity;
    View rootView;
    TextView titleView;
    UserRequestManager courseManager;
    RemoteDataManager studyManager;
    AppRuntime2 appRuntime;

    /**
     * 各个模块的id值.
     */
    public enum ModuleType {
        /**
         * Numeric id for each home module.
         */
        HEADLINE(30001),
        NEW_STAFF(30002),
        STUDY_ARRANGE(30003),
        ELECTIVE(30004);

        private int code;

        ModuleType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 构造模块的控制器.
     */
    public HomeModule(Activity activity, View rootView) {
        // These overridable hooks run before a subclass's own field initializers. Any subclass
        // state they need must therefore be created inside the hooks, not at the field
        // declarations.
        this.activity = activity;
        this.rootView = rootView;

        initManagers();
        initData();
        initViews();
        bindListeners();
    }

    /**
     * 初始化数据、子类根据需要初始化.
     */
    protected void initData() {
    }

    /**
     * 初始化界面控件，子类需要手动调用.
     * NOTE: 获取标题控件内容.
     */
    protected void initViews() {
        // A subclass that overrides this must call super, or titleView stays null and getTitle
        // fails.
        titleView = rootView.findViewById(R.id.tv_module_title);
    }

    /**
     * 绑定控件回调，子类根据需求决定实现.
     */
    protected void bindListeners() {

    }

    private void initManagers() {
        // The casts require the application to be a BaseApplication and the runtime to be an
        // AppRuntime2; any other type throws ClassCastException.
        appRuntime = (AppRuntime2) ((BaseApplication) activity.getApplication()).getAppRuntime();
        // Managers are looked up by index and cast to the types the subclasses expect.
        courseManager = (UserRequestManager) appRuntime.getManager(1);
        studyManager = (RemoteDataManager) appRuntime.getManager(3);
    }

    /**
     * 获取模块的布局视图.
     *
     * @return Module布局的视图.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 获取模块标题，此模块有标题才能调用.
     *
     * @return 模块标题.
     */
    public String getTitle() {
        // Throws NullPointerException when no title view was found.
        return titleView.getText().toString();
    }

    /**
     * 隐藏模块.
     */
    protected void hide() {
        // Hides the whole root; ElectiveModule overrides this to hide only its list.
        rootView.setVisibility(View.GONE);
    }

    /**
     * 跳转至指定界面的快捷接口.
     *
     * @param target: 目标界面.
     */
    protected void startPage(Class<?> target) {
        Intent intent = new Intent(activity, target);
        activity.startActivity(intent);
    }

    /**
     * 设置模块的标题.
     *
     * @param title: 标题内容.
     */
    public void setTitle(String title) {
        // Safe to call even without a title view; the text is then simply dropped.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 显示模块.
     */
    protected void show() {
        rootView.setVisibility(View.VISIBLE);
    }
}
