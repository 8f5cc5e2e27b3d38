/*
 * Reads image paths from MediaStore, newest first and at most 2000, and groups them into one
 * PhotoEn per parent directory name. loadPhotos fills the shared list through addPhoto;
 * getPhotoFolders then drops groups left empty and returns that same list, so loadPhotos must run
 * first. The Camera group is kept at the front.
 */
package com.jalvidor.base.thirdpart.album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class PhotoClassify {
    private ArrayList<PhotoEn> photoList = new ArrayList<>();
    private ContentResolver resolver;

    public PhotoClassify(ContentResolver resolver) {
        this.resolver = resolver;
    }

    private PhotoEn createPhotoEn(String folderName, String photoPath) {
        ArrayList<String> paths = new ArrayList<>();
        File file = new File(photoPath);
        // Missing or empty files are skipped, but the group is still created; getPhotoFolders
        // removes it if it stays empty.
        if (file.exists() && file.length() > 0) {
            paths.add(photoPath);
        }
        return new PhotoEn(folderName, paths);
    }

    private String getFolderName(String photoPath) {
        String fileName = "";
        try {
            if (photoPath.contains("/")) {
                // Takes the second-to-last segment, which is the parent directory: "/a/b/c.jpg"
                // splits into four parts and gives "b". A split that leaves one part throws inside
                // the try and yields the empty string.
                int length = photoPath.split("/").length - 1;
                fileName = photoPath.split("/")[length - 1];
            }
        } catch (Exception e) {
        }
        return fileName;
    }

    private void addPhoto(String photoPath) {
        String folderName = getFolderName(photoPath);
        if (photoList.size() == 0) {
            PhotoEn photoEn = createPhotoEn(folderName, photoPath);
            photoList.add(photoEn);
        } else {
            boolean addNew = false;
            for (int i = 0; i < photoList.size(); i++) {
                PhotoEn entity = photoList.get(i);
                // Grouping is by directory name alone, so same-named directories on different
                // paths share one group.
                if (entity.getFolderName().equals(folderName)) {
                    File file = new File(photoPath);
                    if (file.exists() && file.length() > 0) {
                        entity.getPhotoPaths().add(photoPath);
                    }
                    addNew = true;
                    break;
                }
            }
            if (!addNew) {
                PhotoEn photoEn = createPhotoEn(folderName, photoPath);
                // Camera goes to index 0 when its group is created after others; if it is the
                // first group, it is already there.
                if (folderName.equals("Camera")) {
                    photoList.add(0, photoEn);
                } else
                    photoList.add(photoEn);
            }
        }
    }

    public boolean loadPhotos() {
        Cursor cursor = null;
        try {
            // Android 11 and later take the sort order and limit as query arguments; older
            // releases get the limit appended to the sort-order string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Images.Media._ID + " DESC");
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT,2000);
                CancellationSignal cancellationSignal = new CancellationSignal();
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, queryArgs, cancellationSignal);
            } else {
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media._ID + " DESC LIMIT 2000");
            }
            if (cursor == null) {
                return false;
            }
            while (cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                addPhoto(data);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList<PhotoEn> getPhotoFolders() {
        for (int i = photoList.size() - 1; i >= 0; i--) {
            PhotoEn photoEn = photoList.get(i);
            if (photoEn.getPhotoPaths().isEmpty()) {
                photoList.remove(i);
            }
        }
        return photoList;
    }

}
