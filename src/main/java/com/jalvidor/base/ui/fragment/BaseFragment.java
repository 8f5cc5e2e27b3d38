/*
 * Ties each fragment to its hosting BaseActivity and the application's runtime, logs every
 * lifecycle callback through FLog, and tracks whether the fragment is between onResume and
 * onPause. On attach it casts the host to BaseActivity and to the delegate type T, then takes the
 * AppRuntime2 from the BaseApplication, so subclasses can use mActivity, mDelegate and appRuntime
 * from onCreate onward. onViewCreated offers a hook pair, isFixTransparentStatusBar and
 * fixTransparentStatusBar, which subclasses override to adjust their layout under a transparent
 * status bar.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

import app.runtime.AppRuntime2;

public class BaseFragment<T> extends Fragment {
    
    /**
     * The host activity seen as the delegate type T; attach sets it together with mActivity.
     */
    public T mDelegate;
    protected BaseActivity mActivity;
    /**
     * Taken from the BaseApplication in attach; subclasses register observers and fetch managers
     * through it.
     */
    protected AppRuntime2 appRuntime;

    /**
     * True only between onResume and onPause; isActive reports it.
     */
    private boolean mActive = false;
    /**
     * Only stored and returned here; subclasses or hosts decide how to act on it.
     */
    private boolean mIgnoredWhilePopBack = false;
    
    public boolean isActive(){
        return mActive;
    }
    public boolean isIgnoredWhilePopBack(){
        return mIgnoredWhilePopBack;
    }
    
    public void setIgnoredWhilePopBack(boolean ignored){
        mIgnoredWhilePopBack = ignored; 
    }
    
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Both attach overloads route here; attach only assigns fields, so running it from both
        // leaves the same state.
        attach(act);
    }
    
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        attach(ctx);
    }

    /**
     * Requires a BaseActivity host and otherwise throws ClassCastException naming this fragment's
     * class; the application must be a BaseApplication whose runtime is an AppRuntime2, or the
     * casts at the end fail.
     */
    private void attach(Context ctx){
        logInfo("onAttach()");
        if (!(ctx instanceof BaseActivity)) {
            throw new ClassCastException("activity must extends BaseActivity of " + this.getClass().toString());
        }
        BaseActivity activity = (BaseActivity) ctx;
        try {
            mDelegate = (T) activity;
            mActivity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implements delegate of " + this.getClass().toString());
        }
        BaseApplication baseApp = (BaseApplication) mActivity.getApplication();
        appRuntime = (AppRuntime2) baseApp.getAppRuntime();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logInfo("onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logInfo("onViewCreated()");
        // The hook runs only on API 19 and later, and only when a subclass returns true from
        // isFixTransparentStatusBar; it runs before super, as soon as the view has been created.
        if(Build.VERSION.SDK_INT >= 19 && isFixTransparentStatusBar()) {
            fixTransparentStatusBar(view);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    protected void fixTransparentStatusBar(View view) {
        //子类重写,修复透明状态栏的布局
    }

    /**
     * Returning false keeps fixTransparentStatusBar from being called.
     */
    protected boolean isFixTransparentStatusBar() {
        //子类重写，修复透明状态栏
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logInfo("onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logInfo("onActivityCreated()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logInfo("onActivityResult()");
    }

    @Override
    public void onStart() {
        super.onStart();
        logInfo("onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        logInfo("onResume()");
        mActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        logInfo("onPause()");
        mActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        logInfo("onStop()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logInfo("onSaveInstanceState()");
    }

    @Override
    public void onDestroyView() {
        logInfo("onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        logInfo("onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        logInfo("onDetach()");
        super.onDetach();
    }
    
    /**
     * 是否处理了回退事件，如果否则交由Activity处理，如果是则不再响应
     * 本实现为返回false，重写该方法的子类，应在事件响应后返回true
     */
    public boolean onBackPressed(){
        logInfo("onBackPressed()");
        return false;
    }

    private void logInfo(String msg){
        // Uses toString below, so each entry names the concrete subclass followed by "@" and its
        // identity hash in hex, which tells apart instances of one class.
        FLog.d("BaseFragment", "Fragment "+this+" "+msg);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

}
