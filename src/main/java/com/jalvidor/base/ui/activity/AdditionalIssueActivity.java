/*
 * Lets the user add extra text to an existing question whose long id comes in the launching
 * intent. onCreate reads the id, sets up the titlebar and the input, registers two response
 * observers with the shared appRuntime and asks for the user's speaking-ban status. Tapping Send
 * submits the text through the remote data manager. The reply arrives later in appendListener,
 * which either finishes with RESULT_OK or masks the words the server filtered out. Both observers
 * are unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.List;

import app.helper.LimitLengthTextWatcher;
import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class AdditionalIssueActivity extends TitlebarActivity implements OnFeedbackClickListener {

	/**
	 * Zero means no usable id, and parseIntent finishes the activity in that case.
	 */
	private long questionId;
	private EditText messageInput;
	/**
	 * Set when a submission starts and cleared when its reply arrives, so repeated taps on Send
	 * start only one request at a time.
	 */
	private boolean committing = false;

	/**
	 * Request code passed by launchForResult, for callers to match in onActivityResult.
	 */
	public static final int ADD_ISSUE = 4;

	public static void launch(Context context, long id) {
		Intent intent = new Intent(context, AdditionalIssueActivity.class);
		intent.putExtra("question_id", id);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void launchForResult(Activity activity, long id) {
		Intent intent = new Intent(activity, AdditionalIssueActivity.class);
		intent.putExtra("question_id", id);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(intent, ADD_ISSUE);
	}

	/**
	 * The reply comes back through forbidListener, so onCreate registers that observer before
	 * calling this.
	 */
	private void requestUserData() {
		((UserRequestManager) appRuntime.getManager(1)).getSpeakForbidStatus(UserInfo2.getInstance(this).user_id);
	}

	/**
	 * When the reply succeeds and its status is "1", greys the Send item and shows a dialog with
	 * the ban end time and reason; the dialog's button does nothing beyond closing it.
	 */
	private ResponseDispatcher forbidListener = new ResponseDispatcher() {
		@Override
		public void onSpeakForbidStatus(boolean success, UserForbidStatus forbidStatus) {
			if (success && null != forbidStatus) {
				if (forbidStatus.status.equals("1")) {
					setTitlebarTextColorStateList(2, R.color.gray);
					MessageDialog.showWithButtons(currentActivity, null, String.format(getString(R.string.forbid_until), forbidStatus.forbidTime) + "\n" + getString(R.string.forbidden_push_content) + forbidStatus.reason, getResources().getString(R.string.okay),
							new MessageDialog.ButtonClickListener() {

								@Override
								public void onClick(MessageDialog dialog, View v) {

								}
							}, null, null).show();
				}
			}
		}

	};

	/**
	 * The left item shows Cancel and the right item shows Send, whose clicks go to
	 * onFeedbackClick; the input gets a LimitLengthTextWatcher with a limit of 1024.
	 */
	private void initTitlebarAndInput() {
		setTitlebarShowTextOrDrawable(1, 1);
		setTitlebarText(1, R.string.cancel);
		setTitlebarShowTextOrDrawable(2, 1);
		setTitlebarText(2, R.string.send);
		setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
		setTitlebarClickListener(2, this);

		messageInput = (EditText) findViewById(R.id.module_lg_discuss_question_add_messageET);
		messageInput.addTextChangedListener(new LimitLengthTextWatcher(this, messageInput, 1024));

		showSoftInput(this);
	}

	/*************************** Intent 解析 ***************************/
	void parseIntent(Intent data) {
		if (data != null) {
			questionId = data.getLongExtra("question_id", 0);
		} else {
			this.finish();
		}

		if (0 == questionId) {
			FLog.d("AdditionalIssue", ">>>>>>>>> onCreate() -- id不能为0  <<<<<<<<<");
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.additional_issue_activity);
		setTitle(R.string.question_replenish);
		currentActivity = this;

		// The id is read before anything else, and both observers are registered before
		// requestUserData so its reply is not missed.
		parseIntent(getIntent());
		initTitlebarAndInput();
		appRuntime.registerObserver(appendListener);
		appRuntime.registerObserver(forbidListener);
		
		requestUserData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		appRuntime.unregisterObserver(appendListener);
		appRuntime.unregisterObserver(forbidListener);

	}

	@Override
	public boolean onFeedbackClick(View view) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			inputManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isFinishing() && !committing) {
			if (TextUtils.isEmpty(messageInput.getText())) {
				ToastUtil.showToast(currentActivity, R.string.content_not_empty);
			} else {
				// Cleared again in appendListener whatever the outcome.
				committing = true;
				showProgress(getString(R.string.committing_wait));
				((RemoteDataManager) appRuntime.getManager(3)).appendQuestion(questionId, messageInput.getText().toString());
			}
		}
		return true;
	}

	/**
	 * Every reply dismisses the progress dialog and clears committing, so the user can edit and
	 * send again after a failure.
	 */
	private ApiResponseRouter appendListener = new ApiResponseRouter() {

		@Override
		public void respQuestionAppend(boolean success, 
				long id, LGQuestionAddEn entity, 
				BlogCommentResponse filterResponse) {
			
			dismissProgress();
			committing = false;
			
			if (success) {
				ToastUtil.showToast(currentActivity, getString(R.string.additional_question_success));
				setResult(Activity.RESULT_OK);
				finish();
				
			} else {
				
				// For a failed send, the server may return the words it rejected. Each one is
				// replaced in the input text, and the masked text is written back so the user can
				// edit it and resend. If no words and no message come back, a failure toast is
				// shown.
				if (null != filterResponse) {
					List<String> words = filterResponse.data;
					if (null != words && words.size() > 0) {
						String str = messageInput.getText().toString();
						
						int size = filterResponse.data.size();
						for (int i = 0; i < size; i++) {
							String item = filterResponse.data.get(i);
							int len = item.length();
							String stars = "";
							for (int j = 0; j < len; j++) {
				            	stars += "*";
				            }
							// Each filtered word is replaced by stars of the same length, e.g. a
							// 3-letter word becomes "***". The word is matched as literal text.
							str = str.replace(item, stars);
						}
						
						messageInput.setText(str);

					} else if (!TextUtils.isEmpty(filterResponse.message)) {
					} else {
						ToastUtil.showToast(currentActivity, getString(R.string.additional_question_fail));
					}
				}
			}
		}

	};
}
