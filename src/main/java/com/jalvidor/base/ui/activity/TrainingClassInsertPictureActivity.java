/*
 * Shows the photos of one training plan and lets a tutor add pictures from the gallery or camera
 * and save the list. Loading goes through RemoteDataManager, with replies in dataListener. Saving
 * runs submitPhotos, which uploads photos with no fileStoreId through MomentManager.
 * uploadListener then copies the returned ids onto those photos, and commitPhotoPlan posts the
 * whole list for planId. The committing flag spans a save, blocking back navigation and repeat
 * saves until a save or upload reply clears it. setEditMode keeps the editable flag, the adapter,
 * the insert button and title-bar slot 2 in step.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import app.adapter.TrainingPictureAdapter;
import app.remote.ApiResponseRouter;
import app.remote.MomentManager;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.PhotoFileEn;
import com.jalvidor.base.common.entity.PhotoListEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.runtime.ApiResponse;

import app.helper.OnFeedbackClickListener;

public class TrainingClassInsertPictureActivity extends CameraPictureActivity implements View.OnClickListener {

    public static final String TAG = TrainingClassInsertPictureActivity.class.getSimpleName();

    /**
     * Intent extra keys written by launch and read in initListeners.
     */
    public static final String IS_TUTOR = "is_tutor";
    public static final String PLAN_ID = "plan_id";

    /**
     * Holds both server photos and locally picked ones; a fileStoreId of 0 marks a photo that
     * still needs uploading.
     */
    private List<PhotoFileEn> photos;

    private EmptyEmbeddedContainer emptyContainer;
    private Button insertButton;
    private ListView photoListView;

    private TrainingPictureAdapter photoAdapter;

    /**
     * Mirrors the current mode so that adapters created later start in the same editable state.
     */
    private boolean editable;
    private boolean isTutor;
    private long planId;
    /**
     * True from submitPhotos until a save reply or a failed or empty upload reply ends the save.
     */
    private boolean committing = false;

    private ApiResponseRouter dataListener = new ApiResponseRouter() {
        @Override
        public void respGetTrainingClassPhotoList(boolean success,
                                                  ApiResponse<List<PhotoFileEn>> httpResp) {
            List<PhotoFileEn> list = httpResp.data;
            if (success && list != null) {
                // Server photos are appended to the list, and a new adapter is built over it with
                // the current edit flags.
                if (list.size() > 0) {
                    photos.addAll(list);
                    photoAdapter = new TrainingPictureAdapter(currentActivity, photos, editable, isTutor);
                    photoListView.setAdapter(photoAdapter);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                } else {
                    // An empty result shows the normal view to a tutor and a no-picture message to
                    // anyone else.
                    if (isTutor) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        emptyContainer.setNoDataDefault(getString(R.string.training_class_no_picture));
                    }
                }
            }
        }

        @Override
        public void respPostTrainingClassPhoto(boolean success, ApiResponse<Void> httpResp) {
            // Both outcomes end the save; a failure returns to edit mode with the save button
            // shown again.
            committing = false;
            dismissProgress();

            if (success) {
                ToastUtil.showToast(currentActivity, R.string.save_success);
                setEditMode(false);
            } else {
                setEditMode(true);
            }
        }
    };

    private MomentResponseObserver uploadListener = new MomentResponseObserver() {
        @Override
        public void onImageUploaded(boolean success, ApiResponse<List<UploadPhoto>> httpResp) {
            if (success) {
                List<UploadPhoto> photoEns = httpResp.data;
                if (null != photoEns) {
                    // Uploaded results are matched in order to photos that have no fileStoreId
                    // yet, one per distinct local image; a repeated image reuses the result of its
                    // first copy. For example, with photos [uploaded, new A, new B]
                    // and two results, A takes the first and B the second. Extra local photos keep
                    // 0 if fewer results come back.
                    Map<Uri, UploadPhoto> matched = new HashMap<>();
                    for (int i = 0; i < photos.size(); i++) {
                        if (0 == photos.get(i).fileStoreId) {
                            UploadPhoto photoEn = matched.get(photos.get(i).fileUri);
                            if (null == photoEn && photoEns.size() > 0) {
                                // remove(0) consumes results from the reply's own list, so each
                                // result is assigned at most once.
                                photoEn = photoEns.remove(0);
                                matched.put(photos.get(i).fileUri, photoEn);
                            }
                            if (null != photoEn) {
                                photos.get(i).filePath = photoEn.filepath;
                                photos.get(i).fileStoreId = photoEn.file_store_id;
                            }
                        }
                    }
                    // committing stays true and the progress stays shown until
                    // respPostTrainingClassPhoto arrives.
                    commitPhotoPlan();
                } else {
                    dismissProgress();
                    committing = false;
                }
                // Edit mode is left after any successful upload reply, including one with null
                // data.
                setEditMode(false);
            } else {
                // A failed upload ends the save and reopens edit mode with the unsaved photos
                // still in the list.
                dismissProgress();
                committing = false;
                Toast.makeText(TrainingClassInsertPictureActivity.this, R.string.upload_picture_failed, Toast.LENGTH_SHORT).show();
                setEditMode(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_training_class_insert_picture);

        setTitle(R.string.trainging_class_picture);

        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
        appRuntime.unregisterObserver(uploadListener);
    }

    @Override
    public void onBackPressed() {
        // While a save is running, back only shows a wait message.
        if (committing) {
            ToastUtil.showToast(this, R.string.committing_wait);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choose_picture_icon) {
            showImageDialog();
        }
    }

    private void initViews() {
        photos = new ArrayList<>();
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        photoListView = (ListView) findViewById(R.id.lv_picture);
        insertButton = (Button) findViewById(R.id.btn_insert_picture);
    }

    private void initListeners() {
        appRuntime.registerObserver(dataListener);
        appRuntime.registerObserver(uploadListener);

        // Extras are read after the views exist and before initData requests photos for planId; a
        // missing plan id becomes 0.
        isTutor = getIntent().getBooleanExtra(IS_TUTOR, false);
        planId = getIntent().getLongExtra(PLAN_ID, 0L);

        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog();
            }
        });
    }

    private void initData() {
        // Starts in view mode, so slot 2 shows Edit for a tutor and nothing for others.
        setEditMode(false);
        requestData();
    }

    private void submitPhotos() {
        committing = true;
        DeviceUtil.hideSoftInputFromWindow(this, emptyContainer);
        setEditMode(false);
        showProgress(getString(R.string.committing_wait));

        // LinkedHashSet keeps first-seen order and drops repeated URIs, so the upload order
        // matches the order in which results are matched back; e.g. new photos [A, B, A] upload
        // [A, B].
        Set<Uri> unioinImages = new LinkedHashSet<>();
        for (PhotoFileEn photoEn : photos) {
            if (0 == photoEn.fileStoreId) {
                unioinImages.add(photoEn.fileUri);
            }
        }

        // When nothing needs uploading, the list is committed at once.
        if (0 == unioinImages.size()) {
            commitPhotoPlan();
        } else {
            MomentManager mgr = (MomentManager)appRuntime.getManager(2);
            mgr.uploadImages(unioinImages);
        }
    }

    private void commitPhotoPlan() {
        PhotoListEn list = new PhotoListEn();
        // Every photo gets the plan id, including those loaded from the server.
        for (PhotoFileEn photo : photos) {
            photo.planId = planId;
        }
        list.planId = planId;
        // The list field refers to the same photos list the screen holds.
        list.photoList = photos;

        RemoteDataManager dmgr = (RemoteDataManager)appRuntime.getManager(3);
        dmgr.updateTrainClassPhoto(list);
    }

    private void setEditMode(final boolean editMode) {
        editable = editMode;

        // The adapter exists only after photos were loaded or picked; invalidateViews redraws rows
        // for the new editable state.
        if (null != photoAdapter) {
            photoAdapter.setEditable(editMode);
            photoListView.invalidateViews();
        }

        if (editMode) {
            insertButton.setVisibility(View.VISIBLE);

            // Slot 2 becomes a Save text button; a click during a save only shows the wait
            // message.
            setTitlebarShowTextOrDrawable(2, 1);
            setTitlebarText(2, R.string.save);
            setTitlebarClickListener(2, new OnFeedbackClickListener() {
                @Override
                public boolean onFeedbackClick(View v) {
                    if (committing) {
                        ToastUtil.showToast(TrainingClassInsertPictureActivity.this, getString(R.string.committing_wait));
                        return true;
                    }
                    submitPhotos();
                    return true;
                }
            });

        } else {
            insertButton.setVisibility(View.GONE);

            // In view mode a tutor gets an Edit button; editMode is false in this branch, so the
            // click enters edit mode.
            if (isTutor) {
                setTitlebarShowTextOrDrawable(2, 1);
                setTitlebarText(2, R.string.edit);
                setTitlebarClickListener(2, new OnFeedbackClickListener() {
                    @Override
                    public boolean onFeedbackClick(View v) {
                        setEditMode(!editMode);
                        return true;
                    }
                });
            } else {
                setTitlebarShowTextOrDrawable(2, 0);
            }
        }
    }

    public static void launch(Context context, boolean isTutor, long planId) {
        Intent intent = new Intent(context, TrainingClassInsertPictureActivity.class);
        intent.putExtra(IS_TUTOR, isTutor);
        intent.putExtra(PLAN_ID, planId);
        context.startActivity(intent);
    }

    private void requestData() {
        RemoteDataManager dmgr = (RemoteDataManager)appRuntime.getManager(3);
        dmgr.loadTrainClassPhotos(planId);
    }

    @Override
    public boolean getLocalImage() {
        // A true result from the storage check is treated as lack of space, and the picker is not
        // opened.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }

        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));

        try {
            // Opens the picker with no preselected images under request code 111, which
            // onActivityResult handles.
            PhotoClassifyActivity.launch(this, new ArrayList<String>(), 111, 9);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        // Returns true whenever the space check passes, even if launching the picker failed.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 111:
                if (null == data) {
                    break;
                }

                // Each returned path becomes a new photo with a blank filePath and a file URI
                // built from the path.
                List<String> photoschoose = data.getStringArrayListExtra("image_urls");

                if (photoschoose == null) {
                    break;
                }
                for (String imageurl : photoschoose) {
                    PhotoFileEn photoEn = new PhotoFileEn();
                    photoEn.filePath = "";
                    photoEn.fileUri = Uri.fromFile(new File(imageurl));
                    photos.add(photoEn);
                }

                // The adapter is created lazily if neither loading nor an earlier pick has built
                // one.
                if (null != photoAdapter) {
                    photoAdapter.notifyDataSetChanged();
                } else {
                    photoAdapter = new TrainingPictureAdapter(currentActivity, photos, editable, isTutor);
                    photoListView.setAdapter(photoAdapter);
                }
                break;
            case 21043:
                // Camera result: a file with content is scaled, rotated and added, and an empty
                // file is deleted.
                if (null != cameraFile && cameraFile.exists()) {
                    if (cameraFile.length() > 0) {
                        try {
                            // cameraFile is replaced by the scaled and rotated file before its URI
                            // is stored.
                            cameraFile = ImageUtil.scaleAndRotateImage(this, cameraFile);
                            PhotoFileEn photoEn = new PhotoFileEn();
                            photoEn.fileUri = Uri.fromFile(cameraFile);
                            photos.add(photoEn);

                            if (null != photoAdapter) {
                                photoAdapter.notifyDataSetChanged();
                            } else {
                                photoAdapter = new TrainingPictureAdapter(currentActivity, photos, editable, isTutor);
                                photoListView.setAdapter(photoAdapter);
                            }
                        } catch (IOException e) {
                            // If scaling fails, the photo is not added and only the error is
                            // logged.
                            FLog.e(TAG, e, "ImageUtil.scaleAndRotateImage(this, cameraFile);");
                        }
                    } else {
                        cameraFile.delete();
                    }
                }
                break;
        }
    }
}
