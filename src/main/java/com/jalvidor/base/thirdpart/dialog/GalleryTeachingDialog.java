/*
 * Adapts the teaching screen's two-argument listener to GalleryDialog's delete listener, adding
 * the number of pictures left after each deletion.
 */
package com.jalvidor.base.thirdpart.dialog;

import android.content.Context;
import android.net.Uri;

import java.util.Collection;

/**
 * The gallery of the teaching screens: as GalleryDialog, and a deletion also says how many
 * pictures remain.
 */
public class GalleryTeachingDialog extends GalleryDialog {

    public interface OnDeleteListener {
        void onImageDeleted(Uri path, int remainCount);
    }

    public GalleryTeachingDialog(Context context) {
        super(context);
    }

    public void showGallery(Uri current, Collection<Uri> all, final OnDeleteListener listener) {
        // A null listener is passed on as null, so deletions are then reported to no one.
        showImages(current, all, listener == null ? null : new GalleryDialog.OnDeleteListener() {
            @Override
            public void onDelete(Uri path) {
                // The removed picture is already gone from getImages, so deleting one of three
                // reports 2.
                listener.onImageDeleted(path, getImages().size());
            }
        });
    }
}
