/*
 * Shows a list of image links as a grid of square cells, at most three per row, and opens a
 * gallery preview when a cell is tapped. onMeasure derives the measured height from the number of
 * rows the list needs, so the first pass already reports the full grid height. setResourceList
 * keeps one child per link. layoutChildren binds each link to its child and places it. onLayout is
 * empty, so children are positioned only from onMeasure or setResourceList.
 */
package com.jalvidor.base.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.helper.ImageControllerUtil;

public class NineGridlayoutHomework extends ViewGroup {
    /**
     * 内容宽度，总宽度减去两个间距
     */
    private int contentWidth;
    private int spacing = 5;//图片之间的间距
    private int rows;//行
    private int columns;//列
    private int cellWidth;//图片的宽度
    private int cellHeight; //图片的高度

    private List<String> resourceList;//ImageView的内容，图片链接

    private GalleryDialog galleryDialog;

    /**
     * All cells share this listener. The GalleryDialog is built on the first tap and reused, and
     * it opens at the tapped cell's link with every link as the gallery.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v instanceof NineGridImageView) {
                Uri uri = Uri.parse(((NineGridImageView) v).getUrl());

                if(uri != null) {
                    if (galleryDialog == null){
                        galleryDialog = new GalleryDialog(getContext());
                    }
                    galleryDialog.setPreviewMode(true);
                    galleryDialog.showImages(uri, toUriList(resourceList) ,null);
                }else{
                    ToastUtil.showToast(getContext(), R.string.no_find_the_image);
                }
            }
        }
    };

    public NineGridlayoutHomework(Context context, AttributeSet attrs) {
        super(context, attrs);
        readSpacing();
    }

    public NineGridlayoutHomework(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readSpacing();
    }

    /**
     * 根据图片下标计算其在九宫格中的位置
     */
    private int[] getGridPosition(int num) {
        // Row-major order: index 7 with 3 columns is row 2, column 1.
        int row = num / columns;
        int column = num % columns;
        return new int[]{row, column};
    }

    /**
     * 根据图片的数量计算列数和行数
     */
    private void computeGridSize(int length) {
        // Up to three links give one row with a column per link, four to six give 2x3, and seven
        // or more give 3x3. A count of 0 gives one row and zero columns.
        if (length <= 3) {
            rows = 1;
            columns = length;
        } else {
            if (length <= 6) {
                rows = 2;
                columns = 3;
            } else {
                rows = 3;
                columns = 3;
            }
        }
    }

    /**
     * 创建一个图片并对其进行配置
     */
    private NineGridImageView createImageView() {

        NineGridImageView imageView = new NineGridImageView(getContext());
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setPlaceholderImage(getResources().getDrawable(R.drawable.default_image), ScalingUtils.ScaleType.FIT_XY)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPressedStateOverlay(getResources().getDrawable(R.drawable.icon_control_bar_bg))
                .setFailureImage(getResources().getDrawable(R.drawable.default_image), ScalingUtils.ScaleType.FIT_XY)
                .build();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(false)
                .setOldController(imageView.getController())
                .setAutoPlayAnimations(false)
                .build();
        imageView.setHierarchy(hierarchy);
        imageView.setController(controller);
        imageView.setOnClickListener(itemClickListener);
        return imageView;
    }

    /**
     * 测量自身的高度
     */
    private int measureHeight(int heightMode, int heightSize) {
        int height;
        // The height returned here is not the one onMeasure reports; when not exact it is vertical
        // padding plus 18dp.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            float margin = 18;
            height = (int) (getPaddingTop() + getPaddingBottom() + TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics()));
        }
        return height;
    }

    private ArrayList<Uri> toUriList(List<String> uriStrList){

        ArrayList <Uri> newList = new ArrayList <Uri>();

        // A null list gives an empty result. Null entries become empty-string Uris, so indexes
        // still line up with resourceList.
        if(uriStrList != null) {

            int size = uriStrList.size();

            for (int i = 0; i < size; i++) {

                String str = uriStrList.get(i);

                if (str == null) {
                    str = "";
                }

                Uri uri = Uri.parse(str);
                newList.add(uri);
            }
        }

        return newList;
    }

    /**
     * 测量自身的宽度
     */
    private int measureWidth(int widthMode, int widthSize) {
        int width;
        //根据模式去测量宽度
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            float margin = 18;
            width = (int) (getPaddingLeft() + getPaddingRight() + TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics()));
        }
        return width;
    }

    /**
     * 读取子view摆放的间距
     */
    private void readSpacing() {
        // In edit mode spacing stays at its 5px default; otherwise it is read from the dimension
        // resource in pixels.
        if (isInEditMode()) {
            return;
        }
        spacing = getResources().getDimensionPixelOffset(R.dimen.module_lp_images_margin);
    }

    /**
     * 布局子view图片
     */
    private void layoutChildren() {
        if (resourceList == null) return;
        //根据图片数量算出行数列数
        int length = resourceList.size();
        computeGridSize(length);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Cells of 100 and spacing 15 with three rows give 3*100 + 2*15 = 330. setLayoutParams
        // then requests another layout.
        params.height = cellHeight * rows + spacing * (rows - 1);
        setLayoutParams(params);

        //遍历设置子view的位置
        for (int i = 0; i < length; i++) {
            NineGridImageView childrenView = (NineGridImageView) getChildAt(i);
            // getChildAt gives null for an index past the last child, so such links are skipped.
            if (childrenView == null) continue;
            childrenView.setUrl(resourceList.get(i));
            int[] position = getGridPosition(i); //获取子view的位置
            // Each step right or down is one cell plus one gap. Index 7 with cells of 100 and
            // spacing 15 goes to left 115, top 230.
            int left = (cellWidth + spacing) * position[1];
            int top = (cellHeight + spacing) * position[0];
            int right = left + cellWidth;
            int bottom = top + cellHeight;
            childrenView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once contentWidth is set, later passes keep super's default measurement and skip the
        // grid sizing below.
        if (contentWidth != 0) return;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //测量自身
        int width = measureWidth(widthMode, widthSize);
        // Its result is discarded; the reported height is computed from the rows further down.
        measureHeight(heightMode, heightSize);

        // Removing two gaps lets three cells and two gaps fill the width: 330 wide with spacing 15
        // leaves 300, so cells are 100 square.
        contentWidth = width - spacing * 2;
        //根据内容布局去确定图片宽高
        cellHeight = cellWidth = contentWidth / 3;
        //重新计算高度
        computeGridSize(resourceList == null ? 0 : resourceList.size());
        // Five links give two rows, so with cells of 100 and spacing 15 the height is 2*100 + 1*15
        // = 215.
        int height = cellHeight * rows + spacing * (rows - 1);
        setMeasuredDimension(width, height); //设置自己的宽高

        layoutChildren();
    }

    /**
     * 设置资源，根据图片链接的List进行显示九宫格
     */
    public void setResourceList(List<String> resourceList) {
        // Null or empty input is ignored, so the current images remain.
        if (resourceList == null || resourceList.isEmpty()) return;

        int imageCount = resourceList.size();

        // The first list creates one cell per link. Later lists reuse the existing cells and add
        // or remove cells to match the new count.
        if (this.resourceList == null) {
            for (int i = 0; i < imageCount; i++) {
                addView(createImageView(), generateDefaultLayoutParams());
            }
        } else {
            int oldViewCount = getChildCount();
            if (oldViewCount > imageCount) {
                removeViews(imageCount - 1, oldViewCount - imageCount);
            } else if (oldViewCount < imageCount) {
                for (int i = 0, N = imageCount - oldViewCount; i < N; i++) {
                    addView(createImageView(), generateDefaultLayoutParams());
                }
            }
        }

        this.resourceList = resourceList;
        // Placement waits for onMeasure while contentWidth is still 0, because that pass calls
        // layoutChildren itself.
        if (contentWidth != 0) layoutChildren();
    }

    private static class NineGridImageView extends SimpleDraweeView {

        private String url;

        public NineGridImageView(Context context) {
            super(context);
        }

        public String getUrl() {
            // A link that was never set reads as an empty string, so the click handler never
            // parses null.
            return this.url == null ? "" : this.url;
        }
        public void setUrl(String url) {
            this.url = url;
            // The raw link stays stored for the gallery, while the image is loaded from the link
            // passed through ImageControllerUtil.addResizeSuffix.
            Uri uri = Uri.parse(ImageControllerUtil.addResizeSuffix(url));
            setImageURI(uri);
        }
    }
}
