/*
 * Displays a magazine volume as swipeable image pages with a page counter, a seek bar and a favor
 * button, all driven by the MagazineReadEn the callback returns. initViews binds the views,
 * initListeners builds the pager adapter, listeners and preference key, and refreshPages then
 * sizes the controls and restores the last page read. The current page is stored under that key as
 * a 1-based number; swiping and dragging the seek bar write it and restoring reads it, while the
 * pager itself is 0-based. Favor taps go to the callback, and setFavorImage swaps the icon.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.ui.activity.MagazineDetailActivity;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.ms.R;

import app.helper.PrefStore;

public class MagazineImageFragment extends BaseFragment<MagazineImageFragment.MagazineImageCallback> {
    ImageView favorIcon;
    TextView progressText;
    ViewPager viewPager;
    SeekBar progressSeekBar;
    View bottomBar;
    MagazinePagerAdapter pagerAdapter;
    ViewPager.OnPageChangeListener pageChangeListener;
    SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Preference key for this volume's last-read page, built in initListeners from the callback's
     * volume id.
     */
    String magazineKey;

    void refreshPages() {
        if (null != mDelegate.queryMagazineReadEn().getImgs() && 0 != mDelegate.queryMagazineReadEn().getImgs().size()) {
            // More than one image shows the bottom bar; exactly one makes it invisible but keeps
            // its space. With no images, neither the bar's nor the favor icon's visibility is
            // changed here.
            if (mDelegate.queryMagazineReadEn().getImgs().size() > 1) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.INVISIBLE);
            }
            favorIcon.setVisibility(View.VISIBLE);
        }
        favorIcon.setImageResource(mDelegate.queryMagazineReadEn().getIsFavor() == 1 ? R.drawable.zan_press : R.drawable.zan_normal);
        pagerAdapter.notifyDataSetChanged();
        // The seek bar runs from 0 to the page count with 1 as the first page; the seek bar
        // listener pushes 0 back to 1.
        progressSeekBar.setMax(pagerAdapter.getCount());

        int page = 1;
        updateProgressText(0);
        String last_read_index = PrefStore.getInstance().getString(magazineKey, null);
        if (last_read_index != null)///读取上次阅读的页码
        {
            // Every value this class writes under the key is a decimal page number of at least 1.
            page = Integer.parseInt(last_read_index);
            // With 10 pages, a stored 9 restarts at page 1, while a stored 10 reopens on page 10.
            if (pagerAdapter.getCount() - 1 == page) {    //读到倒数第二页时从第一页开始
                page = 1;
            }
        }
        updateProgressText(page);
        progressSeekBar.setProgress(page);
        // Pages are 0-based in the pager, so page 1 is item 0.
        viewPager.setCurrentItem(page - 1);
        // Listeners are attached after the initial position is set, so on first setup that
        // positioning neither runs them nor writes the preference.
        viewPager.setOnPageChangeListener(pageChangeListener);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    void initListeners() {
        // The key and adapter must exist before refreshPages, which reads both.
        magazineKey = MagazineDetailActivity.getMagazineKey(getActivity(), mDelegate.queryVolumenId());
        pagerAdapter = new MagazinePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the pager's 0-based index to the stored 1-based page before saving and
                // showing it.
                position++;
                PrefStore.getInstance().putString(magazineKey, position + "").commit();
                updateProgressText(position);
                progressSeekBar.setProgress(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 or 1 is stored and shown as page 1, so the counter never reads 0.
                if (progress <= 1) {    //不能为0 从1开始
                    progressSeekBar.setProgress(1);
                    PrefStore.getInstance().putString(magazineKey, "" + 1).commit();
                    updateProgressText(1);
                } else {
                    PrefStore.getInstance().putString(magazineKey, progress + "").commit();
                    updateProgressText(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateProgressText(seekBar.getProgress());
                // The pager moves only when the drag ends; while dragging, only the counter and
                // the stored page change.
                viewPager.setCurrentItem(seekBar.getProgress() - 1); /////切换到当前页面
            }
        };

        favorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDelegate.onFavorClick();
            }
        });
    }

    void initViews(View root) {
        favorIcon = (ImageView) root.findViewById(R.id.mgread_ding);
        progressText = (TextView) root.findViewById(R.id.mgread_progress_txt);
        viewPager = (ViewPager) root.findViewById(R.id.mgread_viewpager);
        progressSeekBar = (SeekBar) root.findViewById(R.id.mgread_seekbar);
        bottomBar = root.findViewById(R.id.mgread_bottom);
        // ARGB color: black with alpha 0xB2, about 70% opaque.
        bottomBar.setBackgroundColor(0xB2000000);

        //界面初始化
        initListeners();
        refreshPages();
    }

    public void setBarsVisible(boolean show, boolean anim) {
        animateVisibility(getActivity(), favorIcon, show, anim);
        // With a single page the bottom bar is left alone, so it stays hidden as refreshPages set
        // it.
        if (mDelegate.queryMagazineReadEn().getImgs().size() != 1) {
            animateVisibility(getActivity(), bottomBar, show, anim);
        }
    }

    /**
     * When visible is true, the view fades out and is set GONE when the animation ends, and views
     * already GONE are skipped. When false, the view is made VISIBLE and fades in. Without
     * animation the same end states are set at once.
     */
    public void animateVisibility(Context c, final View v, boolean visible, boolean animate) {
        if (animate) {
            if (visible) {
                if (v.getVisibility() == View.GONE) {
                    return;
                }

                Animation anim = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
                v.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        v.setVisibility(View.GONE);
                    }
                });
            } else {
                v.setVisibility(View.VISIBLE);
                Animation ani = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
                v.startAnimation(ani);
            }
        } else {
            if (visible)
                v.setVisibility(View.GONE);
            else
                v.setVisibility(View.VISIBLE);
        }
    }

    void updateProgressText(int pos) {
        // Shows the 1-based page over the page count, for example "3/12".
        progressText.setText(pos + "/" + pagerAdapter.getCount());
    }

    public interface MagazineImageCallback {
        MagazineReadEn queryMagazineReadEn();
        long queryVolumenId();
        void onFavorClick();
    }

    class MagazinePagerAdapter extends FragmentPagerAdapter {
        public MagazinePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new MagazineReadFragment for the image at that index.
            return MagazineReadFragment.newInstance(mDelegate.queryMagazineReadEn().getImgs().get(position));
        }

        @Override
        public int getCount() {
            // Returns 0 when the read data or its image list is null, which also makes the seek
            // bar max and the counter total 0.
            return mDelegate.queryMagazineReadEn() != null && mDelegate.queryMagazineReadEn().getImgs() != null ? mDelegate.queryMagazineReadEn().getImgs().size() : 0;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.magazinereadimagefragment, container, false);
        initViews(root);
        return root;
    }

    public void setFavorImage(boolean hasFavor) {
        // Only swaps the icon; no favor state is kept in this class.
        favorIcon.setImageResource(hasFavor ? R.drawable.zan_press : R.drawable.zan_normal);
    }
}
