/*
 * Shows a full-screen dialog whose ViewPager pages are built by the inner adapter from the images
 * list. showImages fills that list, picks the start page and shows the dialog; deleteCurrent
 * removes the shown item from the same list before telling the listener. The adapter reports every
 * page as changed, so each notifyDataSetChanged rebuilds the pages from the list as it now stands.
 * updateIndex keeps the "n/m" label in step after each page change, fill and delete.
 * setPreviewMode and setSingleMode take effect on the next showImages or updateIndex call, so they
 * must be set before showing.
 */
package com.jalvidor.base.thirdpart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows pictures full screen, one page each, starting at a given one. Unless in preview mode the
 * shown picture can be deleted, which tells the listener; tapping a picture closes the dialog.
 */
public class GalleryDialog extends Dialog {

    public interface OnDeleteListener {
        void onDelete(Uri path);
    }

    /**
     * Owned by the dialog and returned as-is by getImages; changes made through that reference
     * reach the pager only at its next data-set change.
     */
    private final List<Uri> images = new ArrayList<Uri>();
    private final ViewPager pager;
    private final TextView indexView;
    private final View deleteView;
    private boolean previewMode;
    private boolean singleMode;
    private OnDeleteListener deleteListener;

    public GalleryDialog(Context context) {
        super(context, R.style.dialog_full_screen);
        setContentView(R.layout.dialog_gallery);
        pager = findViewById(R.id.gallery_pager);
        indexView = findViewById(R.id.gallery_index);
        deleteView = findViewById(R.id.gallery_delete);
        // The pager gets its adapter before any images are given, so it starts with zero pages.
        pager.setAdapter(new Pages());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
    }

    /** In preview mode pictures can only be looked at, not deleted. */
    public void setPreviewMode(boolean preview) {
        previewMode = preview;
    }

    /** In single mode no "n/m" position is shown. */
    public void setSingleMode(boolean single) {
        singleMode = single;
    }

    /** Shows the pictures, starting at current; listener hears of deletions (may be null). */
    public void showImages(Uri current, Collection<Uri> all, OnDeleteListener listener) {
        deleteListener = listener;
        images.clear();
        if (all != null) {
            images.addAll(all);
        }
        // With an empty or null collection the current picture alone is shown; with both missing
        // the dialog opens with no pages.
        if (images.isEmpty() && current != null) {
            images.add(current);
        }
        pager.getAdapter().notifyDataSetChanged();
        // indexOf gives -1 when current is absent or null, which max turns into the first page.
        int index = Math.max(0, images.indexOf(current));
        // Passing false skips the paging animation, so the first visible picture is the chosen
        // one.
        pager.setCurrentItem(index, false);
        deleteView.setVisibility(previewMode ? View.GONE : View.VISIBLE);
        updateIndex();
        show();
    }

    public List<Uri> getImages() {
        return images;
    }

    protected void deleteCurrent() {
        // With nothing to remove, a click on the delete view does nothing.
        if (images.isEmpty()) {
            return;
        }
        int index = pager.getCurrentItem();
        // The item is removed before the listener runs, so a listener reading getImages already
        // sees the shortened list.
        Uri removed = images.remove(index);
        pager.getAdapter().notifyDataSetChanged();
        if (deleteListener != null) {
            deleteListener.onDelete(removed);
        }
        if (images.isEmpty()) {
            dismiss();
        } else {
            // Stays at the same index, which now holds the next picture; when the last one was
            // removed the index equals the new size and is pulled back: deleting item 3 of 3 shows
            // item 2 of 2.
            pager.setCurrentItem(Math.min(index, images.size() - 1), false);
            updateIndex();
        }
    }

    private void updateIndex() {
        // The label is hidden in single mode or with fewer than two pictures, but its text is
        // still kept current.
        indexView.setVisibility(singleMode || images.size() < 2 ? View.GONE : View.VISIBLE);
        indexView.setText((pager.getCurrentItem() + 1) + "/" + images.size());
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on each data-set
            // change, so after a deletion the following picture takes the removed one's place.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            // FIT_CENTER shows the whole picture inside the page, keeping its proportions.
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            image.setImageURI(images.get(position));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
