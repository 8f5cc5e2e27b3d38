/*
 * Renders a sign-up form for the enrollment held in BaoMingDetailActivity.enRollDetailEn and
 * submits the answers. onCreate binds views and fills the summary fields. It builds one row per
 * enrollment parameter, a text input for type 0 and an option chooser otherwise, then registers
 * submitListener with appRuntime. The submit button collects each row's value into a
 * SubmitExerciseRequest and hands it to RemoteDataManager, stopping with a toast at the first
 * empty field. The response arrives in submitListener, which after the user confirms success posts
 * an EventBus message, sets RESULT_OK and finishes; back press does the same without submitting.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.event.Message2;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.entity.CancelEnrollResultEn;
import com.jalvidor.base.ui.entity.EnrollDetail;
import com.jalvidor.base.ui.entity.SubmitExerciseRequest;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.helper.MessageDialog;

public class BaoMingInfoCenterActivity extends TitlebarActivity implements
		DatePicker.OnDateChangedListener {
	private TextView sourceText, projectText, endTimeText, personNameText,
			addMsgText;
	private Button submitButton;
	/**
	 * One inflated row per parameter in list order, each tagged with its EnrollParam; the submit
	 * handler reads the tag back to know the id and type.
	 */
	private List<View> paramViews = new ArrayList<View>();
	private LinearLayout addMsgLayout;

	/**
	 * Hides the soft keyboard only when the view is attached to a window; a null view or a missing
	 * window token does nothing.
	 */
	public static void closeKeyboard(Context mContext, View et) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (et != null && et.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

	public static void launch(final Activity activity) {
		Intent intent = new Intent(activity,BaoMingInfoCenterActivity.class);
		// Started for a result with request code 10240 (1024 * 10); both confirmed success and
		// back press return RESULT_OK.
		activity.startActivityForResult(intent, 1024 * 10);
	}

	private void bindViews() {
		sourceText = (TextView) findViewById(R.id.tv_baoming_source);
		projectText = (TextView) findViewById(R.id.tv_baoming_project);
		endTimeText = (TextView) findViewById(R.id.tv_baoming_endtime);
		personNameText = (TextView) findViewById(R.id.tv_baoming_personname);
		addMsgText = (TextView) findViewById(R.id.tv_add_msg);
		addMsgLayout = (LinearLayout) findViewById(R.id.layout_add_msg);

		submitButton = (Button) findViewById(R.id.btn_baoming_now);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Repeated fast taps are dropped so one press sends only one request.
				if (isFastDoubleClick()) {
					return;
				}

				// addMsgText is visible only when the enrollment has no parameters, so the request
				// carries just the enroll id and an empty list.
				if (addMsgText.getVisibility() == View.VISIBLE) {
					SubmitExerciseRequest submitExerciseRequest = new SubmitExerciseRequest();
					submitExerciseRequest
							.setSubmitExerciseVoList(new ArrayList<SubmitExerciseRequest.SubmitExerciseParam>());
					submitExerciseRequest
							.setEnrollId(BaoMingDetailActivity.enRollDetailEn
									.getId());
					submitEnroll(submitExerciseRequest);
				} else {
					SubmitExerciseRequest submitExerciseRequest = new SubmitExerciseRequest();
					submitExerciseRequest
							.setSubmitExerciseVoList(new ArrayList<SubmitExerciseRequest.SubmitExerciseParam>());
					submitExerciseRequest
							.setEnrollId(BaoMingDetailActivity.enRollDetailEn
									.getId());
					// Type 0 reads the EditText and type 1 reads the chooser text. addParamViews
					// builds chooser rows for every non-zero type, but only type 1 rows are added
					// here.
					for (int i = 0; i < paramViews.size(); i++) {
						EnrollDetail.EnrollParam enrollParam = (EnrollDetail.EnrollParam) paramViews
								.get(i).getTag();
						SubmitExerciseRequest.SubmitExerciseParam param = new SubmitExerciseRequest.SubmitExerciseParam();
						param.setParamsId(enrollParam.getId());
						if (enrollParam.getType() == 0) {
							TextView textView = (TextView) paramViews
									.get(i)
									.findViewById(R.id.tv_input_name);
							EditText editText = (EditText) paramViews
									.get(i).findViewById(
											R.id.et_input_info);
							// If a field is empty, the toast names its label and the method
							// returns, so nothing is sent. Parameters already collected are
							// dropped with the request.
							param.setValue(editText.getText().toString());
							if (TextUtils.isEmpty(editText.getText().toString())) {
								ToastUtil
										.showToast(
												currentActivity,
												getResources()
														.getString(
																R.string.signup_content_empty_notice)
														+ ":"
														+ textView.getText());
								return;
							} else {
								submitExerciseRequest.getSubmitExerciseVoList()
										.add(param);
							}
						} else if (enrollParam.getType() == 1) {
							TextView textView = (TextView) paramViews
									.get(i)
									.findViewById(R.id.tv_choose_name);
							TextView textView2 = (TextView) paramViews
									.get(i).findViewById(
											R.id.tv_choose_input_info);
							// Sends the displayed option text, not the option object stored in the
							// tag.
							param.setValue(textView2.getText().toString());
							if (TextUtils.isEmpty(textView2.getText()
									.toString())) {
								ToastUtil
										.showToast(
												currentActivity,
												getResources()
														.getString(
																R.string.signup_content_empty_notice)
														+ ":"
														+ textView.getText());
								return;
							} else {
								submitExerciseRequest.getSubmitExerciseVoList()
										.add(param);
							}
						}
					}
					submitEnroll(submitExerciseRequest);
				}
			}
		});
	}

	private void initCalendar() {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;
		int day = ca.get(Calendar.DAY_OF_MONTH);
		int hour = ca.get(Calendar.HOUR);
		int minute = ca.get(Calendar.MINUTE);
	}

	private void fillEnrollInfo() {
		// Summary fields are filled only when both the detail and its base info exist; otherwise
		// the layout's own text stays.
		if (BaoMingDetailActivity.enRollDetailEn != null
				&& BaoMingDetailActivity.enRollDetailEn.getBaseInfoVo() != null) {
			sourceText.setText(BaoMingDetailActivity.enRollDetailEn
					.getBaseInfoVo().getSource());
			projectText.setText(BaoMingDetailActivity.enRollDetailEn
					.getBaseInfoVo().getEnrollName());
			endTimeText.setText(BaoMingDetailActivity.enRollDetailEn
					.getBaseInfoVo().getStopTime());
			personNameText.setText(BaoMingDetailActivity.enRollDetailEn
					.getBaseInfoVo().getUserName());
		}

		if (BaoMingDetailActivity.enRollDetailEn != null) {
			if (BaoMingDetailActivity.enRollDetailEn.getEnrollParamsVos() != null
					&& BaoMingDetailActivity.enRollDetailEn.getEnrollParamsVos()
							.size() > 0) {
				// Rows are built only for a non-empty parameter list, and addMsgText is hidden
				// then; the submit handler relies on that visibility. When enRollDetailEn is null,
				// visibility is left as inflated.
				addMsgLayout.removeAllViews();
				addParamViews(BaoMingDetailActivity.enRollDetailEn
						.getEnrollParamsVos());
				addMsgText.setVisibility(View.GONE);
			} else {
				addMsgText.setVisibility(View.VISIBLE);
			}

		}
	}

	private void addParamViews(List<EnrollDetail.EnrollParam> list) {
		LayoutInflater inflater = LayoutInflater.from(currentActivity);

		for (final EnrollDetail.EnrollParam param : list) {
			if (param.getType() == 0) {
				View inputView = inflater.inflate(
						R.layout.activity_bao_ming_info_center_input_item,
						null);
				inputView.setTag(param);
				TextView textView = (TextView) inputView
						.findViewById(R.id.tv_input_name);
				EditText editText = (EditText) inputView
						.findViewById(R.id.et_input_info);
				textView.setText(param.getName());
				paramViews.add(inputView);
				addMsgLayout.addView(inputView);
			} else {
				View chooseView = inflater.inflate(
						R.layout.activity_bao_ming_info_center_choose_item,
						null);
				chooseView.setTag(param);
				TextView textView = (TextView) chooseView
						.findViewById(R.id.tv_choose_name);
				final TextView textView2 = (TextView) chooseView
						.findViewById(R.id.tv_choose_input_info);
				textView.setText(param.getName());
				if (param.getEnrollParamOptionsVos() != null
						&& param.getEnrollParamOptionsVos().size() > 0) {
					// The first option is preselected in text and tag; with no options the row
					// shows the layout's default text and has no tag.
					textView2.setText(param.getEnrollParamOptionsVos().get(0)
							.getValue());
					textView2.setTag(param.getEnrollParamOptionsVos().get(0));
				}
				textView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Options are read at click time; a null list opens no dialog.
						final List<EnrollDetail.EnrollParam.EnrollParamOption> options = param.getEnrollParamOptionsVos();
						if (options == null) {
							return;
						}
						List<String> stringList = new ArrayList<String>();
						for (EnrollDetail.EnrollParam.EnrollParamOption option : options) {
							stringList.add(option.getValue());
						}
						// Items keep the order of options, so the dialog's which index selects
						// from both arrays.
						final String[] items = new String[options.size()];
						stringList.toArray(items);
						AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
						builder.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(currentActivity, items[which], Toast.LENGTH_SHORT).show();
								textView2.setText(items[which]);
								textView2.setTag(options.get(which));
							}
						});
						builder.create().show();
					}
				});

				paramViews.add(chooseView);
				addMsgLayout.addView(chooseView);
			}

		}
	}

	private void submitEnroll(SubmitExerciseRequest submitExerciseRequest) {
		// The progress indicator shown here is dismissed first thing in submitListener, whatever
		// the outcome.
		showProgress();
		RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime
				.getManager(3);
		remoteDataManager.submitEnrollData(submitExerciseRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_ming_info_center);
		setTitle(getString(R.string.baoming_table));
		bindViews();
		initCalendar();
		fillEnrollInfo();
		// Unregistered in onDestroy so submit responses stop arriving after the activity is gone.
		appRuntime.registerObserver(submitListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(submitListener);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}

	private ApiResponseRouter submitListener = new ApiResponseRouter() {

		@Override
		public void respPostEnrollItemSubmit(boolean success,
											 CancelEnrollResultEn cancelEnrollResultEn) {

			dismissProgress();
			if (success) {
				if (cancelEnrollResultEn != null) {
					// Only a successful call whose result reports isIsSuccess shows the
					// confirmation dialog. Pressing confirm posts Message2(24, false), returns
					// RESULT_OK and finishes.
					if (cancelEnrollResultEn.isIsSuccess()) {
						MessageDialog dialog = MessageDialog
								.showWithButtons(
										currentActivity,
										getString(R.string.dlg_title),
										getString(R.string.sign_up_success),
										getString(R.string.confirm),
										new MessageDialog.ButtonClickListener() {

											@Override
											public void onClick(
													MessageDialog dialog,
													View v) {

												EventBus.getDefault()
														.post(new Message2<>(
																24,
																false));
												Intent intent1 = new Intent();
												setResult(Activity.RESULT_OK, intent1);
												finish();
											}
										}, null, null);
						// Not cancelable, so the result and finish happen only through the confirm
						// button.
						dialog.setCancelable(false);
					} else {

						// A reported failure shows the server message when present, otherwise
						// R.string.commit_fail.
						if (!TextUtils.isEmpty(cancelEnrollResultEn.getMessage())) {
							ToastUtil.showToast(currentActivity,
									cancelEnrollResultEn.getMessage());
						} else {
							ToastUtil.showToast(currentActivity,
									R.string.commit_fail);
						}
					}
				} else {
					if (cancelEnrollResultEn != null
							&& !TextUtils.isEmpty(cancelEnrollResultEn.getMessage())) {
						ToastUtil.showToast(currentActivity,
								cancelEnrollResultEn.getMessage());
					} else {
						ToastUtil.showToast(currentActivity,
								R.string.commit_fail);
					}

				}
			} else {
				// A failed call also prefers the server message and falls back to
				// R.string.commit_fail.
				if (cancelEnrollResultEn != null
						&& !TextUtils.isEmpty(cancelEnrollResultEn.getMessage())) {
					ToastUtil.showToast(currentActivity,
							cancelEnrollResultEn.getMessage());
				} else {
					ToastUtil.showToast(currentActivity, R.string.commit_fail);
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Closes the input method, then posts the same event and result as a confirmed submission,
		// so the caller gets RESULT_OK whether or not anything was sent.
		BaseActivity.closeInputMethod(this);
		EventBus.getDefault().post(
				new Message2<>(
						24,
						false));
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
