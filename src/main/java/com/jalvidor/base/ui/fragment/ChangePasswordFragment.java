/*
 * Collects a new password twice, checks the two entries, and passes the password to the login
 * manager for changing. onCreateView inflates the layout and makes this fragment the confirm
 * button's listener. onClick reads both fields and calls changePassword only when checkPasswords
 * passes; a failed check shows a toast and, for an empty field, moves focus to that field.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.remote.LoginManager;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {


	private EditText newPwdEditText = null;
    private EditText newPwdRepeatEditText = null;
	private Button confirmButton = null;

	/**
	 * Checks run in order: empty first entry, empty repeat, then mismatch. The first failure
	 * returns, so the user sees one toast at a time. Example: "abc" and "" stop at the second
	 * check and focus the repeat field, while "abc" and "abd" show the mismatch toast without
	 * moving focus.
	 */
	private boolean checkPasswords(String password, String repeat) {
		boolean result = true;
		if (password == null || password.equals("")) {
			ToastUtil.showToast(getActivity(), R.string.input_new_pwd);
            newPwdEditText.requestFocus();
			return false;
		}

		if (repeat == null || repeat.equals("")) {
			ToastUtil.showToast(getActivity(), R.string.input_new_pwd_repeat);
            newPwdRepeatEditText.requestFocus();
			return false;
		}

		if (!password.equals(repeat)) {
			ToastUtil.showToast(getActivity(), R.string.twice_pwd_difference);
			result = false;
		}

		return result;
	}

	private void initView(View rootView) {
		newPwdEditText = (EditText) rootView.findViewById(R.id.et_new_pwd);
        newPwdRepeatEditText = (EditText) rootView.findViewById(R.id.et_new_pwd_repeat);
		confirmButton = (Button) rootView.findViewById(R.id.btn_confirm_change);

		confirmButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if (confirmButton == v) {
			String pwd = newPwdEditText.getText().toString();
            String repeatPwd = newPwdRepeatEditText.getText().toString();
			if (checkPasswords(pwd, repeatPwd)) {
				((LoginManager) appRuntime.getManager(0)).changePassword(pwd);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_change_pwd, container, false);
		initView(rootView);
		return rootView;
	}


}
