/*
 * Runs the forgotten-password flow as two fragment steps on one screen: first the forget-password
 * fragment, then the change-password fragment. showStep swaps the fragment in R.id.bind_content,
 * sets the title and records the step in currentStep. responseListener, registered in onCreate and
 * removed in onDestroy, moves the flow on. A successful find-password result advances to the
 * second step, and a successful change opens the login screen and closes this one.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.remote.AuthObserver;

import com.jalvidor.base.ui.fragment.ChangePasswordFragment;
import com.jalvidor.base.ui.fragment.ForgetPwdFragment;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

public class ForgetPwdActivity extends TitlebarActivity {

    /**
     * Each fragment is created on first use and then kept, so returning to a step reuses the same
     * fragment instance.
     */
    private ForgetPwdFragment forgetPwdFragment = null;
    private ChangePasswordFragment changePwdFragment = null;

    private enum Step {
        FORGET_PWD,
        CHANGE_PWD
    }

    private Step currentStep = null;

    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ForgetPwdActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_pwd);

        showStep(Step.FORGET_PWD);

        appRuntime.registerObserver(responseListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    @Override
    public void onBackPressed() {
        // Back on the change step returns to the first step instead of leaving; only on the first
        // step does the default back handling run.
        if (currentStep == Step.FORGET_PWD) {
            super.onBackPressed();
        } else if (currentStep == Step.CHANGE_PWD) {
            showStep(Step.FORGET_PWD);
        }
    }

    private void showStep(Step step) {
        currentStep = step;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (step) {
            case FORGET_PWD:
                if (forgetPwdFragment == null) {
                    forgetPwdFragment = new ForgetPwdFragment();
                }
                // commitAllowingStateLoss lets the swap go through even after the activity's state
                // was saved, for example when a network callback arrives in the background. The
                // commit runs asynchronously.
                transaction.replace(R.id.bind_content,
                        forgetPwdFragment).commitAllowingStateLoss();
                setTitle(R.string.forget_pwd);
                break;
            case CHANGE_PWD:
                if (changePwdFragment == null) {
                    changePwdFragment = new ChangePasswordFragment();
                }
                transaction.replace(R.id.bind_content,
                        changePwdFragment).commitAllowingStateLoss();
                setTitle(R.string.change_pwd);
                break;
            default:
                break;
        }
    }

    private AuthObserver responseListener = new AuthObserver() {
        @Override
        public void onFindPasswordResult(boolean successful) {
            if (successful) {
                showStep(Step.CHANGE_PWD);
                // The first fragment's inputs are cleared after moving on, so going back shows
                // empty fields.
                if (forgetPwdFragment != null) {
                    forgetPwdFragment.clearInputs();
                }
            } else {
                if (forgetPwdFragment != null) {
                    // On failure the first fragment's countdown is reset and the screen stays on
                    // the first step.
                    forgetPwdFragment.resetCountdown();
                }
            }
        }

        @Override
        public void onChangePasswordResult(boolean successful) {

            // The success toast, the login screen and finishing this screen happen only when the
            // password was changed; on failure the user stays on this screen.
            if (!successful) {
                return;
            }
            ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.password_modify_succsee));

            LoginActivity.launch(ForgetPwdActivity.this, false, false);
            finish();
        }

        @Override
        public void onDynamicCodeResult(boolean successful) {
            if (successful) {
                // A sent code only gets a toast; a failed send resets the same countdown as a
                // failed find-password result.
                ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.dynamic_send_wait_receive));
            } else {
                if (forgetPwdFragment != null) {
                    forgetPwdFragment.resetCountdown();
                }
            }
        }
    };
}
