/*
 * Lets the user compose a topic post with a title, body text, either several images or one video,
 * an optional location and emoji, and sends it to the group whose id arrives in the "id" intent
 * extra. The send button validates the text and calls submitTopic, which disables the editors,
 * shows progress and starts uploads; uploadCallback collects the returned ids and calls
 * buildAndPostTopic, and postTopic publishes the result. postTopicCallback then closes the screen
 * or masks the words the server returned. For a video, a screenshot of the thumbnail is uploaded
 * first as the cover, then the video, so two upload callbacks run in sequence. The fields
 * submitting, videoPath, attachmentType, isVideoUpload and uploadedVideoPhoto carry state between
 * these steps, and the three observers are registered in setupListeners and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.remote.ApiResponseRouter;
import app.remote.MomentManager;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.camera.FileLengthUtil;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.MultiCard;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;
import com.gensee.chat.gif.SpanResource;
import com.gensee.fastsdk.util.PreferUtil;

import emoticon.ExpressionAdapter;
import emoticon.ExpressionAdapter.OnExpressionSelectListener;
import emoticon.ExpressionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;
import app.helper.TextHighlightUtils;
import app.helper.VideoCaptureHelper;

import com.bumptech.glide.Glide;

/**
 * 发表主题
 *
 */
public class PushTopicActivity extends CameraPictureActivity implements OnClickListener, OnExpressionSelectListener {
    public static final String TAG = "PushTopicActivity";
    /**
     * Requests with this code and the next one are only forwarded to the superclass in
     * onRequestPermissionsResult.
     */
    public static final int STORAGE_PERMISSON_CALLBACK = 131114;
    public static final int CAMERA_PERMISSON_CALLBACK = 65578;
    /**
     * Permission result codes handled here: this one needs three grants and reopens the image
     * dialog, the next needs two and reopens the video dialog.
     */
    public static final int CAMERA_PERMISSON = 274;
    public static final int VIDEO_PERMISSON = 275;
    public static final int REQUEST_FROM_TOPIC_GROUP_DETAIL = 0x29A;
    /**
     * Request code for WeiboLocationActivity; its result fills the address and coordinate fields.
     */
    public static final int QES_CODE_LOCATION = 0x1BC;
    private EditText titleEdit;
    private EditText contentEdit;

    private DynImageLayout imageLayout;
    private RelativeLayout locationLayout;
    private TextView locationText;
    private TextView limitText;
    private ImageView chooseImageView;
    private ImageView chooseVideoView;
    private ImageView videoThumbView;
    private ImageView emojiView;
    private LinearLayout emojiLayout;
    private GridView emojiGrid;
    private ImageView videoCloseView;
    private RelativeLayout videoLayout;

    /**
     * When non-null at setup time it is added to the image layout as a preselected image.
     */
    private Uri initialImageUri;
    private String addressName = "";
    private String addressSubtitle = "";
    /**
     * Coordinates are kept as strings and parsed with Double.valueOf in buildAndPostTopic, so with
     * no location chosen the post carries 0.0 and 0.0.
     */
    private String longitude = "0";
    private String latitude = "0";

    /**
     * Read from the "id" extra that launch writes, defaulting to 0 when the extra is absent.
     */
    private long topicGroupId;

    /**
     * Becomes true only in postTopic and is cleared by the upload failure paths and by
     * respPostTopic; while true, clicks, previews and the send button are refused.
     */
    private boolean submitting = false;
    /**
     * Tracked by the content editor's focus listener so selectAvatar knows whether the caret
     * position can be trusted.
     */
    private boolean contentFocused = false;

    /**
     * An empty string means no video is attached; hasVideo and submitTopic both test it.
     */
    String videoPath = "";
    /**
     * 0 tags the post's attachments as images and 1 as video; chooseImage, chooseVideo and the
     * permission results set it, and buildAndPostTopic reads it.
     */
    private int attachmentType = 0;
    File videoScreenshot = null;
    /**
     * Set in submitTopic so uploadCallback can tell a cover-image upload from an ordinary image
     * upload.
     */
    boolean isVideoUpload = false;
    /**
     * Holds the uploaded cover so buildAndPostTopic can send its id as the image attachment of a
     * video post.
     */
    UploadPhoto uploadedVideoPhoto = null;

    /**
     * 上传图片的回调
     */
    private MomentResponseObserver uploadCallback = new MomentResponseObserver() {
        @Override
        public void onImageUploaded(boolean result, ApiResponse<List<UploadPhoto>> data) {
            if (result) {
                ArrayList<Long> attachmentIdList = new ArrayList<>();
                ArrayList<String> path = new ArrayList<>();

                if (data.data != null) {
                    // A single result during a video upload is the cover screenshot: it is stored
                    // and the video upload starts, and onVideoUploaded finishes the post.
                    if(isVideoUpload && data.data.size() == 1) {
                        uploadedVideoPhoto = data.data.get(0);
                        MomentManager manager = (MomentManager) appRuntime.getManager(2);
                        manager.uploadVideo(Uri.fromFile(new File(videoPath)));
                    } else {
                        // Ids and paths are collected in the order the server returned them, so
                        // each id stays paired with its path.
                        for (int i = 0; i < data.data.size(); i++) {
                            UploadPhoto uploadPhoto = data.data.get(i);
                            attachmentIdList.add(uploadPhoto.file_store_id);
                            path.add(uploadPhoto.filepath);
                        }
                        buildAndPostTopic(attachmentIdList, path);
                    }
                }
            } else {
                // A failed upload puts the screen back in editing mode so the user can send again.
                dismissProgress();
                submitting = false;
                titleEdit.setEnabled(true);
                contentEdit.setEnabled(true);
                Toast.makeText(PushTopicActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onVideoUploaded(boolean result, ApiResponse<List<UploadPhoto>> data) {
            if (result) {
                ArrayList<Long> attachmentIdList = new ArrayList<>();
                ArrayList<String> path = new ArrayList<>();

                if (data.data != null) {
                    // 视频上传的结果是单个对象
                    UploadPhoto uploadPhoto = (UploadPhoto) (Object) data.data;

                    attachmentIdList.add(uploadPhoto.file_store_id);
                    path.add(uploadPhoto.filepath);
                    // Because attachmentType is 1 for a video, this id list becomes the video
                    // attachment list and the stored cover becomes the image list.
                    buildAndPostTopic(attachmentIdList, path);
                }
            } else {
                dismissProgress();
                submitting = false;
                titleEdit.setEnabled(true);
                contentEdit.setEnabled(true);
                Toast.makeText(PushTopicActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 提交到服务器的回调
     */
    private ApiResponseRouter postTopicCallback = new ApiResponseRouter() {


        @Override
        public void respPostTopic(boolean isSuccess, Object data) {

            // Progress and the submitting flag are cleared on both outcomes before anything else
            // runs.
            dismissProgress();
            submitting = false;
            if (isSuccess) {
                ToastUtil.showToast(PushTopicActivity.this, R.string.commit_success);

                // RESULT_OK reaches the caller under the request code it passed to launch.
                setResult(RESULT_OK);
                finish();
            } else {
                // A failed post with no data has no word list to mask. The editors are enabled
                // again so the user can edit and send again.
                if (data == null) {
                    titleEdit.setEnabled(true);
                    contentEdit.setEnabled(true);
                    ToastUtil.showToast(PushTopicActivity.this, R.string.send_fail);
                    return;
                }
                // On failure the data is read as a list of words; both title and content are
                // rewritten with those words masked, and the user edits them before sending again.
                String replacedTitleText = titleEdit.getText().toString();
                String replacedText = contentEdit.getText().toString();
                titleEdit.setText(TextHighlightUtils.maskWords(replacedTitleText, (List<String>) data));
                contentEdit.setText(TextHighlightUtils.maskWords(replacedText, (List<String>) data));

                //EditText光标定位到最后
                Editable contentText = contentEdit.getText();
                contentEdit.setSelection(contentText.length());

                //恢复编辑状态
                titleEdit.setEnabled(true);
                contentEdit.setEnabled(true);
            }
        }
    };

    /**
     * 禁言状态的回调
     */
    private ResponseDispatcher forbidStatusCallback = new ResponseDispatcher() {
        @Override
        public void onSpeakForbidStatus(boolean result, UserForbidStatus status) {
            // A user counts as muted only when the call succeeded and status equals "1"; here only
            // the send text color changes, its click listener stays as it was.
            if (result && status != null && status.status.equals("1")) {// 禁言
                setTitlebarTextColorStateList(2, R.color.gray);
                String message = String.format(getString(R.string.forbid_until), status.forbidTime)
                        + "\n" + getString(R.string.forbidden_push_content) + status.reason;
                MessageDialog.showWithButtons(currentActivity, null, message,
                        getResources().getString(R.string.okay), new MessageDialog.ButtonClickListener() {

                            @Override
                            public void onClick(MessageDialog dialog, View v) {
                            }

                        }, null, null).show();
            }
        }
    };

    /**
     * Starts the screen for a result; the group id travels as the "id" extra that setupListeners
     * reads back.
     */
    public static void launch(Activity activity, long topicGroupId, int request) {
        Intent intent = new Intent(activity, PushTopicActivity.class);
        intent.putExtra("id", topicGroupId);
        activity.startActivityForResult(intent, request);

    }

    /**
     * A null set and an empty set both count as no images.
     */
    private boolean hasSelectedImages() {
        Set<Uri> images = imageLayout.getSelectedImages();
        if (images == null || images.size() == 0) {
            return false;
        }
        return true;
    }

    private boolean hasVideo() {
        return !TextUtils.isEmpty(videoPath);
    }

    /**
     * Both branches mark the pending attachment as video (1) before showing the dialog, so later
     * results are tagged as video.
     */
    private void chooseVideo() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            attachmentType = 1;
            showVideoDialog();
        } else {
            attachmentType = 1;
            showVideoDialog();
        }
    }

    /**
     * Both branches mark the pending attachment as images (0) before showing the picker dialog.
     */
    private void chooseImage() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            attachmentType = 0;
            showImageDialog();
        } else {
            attachmentType = 0;
            showImageDialog();
        }
    }

    /**
     * Must run after initView because every listener here touches a view found there; it ends by
     * asking for the user's mute status, which arrives in forbidStatusCallback.
     */
    private void setupListeners() {
        appRuntime.registerObserver(uploadCallback);
        appRuntime.registerObserver(postTopicCallback);
        appRuntime.registerObserver(forbidStatusCallback);

        topicGroupId = getIntent().getLongExtra("id", 0);

        imageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
            @Override
            public boolean canPreview() {
                // Image previews are turned off while a post is being published.
                return !submitting;
            }
        });

        if (initialImageUri != null) {
            imageLayout.addSelectedImage(initialImageUri);
        }


        chooseImageView.setOnClickListener(this);
        chooseVideoView.setOnClickListener(this);
        emojiView.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        videoCloseView.setOnClickListener(this);
        // Before any typing the counter shows the full 1000 characters as remaining.
        limitText.setText(
                getResources().getQuantityString(R.plurals.hint_number_word, 1000, 1000));

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int curStrLength = s.length();
                // The title is not cut; a toast appears on every change once it reaches 50
                // characters, for example on each key from the 50th onward.
                if (curStrLength >= 50) {
                    ToastUtil.showToast(PushTopicActivity.this, R.string.please_enter_less_than_50_chars);
                }
            }
        });
        titleEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    emojiLayout.setVisibility(View.GONE);
                }
            }
        });
        // 监听编辑框的焦点事件
        contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                limitText.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                contentFocused = hasFocus;
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            private boolean shouldRelayout = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // An edit that inserts more than 10 characters at once, such as a paste, triggers
                // a relayout in afterTextChanged.
                shouldRelayout = after > 10;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter can go negative: 1005 characters gives -5, shown in red, while 990
                // gives 10 in the normal color.
                int limitLength = 1000 - s.toString().length();
                if (limitLength < 0) {
                    limitText.setTextColor(Color.RED);
                } else {
                    limitText.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                limitText.setText(
                        getResources().getQuantityString(R.plurals.hint_number_word, limitLength, limitLength));

                if (shouldRelayout) {
                    contentEdit.requestLayout();
                }
            }
        });
        contentEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the content editor hides the emoji panel so the keyboard can take its
                // place.
                emojiLayout.setVisibility(View.GONE);
            }
        });
        //判断用户是否是禁言用户
        UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
        userRequestManager.getSpeakForbidStatus(UserInfo2.getInstance(this).user_id);
    }

    /**
     * Slot 1 is the cancel text and slot 2 the send text with its click handler.
     */
    private void setupTitleBar() {
        setTitle(R.string.push_topic);
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.cancel);

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.send);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // A tap while publishing only shows a wait message; the listener returns true on
                // every path.
                if (submitting) {
                    ToastUtil.showToast(PushTopicActivity.this, getString(R.string.committing_wait));
                    return true;
                }
                InputMethodManager imm = (InputMethodManager) PushTopicActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation so toasts and the progress dialog are
                // not covered.
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

                String title = titleEdit.getText().toString();
                String message = contentEdit.getText().toString();
                String location = locationText.getText().toString();

                // Only non-empty content of at most 1000 characters reaches submitTopic; empty
                // content never does, and with an empty body, a title and no location text the tap
                // does nothing.
                if (StringUtils.isEmpty(message)) {
                    if (StringUtils.isEmpty(title)) {
                        ToastUtil.showToast(PushTopicActivity.this, R.string.input_content);
                        return true;
                    } else {
                        if (!StringUtils.isEmpty(location)) {
                            ToastUtil.showToast(PushTopicActivity.this, R.string.input_content);
                            return true;
                        }
                    }
                } else if (contentEdit.getText().toString().length() > 1000) {
                    ToastUtil.showToast(PushTopicActivity.this,
                            getString(R.string.hint_weibo_content_limit, 1000));
                    return true;
                } else {
                    submitTopic();
                }
                return true;
            }
        });
    }

    /**
     * 显示或隐藏表情面板
     */
    private void toggleEmojiPanel() {

        // Opening the panel also closes the soft keyboard, so the two are not shown together.
        if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiLayout.setVisibility(View.GONE);
        } else {
            emojiLayout.setVisibility(View.VISIBLE);
            BaseActivity.closeInputMethod(this);
        }
    }

    /**
     * A null post is ignored, and a second call while publishing only shows a wait message;
     * submitting stays true until respPostTopic clears it.
     */
    private void postTopic(TopicPost post) {
        if (post != null) {

            if (submitting) {
                ToastUtil.showToast(this, R.string.committing_wait);
                return;
            }
            submitting = true;
            RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
            manager.publishTopic(post);
        }
    }

    /**
     * 将各个控件的数据取出，
     */
    private void submitTopic() {
        // The editors are locked first so the text sent is the text shown when upload results
        // arrive.
        FLog.d("PushTopic", "submit()..");
        titleEdit.setEnabled(false);
        contentEdit.setEnabled(false);
        showProgress(getString(R.string.committing_wait));

        Set<Uri> selectedImages = imageLayout.getSelectedImages();
        // A video replaces any image set: the upload set holds only the video, and the thumbnail
        // view is saved as a screenshot to serve as the cover.
        if(!TextUtils.isEmpty(videoPath)) {
            selectedImages = new LinkedHashSet<>();
            selectedImages.add(Uri.fromFile(new File(videoPath)));
            isVideoUpload = true;
            videoScreenshot = saveViewScreenshot(videoThumbView);
        } else {
            isVideoUpload = false;
        }
        // With nothing to upload the post goes out at once with null id and path lists.
        if (selectedImages == null || selectedImages.size() == 0) {
            buildAndPostTopic(null, null);
        } else {
            MomentManager manager = (MomentManager) appRuntime.getManager(2);
            if(!TextUtils.isEmpty(videoPath)) {
                // With a cover, the cover is uploaded as an image and uploadCallback starts the
                // video upload afterwards; without a cover the video is uploaded directly and no
                // cover id is sent.
                if(videoScreenshot != null) {
                    Set<Uri> uploadedImages = new LinkedHashSet<>();
                    uploadedImages.add(Uri.fromFile(videoScreenshot));
                    manager.uploadImages(uploadedImages);
                } else {
                    manager.uploadVideo(Uri.fromFile(new File(videoPath)));
                }
            } else {
                manager.uploadImages(selectedImages);
            }
        }
    }

    /**
     * Renders the view into a PNG under the storage root's ".nomedia/" folder with a fixed name,
     * so each save overwrites the last; any exception yields null.
     */
    private File saveViewScreenshot(View view) {
        File screenshotFile = null;
        try{
            String extDir = MultiCard.getInstance(this).getRootDir();
            extDir += ".nomedia/";
            screenshotFile = ImageUtil.saveBitmapByView(view, extDir+"push_topic_video_sl.png");
        } catch (Exception e) {
            FLog.e("MicroReportDisplay", "screenshot error = " + e.getMessage());
            return null;
        }
        return screenshotFile;
    }

    /**
     * Looks up every view field; it must run before setupListeners, which uses them.
     */
    private void initView() {
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        imageLayout = (DynImageLayout) findViewById(R.id.dil_images);
        locationText = (TextView) findViewById(R.id.tv_location);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        limitText = (TextView) findViewById(R.id.tv_limit);
        chooseImageView = (ImageView) findViewById(R.id.iv_choose_img);
        chooseVideoView = (ImageView) findViewById(R.id.iv_choose_video);
        videoThumbView = (ImageView) findViewById(R.id.img_video_temp);
        emojiView = (ImageView) findViewById(R.id.iv_emoji);
        TextView testVideoView = (TextView) findViewById(R.id.tv_test);
        emojiLayout = (LinearLayout) findViewById(R.id.layout_emoji);
        emojiGrid = (GridView) findViewById(R.id.grid_emoji);
        videoCloseView = (ImageView) findViewById(R.id.img_video_close);
        videoLayout = (RelativeLayout) findViewById(R.id.layout_video);
    }

    /**
     * Builds the post from the current editor text, converting expression codes in the content,
     * and the current location fields.
     */
    private void buildAndPostTopic(ArrayList<Long> attachmentIdList, ArrayList<String> path) {
        TopicPost topic = new TopicPost();
        topic.setTopicGroupId(topicGroupId);
        topic.setTitle(titleEdit.getText().toString());
        topic.setContent(ExpressionManager.replaceTextCodes(contentEdit.getText().toString(), PushTopicActivity.this));
        topic.setAddressName(addressName);
        // For images (0) the uploaded ids are the image attachments; for video the uploaded ids
        // are the video list and the cover's id, when present, is the image list.
        if(attachmentType == 0) {
            topic.setAttachmentIdList(attachmentIdList);
        } else {
            if(uploadedVideoPhoto != null) {
                ArrayList<Long> coverId = new ArrayList<>();
                coverId.add(uploadedVideoPhoto.file_store_id);
                topic.setAttachmentIdList(coverId);
            }
            topic.setAttachmentVideoIdList(attachmentIdList);
        }
        topic.setAttachmentType(attachmentType);
        if (!StringUtils.isEmpty(latitude)) {
            topic.setLatitude(Double.valueOf(latitude));
        }
        if (!StringUtils.isEmpty(longitude)) {
            topic.setLongitude(Double.valueOf(longitude));
        }

        // Paths are null when nothing was uploaded, and then no attachment URIs are set.
        if (path != null) {
            topic.setAttachments(parseUris(path));
        }
        postTopic(topic);
    }

    /**
     * Keeps the server's order, skips empty paths and drops duplicates: ["a", "", "a"] gives {a}.
     */
    private Set<Uri> parseUris(List<String> path) {
        int length = path.size();
        Set<Uri> uriLinkedHashset = new LinkedHashSet<>(length);
        for (int i = 0; i < length; i++) {
            String imgPath = path.get(i);
            if (TextUtils.isEmpty(imgPath)) {
                continue;
            }
            uriLinkedHashset.add(Uri.parse(imgPath));
        }
        return uriLinkedHashset;
    }

    @Override
    protected boolean isVideoReady() {
        FLog.d(TAG, ">>>>>>>> getLocalImage() <<<<<<<<");

        // A true result from this check means there is not enough space, so the picker is not
        // opened.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this,
                2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this,
                getString(R.string.wait_for_image_local));
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(intent, 222);
        } catch (Exception e) {
            ToastUtil.showToast(this,
                    R.string.get_local_image_error);
        }
        return true;
    }

    @Override
    protected boolean getLocalImage() {
        FLog.d(TAG, ">>>>>>>> getLocalImage() <<<<<<<<");

        if (StorageUtil.isSDCardSapceForWriteWithTip(this,
                2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this,
                getString(R.string.wait_for_image_local));
        try {
            Set<Uri> selectList = imageLayout.getSelectedImages();
            ArrayList<String> imagePathList = new ArrayList<>();
            for (Uri uri : selectList) {
                imagePathList.add(uri.getPath());
            }
            PhotoClassifyActivity.launch(this,imagePathList, 111,9);
        } catch (Exception e) {
            ToastUtil.showToast(this,
                    R.string.get_local_image_error);
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21043) {
            // A missing camera file is ignored, an empty one is deleted, and otherwise the image
            // is scaled and rotated before being added.
            if (null == cameraFile || !cameraFile.exists()) {
                return;
            } else if (cameraFile.length() <= 0) {
                cameraFile.delete();
                return;
            }
            try {
                cameraFile = ImageUtil.scaleAndRotateImage(this,
                        cameraFile);
                imageLayout.addImagePath(cameraFile.getAbsolutePath());
            } catch (IOException e) {
                FLog.e(TAG, e, "ImageUtil.scaleAndRotateImage(this, mImageFile);");
            }

        } else if (requestCode == 111) {
            // The picker's "image_urls" list replaces the whole current selection rather than
            // adding to it.
            if (data != null) {
                ArrayList<String> imagePathList = data.getStringArrayListExtra("image_urls");
                if (imagePathList != null) {
                    imageLayout.setImagePaths(imagePathList);
                }
            }
        } else if(requestCode == 21044) {
            // The thumbnail stays hidden unless the recorded file exists and is not empty.
            videoThumbView.setVisibility(View.GONE);
            if (null == videoFile || !videoFile.exists()) {
                return;
            } else if (videoFile.length() <= 0) {
                videoFile.delete();
                return;
            }
            try {
                Toast.makeText(this, videoFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                videoThumbView.setVisibility(View.VISIBLE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(PushTopicActivity.this).load(Uri.fromFile(new File(videoFile.getAbsolutePath()))).into(videoThumbView);
                    }
                });
                videoThumbView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoPlayNoticeActivity.launcher(PushTopicActivity.this, "", videoFile.getAbsolutePath(),false);
                    }
                });
            } catch (Exception e) {
                FLog.e(TAG, e, "ImageUtil.scaleAndRotateImage(this, mImageFile);");
            }
        } else if(requestCode == 222) {
            videoThumbView.setVisibility(View.GONE);
            // The picked URI is resolved to a file path through the DATA column; a null cursor, no
            // row, a missing column or an empty path leave the current state as it was.
            if(resultCode == RESULT_OK && null != data) {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj,null,null,null);
                if (cursor == null) {
                    return;
                }
                int columnIndex = cursor.getColumnIndex(proj[0]);
                if (!cursor.moveToFirst() || columnIndex < 0) {
                    cursor.close();
                    return;
                }

                String pickedPath = cursor.getString(columnIndex);
                cursor.close();
                if (TextUtils.isEmpty(pickedPath)) {
                    return;
                }
                videoPath = pickedPath;
                // Videos over 60 seconds are rejected, for example a 75 second clip shows the
                // limit toast and clears videoPath.
                if(VideoCaptureHelper.getVideoDurationSeconds(videoPath) > 60) {
                    ToastUtil.showToast(this, getString(R.string.video_duration_limit,60));
                    videoPath = "";
                    return;
                } else {
                    try {
                        // The size limit is 50*1024*1024 = 52,428,800 bytes; if reading the length
                        // throws, the video is kept.
                        if(FileLengthUtil.getFileLength(new File(videoPath)) > 50*1024*1024) {
                            ToastUtil.showToast(this, getString(R.string.video_size_limit,50));
                            videoPath = "";
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 选中了视频
                videoLayout.setVisibility(View.VISIBLE);
                videoThumbView.setVisibility(View.VISIBLE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(PushTopicActivity.this).load(Uri.fromFile(new File(videoPath))).into(videoThumbView);
                    }
                });
                videoThumbView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoPlayNoticeActivity.launcher(PushTopicActivity.this, "", videoPath, false);
                    }
                });
            }
        } else if (requestCode == QES_CODE_LOCATION) {
            // The picker's extras overwrite all four location fields, but the label only changes
            // when the returned title is non-empty.
            if (resultCode == Activity.RESULT_OK && data != null) {
                addressName = data.getStringExtra("title");
                addressSubtitle = data.getStringExtra("sub_title");
                longitude = data.getStringExtra("lng");
                latitude = data.getStringExtra("lat");
                if (!TextUtils.isEmpty(addressName)) {
                    locationText.setText(addressName);
                    locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_g, 0, 0, 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while a post is being published.
        if(submitting) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_choose_img:
                // Images and video are exclusive: images are refused when a video exists, a video
                // is refused when images exist, and a second video is refused with its own
                // message.
                if(hasVideo()) {
                    ToastUtil.showToast(this,getResources().getString(R.string.upload_video_limit_two));
                    return;
                }
                chooseImage();
                break;
            case R.id.iv_choose_video:
                if(hasSelectedImages()) {
                    ToastUtil.showToast(this,getResources().getString(R.string.upload_video_limit_two));
                    return;
                } else if (hasVideo()) {
                    ToastUtil.showToast(this,getResources().getString(R.string.upload_video_limit_one));
                    return;
                }
                chooseVideo();
                break;
            case R.id.iv_emoji:
                toggleEmojiPanel();
                // A new adapter is set on the grid each time the emoji button is pressed.
                ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, this, 0, 36);
                emojiGrid.setAdapter(expressionAdapter);
                break;
            case R.id.rl_location:
                // The current address and coordinates are passed to the location picker with
                // QES_CODE_LOCATION as the request code.
                WeiboLocationActivity.launch(this, QES_CODE_LOCATION,addressName, longitude, latitude, addressSubtitle);
                break;
            case R.id.img_video_close:
                // Clearing videoPath makes hasVideo false again, so images can be chosen and
                // submitTopic sends no video.
                videoLayout.setVisibility(View.GONE);
                videoThumbView.setBackgroundResource(R.drawable.picture_choose);
                videoPath = "";
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before the title bar and views are looked up,
        // and initView must run before setupListeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_topic_activity);
        setupTitleBar();
        initView();
        setupListeners();

        PreferUtil.initPref(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the three observers added in setupListeners, so upload, post and mute results no
        // longer reach this screen.
        super.onDestroy();
        appRuntime.unregisterObserver(postTopicCallback);
        appRuntime.unregisterObserver(uploadCallback);
        appRuntime.unregisterObserver(forbidStatusCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The image permission code needs the first three results granted and the video code the
        // first two; otherwise a permission tip dialog is shown.
        switch (requestCode) {
            case STORAGE_PERMISSON_CALLBACK:{
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
            case CAMERA_PERMISSON_CALLBACK: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
            case CAMERA_PERMISSON:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    attachmentType = 0;
                    showImageDialog();
                } else {
                    MessageDialog.showMessage(currentActivity,
                            currentActivity.getString(R.string.dlg_title), currentActivity.getString(R.string.permission_tips),
                            currentActivity.getString(R.string.okay));
                }
                break;
            case VIDEO_PERMISSON:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    attachmentType = 1;
                    showVideoDialog();
                } else {
                    MessageDialog.showMessage(currentActivity,
                            currentActivity.getString(R.string.dlg_title), currentActivity.getString(R.string.permission_tips),
                            currentActivity.getString(R.string.okay));
                }
                break;
        }
    }

    @Override
    public void selectAvatar(String username, Drawable drawable) {
        if (!contentFocused) {
            contentEdit.requestFocus();
            contentEdit.setSelection(contentEdit.getText().length());
        }
        contentEdit.getText().insert(contentEdit.getSelectionStart(), SpanResource.convetToSpan(username, this));
    }
}
