/*
 * Owns the single open Camera and the preview and picture sizes chosen for it. startCamera(true,
 * …) opens camera 0 or 1, picks sizes that fit the screen's aspect ratio, starts a rotated preview
 * and forwards each frame to the registered listener. On any failure it blacks out the surface and
 * shows a dialog that leads to app settings. startCamera(false, …) and releaseCamera stop and free
 * the camera. takePicture delivers a rotated Bitmap through a PictureListener, and its
 * isPreviewReady flag lets only one capture run until that result arrives.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jalvidor.ms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.helper.MessageDialog;

public class CameraManager {

    private static CameraManager instance;

    public static CameraManager getInstance() {
        if (null == instance) {
            instance = new CameraManager();
        }
        return instance;
    }

    private Camera camera;
    private boolean previewing;
    /**
     * Long screen side divided by short side, so it is always at least 1; both size selectors
     * overwrite it.
     */
    private float aspectRatio = 0;//宽高比
    private String pictureSize;//最终设置的照片尺寸
    private String previewSize;//最终设置的预览尺寸
    private PreviewFrameListener previewCallback;
    public static int defaultCameraId;
    /**
     * Copied from defaultCameraId when the singleton is first built; startCamera overwrites it.
     */
    private int cameraId = defaultCameraId;
    MessageDialog dialog;
    /**
     * Set true once a preview starts and false when takePicture fires, then true again when the
     * picture callback runs; takePicture skips capturing while it is false.
     */
    private boolean isPreviewReady = false;

    //根据需求调整相机成像(照片)尺寸
    public void selectPictureSize(Context context) {
        // getScreenSize returns "width---height", e.g. "1080---2340", which is split back into two
        // ints here.
        String screenSize = ImageUtils.getInstance().getScreenSize(context);
        String[] str = screenSize.split("---");
        int width = Integer.parseInt(str[0]);//屏幕宽度
        int height = Integer.parseInt(str[1]);//屏幕高度
        if (width > height) {
            aspectRatio = (float) width / height;
        } else {
            aspectRatio = (float) height / width;
        }
        // A size enters xxSize only if its ratio differs from the screen's by less than 1 and
        // beats the best match so far, so the last entry is the closest match.
        float minDiff = 1;
        float ratio = 0;
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        List<String> xSize = new ArrayList<>();
        List<String> xxSize = new ArrayList<>();
        for (int i = 0; i < sizes.size(); i++) {
            int width2 = sizes.get(i).width;
            int height2 = sizes.get(i).height;
            if (width2 > height2) {
                ratio = (float) width2 / height2;
                // Collects near-4:3 sizes: 1600x1200 gives 1.333 and is kept, while 1920x1080
                // gives 1.778 and is not.
                if (ratio < 1.4) {
                    xSize.add(width2 + "x" + height2);
                }

                if (Math.abs(aspectRatio - ratio) < minDiff) {
                    minDiff = Math.abs(aspectRatio - ratio);
                    xxSize.add(width2 + "x" + height2);
                }
            }
        }
        if (xSize.size() > 0) {
            String firstSize = xSize.get(0);
            String lastSize = xSize.get(xSize.size() - 1);
            String[] firstParts = firstSize.split("x");
            String[] lastParts = lastSize.split("x");
            int firstWidth = Integer.valueOf(firstParts[0]);
            int lastWidth = Integer.valueOf(lastParts[0]);
            // With more than two candidates the middle one is taken, e.g. five sizes give index 2;
            // with one or two, the first or last entry is taken, whichever has the smaller width.
            if (xSize.size() > 2) {
                pictureSize = xSize.get((xSize.size() / 2));
            } else if (firstWidth < lastWidth) {
                pictureSize = xSize.get(0);
            } else {
                pictureSize = xSize.get(xSize.size() - 1);
            }
        } else {
            // Falls back to the ratio closest to the screen; e.g. a 2340x1080 screen (2.167) picks
            // 1920x1080 (diff 0.389). If no size came within 1, get(-1) throws and startCamera's
            // catch shows the error dialog.
            pictureSize = xxSize.get(xxSize.size() - 1);
        }
    }

    //根据需求调整视频预览图像尺寸
    public void selectPreviewSize(Context context) {
        String screenSize = ImageUtils.getInstance().getScreenSize(context);
        String[] str = screenSize.split("---");
        int width = Integer.parseInt(str[0]);//屏幕宽度
        int height = Integer.parseInt(str[1]);//屏幕高度
        if (width > height) {
            aspectRatio = (float) width / height;
        } else {
            aspectRatio = (float) height / width;
        }
        float minDiff = 1;
        float ratio = 0;
        // Reads from the open camera, so this must run after startCamera has called Camera.open.
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        List<String> xSize = new ArrayList<>();
        List<String> xxSize = new ArrayList<>();
        for (int i = 0; i < sizes.size(); i++) {
            int width2 = sizes.get(i).width;
            int height2 = sizes.get(i).height;
            if (width2 > height2) {
                ratio = (float) width2 / height2;
                if (ratio < 1.4) {
                    xSize.add(width2 + "x" + height2);
                }

                if (Math.abs(aspectRatio - ratio) < minDiff) {
                    minDiff = Math.abs(aspectRatio - ratio);
                    xxSize.add(width2 + "x" + height2);
                }
            }
        }
        if (xSize.size() > 0) {
            String firstSize = xSize.get(0);
            String lastSize = xSize.get(xSize.size() - 1);
            String[] firstParts = firstSize.split("x");
            String[] lastParts = lastSize.split("x");
            int firstWidth = Integer.valueOf(firstParts[0]);
            int lastWidth = Integer.valueOf(lastParts[0]);
            // Unlike picture selection, this always takes the first near-4:3 size, so the result
            // follows the order in which the camera reports its sizes.
            previewSize = xSize.get(0);
        } else {
            previewSize = xxSize.get(xxSize.size() - 1);
        }
    }

    //是否是前置摄像头
    public boolean isFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    //相机中的照片路径
    public Uri getUriFromFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    //相机是否打开
    public boolean isPreviewing() {
        return previewing;
    }

    //初始化预览界面
    public void startCamera(boolean openFlat, Activity context, SurfaceView surfaceView, SurfaceHolder
            holderLe, int cameraid){
        // On a single-camera device the requested id is ignored and 0 is used.
        if(Camera.getNumberOfCameras()>1){
            cameraId = cameraid;
        }else{
            cameraId = 0;
        }
        if(openFlat){
            // A second open while previewing does nothing, so the surface callback can fire again
            // without reopening the camera.
            if(previewing){
                return;
            }
            try{
                if(cameraId == 0){
                    camera = Camera.open(0);
                }else{
                    camera = Camera.open(1);
                }
                Camera.Parameters parameters = camera.getParameters();

                if(cameraId == defaultCameraId){
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                // Both selectors need the opened camera, so they run after Camera.open; each
                // stores a "WxH" string that is parsed below.
                selectPreviewSize(context);
                selectPictureSize(context);
                String[] preview = previewSize.split("x");
                // The larger value is always passed as the width, e.g. "720x1280" becomes
                // setPreviewSize(1280, 720).
                if(Integer.valueOf(preview[0])>Integer.valueOf(preview[1])){
                    parameters.setPreviewSize(Integer.valueOf(preview[0]), Integer.valueOf(preview[1]));
                }else{
                    parameters.setPreviewSize(Integer.valueOf(preview[1]), Integer.valueOf(preview[0]));
                }
                String[] picture = pictureSize.split("x");
                if(Integer.valueOf(picture[0])>Integer.valueOf(picture[1])){
                    parameters.setPictureSize(Integer.valueOf(picture[0]), Integer.valueOf(picture[1]));
                }else{
                    parameters.setPictureSize(Integer.valueOf(picture[1]), Integer.valueOf(picture[0]));
                }
                camera.setParameters(parameters);
                camera.setPreviewDisplay(holderLe);
                // Turns the landscape-sized preview by 90 degrees on screen.
                camera.setDisplayOrientation(90);
                camera.startPreview();
                isPreviewReady = true;
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        //获取帧数据
                        if (previewCallback != null) {
                            previewCallback.onPreviewFrame(data, camera);
                        }
                    }
                });
                previewing = true;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // Any failure, whether from Camera.open, a size lookup or setParameters, lands
                // here; previewing stays false, so the next surface creation tries again.
                surfaceView.setBackgroundColor(Color.BLACK);
                previewing = false;
                // The dialog is built once and reused until releaseCamera discards it; its button
                // opens the system application settings.
                if (dialog == null) {
                    dialog = MessageDialog.createWithFlags(context, context.getString(R.string.can_not_use_camera), context.getString(R.string.camera_perssmion_setting), context.getString(R.string.setting), new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View view) {
                            context.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                            CameraManager.this.dialog.dismiss();
                        }
                    }, true, false);
                }
                if (!dialog.isShowing()){
                    dialog.show();
                }
            }
        }else{
            releaseCamera();
        }

    }

    //外部方法
    public void releaseCamera() {
        // Resets the open guard and drops the dialog, so a later failure builds a fresh one.
        previewing = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (camera != null) {
            camera.stopPreview();
            // Clears the frame callback before release, then nulls camera so a later startCamera
            // opens a new one.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public void setPreviewCallback(PreviewFrameListener callback) {
        this.previewCallback = callback;
    }

    public Bitmap takePicture(final PictureListener listener) {
        // Needs a camera opened by startCamera, since camera is null before that and after
        // releaseCamera.
        Camera.Parameters parameters = camera.getParameters();
        //设置需要拍照后直接保存的图像的格式，这里设为jpeg
        parameters.setPictureFormat(ImageFormat.JPEG);
        // The JPEG rotation is set to 90 degrees for the default camera id and to 270 for any
        // other id.
        if (cameraId == defaultCameraId) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);//聚焦
            parameters.setRotation(90);
        } else {
            parameters.setRotation(270);
        }

        camera.setParameters(parameters);

        if (isPreviewReady) {
            try {
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    //data就是生成的jpeg文件
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        isPreviewReady = true;
                        Bitmap bitmap = ImageUtils.getInstance().decodeBitmap(data);
                        // Landscape results are turned upright in memory: 270 degrees for a front
                        // camera and 90 for others, e.g. 4000x3000 becomes 3000x4000.
                        if(bitmap.getWidth()>bitmap.getHeight()){
                            if (isFrontCamera()) {
                                bitmap = ImageUtils.getInstance().rotateBitmap(270, bitmap);
                            }else{
                                bitmap = ImageUtils.getInstance().rotateBitmap(90, bitmap);
                            }
                        }
                        listener.onPicture(bitmap);
                        // The preview stops while a picture is taken, so it is restarted here
                        // after the listener has the bitmap.
                        CameraManager.this.camera.startPreview();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs right after the capture request and before the callback, so further calls skip
        // capture until onPictureTaken sets the flag again.
        isPreviewReady = false;
        return null;
    }

    public interface PictureListener {
        void onPicture(Bitmap bitmap);
    }
}
