/*
 * Shows selected images as tappable thumbnails in horizontal rows of three, with an add button
 * kept at the end of the last row. Each selection is a HomeworkImageEn, flagged either as a web
 * picture holding an attachment URL or as a local file holding a path, and entries are kept in an
 * ArrayList in the order they were added. Uris are derived from the entries only when a view loads
 * or the gallery opens. A deletion from the gallery comes back as a Uri, which deleteListener maps
 * back to an entry by URL or path before the listeners run and the rows are rebuilt.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DynImageLayoutHomework extends LinearLayout {

    /**
     * Fired when an untagged view is tapped while fewer than maxImageCount entries are held.
     */
    public interface OnAddImageListener {
        public void onAddImage();
    }

    /**
     * Both methods run for each gallery deletion, the Uri one first; the entry argument is null
     * when no entry matched the Uri.
     */
    public interface OnDeleteImageListener {
        public void onImageDeleted(Uri path);
        public void onHomeworkImageDeleted(HomeworkImageEn homeworkImageEn);
    }

    /**
     * Checked before each preview; false suppresses it, and with no interface set the preview
     * opens.
     */
    public interface DynImageLayoutInterface {
        /**
         * 是否可以预览图片
         */
        boolean canPreview();
    }

    /**
     * One instance shared by every child added to a row: a discuss_add_width square with right and
     * top margins.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * A List accepts every add, so each call to addSelectedImage that passes the limit check
     * yields a new entry and a new thumbnail.
     */
    private List<HomeworkImageEn> selectedImages = new ArrayList<>();
    /**
     * Reassigned by each getAddImage call, so it refers to the button at the end of the last row.
     */
    private ImageView addImageButton;

    private int addImageSize = 0;
    private OnAddImageListener addImageListener;
    private OnDeleteImageListener deleteImageListener;
    /**
     * From styled attribute index 1; when false, every add button is created GONE.
     */
    private boolean showAddButton = false;
    /**
     * From styled attribute index 0, default 9.
     */
    private int maxImageCount = 9;

    private TextView promptText;
    private GalleryDialog galleryDialog;

    DynImageLayoutInterface layoutInterface;

    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both adding and previewing are refused with a toast when no SD card is reported.
            if (!StorageUtil.isSDcardExist(getContext())) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.no_exist_sdcard_for_send));
                return;
            }

            Object tag = v.getTag();
            // Thumbnails are tagged with their HomeworkImageEn, so any untagged view counts as a
            // request to add.
            if (tag == null) {
                // 非预览状态，添加图片
                if (selectedImages != null && selectedImages.size() < maxImageCount && addImageListener != null) {
                    addImageListener.onAddImage();
                }
            } else if (tag instanceof HomeworkImageEn) {
                HomeworkImageEn currentImgePath = (HomeworkImageEn) tag;
                if (galleryDialog != null) {
                    if (layoutInterface != null && !layoutInterface.canPreview()) {
                        return;
                    }
                    // Builds the Uri set afresh on each tap, in list order: web entries parse
                    // their attachment URL, and local ones become file Uris from their path.
                    Set<Uri> selectedUris = new LinkedHashSet<>();
                    for (HomeworkImageEn homeworkImageEn : selectedImages){
                        if (!homeworkImageEn.isWebpic()){
                            selectedUris.add(Uri.fromFile(new File(homeworkImageEn.getPath())));
                        }else{
                            selectedUris.add(Uri.parse(homeworkImageEn.getAttachment_url()));
                        }
                    }
                    // The clicked entry is converted the same way, so the dialog can find its Uri
                    // in the set.
                    Uri currentImgUri = currentImgePath.isWebpic()?
                            Uri.parse(currentImgePath.getAttachment_url()):Uri.fromFile(new File(currentImgePath.getPath()));
                    // deleteListener later gets one of these Uris back, so its matching has to
                    // mirror the conversion above.
                    galleryDialog.showImages(currentImgUri, selectedUris, deleteListener);
                }
            } else {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.no_find_the_image));
            }
        }
    };

    private GalleryDialog.OnDeleteListener deleteListener = new GalleryDialog.OnDeleteListener() {
        @Override
        public void onDelete(final Uri path) {
            Set<Uri> selectedUris = new LinkedHashSet<>();
            HomeworkImageEn homeworkImageEn = null;
            // A local entry matches when the Uri's path equals its path (a file Uri for /x/a.jpg
            // has path /x/a.jpg); a web entry matches when the whole Uri string equals its URL.
            // The loop does not stop at a match, so the last matching entry wins.
            for (HomeworkImageEn homeworkImageEn1 : selectedImages){
                if (!homeworkImageEn1.isWebpic() && path.getPath().equals(homeworkImageEn1.getPath())){
                   homeworkImageEn=homeworkImageEn1;
                }
                if ( homeworkImageEn1.isWebpic() && path.toString().equals(homeworkImageEn1.getAttachment_url())){
                    homeworkImageEn=homeworkImageEn1;
                }
            }
            selectedUris.remove(path);
            // With no match nothing is removed, but the listeners below are still called.
            if (homeworkImageEn !=null){
                selectedImages.remove(homeworkImageEn);
            }
            // Listeners run before refreshImages, while the rows still contain the removed
            // thumbnail.
            if (deleteImageListener != null) {
                deleteImageListener.onImageDeleted(path);
                deleteImageListener.onHomeworkImageDeleted(homeworkImageEn);
            }
            refreshImages();
        }
    };

    public DynImageLayoutHomework(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both values are read before initLayout, since building the first add button depends on
        // showAddButton.
        TypedArray a = context.obtainStyledAttributes(attrs, com.jalvidor.base.R.styleable.DynImageLayout);
        showAddButton = a.getBoolean(1, false);
        maxImageCount = a.getInteger(0, 9);
        a.recycle();

        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DynImageLayoutHomework(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, com.jalvidor.base.R.styleable.DynImageLayout);
        showAddButton = a.getBoolean(1, false);
        maxImageCount = a.getInteger(0, 9);
        a.recycle();

        initLayout();
    }

    /**
     * Creates a new add button; the shared layoutParams passed to addView replace the LayoutParams
     * set here.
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
     * The caller tags this view with its entry, which routes its clicks to the preview.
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
     * Swaps the trailing add button for the image and puts the button back after it. Example:
     * [img, img, add] becomes [img, img, img], and since the row now holds 3 views, a new row
     * [add] is added.
     */
    private void placeImage(ImageView imageView) {

        int childNum = getChildCount();
        // With no rows there is no add button to replace, and the image is not shown.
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

        // Checked after the image is placed and before the add button returns, so a row holding 3
        // views closes.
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
     * The layout restarts from this single row with only an add button.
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
     * This view has no tag, so a tap on its empty area behaves like the add button.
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
        // Counts the last row's children, including any add button; a multiple of 3 means the row
        // is full.
        int n = getChildCount();

        if (n == 0) {
            return true;
        }

        LinearLayout row = (LinearLayout) getChildAt(n - 1);

        return row.getChildCount() % 3 == 0;
    }

    public void addSelectedImage(final Uri imagePathUri,boolean isWebLink) {
        // At the limit nothing is stored, the add button is hidden, and a toast shows the limit.
        if (selectedImages == null || selectedImages.size() >= maxImageCount) {
            addImageButton.setVisibility(GONE);
            ToastUtil.showToast(getContext(), getContext().getString(R.string.hint_send_image_limit, maxImageCount));
            return;
        }
        HomeworkImageEn homeworkImageEn = null;
        // Web links keep the whole Uri string as the URL, while local ones keep only
        // Uri.getPath(); for example, a file Uri for /x/a.jpg is stored with path /x/a.jpg.
        if (isWebLink){
             homeworkImageEn= new HomeworkImageEn();
            homeworkImageEn.setWebpic(true);
            homeworkImageEn.setAttachment_url(imagePathUri.toString());
        }else{
            homeworkImageEn= new HomeworkImageEn();
            homeworkImageEn.setWebpic(false);
            homeworkImageEn.setPath(imagePathUri.getPath());
        }
        // ArrayList.add returns true, so each entry created here is shown.
        if (selectedImages.add(homeworkImageEn)) {
            addImageView(homeworkImageEn);
        } else {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.the_image_selected));
        }

        // Shown only while under the limit and when the attribute allows it; otherwise hidden.
        if (selectedImages.size() < maxImageCount && showAddButton) {
            addImageButton.setVisibility(VISIBLE);
        } else {
            addImageButton.setVisibility(GONE);
        }
    }

    /**
     * Returns the live list; edits through it reach the rows only after refreshImages.
     */
    public List<HomeworkImageEn> getSelectedImages() {
        return selectedImages;
    }

    public void addImagePath(String path) {
        if (path.startsWith("https://") || path.startsWith("http://")) {
            addSelectedImage(Uri.parse(path),true);
        }else{
            File file = new File(path);
            addSelectedImage(Uri.fromFile(file),false);
        }
    }

    public void addWebImage(String url){
        // Treats the string as a URL without checking its prefix.
        addSelectedImage(Uri.parse(url),true);
    }

    /**
     * Loads the image from the URL, or from a file Uri built from the path, matching the
     * conversion the click and delete listeners use. Errors are logged and swallowed.
     */
    public void addImageView(HomeworkImageEn homeworkImageEn) {
        try {
            SimpleDraweeView imageView = getImageView();
            imageView.setTag(homeworkImageEn);
            if (homeworkImageEn.isWebpic()){
                imageView.setImageURI(Uri.parse(homeworkImageEn.getAttachment_url()));
            }else{
                imageView.setImageURI(Uri.fromFile(new File(homeworkImageEn.getPath())));
            }
            placeImage(imageView);
        } catch (Exception e) {
            FLog.e("DynImageLayout", e, ">>>>>>>>>>>>> createNewIV() <<<<<<<<<<<");
        }
    }

    public void refreshImages() {
        // Discards every row and re-adds each entry in list order without a limit check, then
        // resets the add button's visibility.
        removeAllViews();
        addInitialRow();

        for (HomeworkImageEn homeworkImageEn : selectedImages) {
            addImageView(homeworkImageEn);
        }

        if (selectedImages.size() < maxImageCount && showAddButton) {
            addImageButton.setVisibility(VISIBLE);
        } else {
            addImageButton.setVisibility(GONE);
        }
    }

    public void setImagePaths(Collection<String> paths) {
        if (selectedImages != null) {
            // Each string is sorted into web or local as it is re-added; strings past the limit
            // are dropped with a toast, and the rows are rebuilt once at the end.
            selectedImages.clear();
            for (String path : paths) {
                addImagePath(path);
            }
            refreshImages();
        }
    }

    public void setWebImagePaths(Collection<String> paths) {
        if (selectedImages != null) {
            // Every string becomes a web entry, whatever its prefix.
            selectedImages.clear();
            for (String path : paths) {
                addWebImage(path);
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
