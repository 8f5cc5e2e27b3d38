/*
 * Shows a magazine article in the shared web fragment with a floating favourite button. The
 * delegate supplies the URL, the favour state via queryMagazineReadEn, the click handler and a
 * page-loaded callback, so mDelegate must be set before onCreateView runs initUrl. After the base
 * class starts loading, onActivityCreated adds the button to the root layout, and setFavorImage
 * lets the owner update its icon after a favour request.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

public class MagazineReadH5Fragment extends BaseWebFragment<MagazineReadH5Fragment.MagazineReadDelegate> {
    ImageView mDingImageView;

    public interface MagazineReadDelegate {
        String getLoadUrl();

        void onFavorClick();

        void onPageLoadComplete();

        MagazineReadEn queryMagazineReadEn();
    }

    @Override
    protected void initUrl() {
        // Does not call super; localUrl comes entirely from the delegate.
        this.localUrl = this.mDelegate.getLoadUrl();
        this.hostUrl = ApiConfig.hostUrl;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mDingImageView = new ImageView(getActivity());
        // getIsFavor() equal to 1 shows the pressed icon; any other value shows the normal one.
        this.mDingImageView.setImageResource(this.mDelegate.queryMagazineReadEn().getIsFavor() == 1 ? R.drawable.zan_press : R.drawable.zan_normal);
        this.mDingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MagazineReadH5Fragment.this.mDelegate.onFavorClick();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM pin the button to the bottom-right corner.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.magazine_ding_bottom_margin);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.magazine_ding_right_margin);
        // The alignment rules take effect only if mView is a RelativeLayout.
        this.mView.addView(this.mDingImageView, params);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String str) {
        // Fires for every finished page load, not only the first.
        this.mDelegate.onPageLoadComplete();
    }

    public void setFavorImage(boolean isFavorSuccess) {
        // Valid only after onActivityCreated, where mDingImageView is created.
        this.mDingImageView.setImageResource(isFavorSuccess ? R.drawable.zan_press : R.drawable.zan_normal);
    }
}
