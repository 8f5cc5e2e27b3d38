/*
 * Screen for writing an answer, with optional images, to the problem passed in the launching
 * intent. onCreate reads the problem, registers two response observers with appRuntime and asks
 * whether the user is muted; onDestroy unregisters both observers. Submitting validates the text,
 * then either uploads the selected images and posts the answer from the upload callback, or posts
 * it at once. answerListener then finishes with RESULT_OK on success or masks the words the server
 * rejects. The submitting flag blocks a second submit and image preview until a response clears
 * it.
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
import android.widget.ImageView;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class AddAnswerActivity extends CameraPictureActivity implements View.OnClickListener,OnFeedbackClickListener {
	
	private DynImageLayout imageLayout;
	private EditText contentEdit;
	private InputMethodManager mInputMethodManager;
	private Activity activity;
    /**
     * Set in submit and cleared only by an add-answer response or a failed image upload; while it
     * is true, submit refuses and image preview is off.
     */
    private boolean submitting = false;
    private LGProblemEn problem;
    
    public static final int GET_LOCAL_IMAGE_REQUEST = 1;
    public static final int ADD_ANSWER = 3;
    
    
    private ApiResponseRouter answerListener = new ApiResponseRouter(){

		@Override
		public void respPostQuestionUploadPhoto(boolean isSuccess,
				ApiResponse<List<UploadPhoto>> result) {
			
	        // Only type 1 continues to postAnswer with the uploaded photos; any other type passes
	        // through the switch without action.
	        int type = result.extras.getInt("type",-1); //1=回答
	        switch(type){
		        case 1:
		        	if(isSuccess){
		        		postAnswer(result.data);
		        	}else {
		                ToastUtil.showToast(activity, R.string.answer_fail);
		    	        dismissProgress();
		    	        submitting = false;
		        	}
		        	break;
	        }
		}

    	@Override
		public void respAddAnswer(boolean isSuccess, LGAnswerEn result,
				ListResultEn forbiddenInfo) {
    		
    		// Progress and the submitting flag are cleared before any branch, so even an empty
    		// response lets the user try again.
    		dismissProgress();
    		submitting = false;
    		
    		// A non-null answer counts as success regardless of isSuccess, and the caller of
    		// launchForResult gets RESULT_OK.
    		if(null != result){
    			ToastUtil.showToast(activity, R.string.answer_success);
    			setResult(RESULT_OK);
    			finish();
    			return;
    		}
    		
    		if(null != forbiddenInfo){
    			
    			// Each returned word is masked with the same number of asterisks, e.g. "abc"
    			// becomes "***". Each word is matched as literal text. The masked
    			// text is not resent automatically.
    			if (forbiddenInfo.data != null && forbiddenInfo.data.size() > 0) {
					// * replace asterisk
					String content = contentEdit.getText().toString();
					for (int i = 0; i < forbiddenInfo.data.size(); i++) {
						int length = forbiddenInfo.data.get(i).length();
						String mask = "";
						for (int j = 0; j < length; j++) {
							mask += "*";
						}
						content = content.replace(forbiddenInfo.data.get(i), mask);
					}
					contentEdit.setText(content);
				}else if (!forbiddenInfo.message.contains(getString(R.string.forbidden_push_content))){
					ToastUtil.showToast(activity, forbiddenInfo.message);
				}	
    		}
			
		}
    };

    private ResponseDispatcher forbidListener = new ResponseDispatcher(){
		@Override
		public void onSpeakForbidStatus(boolean isSuccess, UserForbidStatus result) {
			if (isSuccess && result != null) {
				// Status "1" greys the send button's text color and shows a dialog built from
				// forbidTime and reason.
				if (result.status.equals("1")) {// 判断用户是否在禁言状态
					setTitlebarTextColorStateList(2,R.color.gray);
					MessageDialog.showWithButtons(activity, null,
							String.format(getString(R.string.forbid_until), result.forbidTime) + "\n"
							+ getString(R.string.forbidden_push_content) + result.reason,
							getResources().getString(R.string.okay), new MessageDialog.ButtonClickListener() {
								@Override
								public void onClick(MessageDialog dialog, View v) {
									
								}
							}, null, null).show();
				}
			}
		}
    };
    
    private void checkForbidden(){
    	// The answer to this request arrives in forbidListener.onSpeakForbidStatus.
    	UserRequestManager urm = (UserRequestManager)appRuntime.getManager(1);
    	urm.getSpeakForbidStatus(UserInfo2.getInstance(this).user_id);
    }
    
    private void postAnswer(List<UploadPhoto> photos){
    	// The text is read again, trimmed, when postAnswer runs; with images this happens after
    	// the upload finishes. photos is null when no images were chosen.
    	String content = contentEdit.getText().toString().trim();
    	RemoteDataManager mrm = (RemoteDataManager) appRuntime.getManager(3);
    	mrm.addAnswer(problem.getId(), problem.getAuthorId(), content, photos);
    }
    
    
    private void initView() {
    	setTitlebarShowTextOrDrawable(1,1);
		setTitlebarText(1, R.string.cancel);
		setTitlebarShowTextOrDrawable(2,1);
		setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
		setTitlebarText(2, R.string.send);
        setTitlebarClickListener(2, this);
    	
        contentEdit = (EditText) findViewById(R.id.module_lg_discuss_participate_layout_messageET);
        imageLayout = (DynImageLayout) findViewById(R.id.module_lg_discuss_participate_layout_dynImageLayout);
   	    imageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
			@Override
			public boolean canPreview() {// 检测是否可以预览图片
				return !submitting;
			}
			
		});
        setTitle(R.string.add_answer);
        contentEdit.setHint(R.string.hint_answer_content);
        
        ImageView chooseImg = (ImageView) findViewById(R.id.choose_picture_icon);
		chooseImg.setOnClickListener(this);
		
    	final TextView charsLimitText = (TextView) findViewById(R.id.chars_limit_text);
		int charsLimit = 1000;
		charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, charsLimit, charsLimit));
		contentEdit.addTextChangedListener(new TextWatcher() {
			private boolean isDeleting = false;
	    	
			@Override
	         public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }
	         
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        	// isDeleting is set whenever the change will put more than 10 characters in place
	        	// of the old ones, such as a paste; afterTextChanged then requests a new layout.
	        	if (after > 10) {
	        		isDeleting = true;
	        	} else {
	        		isDeleting = false;
	        	}
	        }
	         
	        @Override
	        public void afterTextChanged(Editable s) {
				int limit = 1000;
				// Counts down the remaining characters of the trimmed text: 1003 characters give
				// -3 and a red counter. The 1000 here matches the upper bound in submit.
				int count = limit - s.toString().trim().length();
	        	if (count < 0) {
					charsLimitText.setTextColor(Color.RED);
	        	} else {
        			charsLimitText.setTextColor(getResources().getColor(R.color.z_3_c));
	        	}
	        	charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, count, count));
	        	if (isDeleting) {
	        		contentEdit.requestLayout();
	        	}
	        } 
	    });
    	
    }
    
    public static void launch(Context context,LGProblemEn dto){
    	Intent intent = new Intent(context, AddAnswerActivity.class);
    	Bundle bundle = new Bundle();
		// Both launchers store the problem under "subjectEn", the key that onCreate reads back.
		bundle.putParcelable("subjectEn", dto);
		intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    public static void launchForResult(Activity host,LGProblemEn dto){
    	Intent intent = new Intent(host, AddAnswerActivity.class);
    	Bundle bundle = new Bundle();

        bundle.putParcelable("subjectEn", dto);
        intent.putExtras(bundle);
        host.startActivityForResult(intent,ADD_ANSWER);
    }
    
    public static void showKeyboard(final Context mContext,final View view){
		// A new Timer is created on each call, and its task runs on the Timer's own thread after
		// 300 ms.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(view, 0);
			}

		}, 300);
	}
    
	/**
	 * Checks run in order: network, then finishing or already submitting, then empty text, under 6
	 * characters and over 1000 characters on the trimmed text. Each failure shows a toast and
	 * returns false with nothing sent. Example: "hello" has 5 characters and is rejected.
	 */
	protected boolean submit() {
		boolean isNetworkConnected = NetworkUtil.isNetworkConnected(activity);
		if(!isNetworkConnected){
    		ToastUtil.showToast(activity, R.string.error_network_try);
	    	return false;
		}
		
		if(isFinishing() || submitting){
    		ToastUtil.showToast(activity, R.string.committing_wait);
			return false;
		}
		
		String content = contentEdit.getText().toString().trim();
		// The keyboard is hidden before the empty check, so it closes even when the input is
		// rejected.
		mInputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		if (TextUtils.isEmpty(content)) {
    		ToastUtil.showToast(activity, R.string.input_content);
			return false;
		}
		
		if (content.length() < 6) {
			ToastUtil.showToast(activity, getString(R.string.tip_answer_content));
            return false;
        }
		
		if (content.length() > 1000) {
			ToastUtil.showToast(activity, activity.getResources().getQuantityString(R.plurals.tip_input_limit_count, 1000, 1000));
            return false;
        }
		
		
		submitting = true;
		final Set<Uri> images = imageLayout.getSelectedImages();
    	showProgress(getString(R.string.committing_wait));
		// With images, postAnswer waits for respPostQuestionUploadPhoto; without them, it posts at
		// once with a null photo list.
		if(null != images && images.size() > 0){
	    	RemoteDataManager mrm = (RemoteDataManager) appRuntime.getManager(3);
	    	mrm.uploadQuestionPhotos(images, 1);
		}else {
			postAnswer(null);
		}
		return true;
    }
    
    @Override
	public boolean getLocalImage() {
		FLog.d("AddAnswer", ">>>>>>>> getLocalImage() <<<<<<<<");
		// A true result from the storage check is treated as too little space and stops the picker
		// from opening.
		if(StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)){// sd卡剩余空间不足
			ToastUtil.showToast(this, R.string.sdcard_no_space);
			return false;
		}
    	ToastUtil.showToast(this, getString(R.string.wait_for_image_local));	
    	try {
    		// The paths already chosen are passed to the picker, and its result comes back in
    		// onActivityResult.
    		Set<Uri> selectedImages = imageLayout.getSelectedImages();
	        ArrayList<String> imageUrls = new ArrayList<String>();
	        for (Uri uri: selectedImages) {
	        	imageUrls.add(uri.getPath());
	        }
    		PhotoClassifyActivity.launch(this, imageUrls, GET_LOCAL_IMAGE_REQUEST, 9);
		} catch (Exception e) {
			ToastUtil.showToast(this, R.string.get_local_image_error);
		}
    	// True is returned even when launching the picker threw and only an error toast was shown.
    	return true;
	}
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(GET_LOCAL_IMAGE_REQUEST == requestCode) {
    		// The picker returns its list under "image_urls", and the whole list is passed to
    		// setImagePaths. A missing intent or list leaves the images as they are.
    		if (data != null) {
    			// 获取图库选择回调返回的数据
    			ArrayList<String> images = data.getStringArrayListExtra("image_urls");
    			if(images != null){
    				imageLayout.setImagePaths(images);
    			}	    	        
    		}
		}else if(21043 == requestCode){
				// This branch takes the picture from cameraFile: a missing file is ignored, and an
				// empty one is deleted before anything is added.
				File f = cameraFile;
				if(f == null || !f.exists()) {
					return ;
				}
				if (f.length() <= 0) {
					f.delete();
					return ;
				}
				try {
					// cameraFile is replaced by the scaled and rotated file before it is added. On
					// IOException the image is only logged, not added.
					f = ImageUtil.scaleAndRotateImage(this, f);
					cameraFile = f;
					imageLayout.addImagePath(cameraFile.getAbsolutePath());
				} catch (IOException e) {
					FLog.e("AddAnswer",e," ImageUtil.scaleAndRotateImage(this, cameraFile);");
				}
		} 
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.choose_picture_icon:
				showImageDialog();
				break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue_add_answer_activity);
		activity = this;
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent(); 
        if (null != intent) {
        	Bundle bundle=intent.getExtras();
        	if (null != bundle) {
        		// The class loader must be set so the Parcelable LGProblemEn can be rebuilt from
        		// the bundle. problem stays null when the intent has no extras.
        		bundle.setClassLoader(LGProblemEn.class.getClassLoader());
        		problem = bundle.getParcelable("subjectEn");
        	}
        }
	
        // Both observers are registered before checkForbidden sends its request, so the reply can
        // reach forbidListener.
        appRuntime.registerObserver(answerListener);
        appRuntime.registerObserver(forbidListener);
        
    	initView();
    	createImageDialog();
    	
    	checkForbidden();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(answerListener);
		appRuntime.unregisterObserver(forbidListener);
	}

	@Override
	public boolean onFeedbackClick(View view) {
		// True is returned whether or not submit accepted the input.
		submit();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, the keyboard is requested after the 300 ms delay in
		// showKeyboard.
		showKeyboard(this, contentEdit);
	}
    
    
}
