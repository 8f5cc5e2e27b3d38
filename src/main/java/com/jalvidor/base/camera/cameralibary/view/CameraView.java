/*
 * A FrameLayout that inflates its layout and hosts a SurfaceView inside frame_content, with the
 * whole view clipped to a rounded outline. Opening and closing the camera is handled by the
 * CameraHelper singleton. The previewing flag makes repeated startPreview or stopPreview calls do
 * nothing until the opposite call has run. Preview frame listeners go to the CameraManager
 * singleton rather than to this view. cameraType is copied from the static defaultCameraType when
 * the view is constructed.
 */
package com.jalvidor.base.camera.cameralibary.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.ms.R;

import app.camera.CameraManager;
import app.camera.CameraHelper;

import app.camera.PreviewFrameListener;

public class CameraView extends FrameLayout {
    /**
     * Because the value is copied into cameraType when a view is constructed, changing it affects
     * only CameraView instances created afterwards.
     */
    public static int defaultCameraType = 1;
    private View rootView;
    private SurfaceView surfaceView;
    private int cameraType = defaultCameraType;
    private FrameLayout contentFrame;

    private boolean previewing = false;
    private int radius = 0;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled attributes are recycled immediately without any value being read from them.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.jalvidor.base.R.styleable.CameraView);
        ta.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout to this view, and View.inflate
        // then returns this. So rootView is this view itself.
        rootView = View.inflate(context, R.layout.layout_camera_view, this);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.frame_content);
        // This initial SurfaceView is replaced on the first startPreview call.
        surfaceView = new SurfaceView(context);
        contentFrame.addView(surfaceView);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                outline.setRoundRect(rect, radius);
            }
        });
        setClipToOutline(true);
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Stops the camera on the current surface and clears the flag, but only while a preview is
     * running.
     */
    public void stopPreview(Activity context) {
        if (isPreviewing()) {
            CameraHelper.getInstance().stopCamera(surfaceView, context);
            previewing = false;
        }
    }

    public void startPreview(Activity context) {
        FLog.e("CameraHelper", previewing + "===");
        // A fresh SurfaceView replaces the old one and the camera opens on it; while previewing
        // the surface the camera draws to stays.
        if (!previewing) {
            // removeAllViews clears every child of contentFrame, not just the previous
            // SurfaceView.
            contentFrame.removeAllViews();
            surfaceView = new SurfaceView(context);
            contentFrame.addView(surfaceView);
            CameraHelper.getInstance().openCamera(surfaceView, context, cameraType);
            previewing = true;
        }
    }

    /**
     * Call this after setRadius, because setRadius only stores the value and the outline keeps its
     * old corners until it is invalidated.
     */
    public void refreshOutline() {
        invalidateOutline();
    }

    public void setPreviewFrameListener(PreviewFrameListener previewFrameListener) {
        // The listener is set on the CameraManager instance, not stored in this view.
        CameraManager.getInstance().setPreviewCallback(previewFrameListener);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
