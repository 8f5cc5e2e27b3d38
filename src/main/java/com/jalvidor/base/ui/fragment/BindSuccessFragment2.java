/*
 * Shows the bind-success layout and, two seconds after each resume, tells the delegate that phone
 * binding succeeded. The delayed call is skipped if the fragment is no longer added by the time it
 * fires.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;

public class BindSuccessFragment2 extends BaseFragment<BindSuccessFragment2.BindPhoneListener> {

    public interface BindPhoneListener {
        public void onBindPhoneNumberSuc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_suc, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs when the task fires, because the fragment may be detached during
                // the two-second wait; each resume posts its own callback, so two resumes inside
                // the wait cause two delegate calls.
                if(isAdded()) {
                    mDelegate.onBindPhoneNumberSuc();
                }
            }
        }, 2000);
    }
}
