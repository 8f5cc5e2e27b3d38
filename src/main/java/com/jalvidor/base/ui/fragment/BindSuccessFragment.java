/*
 * Shows the success icon and, two seconds after each resume, tells its delegate that email binding
 * succeeded, provided the host activity still exists and is not finishing.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;

/**
 * 邮箱绑定成功
 * 
 */
public class BindSuccessFragment extends
        BaseFragment<BindSuccessFragment.BindSuccessListener> {
    public interface BindSuccessListener {

        public void onBindEmailSuc();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_suc, container, false);
        showSuccessIcon(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is posted to the UI handler, so it runs on the main thread. Every resume
        // posts its own callback.
        ThreadPool.getUIHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skips the delegate call when the activity is gone or finishing.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mDelegate.onBindEmailSuc();
                }
            }
        }, 2 * 1000);

    }

    private void showSuccessIcon(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_bind_suc);
        imageView.setImageResource(R.drawable.tied_to_the_mail);
    }

}
