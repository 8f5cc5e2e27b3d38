/*
 * Shows one magazine's cover image and reports taps on it to the host activity. The magazine
 * arrives as a Parcelable argument from newInstance and is read in onCreate. onCreateView then
 * binds the image view and its click listener, and onActivityCreated loads the cover, so it relies
 * on both earlier steps having run. The host activity must implement MagazineClickListener, which
 * is held from onAttach until onDetach.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.helper.ImageControllerUtil;

import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

public class MagazineFragment extends Fragment {
    private static final String ARG_MAGAZINE = "param1";

    MagazineEn magazine;
    SimpleDraweeView coverImage;

    private MagazineClickListener listener;

    public static MagazineFragment newInstance(MagazineEn magazineEn) {
        MagazineFragment fragment = new MagazineFragment ();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MAGAZINE, magazineEn);
        fragment.setArguments(args);
        return fragment;
    }

    public MagazineFragment() {
        // Required empty public constructor
    }

    void initView (View view) {
        coverImage = (SimpleDraweeView) view.findViewById (R.id.magazinefg_image);

        // Taps after onDetach do nothing, because the listener is cleared there.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(magazine);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null or empty cover URL becomes "", so the request builders never receive null. A
        // resized variant from addResizeSuffix serves as the low-resolution placeholder while the
        // full image loads, and the old controller is passed in for reuse.
        String url = magazine.getCover ();
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(ImageControllerUtil.addResizeSuffix(url)))
                .setImageRequest(ImageRequest.fromUri(url))
                .setTapToRetryEnabled(false)
                .setOldController(coverImage.getController())
                .setAutoPlayAnimations(true)
                .build();
        coverImage.setController(draweeController);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a ClassCastException when the host activity does not
            // implement MagazineClickListener.
            listener = (MagazineClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, magazine stays null, so the cover load in onActivityCreated depends
        // on the fragment having been built through newInstance.
        if (getArguments() != null) {
            magazine = getArguments().getParcelable(ARG_MAGAZINE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.magazine_fragment, container, false);
        initView (view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public interface MagazineClickListener {
        void onItemClick (MagazineEn magazine);
    }



}
