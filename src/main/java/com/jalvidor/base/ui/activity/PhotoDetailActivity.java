/*
 * Lets the user pick images from one folder's paths. With a limit of one or less, a single tap
 * returns that image at once; otherwise up to chooseNum images are toggled with checkboxes and
 * returned with the done button. selectedUrls starts as the caller's selection and is the list
 * sent back under EXTRA_IMAGE_URLS: as RESULT_OK from done or a single tap, and as RESULT_CANCELED
 * from back. The adapter mirrors that list in checkedStates keyed by grid position; click handling
 * updates the map and bindView reads it. The adapter also records paths whose files fail to load,
 * so taps on them are refused.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoDetailActivity extends TitlebarActivity {

    /**
     * Grid positions index this list.
     */
    private ArrayList<String> imageUrls; //传入的图片
    /**
     * Selection across folders; changed in place and returned as the result.
     */
    private ArrayList<String> selectedUrls; //存在的图片

    private int chooseNum = 9;
    private int itemPos;
    private GridView photoGridView;
    private ImageView doneButton;
    private PhotoDetailAdapter adapter;

    /**
     * Always uses SELECT_IMAGE_FROM_SDK, the one code PhotoClassifyActivity.onActivityResult
     * answers to.
     */
    public static void launch(BaseActivity activity, ArrayList<String> imageUrls, ArrayList<String> existImageUrls,
            int chooseNum, int itemPos) {
        Intent intent = new Intent(activity, PhotoDetailActivity.class);
        intent.putStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS, imageUrls);
        intent.putStringArrayListExtra(PhotoClassifyActivity.EXIST_IMAGE_URLS, existImageUrls);
        intent.putExtra(PhotoClassifyActivity.CHOOSE_IMAGE_NUM, chooseNum);
        intent.putExtra(PhotoClassifyActivity.MULTIPLE_CHOOSE_ITEM_POS, itemPos);
        activity.startActivityForResult(intent, PhotoClassifyActivity.SELECT_IMAGE_FROM_SDK);
    }

    /**
     * PhotoClassifyActivity forwards this RESULT_OK list to its own caller and then closes.
     */
    private void finishWithResult(ArrayList<String> result) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoClassifyActivity.class);
        intent.putStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS, result);
        setResult(RESULT_OK, intent);
        PhotoDetailActivity.this.finish();
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View statusBarBgView) {
        // Ignores the passed status bar view and uses the one in this screen's layout.
        return super.fixTransparentStatusBarWhiteTextColor(rootView, rootView.findViewById(R.id.status_bar_background));
    }

    /**
     * Back still returns the current selection, as RESULT_CANCELED, so the folder screen keeps it
     * for the next folder without closing.
     */
    @Override
    public void onBackPressed() {     // 按下系统返回
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS, selectedUrls);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentViewNoTitlebar(R.layout.activity_photo_detail);
        photoGridView = (GridView) findViewById(R.id.gridView);
        doneButton = (ImageView) findViewById(R.id.btn_done);

        // Needs imageUrls and selectedUrls already set from the intent or saved state. The adapter
        // reads selectedUrls once, here, to build its checked states.
        adapter = new PhotoDetailAdapter(imageUrls, selectedUrls);  //用于适配imageView
        photoGridView.setAdapter(adapter);

        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = null;
                if (imageUrls != null && position < imageUrls.size()) {
                    item = imageUrls.get(position);
                }

                // Images that failed to load with FileNotFoundException are refused with a toast
                // and never selected.
                if (item != null && adapter.getMissingFiles().contains(item)) {
                    ToastUtil.showToast(PhotoDetailActivity.this, R.string.the_image_error);
                    return;
                }

                //select image
                if (chooseNum > 1) {
                    // The checkbox state, not the list, decides whether this tap adds or removes.
                    CheckBox cb_select = (CheckBox) ViewHolder.from(view).getView(R.id.cb_select);

                    // 选中图片
                    if (!cb_select.isChecked()) {
                        // The limit only blocks adding. With chooseNum 9 and 9 paths selected,
                        // tapping an unchecked image shows the plural message, built from
                        // chooseNum and the count, and returns; tapping a checked image still
                        // unchecks it.
                        int count = selectedUrls == null ? 0 : selectedUrls.size();
                        if (count >= chooseNum) {
                            String msg;
                            if (selectedUrls == null) {
                                msg = getString(R.string.hint_send_image_limit, chooseNum);
                            } else {
                                msg = getResources().getQuantityString(R.plurals.hint_image_select,
                                        chooseNum, chooseNum, count);
                            }
                            ToastUtil.showToast(PhotoDetailActivity.this, msg);
                            return;
                        }
                    }

                    // Toggled before the state is stored, so checkedStates records the new value
                    // that bindView restores on recycled cells.
                    cb_select.toggle();

                    //如果选中，加入selectedUrls
                    adapter.getCheckedStates().put(position, cb_select.isChecked());

                    // The contains check keeps a path from being added twice, for example when it
                    // was already in the incoming selection.
                    if (cb_select.isChecked()) {
                        if (!selectedUrls.contains(item)) {
                            selectedUrls.add(item);
                        }
                    } else {
                        selectedUrls.remove(item);
                    }
                } else {
                    // In single mode the tap finishes at once with a one-path list and ignores
                    // selectedUrls.
                    ArrayList<String> result = new ArrayList<>();
                    result.add(item);
                    finishWithResult(result);
                }
            }
        });

        // Returns the whole selection, including paths chosen in other folders before this screen
        // opened.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(selectedUrls);
            }
        });

        // The done button is shown only in multi-select, since in single mode a tap already
        // finishes.
        if(chooseNum > 1){
            doneButton.setVisibility(View.VISIBLE);
        }else {
            doneButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        // Missing extras default chooseNum to nine and itemPos to 0.
        imageUrls = intent.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
        selectedUrls = intent.getStringArrayListExtra(PhotoClassifyActivity.EXIST_IMAGE_URLS);
        chooseNum = intent.getIntExtra(PhotoClassifyActivity.CHOOSE_IMAGE_NUM, 9);
        itemPos = intent.getIntExtra(PhotoClassifyActivity.MULTIPLE_CHOOSE_ITEM_POS, 0);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        imageUrls = savedInstanceState.getStringArrayList(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
        selectedUrls = savedInstanceState.getStringArrayList(PhotoClassifyActivity.EXIST_IMAGE_URLS);
        chooseNum = savedInstanceState.getInt(PhotoClassifyActivity.CHOOSE_IMAGE_NUM, 9);
        itemPos = savedInstanceState.getInt(PhotoClassifyActivity.MULTIPLE_CHOOSE_ITEM_POS, 0);
    }

    @Override
    protected void onSaveData(Bundle savedInstanceState) {
        super.onSaveData(savedInstanceState);
        savedInstanceState.putStringArrayList(PhotoClassifyActivity.EXTRA_IMAGE_URLS, imageUrls);
        savedInstanceState.putStringArrayList(PhotoClassifyActivity.EXIST_IMAGE_URLS, selectedUrls);
        savedInstanceState.putInt(PhotoClassifyActivity.CHOOSE_IMAGE_NUM, chooseNum);
        savedInstanceState.putInt(PhotoClassifyActivity.MULTIPLE_CHOOSE_ITEM_POS, itemPos);
    }

    private class PhotoDetailAdapter extends BaseListAdapter<String> {
        private ArrayList<String> selectedPaths;
        /**
         * Maps each position to a checked flag and is filled for every item at construction.
         * bindView unboxes get(position), so every position in range needs an entry.
         */
        private LinkedHashMap<Integer, Boolean> checkedStates;
        /**
         * Filled from Fresco failure callbacks and checked on each tap.
         */
        private List<String> missingFiles = new ArrayList<>();

        // 列宽
        private int columnWidth;

        // 图片尺寸
        private int imageSize;

        // 图片规格
        private ResizeOptions resizeOptions;

        public PhotoDetailAdapter(ArrayList<String> variantDatas, ArrayList<String> selectedPaths) {
            super(variantDatas);
            this.selectedPaths = selectedPaths;

            // 初始化参数
            columnWidth = EnvironmentUtils.getScreenWidth() / 3;
            // Thumbnails are decoded at a third of the screen width; a 1080-pixel screen gives 360
            // by 360.
            imageSize = columnWidth;
            resizeOptions = new ResizeOptions(imageSize, imageSize);

            // Must run after super has stored the items, since it walks them by index.
            initCheckedStates();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.griditem_photo_detail;
        }

        /**
         * Returns the live map, so the click handler's put changes what bindView shows.
         */
        private HashMap<Integer, Boolean> getCheckedStates() {
            return checkedStates;
        }

        private List<String> getMissingFiles() {
            return missingFiles;
        }

        /**
         * Marks each position whose path is in selectedPaths. For items a, b, c with c selected,
         * the map becomes 0 false, 1 false, 2 true. A path selected in another folder matches
         * nothing here but stays in the selection.
         */
        private void initCheckedStates() {
            checkedStates = new LinkedHashMap<>();
            for (int i = 0; i < items.size(); ++i) {
                boolean checked = false;
                for (String existPath : selectedPaths) {
                    if (items.get(i).equals(existPath)) {
                        checked = true;
                        break;
                    }
                }
                getCheckedStates().put(i, checked);
            }
        }

        @Override
        protected void bindView(ViewHolder viewHolder, String item, int position) {

            SimpleDraweeView photoImage = (SimpleDraweeView) viewHolder.getView(R.id.img_detail);

            String imgUrl = getItem(position);

            File file = new File(imgUrl);
            // Same FileProvider authority rule as the folder grid: the package name plus
            // ".provider".
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(FileProvider.getUriForFile(currentActivity, getPackageName() + ".provider", file))
                    .setResizeOptions(resizeOptions)
                    .build();

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // 记录本地已不存在的图片，点击时提示
                            if (throwable instanceof FileNotFoundException) {
                                // Only a missing file is recorded; other failures leave the image
                                // tappable. The path is captured at bind time, so the entry
                                // matches the path this cell showed.
                                missingFiles.add(imgUrl);
                            }
                        }
                    })
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setOldController(photoImage.getController())
                    .setAutoPlayAnimations(false);
            DraweeController controller = builder.build();

            photoImage.setController(controller);

            boolean canChoose = true;

            // Checkboxes are hidden in single-select mode, where a tap returns the image directly.
            if (chooseNum <= 1) {
                canChoose = false;
            }

            //show checkbox
            viewHolder.getView(R.id.cb_select).setVisibility(canChoose ? View.VISIBLE : View.GONE);
            ((CheckBox) viewHolder.getView(R.id.cb_select)).setChecked(getCheckedStates().get(position));
        }
    }
    /*********************************************PhotoDetailAdapter********************************************************/
}
