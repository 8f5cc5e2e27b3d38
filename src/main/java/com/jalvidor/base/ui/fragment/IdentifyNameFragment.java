/*
 * Shows a single name field and passes a non-empty name to the host through mDelegate.onIdentify,
 * then hides the soft keyboard.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

public class IdentifyNameFragment extends BaseFragment<IdentifyNameFragment.IdentifyDelegate>
        implements View.OnClickListener {
    private EditText nameInput = null;
    private Button identifyButton = null;

    /**
     * Only rejects an empty string, so a name made of spaces, such as "  ", still passes.
     */
    private boolean validateName(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_name));
            return false;
        }
        return true;
    }

    private void initViews(View view) {
        nameInput = (EditText) view.findViewById(R.id.input_name_edittext);
        identifyButton = (Button) view.findViewById(R.id.send_verificationname_btn);
        identifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == identifyButton) {
            String name = nameInput.getText().toString();
            if (validateName(name)) {
                mDelegate.onIdentify(name);
                // The decor view's window token is used to hide the keyboard once the name has
                // been handed off.
                View currentFocus = getActivity().getWindow().peekDecorView();
                if (null != currentFocus) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            currentFocus.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_identify, container, false);
        initViews(v);
        return v;
    }

    public interface IdentifyDelegate {
        void onIdentify(String name);
    }
}
