/*
 * Lays out picked image Uris as tappable thumbnails in horizontal rows of three. Each row is a
 * child LinearLayout of this view, and an add button is kept at the end of the last row.
 * Selections live in an insertion-ordered, duplicate-free Uri set: adding a Uri creates a Fresco
 * view in the add button's slot, while a deletion from the gallery dialog rebuilds every row from
 * the set. One click listener routes taps by view tag: untagged views ask the add listener for
 * another image, and Uri-tagged thumbnails open the gallery preview over the whole selection.
 */
package com.jalvidor.base.thirdpart.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class DynImageLayout extends LinearLayout {

    private static final String TAG = "DynImageLayout";

    /**
     * Fired when an untagged view, such as the add button or this layout itself, is tapped while
     * fewer than maxImageCount images are selected.
     */
    public interface OnAddImageListener {
        public void onAddImage();
    }

    /**
     * Called after a Uri is removed through the gallery dialog, once the rows have already been
     * rebuilt without it.
     */
    public interface OnDeleteImageListener {
        public void onImageDeleted(Uri path);
    }

    /**
     * Consulted on each thumbnail tap; returning false suppresses the preview, and with no
     * interface set the preview opens.
     */
    public interface DynImageLayoutInterface {
        /**
         * 是否可以预览图片
         */
        boolean canPreview();
    }

    /**
     * One LayoutParams instance shared by every thumbnail and add button put into a row: a square
     * of discuss_add_width with right and top margins.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Its insertion order decides thumbnail order whenever refreshImages rebuilds, and this same
     * set is handed to the gallery dialog.
     */
    private Set<Uri> selectedImages = new LinkedHashSet<>();
    /**
     * Reassigned by every getAddImage call, so it points at the newest add button, which is the
     * one at the end of the last row; visibility changes act on that button.
     */
    private ImageView addImageButton;

    private int addImageSize = 0;
    private OnAddImageListener addImageListener;
    private OnDeleteImageListener deleteImageListener;
    /**
     * Set from styled attribute index 1; when false, every add button is created GONE.
     */
    private boolean showAddButton = false;
    /**
     * Set from styled attribute index 0, defaulting to 9; reaching it hides the add button and
     * blocks further additions.
     */
    private int maxImageCount = 9;

    private TextView promptText;
    private GalleryDialog galleryDialog;

    DynImageLayoutInterface layoutInterface;

    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every tap, whether add or preview, is refused with a toast when StorageUtil reports
            // no SD card.
            if (!StorageUtil.isSDcardExist(getContext())) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.no_exist_sdcard_for_send));
                return;
            }

            Object tag = v.getTag();
            // Only thumbnails carry a tag, so a null tag means the add button or the layout
            // background was tapped.
            if (tag == null) {
                // 非预览状态，添加图片
                if (selectedImages != null && selectedImages.size() < maxImageCount && addImageListener != null) {
                    addImageListener.onAddImage();
                }
            } else if (tag instanceof Uri) {
                Uri currentImgePath = (Uri) tag;
                if (galleryDialog != null) {
                    // The preview is skipped only when an interface is set and it answers false.
                    if (layoutInterface != null && !layoutInterface.canPreview()) {
                        return;
                    }
                    // The dialog gets the selection set and reports removals back through
                    // deleteListener.
                    galleryDialog.showImages(currentImgePath, selectedImages, deleteListener);
                }
            } else {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.no_find_the_image));
            }
        }
    };

    /**
     * Removes the Uri and rebuilds every row so the remaining thumbnails close the gap, then
     * notifies the external listener.
     */
    private GalleryDialog.OnDeleteListener deleteListener = new GalleryDialog.OnDeleteListener() {
        @Override
        public void onDelete(final Uri path) {
            selectedImages.remove(path);
            refreshImages();
            if (deleteImageListener != null) {
                deleteImageListener.onImageDeleted(path);
            }
        }
    };

    public DynImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before initLayout because getAddImage, called from it, checks
        // showAddButton; the TypedArray is recycled as soon as both values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, com.jalvidor.base.R.styleable.DynImageLayout);
        showAddButton = a.getBoolean(1, false);
        maxImageCount = a.getInteger(0, 9);
        a.recycle();

        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DynImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, com.jalvidor.base.R.styleable.DynImageLayout);
        showAddButton = a.getBoolean(1, false);
        maxImageCount = a.getInteger(0, 9);
        a.recycle();

        initLayout();
    }

    /**
     * Builds a fresh add button. The LayoutParams set here are replaced by the shared
     * layoutParams, because callers add it with row.addView(view, layoutParams).
     */
    private ImageView getAddImage() {
        addImageButton = new ImageView(getContext());
        EnvironmentUtils.dip2px(5.0F);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.discuss_add_width);
        addImageButton.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
        addImageButton.setOnClickListener(clickListener);
        addImageButton.setImageResource(R.drawable.module_lg_discuss_participate_layout_img_add_icon2);
        addImageButton.setBackgroundResource(R.drawable.common_trans_selector);
        if (!showAddButton) {
            addImageButton.setVisibility(GONE);
        }

        return addImageButton;
    }

    /**
     * The caller sets the Uri tag; that tag is what makes a click on this view open the preview
     * instead of asking for a new image.
     */
    private SimpleDraweeView getImageView() {
        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFailureImage(getResources().getDrawable(R.drawable.empty_photo))
                .build();
        imageView.setHierarchy(hierarchy);
        imageView.setOnClickListener(clickListener);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return imageView;
    }

    private View getPromptTV() {
        promptText = new TextView(getContext());
        promptText.setText(R.string.click_to_add_image);
        promptText.setTextColor(Color.rgb(0xbc, 0xbc, 0xbc));
        promptText.setTextSize(26);
        promptText.setPadding(5, 0, 80, 0);
        promptText.setOnClickListener(clickListener);

        return promptText;
    }

    /**
     * Moves the add button one slot forward to make room for the image. Example: a last row of
     * [add] becomes [img, add]; [img, img, add] becomes [img, img, img], and since 3 % 3 == 0 a
     * new row [add] is appended.
     */
    private void placeImage(ImageView imageView) {

        int childNum = getChildCount();
        // With no rows there is no add button to replace, so the image is not shown.
        if (childNum <= 0) {
            return;
        }

        LinearLayout row = (LinearLayout) getChildAt(getChildCount() - 1);
        if (childNum == 1) {
            // 去掉添加的提示按钮
            row.removeView(promptText);
        }

        // 去掉添加按钮
        row.removeViewAt(row.getChildCount() - 1);

        // 把新增的图片放加号原来的位置
        row.addView(imageView, layoutParams);

        // needsNewRow inspects the row that just received the image, before the add button is put
        // back.
        if (needsNewRow()) {
            row = createRow();
            row.addView(getAddImage(), layoutParams);
            addView(row);
        } else {
            row.addView(getAddImage(), layoutParams);
        }

    }

    private LinearLayout createRow() {

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /**
     * Starts the layout with one row that holds only an add button; later rows come from
     * placeImage.
     */
    private void addInitialRow() {
        LinearLayout row = createRow();

        // 首先加入添加图标
        row.addView(getAddImage(), layoutParams);

        selectedImages.isEmpty();
        // 一行开始
        addView(row);
    }

    /**
     * Makes taps on the layout's empty area behave like the add button, since this view has no
     * tag.
     */
    private void initLayout() {
        addImageSize = (int) getResources().getDimension(R.dimen.discuss_add_width);
        layoutParams = new LinearLayout.LayoutParams(addImageSize, addImageSize);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.discuss_add_margin);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.discuss_add_margin);
        setOnClickListener(clickListener);

        galleryDialog = new GalleryDialog(getContext());

        addInitialRow();
    }

    //每行显示3个
    private boolean needsNewRow() {
        // Counts the children of the last row, including any add button, so 3, 6 and so on mean
        // the row is full. An empty layout gives true.
        int n = getChildCount();

        if (n == 0) {
            return true;
        }

        LinearLayout row = (LinearLayout) getChildAt(n - 1);

        return row.getChildCount() % 3 == 0;
    }

    public void addSelectedImage(final Uri imagePathUri) {
        // At the limit the Uri is dropped, the add button is hidden, and a toast shows
        // maxImageCount.
        if (selectedImages == null || selectedImages.size() >= maxImageCount) {
            addImageButton.setVisibility(GONE);
            ToastUtil.showToast(getContext(), getContext().getString(R.string.hint_send_image_limit, maxImageCount));
            return;
        }
        // 判断下图片是否已经添加过
        if (selectedImages.add(imagePathUri)) {
            addImageView(imagePathUri);
        } else {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.the_image_selected));
        }

        // Recomputed after each call. With the default limit of 9, the ninth image hides the
        // button, so no further add can be requested.
        if (selectedImages.size() < maxImageCount && showAddButton) {
            addImageButton.setVisibility(VISIBLE);
        } else {
            addImageButton.setVisibility(GONE);
        }
    }

    /**
     * Returns the live set, not a copy; changes made through it reach the rows only when
     * refreshImages runs.
     */
    public Set<Uri> getSelectedImages() {
        return selectedImages;
    }

    /**
     * The path becomes a file Uri, so the set treats a second call with the same path as a
     * duplicate.
     */
    public void addImagePath(String path) {
        File file = new File(path);
        addSelectedImage(Uri.fromFile(file));
    }

    /**
     * Shows the Uri without adding it to the set; addSelectedImage adds it first. Failures are
     * logged and swallowed.
     */
    public void addImageView(Uri imageUri) {
        try {
            SimpleDraweeView imageView = getImageView();
            imageView.setTag(imageUri);
            imageView.setImageURI(imageUri);

            placeImage(imageView);
        } catch (Exception e) {
            FLog.e(TAG, e, ">>>>>>>>>>>>> createNewIV() <<<<<<<<<<<");
        }
    }

    /**
     * Discards all rows and re-adds every Uri in set order, without checking the limit, then
     * resets the add button's visibility.
     */
    public void refreshImages() {
        removeAllViews();
        addInitialRow();

        for (Uri imagePath : selectedImages) {
            addImageView(imagePath);
        }

        if (selectedImages.size() < maxImageCount && showAddButton) {
            addImageButton.setVisibility(VISIBLE);
        } else {
            addImageButton.setVisibility(GONE);
        }
    }

    /**
     * Each path goes through addSelectedImage, so duplicates and paths beyond maxImageCount are
     * dropped with a toast; the rows are then rebuilt once from the resulting set.
     */
    public void setImagePaths(Collection<String> paths) {
        if (selectedImages != null) {
            selectedImages.clear();
            for (String path : paths) {
                addImagePath(path);
            }
            refreshImages();
        }
    }

    public void setDyImageLayoutInterface(DynImageLayoutInterface dyImageLayoutInterface) {
        this.layoutInterface = dyImageLayoutInterface;
    }

    public void setOnAddImageListener(OnAddImageListener addImageListener) {
        this.addImageListener = addImageListener;
    }

    public void setOnDeleteImageListener(OnDeleteImageListener onDeleteImageListener) {
        this.deleteImageListener = onDeleteImageListener;
    }
}
