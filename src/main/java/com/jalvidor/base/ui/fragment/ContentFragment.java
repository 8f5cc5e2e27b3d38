/*
 * Shows one full-page image chosen by the static TrickAdActivity.fgType and passes a tap on it to
 * the host activity's GotoSearchCourse, so the fragment keeps no state of its own and works only
 * inside a TrickAdActivity.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.base.ui.activity.TrickAdActivity;
import com.jalvidor.ms.R;

/**
 * Content of TrickAdActivity: the study guide page (fgType 1) or the ad page (fgType 2); a tap
 * opens the course catalogue the page was set up with.
 */
public class ContentFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_guide, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.iguide_img);
        // fgType is read once, when the view is built; any value other than FgGuide, not only the
        // ad type, gets the default ad image.
        image.setImageResource(TrickAdActivity.fgType == TrickAdActivity.FgGuide ? R.drawable.guide01 : R.drawable.ad_default);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TrickAdActivity) mActivity).GotoSearchCourse();
            }
        });
        return view;
    }
}
