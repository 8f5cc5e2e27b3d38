/*
 * Keeps one shared helper that ties a SurfaceView's holder to the camera singleton. openCamera
 * records the camera id, makes the holder a transparent push-buffer surface, and registers a
 * callback. That callback starts the camera preview once the surface exists, unless a preview is
 * already running. stopCamera asks the camera singleton to release the camera and then unregisters
 * that callback. openCamera must therefore run before stopCamera, because only openCamera sets
 * holder and callback. Both methods cast the context to an Activity.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalvidor.lib.log.FLog;

public class CameraHelper {

    public static CameraHelper instance;

    public static int defaultCameraIndex;
    private SurfaceHolder holder;
    /**
     * Copied from defaultCameraIndex when the single instance is built, so later changes to that
     * static have no effect here until openCamera overwrites the field.
     */
    private int cameraId = defaultCameraIndex;//CAMERA_FACING_FRONT: 前置  CAMERA_FACING_BACK 后置
    private SurfaceHolder.Callback callback;

    public static CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    public void stopCamera(SurfaceView surfaceView, Context context) {
        CameraManager.getInstance().startCamera(false, (Activity) context, surfaceView, holder, cameraId);
        holder.removeCallback(callback);
    }

    public void openCamera(final SurfaceView surfaceView, final Context context, int camera_face) {
        cameraId = camera_face;
        // 获取SurfaceHolder对象
        holder = surfaceView.getHolder();
        // 设置SurfaceHolder对象的格式
        holder.setFormat(PixelFormat.TRANSPARENT);
        // 采用纯推送的方式显示，不维护自己的缓冲区
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        FLog.e("CameraHelper", "openCamera");

        // Removes the callback left by an earlier openCamera from this holder, so repeated calls
        // don't stack listeners.
        if (callback != null) {
            holder.removeCallback(callback);
        }
        callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (!CameraManager.getInstance().isPreviewing()) {
                    FLog.e("CameraHelper", "surfaceCreated");
                    CameraManager.getInstance().startCamera(true, (Activity) context, surfaceView, CameraHelper.this.holder, cameraId);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                FLog.e("CameraHelper", "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                FLog.e("CameraHelper", "surfaceDestroyed");
            }
        };
        // 为SurfaceView添加状态监听器
        holder.addCallback(callback);
    }
}
