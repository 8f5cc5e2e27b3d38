/*
 * Shows the magazine list as a horizontally swiped pager with one fragment per magazine, plus the
 * title and latest-volume text of the magazine in view. onCreate registers the reply listener,
 * then findViews finds the views and calls setupPager, which wires the pager and sends the list
 * request. On success, the reply stores the list that the pager adapter reads, shows the first
 * magazine, and jumps to the first one marked as top. currentMagazine follows the selected page
 * and is what "view all" opens in MagazineDetailActivity.
 */
package com.jalvidor.base.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.fragment.MagazineFragment;
import com.jalvidor.ms.R;

import java.util.ArrayList;

import transformer.DepthPageTransformer;
import app.helper.PrefStore;

public class MagazineListActivity extends TitlebarActivity implements View.OnClickListener, MagazineFragment.MagazineClickListener
{

    ViewPager viewPager;
    TextView introText;
    TextView titleText5;
    TextView versionText;
    Button viewAllButton;
    MagazinePagerAdapter pagerAdapter;
    MagazineEn currentMagazine;
    EmptyEmbeddedContainer emptyContainer;
    ArrayList<MagazineEn> magazines;
    private ApiResponseRouter responseListener = new ApiResponseRouter()
    {
        @Override
        public void respGetMagazineList(boolean success, ArrayList<MagazineEn> result)
        {
            // On success the list replaces magazines even when it is null or empty; the NODATA
            // state then covers that case.
            if (success) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                magazines = result;
                if(magazines ==null || magazines.size() == 0){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }else{
                    showMagazineInfo(magazines.get(0));
                    // Runs after magazines is assigned, so the adapter's getCount sees the new
                    // size before any page change.
                    pagerAdapter.notifyDataSetChanged();
                    for (int i = 0; i < magazines.size(); i++) {
                        MagazineEn mag = magazines.get(i);
                        if (mag.is_top()) {
                            // Selecting a page other than the current one calls onPageSelected,
                            // which shows that magazine's info in place of the first one.
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
            } else {
                //show empty retry
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    void setupPager()
    {
        pagerAdapter = new MagazinePagerAdapter(getSupportFragmentManager());
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.magazine_page_margin));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // position indexes magazines directly, because the adapter creates one page per
                // list entry.
                showMagazineInfo(magazines.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // touches on the text area are forwarded to the pager
        introText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes the touch, so the intro text handles no touches itself;
                // swipes over it move the pager.
                viewPager.onTouchEvent(event);
                return true;
            }
        });

        viewAllButton.setOnClickListener(this);
        // Sent last, after the adapter and page listener are in place for the reply.
        refreshData();
    }

    void findViews()
    {
        viewPager = findViewById(R.id.magazine_viewpager);
        introText = findViewById(R.id.magazine_txt);
        titleText5 = findViewById(R.id.magazine_title);
        versionText = findViewById(R.id.magazine_version);
        viewAllButton = findViewById(R.id.magazine_viewall);
        emptyContainer = findViewById(R.id.empty_container);
        // Retry sends the same list request again.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                refreshData();
            }
        });
        // Must run after the lookups above, because it uses viewPager, introText, viewAllButton
        // and, through refreshData, emptyContainer.
        setupPager();
    }

    void showMagazineInfo(MagazineEn magazine)
    {
        currentMagazine = magazine;
        titleText5.setText(magazine.getTitle());
        versionText.setText(getResources().getString(R.string.update_to) + magazine.getLast_update_vol());
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.magazine_viewall) {
            MagazineDetailActivity.launch(this, currentMagazine);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_list_act);
        setTitle(getResources().getString(R.string.text_magazine));

        // Registered before findViews, whose setupPager sends the first request.
        appRuntime.registerObserver(responseListener);
        findViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    @Override
    public void onItemClick(MagazineEn magazine)
    {
        // Stores the latest volume id under the key that MagazineDetailActivity reads, so opening
        // the latest volume from here hides the "new" badge on the detail screen.
        PrefStore.getInstance().putTenantString(MagazineDetailActivity.getMagazineKey(this, magazine.getId()), Long.toString(magazine.getLast_update_vol_id())).commit();
        MagazineReadActivity.launch(this, magazine.getLast_update_vol(), magazine.getId(), magazine.getLast_update_vol_id(), magazine.getLast_update_type(), magazine.getLast_update_url());
    }

    void refreshData()
    {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        rdm.loadMagazineList();
    }

    public class MagazinePagerAdapter extends FragmentStatePagerAdapter
    {

        public MagazinePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return MagazineFragment.newInstance(magazines.get(position));
        }

        @Override
        public int getCount()
        {
            // Zero until the first successful reply, so the pager shows no pages before then.
            return magazines == null ? 0 : magazines.size();
        }

    }
}
