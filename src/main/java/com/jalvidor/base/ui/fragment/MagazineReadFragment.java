/*
 * Displays a single magazine page image in a PhotoDraweeView and reports taps to the delegate. The
 * URL comes from the newInstance arguments in onCreate, and setupImage runs from onCreateView to
 * build the drawee hierarchy and controller. Dragging and scaling stay off until Fresco delivers
 * the final image; at that point they are enabled and the view is sized to the image's width and
 * height.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.helper.ImageControllerUtil;
import com.jalvidor.base.common.view.photodraweeview.OnViewTapListener;

import com.jalvidor.base.common.view.photodraweeview.PhotoDraweeView;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class MagazineReadFragment extends BaseFragment<MagazineReadFragment.FragmentClickListener> {
    private static final String ARG_IMAGE_URL = "param1";

    String imageUrl;


    public static MagazineReadFragment newInstance(String urlString) {
        MagazineReadFragment fragment = new MagazineReadFragment ();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, urlString);
        fragment.setArguments(args);
        return fragment;
    }

    public MagazineReadFragment() {
        // Required empty public constructor
    }

    void setupImage(View view) {
        final PhotoDraweeView photoView = (PhotoDraweeView) view.findViewById(R.id.mgreaditem_image);
        // Gestures are disabled while loading, so there is nothing to pan or zoom before the real
        // image size is known.
        photoView.setCanDrag(false);
        photoView.setCanScale(false);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Every tap on the image, wherever it lands, is forwarded to the delegate.
                mDelegate.onFragmentClickInteraction();
            }
        });

        String urlStr = imageUrl;
        // Null or empty URLs are replaced by "" so that Uri.parse and the image requests get a
        // non-null string.
        if (TextUtils.isEmpty(urlStr)) {
            urlStr = "";
        }
        Uri uri = Uri.parse(urlStr);

        // The loading drawable is wrapped in an AutoRotateDrawable so it spins as the progress
        // image; both it and the failure image are drawn with FIT_CENTER.
        Drawable progressBarDrawable = mActivity.getResources().getDrawable(R.drawable.loading);
        if (progressBarDrawable != null) {
            progressBarDrawable = new AutoRotateDrawable(progressBarDrawable, 500);
        }
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mActivity.getResources())
                .setProgressBarImage(progressBarDrawable)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setFailureImage(mActivity.getResources().getDrawable(R.drawable.empty_photo), ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        photoView.setHierarchy(hierarchy);

        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (imageInfo == null) {
                            return;
                        }
                        photoView.setCanDrag(true);
                        photoView.setCanScale(true);
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                })
                .setLowResImageRequest(ImageRequest.fromUri(ImageControllerUtil.addResizeSuffix(uri.toString())))
                .setImageRequest(ImageRequest.fromUri(uri))
                .setTapToRetryEnabled(false)
                .setOldController(photoView.getController())
                .setAutoPlayAnimations(true)
                .build();
        photoView.setController(draweeController);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments ();
        // Without arguments, imageUrl stays null, and setupImage later turns it into "".
        if (getArguments() != null) {
            imageUrl = data.getString(ARG_IMAGE_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.magazine_read_fg, container, false);
        setupImage (view);
        return view;
    }


    public interface FragmentClickListener {
        void onFragmentClickInteraction ();
    }


}
