/*
 * Puts a picture of a QR code into the phone's media store, then goes from the home tab's scan
 * button through the album picker to that picture. The picker is two screens, a folder grid and a
 * photo grid; each finishes with a result, and returnResult passes each result back by hand
 * because Robolectric does not do so. The capture screen then reads the code in the picked picture
 * and opens the live detail named by it. The class runs with native graphics so that bitmaps hold
 * real pixels that the code reader can decode.
 */
package com.jalvidor.base.ui.live;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvidor.base.ui.activity.CaptureActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.PhotoClassifyActivity;
import com.jalvidor.base.ui.activity.PhotoDetailActivity;
import com.jalvidor.ms.R;

import config.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13 and 41: on the scanner a user picks a picture from the phone's album (the album picker),
 * the app reads the QR code in it with ZXing and acts on it; this code opens a live's detail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureJobTest {

    /** The phone's gallery: one folder (DCIM) holding a picture of a QR code. */
    private static void galleryWithQrCode(String text) throws Exception {
        // Must run before the album opens, since the folder grid lists what the media store holds
        // at that time.
        Application app = RuntimeEnvironment.getApplication();
        // The encoder gives a 300 by 300 matrix of dark and light modules for the text.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Each set module becomes an opaque black pixel and each clear one opaque white,
                // so the picture matches the matrix pixel for pixel.
                picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "scan.png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        // Inserting into the media store only makes the row; the picture bytes are written to the
        // file that row points at.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column holds the file path the store gives the new row, which the picker reads
        // pictures from.
        Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        // The DCIM folder may not exist yet, and opening the output stream would fail without it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the written picture keeps the exact black and white pixels.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reading the album needs storage access and the capture screen needs the camera; both are
        // granted here so that no prompt blocks the flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Hands an activity's result back to the one that started it, as the system does. */
    private static void returnResult(Activity from, Activity to) {
        // Passes the intent that started from, along with its result code and data, to to's result
        // callback, the way the system delivers a result.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void readsTheQrCodeOfAPictureFromTheAlbum() throws Exception {
        // The link names live 501 under the web site's base address.
        galleryWithQrCode(ApiConfig.webBaseUrl + "#/live/501?t=1");
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.tv_scan).performClick();
        CaptureActivity capture = AppDriver.next(CaptureActivity.class);
        // The title bar's right button of the capture screen opens the album picker.
        capture.findViewById(R.id.title_right_rl).performClick();

        PhotoClassifyActivity albums = AppDriver.next(PhotoClassifyActivity.class);
        GridView folders = albums.findViewById(R.id.photo_gridview);
        AppDriver.await(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1 ? true : null, "the albums");
        View cell = folders.getAdapter().getView(0, null, folders);
        // The one folder is named after the relative path the picture was stored under.
        assertEquals("DCIM", ((TextView) cell.findViewById(R.id.txt_pathname)).getText().toString());
        folders.performItemClick(cell, 0, 0);
        PhotoDetailActivity photos = AppDriver.next(PhotoDetailActivity.class);
        GridView grid = photos.findViewById(R.id.gridView);
        // A null view is enough here; the click handler needs only position 0, the one picture.
        grid.performItemClick(null, 0, 0);
        // Picking a picture closes the photo grid at once, with its result set.
        assertTrue(photos.isFinishing());
        // The folder screen gets the photo result and closes in its turn with the picked picture
        // as its own result.
        returnResult(photos, albums);
        assertTrue(albums.isFinishing());
        // The capture screen gets the picture, decodes it and acts on the link.
        returnResult(albums, capture);

        LiveDetailActivity detail = AppDriver.next(LiveDetailActivity.class);
        // The capture screen closes once it has opened the live.
        assertTrue(capture.isFinishing());
        assertEquals(501L, detail.getIntent().getLongExtra(LiveDetailActivity.KEY_ID, 0));
    }
}
