/*
 * Composes and posts a moment made of text, images, a location and mentioned users. The send
 * button in the title bar checks the input, then submitMoment either posts at once or uploads
 * images first. sendCallback gets the upload result, calls sendMoment, and then handles the post
 * result by finishing the activity or masking rejected words. The submitting flag is set at submit
 * and cleared by every post result and by a failed upload; while it is set, back presses, view
 * clicks and image preview are blocked. Location, contact and image picks come back through
 * onActivityResult, and the mention and location fields are written out in onSaveData and read
 * back in onRestoreData.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.remote.MomentManager;
import app.remote.MomentResponseObserver;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentReceiver;
import com.jalvidor.base.ui.moment.entity.MomentRequestEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;
import app.helper.SerializationUtil;

public class PushWeiboActivity extends CameraPictureActivity implements
		View.OnClickListener {

	/**
	 * Request codes passed to the location and contact pickers and matched again in
	 * onActivityResult.
	 */
	public static final int QES_CODE_LOCATION = 444;
	public static final int SELECT_PEOPLE_REQUEST_CODE = 555;

	private DynImageLayout imageLayout;
	private EditText contentEdit;
	private TextView charsLimitText;
	private ImageButton locationDeleteIcon;
	private TextView locationBtn;

	/**
	 * Last contact list returned by the picker; the next @ click hands it back to
	 * InvitePersonActivity.
	 */
	private ArrayList<ContactEn> selectedContacts;

	/**
	 * Ids of the contacts currently picked, rebuilt from each non-empty picker result.
	 * notifyUserMap keeps every contact ever picked, keyed by id, which lets onActivityResult find
	 * the ones later dropped.
	 */
	private ArrayList<String> notifyUserIds;
	HashMap<String, MomentReceiver> notifyUserMap;

	private boolean submitting = false;

	private String initialContent;
	private Uri initialImageUri;
	/**
	 * Empty strings mean no location. The delete button resets the fields to this state, and
	 * initView tests locationTitle to choose the button's look.
	 */
	private String locationTitle = "";
	private String locationSubTitle = "";
	private String longitude = "";
	private String latitude = "";

	/**
	 * Returns one asterisk per character, e.g. "bad" gives "***", so the masked text keeps its
	 * length.
	 */
	private String maskString(String str) {
		StringBuilder returnStr = new StringBuilder("");
		for (int i=0; i<str.length(); i++ ){
			returnStr.append("*");
		}
		return returnStr.toString();
	}

	/**
	 * Asks the server whether the current user may not speak; the reply arrives in
	 * forbidCallback.onSpeakForbidStatus.
	 */
	private void checkForbidden() {
		((UserRequestManager) appRuntime.getManager(1)).getSpeakForbidStatus(UserInfo2.getInstance(this).user_id);
	}

	public static void launch(Activity source) {
		source.startActivity(new Intent(source, PushWeiboActivity.class));
	}

	/**
	 * These extra keys match the ones read back in onResolveIntent.
	 */
	public static void launch(Activity source, String content, Uri imageUri) {
		Intent intent = new Intent(source, PushWeiboActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("img_uri", imageUri);
		source.startActivity(intent);
	}

    private void finishActivity(){
		finish();
	}

	/**
	 * Locks the editor and shows progress before any network call, so a second send is refused
	 * while this one runs. With no images it posts at once; otherwise the flow goes on in
	 * sendCallback.onImageUploaded.
	 */
	private void submitMoment() {
		FLog.d("PushWeiBo", "submit()..");
		submitting = true;
		contentEdit.setEnabled(false);
		showProgress(getString(R.string.committing_wait));
		Set<Uri> imageUris = imageLayout.getSelectedImages();
		if (imageUris == null || imageUris.size() == 0)
			sendMoment(null, null);
		else
			((MomentManager) appRuntime.getManager(2)).uploadImages(imageUris);
	}

	private MomentResponseObserver sendCallback = new MomentResponseObserver() {

		@Override
		public void onImageUploaded(boolean result, ApiResponse<List<UploadPhoto>> resultResponse) {
			// On success, store ids and paths are collected in the server's order, so index i of
			// both lists refers to the same photo, and then the post is sent.
			if (result) {
				ArrayList<Long> fileIds = new ArrayList<>();
				ArrayList<String> fileUrls = new ArrayList<>();
				if (resultResponse.data != null) {
					for (int i = 0; i < resultResponse.data.size(); i++) {
						UploadPhoto photo = resultResponse.data.get(i);
						fileIds.add(photo.file_store_id);
						fileUrls.add(photo.filepath);
					}
					sendMoment(fileIds, fileUrls);
				}
			} else {
				dismissProgress();
				submitting = false;
				contentEdit.setEnabled(true);
				Toast.makeText(PushWeiboActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onBlogPosted(boolean result, MomentEn resultData, BlogCommentResponse response) {
			// Progress is dismissed on both outcomes. Success also resets the text, images and
			// picked ids before the activity finishes.
			dismissProgress();
			if (result) {
				submitting = false;
				contentEdit.setEnabled(true);
				contentEdit.setText("");
				imageLayout.setImagePaths(new ArrayList<String>());
				notifyUserIds.clear();
				ToastUtil.showToast(PushWeiboActivity.this, R.string.send_success);
				finishActivity();
			} else {
				submitting = false;
				contentEdit.setEnabled(true);
				if (response != null) {
					try {
						// A rejection with blog_id 0 may carry the offending words in data. Each
						// non-empty word is replaced in the text by asterisks of the same length,
						// e.g. "buy bad stuff" with ["bad"] becomes "buy *** stuff", and the
						// cursor moves to the end. With no words and an empty message, a generic
						// failure toast is shown.
						if (response.blog_id == 0) {
							// mask the words returned by the server in the content
							List<String> forbiddenWords = response.data;
							if (forbiddenWords != null && forbiddenWords.size() > 0) {
								String sentenceWithForbidden = contentEdit.getText().toString();
								for (int i = 0; i < response.data.size(); i++) {
									String forbiddenWord =  response.data.get(i);
									if (forbiddenWord != null && !"".equals(forbiddenWord)) {
										sentenceWithForbidden = sentenceWithForbidden.replace(forbiddenWord, maskString(forbiddenWord));
									}
								}
								contentEdit.setText(sentenceWithForbidden);
								contentEdit.setSelection(sentenceWithForbidden.length());
							} else if (TextUtils.isEmpty(response.message))
								ToastUtil.showToast(PushWeiboActivity.this, R.string.send_fail);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	};

	@Override
	public void onBackPressed() {
		// While a send is in progress, back is swallowed and a wait toast is shown, so the
		// activity stays open until the result arrives.
		if (submitting) {
			ToastUtil.showToast(this, R.string.committing_wait);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Builds the request from the current text and location fields. imageIds and imageFpaths are
	 * null for a text-only post, and notifyUserMap is sent along with the request.
	 */
	private void sendMoment(ArrayList<Long> imageIds, ArrayList<String> imageFpaths) {
		String content = contentEdit.getText().toString();
		MomentRequestEn momentEn = new MomentRequestEn();
		momentEn.setContent(content);
		momentEn.setThumbList(imageIds);
		momentEn.setPosition(locationTitle);
		momentEn.setLatitude(latitude);
		momentEn.setLongitude(longitude);
		momentEn.setAttachmentsPath(imageFpaths);
		int len = notifyUserIds.size();
		if (notifyUserIds != null && len > 0) {
			ArrayList<String> noActualNotifiedUserIds = new ArrayList<>();
			momentEn.setNotifyPersonList(notifyUserIds);
			for (int i = 0; i < len; i++) {
				// An id goes into noActualNotifiedUserIds when the literal text "@" plus that id
				// appears in the content. Those ids are removed from notifyUserIds after that list
				// has been set on the request.
				if (content.contains("@" + notifyUserIds.get(i)))
					noActualNotifiedUserIds.add(notifyUserIds.get(i));
			}
			notifyUserIds.removeAll(noActualNotifiedUserIds);
		}
		((MomentManager) appRuntime.getManager(2)).postMicroblog(momentEn, notifyUserMap);
	}

	@Override
	public void onClick(View v) {
		// All buttons do nothing while a post is being submitted.
		if (submitting)
			return;
		switch (v.getId()) {
		case R.id.choose_picture_icon:
			showImageDialog();
			break;
		case R.id.at_icon:
			InvitePersonActivity.launch(this, SELECT_PEOPLE_REQUEST_CODE, 1, selectedContacts, null);
			break;
		case R.id.location_btn:
			WeiboLocationActivity.launch(this, QES_CODE_LOCATION, locationTitle, longitude, latitude, locationSubTitle);
			break;
		case R.id.location_delete_icon:
			// Clearing the location restores the button's default look and empties all four
			// fields, so the next post carries no position.
			locationBtn.setPressed(true);
			locationBtn.setText(R.string.show_location);
			locationBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_g, 0, 0, 0);
			locationBtn.setTextColor(0xFF8D8D8C);
			locationDeleteIcon.setVisibility(View.GONE);
			locationBtn.setPressed(false);
			locationBtn.setBackgroundResource(R.drawable.button_place_selector);
			//清空控制器数据
			locationTitle = "";
			locationSubTitle = "";
			latitude = "";
			longitude = "";
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_weibo_activity);
		setTitle(R.string.push_weibo);
		// Both observers are registered before checkForbidden sends its request, so the callback
		// for the reply is already in place.
		appRuntime.registerObserver(sendCallback);
		appRuntime.registerObserver(forbidCallback);
		// onRestoreData assigns saved values to these same fields.
		notifyUserIds = new ArrayList<>();
		notifyUserMap = new HashMap<>();
		initView();
		checkForbidden();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(sendCallback);
		appRuntime.unregisterObserver(forbidCallback);
	}

	private void initView() {
		imageLayout = (DynImageLayout) findViewById(R.id.moment_images);
		imageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
			
			@Override
			public boolean canPreview() {
				// Image preview is refused while a post is in flight.
				return !submitting;
			}
		});
		if (initialImageUri != null)
			imageLayout.addSelectedImage(initialImageUri);
		setTitlebarShowTextOrDrawable(1, 1);
		setTitlebarText(1, R.string.cancel);
		setTitlebarShowTextOrDrawable(2, 1);
		setTitlebarText(2, R.string.send);
		setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
		setTitlebarClickListener(2, new OnFeedbackClickListener() {

			@Override
			public boolean onFeedbackClick(View v) {
				if (submitting) {
					ToastUtil.showToast(PushWeiboActivity.this, getString(R.string.committing_wait));
					return true;
				}
				String content = contentEdit.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				Set<Uri> imageUris = imageLayout.getSelectedImages();
				// Blank or whitespace-only text is accepted when at least one image is picked.
				// Text over 1000 characters is refused before any upload starts. E.g. "   " with
				// no image only shows the hint toast.
				if (TextUtils.isEmpty(content.trim()) && (imageUris == null || imageUris.size() == 0)) {
					ToastUtil.showToast(PushWeiboActivity.this, getString(R.string.hint_push_weibo));
					return true;
				} else if (content.length() > 1000) {
					ToastUtil.showToast(PushWeiboActivity.this,
							getString(R.string.hint_weibo_content_limit, 1000));
					return true;
				} else {
					submitMoment();
				}
				// The handler always returns true, so the click counts as handled on every path.
				return true;
			}
		});
		charsLimitText = (TextView) findViewById(R.id.chars_limit_text);
		charsLimitText.setText(getResources().getQuantityString(
				R.plurals.hint_number_word, 1000, 1000));
		contentEdit = (EditText) findViewById(R.id.moment_edittext);
		contentEdit.addTextChangedListener(new TextWatcher() {
			private boolean requestLayoutNeeded = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Records whether the coming edit inserts more than 10 characters, e.g. a paste,
				// so afterTextChanged asks the field to lay itself out again.
				requestLayoutNeeded = after > 10;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int curLen = s.toString().length();
				// The remaining count can go negative: 1003 characters gives -3, which is shown in
				// red with the plural text for -3. The length check in the send handler still
				// refuses such text.
				int word = 1000 - curLen;
				if (word < 0) {
					charsLimitText.setTextColor(Color.RED);
				} else {
					charsLimitText.setTextColor(getResources().getColor(
							R.color.z_3_c));
				}
				charsLimitText.setText(getResources().getQuantityString(
						R.plurals.hint_number_word, word, word));
				if (requestLayoutNeeded)
					contentEdit.requestLayout();
			}
		});
		// Prefills the text from the launch intent and puts the cursor at the end.
		if (!TextUtils.isEmpty(initialContent)) {
			contentEdit.setText(initialContent);
			contentEdit.setSelection(initialContent.length());
		}
		findViewById(R.id.choose_picture_icon).setOnClickListener(this);
		findViewById(R.id.at_icon).setOnClickListener(this);
		locationBtn = (TextView) findViewById(R.id.location_btn);
		locationBtn.setOnClickListener(this);
		locationDeleteIcon = (ImageButton) findViewById(R.id.location_delete_icon);
		locationDeleteIcon.setVisibility(View.GONE);
		locationDeleteIcon.setOnClickListener(this);
		// The location button is hidden, while still taking its space, when
		// SerializationUtil.isFeatureEnabled() returns true.
		locationBtn.setVisibility(SerializationUtil.isFeatureEnabled() ? View.INVISIBLE : View.VISIBLE);

		// Gives the button the chosen-location look when locationTitle already holds a value here.
		if(!TextUtils.isEmpty(locationTitle)){
			locationDeleteIcon.setVisibility(View.VISIBLE);
			locationBtn.setText(locationTitle);
			locationBtn.setBackgroundResource(R.drawable.button_place_cancel1_selector);
			locationBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_b, 0, 0, 0);
			locationBtn.setTextColor(0xFF2878A1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showKeyboard(contentEdit);
	}

	/**
	 * Waits 300 ms on a Timer thread before asking the input method to show the keyboard for view;
	 * each call creates its own Timer.
	 */
	public static void showKeyboard(final View view) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, 0);
			}
		}, 300);
	}

	private ResponseDispatcher forbidCallback = new ResponseDispatcher() {

		@Override
		public void onSpeakForbidStatus(boolean success, UserForbidStatus status) {
			if (success) {
				// A status of "1" turns the send text gray and shows a one-button dialog with
				// forbidTime and reason. Any other status, or a failed call, leaves the screen as
				// it is.
				if (status != null && status.status.equals("1")) {
					setTitlebarTextColorStateList(2, R.color.gray);
					String dateInfo = String.format(getString(R.string.forbid_until), status.forbidTime);
					MessageDialog.showWithButtons(currentActivity, null,
							dateInfo + "\n" +
									getString(R.string.forbidden_push_content)
									+ status.reason,
							getResources().getString(R.string.okay), new MessageDialog.ButtonClickListener() {
						@Override
						public void onClick(MessageDialog dialog, View btn) {

						}
					}, null, null)
							.show();
				}
			}
		}

	};

	@Override
	protected void onRestoreData(Bundle savedInstanceState) {
		// Keys must match onSaveData; missing location keys fall back to empty strings.
		notifyUserIds = (ArrayList<String>) savedInstanceState.getSerializable("selected_user");
		notifyUserMap = (HashMap<String, MomentReceiver>) savedInstanceState.getSerializable("moment_notify_list");
		locationTitle = savedInstanceState.getString("title", "");
		locationSubTitle = savedInstanceState.getString("sub_title", "");
		latitude = savedInstanceState.getString("lat", "");
		longitude = savedInstanceState.getString("lng", "");
	}

	@Override
	protected void onSaveData(Bundle outState) {
		outState.putSerializable("selected_user", notifyUserIds);
		outState.putSerializable("moment_notify_list", notifyUserMap);
		outState.putString("title", locationTitle);
		outState.putString("sub_title", locationSubTitle);
		outState.putString("lat", latitude);
		outState.putString("lng", longitude);
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		initialContent = intent.getStringExtra("content");
		initialImageUri = intent.getParcelableExtra("img_uri");
	}

	@Override
	public boolean getLocalImage() {
		FLog.d("PushWeiBoActivity", ">>>>>>>> getLocalImage() <<<<<<<<");
		// A true result from isSDCardSapceForWriteWithTip is taken here as too little space: a
		// toast is shown and false is returned. Otherwise the current image paths go to
		// PhotoClassifyActivity under request code 111, and its result replaces the whole image
		// set in onActivityResult.
		if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
			ToastUtil.showToast(this, R.string.sdcard_no_space);
			return false;
		}
		ToastUtil.showToast(this, getString(R.string.wait_for_image_local));

		try {
			Set<Uri> uris = imageLayout.getSelectedImages();
			ArrayList<String> urlsArray = new ArrayList<>();
			for (Uri uri : uris) {
				urlsArray.add(uri.getPath());
			}
			PhotoClassifyActivity.launch(this, urlsArray, 111, 9);
		} catch (Exception e) {
			ToastUtil.showToast(this, R.string.get_local_image_error);
		}
	    return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FLog.d("PushWeiBo", "req=" + requestCode + " res=" + resultCode);
		switch (requestCode) {
		case QES_CODE_LOCATION:
			// The picker's values overwrite all four location fields, but the button's look
			// changes only when the new title is non-empty.
			if (resultCode == RESULT_OK && data != null) {
				locationTitle = data.getStringExtra("title");
				locationSubTitle = data.getStringExtra("sub_title");
				longitude = data.getStringExtra("lng");
				latitude = data.getStringExtra("lat");
				if (!TextUtils.isEmpty(locationTitle)) {
					locationDeleteIcon.setVisibility(View.VISIBLE);
					locationBtn.setBackgroundResource(R.drawable.button_place_cancel1_selector);
					locationBtn.setText(locationTitle);
					locationBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_b, 0, 0, 0);
					locationBtn.setTextColor(0xFF2878A1);
				}
			}
			break;
		case 21043:
            // Handles cameraFile from the camera: an empty file is deleted and ignored.
            if (cameraFile != null && cameraFile.exists()) {

				if (cameraFile.length() <= 0) {
					cameraFile.delete();
					return;
				}
				try {
					// The scaled and rotated copy replaces cameraFile, and that copy's path is what
					// gets shown.
					cameraFile = ImageUtil.scaleAndRotateImage(PushWeiboActivity.this, cameraFile);
					imageLayout.addImagePath(cameraFile.getAbsolutePath());
				} catch (IOException e) {
					FLog.e("PushWeiBoActivity", e, "ImageUtil.scaleAndRotateImage(this, mImageFile);");
				}
			}
			break;
		case SELECT_PEOPLE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// An empty or missing selection leaves the earlier picked ids as they were; a
				// non-empty one rebuilds notifyUserIds from scratch.
				selectedContacts = data.getParcelableArrayListExtra("list");
				if (selectedContacts != null && selectedContacts.size() > 0) {
					notifyUserIds.clear();
					for (int i = 0; i < selectedContacts.size(); i++) {
						ContactEn contact = selectedContacts.get(i);
						notifyUserIds.add(Integer.toString(contact.user_id));
						MomentReceiver momentReceiver = new MomentReceiver();
						momentReceiver.setUserId(Integer.toString(contact.user_id));
						momentReceiver.setUserName(contact.staff_name);
						notifyUserMap.put(momentReceiver.getUserId(), momentReceiver);
						//添加@的时候在文本框中光标的位置插入@标签
						int index = contentEdit.getSelectionStart();
						Editable editable = contentEdit.getText();
						String mention = "@" + contact.staff_name;
						if (!editable.toString().contains(mention))
							editable.insert(index, mention + " ");
					}
					// Map entries whose id is not in the new selection were dropped, so their
					// "@name " text is removed. E.g. with A and B picked before and only A now,
					// "@B " disappears and "@A " stays; the map still holds B.
					for (Map.Entry<String, MomentReceiver> entry : notifyUserMap.entrySet()) {
						if (!notifyUserIds.contains(entry.getKey())) {
							String mention = "@" + entry.getValue().getUserName() + " ";
							String content = contentEdit.getText().toString();
							content = content.replace(mention, "");
							contentEdit.setText(content);
						}
					}
				}
			}
			break;
		case 111:
			if (data != null) {
				// The returned list replaces all shown images, matching the paths sent from
				// getLocalImage.
				ArrayList<String> photoUrlsPaths = data.getStringArrayListExtra("image_urls");
				if (photoUrlsPaths != null ) {
					imageLayout.setImagePaths(photoUrlsPaths);
				}
			}
			break;
		default:
			break;
		}

	}
}
