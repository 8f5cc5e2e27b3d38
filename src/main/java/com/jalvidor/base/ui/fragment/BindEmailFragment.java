/*
 * Collects an email address and an image captcha code, checks them here, and hands them to the
 * hosting delegate to bind the email. initViews wires the button and the captcha image to onClick
 * and loads the first captcha. A valid submit puts the empty container into its loading style,
 * disables the button and hides the keyboard. The host then calls resetState or reset to re-enable
 * input and fetch a new captcha. The captcha always comes from one fixed URL, so refreshCode
 * evicts the cached copy before loading it again.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.FrescoUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import config.ApiConfig;
import app.helper.PhoneValidator;

public class BindEmailFragment extends BaseFragment<BindEmailFragment.BindEmailDelegate> implements  View.OnClickListener {
    private EditText emailEdit = null;
    private Button bindButton = null;
    private EmptyEmbeddedContainer emptyContainer = null;
    private EditText codeEdit = null;
    private SimpleDraweeView  codeImage = null;
    /**
     * Fixed captcha endpoint. Because the URL never changes, each reload depends on refreshCode
     * evicting the cache entry first.
     */
    private final String imageUrl = ApiConfig.baseUrl + "common/image-code?type=0";

    public interface BindEmailDelegate {
        /**
         * Called only after validateInput passes. The email is passed as typed and the code is
         * trimmed.
         */
        void onBindEmail(String email, String code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_email, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Checks run in this order: empty email, malformed email, empty code. The first failure shows
     * a toast, moves focus to the field at fault and returns false, so one click shows one
     * message.
     */
    private boolean validateInput(String email, String code) {
        if (email == null || email.equals("")) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.input_email));
            emailEdit.requestFocus();
            return false;
        }
        if (!PhoneValidator.isValidEmail(email)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.error_email));
            emailEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.input_identify_code));
            codeEdit.requestFocus();
            return false;
        }
        return true;
    }

    private void initViews(View rootView) {
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emailEdit = (EditText) rootView.findViewById(R.id.input_email_edittext);
        codeEdit = (EditText) rootView.findViewById(R.id.identify_code_edittext);
        codeImage= (SimpleDraweeView) rootView.findViewById(R.id.iv_identify);
        bindButton = (Button) rootView.findViewById(R.id.bind_email_btn);
        bindButton.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        refreshCode();
    }
    /**
     * Without the eviction, setImageURI with the same URL would show the cached image instead of a
     * new captcha.
     */
    public void refreshCode(){
        FrescoUtil.evict(imageUrl);
        codeImage.setImageURI(Uri.parse(imageUrl));
    }

    /**
     * Also clears the email field; the code field keeps whatever was typed.
     */
    public void reset() {
        resetState();
        emailEdit.setText("");
    }

    /**
     * Undoes the loading style and disabled button set by a valid submit, then loads a new captcha
     * image.
     */
    public void resetState() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        bindButton.setEnabled(true);
        refreshCode();
    }

    @Override
    public void onClick(View view) {
        if (view == bindButton) {
            String email = emailEdit.getText().toString();
            String code=codeEdit.getText().toString().trim();
            if (validateInput(email,code)) {
                // The loading style and the disabled button block a second submit until the host
                // calls resetState or reset.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
                bindButton.setEnabled(false);
                mDelegate.onBindEmail(email,code);
                // peekDecorView returns null when the window has no decor view yet. In that case
                // the keyboard is left as it is.
                View decorView = getActivity().getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
            }
        }else if(view==codeImage){
            refreshCode();
        }
    }
}
