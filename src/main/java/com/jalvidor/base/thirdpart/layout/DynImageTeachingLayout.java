/*
 * Shows picked image URIs as square thumbnails, three per horizontal row, with rows stacked as
 * this layout's children and an add button after the last image that moves to a new row when the
 * current one fills. The selected URIs live in an insertion-ordered, duplicate-free set. addImage
 * and createImageView append views one at a time, while refreshImages and the gallery delete
 * callback rebuild every row from that set. One shared click listener routes taps by view tag:
 * untagged views ask the host to add an image, and URI-tagged views open the gallery dialog.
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

import com.jalvidor.base.thirdpart.dialog.GalleryTeachingDialog;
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

public class DynImageTeachingLayout extends LinearLayout {
    /**
     * Always points at the most recently built add button, which sits at the end of the last row;
     * every visibility change targets only that one.
     */
    private ImageView addImageView;
    private TextView promptView;
    /**
     * Shared size and margins for every image and add button; built in initViews before the first
     * row is created.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private OnAddImageListener addImageListener;
    private OnDeleteImageListener deleteImageListener;
    /**
     * Source that refreshImages rebuilds from; getSelectedImages hands out this same instance.
     */
    private Set<Uri> selectedImages = new LinkedHashSet<Uri>();
    private GalleryTeachingDialog galleryDialog;
    private int itemSize = 0;
    private boolean addButtonVisible = false;
    /**
     * Upper bound on selected images; the constructors replace it with styled attribute index 0,
     * or 9 if that attribute is unset.
     */
    private int maxImageCount = 9;

    DynImageLayoutInterface layoutInterface;

    /**
     * Single click handler for the add button, the prompt, the image views and the layout itself;
     * it tells them apart by view tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every tap is stopped with a toast when no SD card is reported, before the tag is
            // examined.
            if (!StorageUtil.isSDcardExist(getContext())) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.no_exist_sdcard_for_send));
                return;
            }
            Object tag = v.getTag();
            // A null tag covers the add button, the prompt and this layout; the host is asked to
            // add only while below maxImageCount and when a listener is set.
            if (tag == null) { //点击添加按钮
                if (selectedImages != null && selectedImages.size() < maxImageCount && addImageListener != null) {
                    addImageListener.onAddImageClicked();
                }
            } else if (tag instanceof Uri) { //点击图片
                Uri imagePath = (Uri) tag;
                    // The gallery opens on the tapped URI with the whole set, and only if the
                    // optional interface, when present, allows selection.
                    if (galleryDialog != null) {
                        if (layoutInterface != null) {
                            if (!layoutInterface.canSelectImage()) {
                                return;
                            }
                        }
                        galleryDialog.showGallery(imagePath, selectedImages, deleteListener);
                    }
            } else {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.no_find_the_image));
            }
        }
    };

    /**
     * Returns the live set, so changes made through it do not appear until refreshImages runs.
     */
    public Set<Uri> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Called by the gallery when it deletes an image: drops the URI, rebuilds all rows, then
     * forwards the URI and the gallery's remaining count to the host listener.
     */
    private GalleryTeachingDialog.OnDeleteListener deleteListener = new GalleryTeachingDialog.OnDeleteListener() {
        @Override
        public void onImageDeleted(Uri path, int remainCount) {
            selectedImages.remove(path);
            refreshImages();
            if (deleteImageListener != null) {
                deleteImageListener.onImageDeleted(path, remainCount);
            }
        }
    };

    public DynImageTeachingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute index 1 sets add button visibility (default false) and index 0 sets the image
        // limit (default 9); the array is recycled before the views are built.
        TypedArray a = context.obtainStyledAttributes(attrs, com.jalvidor.base.R.styleable.DynImageLayout);
        addButtonVisible = a.getBoolean(1, false);
        maxImageCount = a.getInteger(0, 9);
        a.recycle();
        initViews();
    }

    /**
     * Reads the same attributes as the two-argument constructor and passes the default style
     * attribute to the superclass.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DynImageTeachingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, com.jalvidor.base.R.styleable.DynImageLayout);
        addButtonVisible = a.getBoolean(1, false);
        maxImageCount = a.getInteger(0, 9);
        a.recycle();
        initViews();
    }

    //生成添加按钮
    private ImageView getAddImage() {
        // Builds a fresh button on each call and stores it in addImageView, so earlier buttons
        // stop being tracked; it is hidden unless addButtonVisible is set.
        addImageView = new ImageView(getContext());
        EnvironmentUtils.dip2px(5.0F);
        int imgSize = getResources().getDimensionPixelSize(R.dimen.discuss_add_width);
        addImageView.setLayoutParams(new LinearLayout.LayoutParams(imgSize, imgSize));
        addImageView.setOnClickListener(clickListener);
        addImageView.setImageResource(R.drawable.module_lg_discuss_participate_layout_img_add_icon2);
        addImageView.setBackgroundResource(R.drawable.common_trans_selector);
        if (!addButtonVisible) {
            addImageView.setVisibility(GONE);
        }
        return addImageView;
    }

    //生成用于显示图片的ImageView
    private SimpleDraweeView getImageView() {
        // Failed loads show the empty_photo drawable; images are center-cropped to fill the square
        // item.
        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFailureImage(getResources().getDrawable(R.drawable.empty_photo))
                .build();
        imageView.setHierarchy(hierarchy);
        imageView.setOnClickListener(clickListener);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    //生成点击添加图片提示
    private View getPromptTV() {
        // Tapping the prompt reaches the same null-tag branch as the add button.
        promptView = new TextView(getContext());
        promptView.setText(R.string.click_to_add_image);
        promptView.setTextColor(Color.rgb(0xbc, 0xbc, 0xbc));
        promptView.setTextSize(26);
        promptView.setPadding(5, 0, 80, 0);
        promptView.setOnClickListener(clickListener);
        return promptView;
    }

    /**
     * Inserts one image before the add button of the last row. Example: the last row [add] becomes
     * [img, add]; after the third image the row holds [img, img, img], a multiple of three, so the
     * add button goes on a new row instead. Nothing happens when there are no rows.
     */
    private void appendImageView(ImageView imageView) {
        int count = this.getChildCount();
        if (count > 0) {
            LinearLayout row = (LinearLayout) this.getChildAt(getChildCount() - 1);
            // When only one row exists, the prompt view is removed from it if it is there.
            if (count == 1) {
                row.removeView(promptView);
            }
            // The add button is always the last child of the last row, so removing the last child
            // removes it.
            row.removeViewAt(row.getChildCount() - 1); //删除添加图片的按钮
            row.addView(imageView, itemLayoutParams);
            // Checked after the image is added, so a row that now holds three images sends the new
            // add button to a fresh row.
            if (needsNewRow()) {
                row = newRow();
                row.addView(getAddImage(), itemLayoutParams);
                this.addView(row);
            } else {
                row.addView(getAddImage(), itemLayoutParams);
            }
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /**
     * Starts a grid with one row holding only an add button; used at construction and at the start
     * of every rebuild.
     */
    private void addAddButtonRow() {
        LinearLayout row = newRow();
        row.addView(getAddImage(), itemLayoutParams);
        selectedImages.isEmpty();
        addView(row);
    }

    private void initViews() {
        // getDimension returns a float, which is truncated here to whole pixels for the square
        // item size.
        itemSize = (int) getResources().getDimension(R.dimen.discuss_add_width);
        itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        itemLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.discuss_add_margin);
        itemLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.discuss_add_margin);
        // The layout itself takes clicks with a null tag, so a tap on empty space acts like the
        // add button.
        setOnClickListener(clickListener);
        // Created once and reused for every image tap.
        galleryDialog = new GalleryTeachingDialog(getContext());
        // Runs last because the row it builds needs itemLayoutParams.
        addAddButtonRow();
    }

    /**
     * True when there are no rows or when the last row's child count is a multiple of three, for
     * example 0, 3 or 6.
     */
    private boolean needsNewRow() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return true;
        } else {
            LinearLayout row = (LinearLayout) getChildAt(childCount - 1);
            return row.getChildCount() % 3 == 0;
        }
    }

    public void addImage(Uri path) {
        // At or above the limit, the add button is hidden, a toast shows the limit and the path is
        // not added.
        if (selectedImages == null || selectedImages.size() >= maxImageCount) {
            addImageView.setVisibility(GONE);
            ToastUtil.showToast(getContext(), getContext().getString(R.string.hint_send_image_limit,maxImageCount));
            return;
        }
        // add returns false for a URI already in the set, so a duplicate creates no view.
        if (selectedImages.add(path)) {  //不重复添加
            createImageView(path);
        }
        // The button shows only while below the limit and when the attribute enables it; with a
        // limit of 9, the ninth image hides it.
        if (selectedImages.size() < maxImageCount && addButtonVisible) {
            addImageView.setVisibility(VISIBLE);
        } else {
            addImageView.setVisibility(GONE);
        }
    }

    /**
     * Paths starting with http, Http or HTTP are parsed as URIs; anything else, including other
     * casings, is treated as a local file path and turned into a file URI.
     */
    public void addImagePath(String path) {
        if (path.startsWith("http") || path.startsWith("Http") || path.startsWith("HTTP")) {
            addImage(Uri.parse(path));
        } else {
            addImage(Uri.fromFile(new File(path)));
        }
    }

    /**
     * Leaves a single row that holds only the add button.
     */
    public void clearImages() {
        if (selectedImages != null) {
            selectedImages.clear();
            refreshImages();
        }
    }

    public void createImageView(Uri path) {
        // Exceptions while building or loading the view are logged and swallowed; the URI stays in
        // the set.
        try {
            SimpleDraweeView imageView = getImageView();
            imageView.setTag(path);
            imageView.setImageURI(path);
            appendImageView(imageView);
        } catch (Exception e) {
            FLog.e("DynImageLayout", e, ">>>>>>>>>>>>> createNewIV() <<<<<<<<<<<");
        }
    }

    /**
     * Rebuilds from scratch: removes all rows, adds the add-button row, then appends each URI in
     * set order, so the grid matches the set.
     */
    public void refreshImages() {
        this.removeAllViews();
        addAddButtonRow();
        for (Uri path : selectedImages) {
            createImageView(path);
        }

        // Same visibility rule as in addImage.
        if (selectedImages.size() < maxImageCount && addButtonVisible) {
            addImageView.setVisibility(VISIBLE);
        } else {
            addImageView.setVisibility(GONE);
        }
    }

    /**
     * Replaces the selection: each path goes through addImagePath, so duplicates and paths beyond
     * maxImageCount are dropped, each extra one showing the limit toast; the final refreshImages
     * rebuilds the rows from the resulting set.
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

    public void setDyImageLayoutInterface(DynImageLayoutInterface i) {
        layoutInterface = i;
    }

    /**
     * Gate checked before the gallery opens; returning false ignores the image tap.
     */
    public interface DynImageLayoutInterface {
        boolean canSelectImage();
    }

    public void setOnAddImageListener(OnAddImageListener addImageListener) {
        this.addImageListener = addImageListener;
    }

    public void setOnDeleteImageListener(OnDeleteImageListener deleteImageListener) {
        this.deleteImageListener = deleteImageListener;
    }

    /**
     * Notified when an untagged view is tapped while below the limit.
     */
    public interface OnAddImageListener {
        void onAddImageClicked();
    }

    /**
     * Receives the deleted URI and the remaining count that the gallery dialog reports.
     */
    public interface OnDeleteImageListener {
        void onImageDeleted(Uri path, int remainCount);
    }
}
