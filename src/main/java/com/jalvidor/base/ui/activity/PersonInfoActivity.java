/*
 * Shows one user's profile page: it fetches the profile for the USER_ID extra, fills the views
 * with it and, for the logged-in user's own page, lets them edit the head photo, sex, marital
 * status, signature, phone and email. Fetches and edits go through the UserRequestManager from
 * appRuntime. Their answers come back through infoListener, which is registered in onCreate and
 * unregistered in onDestroy. Results from other screens come back through onActivityResult. isMe
 * and the last fetched profile are written to and read from the saved-state bundle, and the
 * profile is requested again on every resume.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.CustomizeEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HomePageDetailEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalvidor.base.view.ActionSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.runtime.ApiResponse;

/**
 * Builds on CameraPictureActivity, from which it inherits cameraFile, showImageDialog and the
 * getLocalImage hook it overrides below.
 */
public class PersonInfoActivity extends CameraPictureActivity {
    /**
     * Last profile received for userId. It is null until the first successful response or a
     * restore, which makes loadContent show the loading state and lets a failed fetch show the
     * retry state.
     */
    private HomePageDetailEn personInfo;
    /**
     * True when the requested user id equals the logged-in user's id. initViews uses it to choose
     * between hiding rows and attaching edit click handlers.
     */
    private boolean isMe;

    private XScrollView scrollView;
    //图片控件
    private SimpleDraweeView headImage;
    /**
     * Shown only while a head photo upload is pending; onUploadPhoto hides it whatever the
     * outcome.
     */
    private ProgressBar progressBar;
    /**
     * Switches between the loading, normal and retry states; its retry callback calls initData.
     */
    private EmptyEmbeddedContainer emptyContainer;

    //各种textview控件,需要赋值
    private TextView levelText, goldText, creditText,
            personNameText, birthdayText, sexText, staffCodeText,
            departmentText, postNameText, positionNameText,
            positionText, postText, signatureText, maritalStatusText
            , emailText, mobileText;

    /**
     * Request code handed to SignatureActivity; onActivityResult reads the new signature under it.
     */
    public static final int CHANGE_SIGNATURE_REQUEST = 0x888;
    public static final int FROM_HOME_PAGE = 0x999;

    @Override
    protected void onResolveIntent(Intent intent) {
        // Written by every launch overload. The deprecated one fills it with the logged-in user's
        // id.
        userId = intent.getStringExtra("USER_ID");
        // Compares against the logged-in user's user_id, so opening one's own id by any launch
        // overload enables editing.
        isMe = userId.equals(UserInfo2.getInstance(this).user_id);
    }

    /**
     * Id sent with every detail request and used to drop responses that belong to other users.
     */
    private String userId;

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Restores the same two values that onSaveData writes, so a recreated page can bind
        // without refetching first.
        isMe = savedInstanceState.getBoolean("is_me", false);
        personInfo = (HomePageDetailEn) savedInstanceState.getSerializable("person_info");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the profile again each time the page resumes, including right after onCreate,
        // so changes made on other screens show up.
        initData();
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putBoolean("is_me", isMe);
        outState.putSerializable("person_info", personInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfoact);
        // Registered before loadContent, which may issue the first request, so the listener is in
        // place before any response.
        appRuntime.registerObserver(infoListener);
        loadContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks from reaching the views of a destroyed activity.
        appRuntime.unregisterObserver(infoListener);
    }

    /**
     * Sets the title and wires the views. It then either shows the loading state and fetches, or
     * binds a profile already restored from the bundle.
     */
    protected void loadContent() {
        setTitle(R.string.user_info_detail);
        this.initViews();
        if (personInfo == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            initData();
        } else {
            bindPersonInfo(personInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the signature branch checks resultCode; the other branches act on the file, the
        // intent data or stored values.
        switch (requestCode) {
            // The camera branch works on the inherited cameraFile, which must exist and be
            // non-empty. An empty file is deleted and nothing is uploaded.
            case 21043:
                if (null == cameraFile || !cameraFile.exists())
                    return;
                if (cameraFile.length() <= 0L) {
                    cameraFile.delete();
                    return;
                }

                // inSampleSize 8 decodes at one eighth of each side, e.g. a 4000x3000 photo
                // becomes 500x375, which keeps memory small.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;    //压缩图片

                String path = cameraFile.getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // Reads the EXIF rotation from the file and rotates the decoded bitmap so the
                // picture is upright.
                int degree = ImageUtil.readPictureDegree(path);
                bitmap = ImageUtil.rotateImageView(degree, bitmap);

                // Writes the small, upright bitmap back over the same path at quality 100, so the
                // file on disk is what gets compressed and uploaded.
                ImageUtil.createPictureWithBitmap(path, bitmap, 100);

                // Replaces cameraFile with the compressed result before uploading it.
                cameraFile = ImageUtil.compressFile(cameraFile, this);
                uploadHeadImage(cameraFile);
                break;
            // Picker result: it needs exactly one path in image_urls, and none or several are
            // ignored. The picked file is uploaded as is, without the rotation or compression of
            // the camera branch.
            case 1:
                if (data == null) {
                    return;
                }

                ArrayList<String> imgUrls = data.getStringArrayListExtra("image_urls");
                if (imgUrls == null || imgUrls.size() != 1) {
                    return;
                }

                String imgurl = imgUrls.get(0);
                cameraFile = new File(imgurl);
                uploadHeadImage(cameraFile);
                break;
            // Reads the bound phone from UserInfo2 instead of the intent and refreshes
            // mobilePhone, so the next tap on the mobile row passes the new number.
            case 1001:
                String num = UserInfo2.getInstance(getApplication()).getBinded_mobile_phone();
                if(TextUtils.isEmpty(num)){
                    mobileText.setText(R.string.not_bind);
                }else{
                    mobileText.setText(num);
                }
                mobilePhone = num;
                break;
            // Same as the phone branch, for the bound email; an empty value shows the not-bound
            // text.
            case 1002:
                String email = UserInfo2.getInstance(getApplication()).getBinded_email();
                if(TextUtils.isEmpty(email)){
                    emailText.setText(R.string.not_bind);
                }else{
                    emailText.setText(email);
                }
                this.email = email;
                break;
            // Only RESULT_OK updates the text; an empty returned signature falls back to the owner
            // placeholder.
            case CHANGE_SIGNATURE_REQUEST:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("result");
                    if (signatureText != null) {
                        signatureText.setText(TextUtils.isEmpty(result) ? getString(R.string.sign_msg_owner) : result);
                    }
                }
                break;
        }
    }

    /**
     * Starts an upload and shows the spinner; the result arrives in infoListener.onUploadPhoto.
     */
    private void uploadHeadImage(File file) {
        showProgressBar();
        UserRequestManager man = (UserRequestManager) appRuntime.getManager(1);
        man.uploadPhoto(file);
    }

    private void showProgressBar() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    //初始化页面信息
    private void initData() {
        // Called on resume, pull-to-refresh, retry and first load; the response is handled by
        // onHomePageDetail.
        UserRequestManager man = (UserRequestManager) appRuntime.getManager(1);
        man.getHomePageDetail(userId);
    }

    private void initTitleBar() {
        // The profile page has only the back button and the title.
        setTitlebarVisibility(LOC_RIGHT, View.GONE);
    }

    private void initViews() {
        initTitleBar();

        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        // Only pull-to-refresh is enabled, so onLoadMore is never needed and stays empty.
        scrollView.setAutoLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {

            @Override
            public void onRefresh() {
                // onHomePageDetail ends the refresh spinner with stopRefresh, whether or not the
                // fetch succeeded.
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                initData();
            }
        });

        headImage = (SimpleDraweeView) findViewById(R.id.person_head);
        progressBar = (ProgressBar) findViewById(R.id.person_progress);
        levelText = (TextView) findViewById(R.id.tv_level);
        goldText = (TextView) findViewById(R.id.tv_gold);
        creditText = (TextView) findViewById(R.id.tv_credit);
        personNameText = (TextView) findViewById(R.id.person_name);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        sexText = (TextView) findViewById(R.id.tv_sex);
        staffCodeText = (TextView) findViewById(R.id.person_account);
        departmentText = (TextView) findViewById(R.id.person_deparment);
        postNameText = (TextView) findViewById(R.id.person_gangwei);
        positionNameText = (TextView) findViewById(R.id.person_zhiwei);
        positionText = (TextView) findViewById(R.id.tv_position);
        postText = (TextView) findViewById(R.id.tv_post);
        signatureText = (TextView) findViewById(R.id.tv_signature);
        maritalStatusText = (TextView) findViewById(R.id.tv_merry);
        emailText = (TextView) findViewById(R.id.tv_email);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        // For other users the credit, gold and mobile rows and several image views are hidden, and
        // no click handlers are attached, so the page is read-only.
        if (!isMe) {
            findViewById(R.id.ll_credit).setVisibility(View.GONE);
            findViewById(R.id.ll_gold).setVisibility(View.GONE);
            findViewById(R.id.iv_divider_gold).setVisibility(View.GONE);
            findViewById(R.id.iv_level).setVisibility(View.GONE);
            findViewById(R.id.iv_header).setVisibility(View.GONE);
            findViewById(R.id.iv_signature).setVisibility(View.GONE);
            findViewById(R.id.iv_sex).setVisibility(View.GONE);
            findViewById(R.id.iv_merry_status).setVisibility(View.GONE);
            findViewById(R.id.layout_mobile).setVisibility(View.GONE);
        } else {
            // Own profile: every editable row gets a handler that opens an editor screen or a
            // choice sheet.
            findViewById(R.id.person_headcontain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDialog();
                }
            });
            findViewById(R.id.ll_credit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same RewardDetailActivity is opened with 0 for the credit row and 1 for
                    // the gold row.
                    RewardDetailActivity.launch(PersonInfoActivity.this, 0);
                }
            });
            findViewById(R.id.ll_gold).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RewardDetailActivity.launch(PersonInfoActivity.this, 1);
                }
            });
            findViewById(R.id.ll_level).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LevelInfoActivity.launch(PersonInfoActivity.this);
                }
            });
            findViewById(R.id.ll_sinature).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes whatever the signature view shows, which may be the placeholder text
                    // when no signature is set.
                    SignatureActivity.launch(PersonInfoActivity.this, signatureText.getText().toString(),
                            CHANGE_SIGNATURE_REQUEST);
                }
            });
            findViewById(R.id.sex_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionSheetDialog.createBuilder(PersonInfoActivity.this, getSupportFragmentManager())
                            .setCancelableOnTouchOutside(true)
                            .setCancelButtonTitle(getString(R.string.cancel))
                            .setOtherButtonTitles(getString(R.string.man), getString(R.string.women), getString(R.string.not_fill))
                            .setListener(new ActionSheetDialog.ActionSheetListener() {
                                @Override
                                public void onOtherButtonClick(ActionSheetDialog actionSheet, int index) {
                                    // Reads the button titles back from the dialog's arguments, so
                                    // the label sent is the same text the user tapped.
                                    String[] items = actionSheet.getArguments().getStringArray("other_button_titles");
                                    // isSubmitting lets only one sex or marital change be pending
                                    // at a time; onSexChanged or onMaritalStatusChanged clears it.
                                    if (!isFinishing() && !isSubmitting && items != null) {
                                        isSubmitting = true;
                                        // Maps button index to the server code: 0 (man) gives 1, 1
                                        // (women) gives 0, 2 (not filled) gives 2 with an empty
                                        // label. This matches how bindPersonInfo reads the sex
                                        // field.
                                        String label = index == 2 ? "" : items[index];
                                        int sex = 2;
                                        if (index == 0) {
                                            sex = 1;
                                        } else if (index == 1) {
                                            sex = 0;
                                        }
                                        showProgress(getString(R.string.committing_wait));
                                        UserRequestManager man = (UserRequestManager) appRuntime.getManager(1);
                                        man.changeSex(sex, label);
                                    }
                                }

                                @Override
                                public void onDismiss(ActionSheetDialog actionSheet, boolean isCancel) {
                                }
                            }).build().show(getSupportFragmentManager());
                }
            });
            findViewById(R.id.merry_text).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    ActionSheetDialog.createBuilder(PersonInfoActivity.this, getSupportFragmentManager())
                            .setCancelableOnTouchOutside(true)
                            .setCancelButtonTitle(getString(R.string.cancel))
                            .setOtherButtonTitles(getString(R.string.single), getString(R.string.loving),
                                    getString(R.string.married), getString(R.string.not_fill))
                            .setListener(new ActionSheetDialog.ActionSheetListener() {
                                @Override
                                public void onOtherButtonClick(ActionSheetDialog actionSheet, int index) {
                                    String[] items = actionSheet.getArguments().getStringArray("other_button_titles");
                                    if (!isFinishing() && !isSubmitting && items != null) {
                                        isSubmitting = true;
                                        // The button index is sent as the code: 0 single, 1
                                        // loving, 2 married, 3 not filled with an empty label.
                                        // bindPersonInfo reads back "0" to "2", and any other
                                        // value shows blank.
                                        String label = index == 3 ? "" : items[index];
                                        showProgress(getString(R.string.committing_wait));
                                        UserRequestManager man = (UserRequestManager) appRuntime.getManager(1);
                                        man.changeMaritalStatus(index, label);
                                    }
                                }

                                @Override
                                public void onDismiss(ActionSheetDialog actionSheet, boolean isCancel) {
                                }
                            }).build().show(getSupportFragmentManager());
                }
            });

            findViewById(R.id.mobile_text).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Passes the current mobilePhone, which is null or empty when nothing is
                    // bound.
                    BindPhoneNumberActivity.launch(PersonInfoActivity.this, mobilePhone, false);
                }
            });
            findViewById(R.id.email_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BindEmailActivity.launch(PersonInfoActivity.this, email);
                }
            });
        }
    }

    /**
     * Set when a sex or marital change is sent and cleared in its response callback.
     */
    private boolean isSubmitting = false;

    /**
     * Set from the fetched profile and from onActivityResult, and passed to the bind screens.
     */
    private String mobilePhone = null;
    private String email = null;

    /**
     * Copies every profile field into its view. Optional rows (staff code, department, post,
     * position) are hidden when their value is empty and shown again otherwise, because a refresh
     * can bind a different profile.
     */
    private void bindPersonInfo(HomePageDetailEn personInfo) {
        String marital_status = personInfo.marital_status;

        // Marital status codes are strings; null or any other value leaves the text blank.
        if ("0".equals(marital_status)) {
            maritalStatusText.setText(R.string.single);
        } else if ("1".equals(marital_status)) {
            maritalStatusText.setText(R.string.loving);
        } else if ("2".equals(marital_status)) {
            maritalStatusText.setText(R.string.married);
        } else {
            maritalStatusText.setText("");
        }

        mobilePhone = personInfo.binded_mobile_phone;
        email = personInfo.binded_email;
        if(TextUtils.isEmpty(personInfo.binded_email)){
            emailText.setText(R.string.not_bind);
        }else{
            emailText.setText(personInfo.binded_email);
        }
        if(TextUtils.isEmpty(mobilePhone)){
            mobileText.setText(R.string.not_bind);
        }else{
            mobileText.setText(mobilePhone);
        }

        personNameText.setText(personInfo.person_name);

        // Empty sex shows blank; otherwise the string is parsed, 2 shows blank, 1 shows man and
        // any other number shows women, e.g. "0" gives women.
        if (TextUtils.isEmpty(personInfo.sex)) {
            sexText.setText("");
        } else {

            int sex = Integer.parseInt(personInfo.sex);
            if (sex == 2) {
                sexText.setText("");
            } else {
                sexText.setText(getString(sex == 1 ? R.string.man : R.string.women));
            }
        }

        if (TextUtils.isEmpty(personInfo.staff_code)) {
            findViewById(R.id.divider_staff_code).setVisibility(View.GONE);
            findViewById(R.id.layout_staff_code).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider_staff_code).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_staff_code).setVisibility(View.VISIBLE);
            staffCodeText.setText(personInfo.staff_code);
        }

        if (!TextUtils.isEmpty(personInfo.dept_name)) {
            findViewById(R.id.layout_depart).setVisibility(View.VISIBLE);
            departmentText.setText(personInfo.dept_name);
        } else {
            findViewById(R.id.layout_depart).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(personInfo.post_name)) {
            findViewById(R.id.divider_gangwei).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_gangwei).setVisibility(View.VISIBLE);
            postNameText.setText(personInfo.post_name);
        } else {
            findViewById(R.id.divider_gangwei).setVisibility(View.GONE);
            findViewById(R.id.layout_gangwei).setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(personInfo.position_name)) {
            findViewById(R.id.divider_zhiwei).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_zhiwei).setVisibility(View.VISIBLE);
            positionNameText.setText(personInfo.position_name);
        } else {
            findViewById(R.id.divider_zhiwei).setVisibility(View.GONE);
            findViewById(R.id.layout_zhiwei).setVisibility(View.GONE);
        }

        // Compares account_code here, not user_id as isMe does, to choose between the owner and
        // the visitor placeholder for an empty signature.
        if (UserInfo2.getInstance(this).account_code.equals(personInfo.account_code)) {
            signatureText.setText(TextUtils.isEmpty(personInfo.personal_signature) ? getString(R.string.sign_msg_owner)
                    : personInfo.personal_signature);
        } else {
            signatureText.setText(TextUtils.isEmpty(personInfo.personal_signature) ? getString(R.string.sign_msg_other)
                    : personInfo.personal_signature);
        }

        try {
            // Shows only month and day, dropping the year of a yyyy-MM-dd birthday. Any failure to
            // parse leaves the view blank.
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(personInfo.birthday);
            SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
            birthdayText.setText(format.format(date));
        } catch (Exception e) {
            birthdayText.setText("");
        }

        // Post and position text come from the local CustomizeEn store, not from the
        // profile being shown.
        postText.setText(CustomizeEn.getInstance(this).getPost());
        positionText.setText(CustomizeEn.getInstance(this).getPosition());

        // Credit prints without decimals when it is whole, e.g. 12.0 shows "12" and 12.5 shows
        // "12.5".
        goldText.setText(personInfo.gold);
        int wholeCredit = (int) personInfo.credit;
        double credit = personInfo.credit;
        if (credit > wholeCredit) {
            creditText.setText(String.valueOf(credit));
        } else {
            creditText.setText(String.valueOf(wholeCredit));
        }
        levelText.setText(personInfo.level_name);

        // An empty header_url leaves the current head image in place.
        if (!TextUtils.isEmpty(personInfo.header_url)) {
            headImage.setImageURI(Uri.parse(personInfo.header_url));
        }


    }


    /**
     * Receives results of the requests sent above; all four handlers touch views, so they rely on
     * unregistration in onDestroy.
     */
    private ResponseDispatcher infoListener = new ResponseDispatcher() {
        @Override
        public void onUploadPhoto(boolean ok, ApiResponse<UploadPhoto> resp) {
            // The spinner is hidden on success and on failure alike; only a failure shows the
            // network toast.
            hideProgressBar();
            if (ok) {
                if (resp != null && resp.data != null) {
                    // Shows the uploaded image from the filepath the server returns, not the local
                    // file.
                    headImage.setImageURI(Uri.parse(resp.data.filepath));
                }
            } else {
                ToastUtil.showToast(PersonInfoActivity.this, getString(R.string.network_exception_try_again));
            }
        }

        @Override
        public void onHomePageDetail(boolean ok, String userId, HomePageDetailEn person) {
            // Stops the pull-to-refresh spinner for every response, including ones for other
            // users.
            scrollView.stopRefresh();
            //通过userId判断返回的是否为当前页面所请求用户的数据
            if (ok && userId.equals(PersonInfoActivity.this.userId)) {
                // A successful response switches the container to normal; a null profile leaves
                // the views as they were.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                personInfo = person;
                if (personInfo != null) {
                    bindPersonInfo(personInfo);
                }
            } else if (personInfo == null && PersonInfoActivity.this.userId.equals(userId)) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onMaritalStatusChanged(boolean ok, int errorCode, final String describe) {
            // Clears the progress dialog and the guard first, so the user can try again after a
            // failure; errorCode -1 counts as failure even when ok is true.
            dismissProgress();
            isSubmitting = false;
            if (ok && errorCode != -1) {
                maritalStatusText.setText(describe);
            }
        }

        @Override
        public void onSexChanged(boolean ok, int errorCode, final String describe) {
            // Same rules as the marital handler; on success the returned description replaces the
            // sex text.
            dismissProgress();
            isSubmitting = false;
            if (ok && errorCode != -1) {
                sexText.setText(describe);
            }
        }
    };

    /**
     * 从本地图片中选择头像
     */
    @Override
    public boolean getLocalImage() {
        FLog.d("NewHomeSideFg", ">>>>>>>> getLocalImage() <<<<<<<<");

        // A true result here aborts with the no-space toast and returns false; on false, the
        // picker opens and true is returned.
        boolean sdcard = StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true);
        if (sdcard) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }

        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        // The picked path comes back in onActivityResult under request code 1 as the image_urls
        // list.
        PhotoClassifyActivity.launch(this, null, 1, 1);
        return true;

    }

    /**
     * 启动个人信息页面
     *
     * @param context
     */
    @Deprecated
    public static void launch(Context context) {

        // A null context does nothing; otherwise it opens the logged-in user's own profile.
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, PersonInfoActivity.class);
        intent.putExtra("USER_ID", UserInfo2.getInstance(context).user_id);
        context.startActivity(intent);
    }

    /**
     * 启动某个特定人员的个人信息页面
     *
     * @param context
     * @param userId
     */
    public static void launch(Context context, String userId) {

        // A null context or empty id does nothing, so the activity never starts without a USER_ID.
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, PersonInfoActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    /**
     * 启动某个特定人员的个人信息页面
     *
     * @param activity
     * @param userId
     */
    public static void launch(Activity activity, String userId, int requestCode) {

        if (activity == null || TextUtils.isEmpty(userId)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, PersonInfoActivity.class);
        intent.putExtra("USER_ID", userId);
        // Started for a result with the caller's request code; the checks are the same as in the
        // two-argument overload.
        activity.startActivityForResult(intent, requestCode);
    }

}
