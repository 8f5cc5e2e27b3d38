/*
 * Shows one magazine volume either as an H5 web page or as a set of images, chosen by whether the
 * launch type equals "h5". onCreate registers detailListener and then loadDetail asks the remote
 * manager for the volume detail. The reply in respGetMagazineDetail stores the detail and swaps in
 * MagazineReadH5Fragment or MagazineImageFragment, or it shows a no-data or retry state. The
 * fragments call back through the implemented interfaces to read the URL, detail and volume id, to
 * toggle the favourite and to show or hide the title bar. favorPending allows one favourite
 * request at a time and is cleared by the add or cancel reply, which also updates the fragment's
 * favourite icon.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.helper.OnFeedbackClickListener;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.fragment.MagazineReadH5Fragment;
import com.jalvidor.base.ui.fragment.MagazineReadFragment;
import com.jalvidor.base.ui.fragment.MagazineImageFragment;
import com.jalvidor.ms.R;

public class MagazineReadActivity extends TitlebarActivity implements MagazineReadFragment.FragmentClickListener, MagazineImageFragment.MagazineImageCallback, MagazineReadH5Fragment.MagazineReadDelegate {

    /**
     * Set in onResolveIntent or onRestoreData from the type extra; it picks the fragment to create
     * and decides whether the title bar gets the "more" menu.
     */
    boolean isH5;

    String magazineTitle;
    String magazineType;
    String magazineUrl;
    long magazineId;
    long volumenId;

    View titleLayout;
    EmptyEmbeddedContainer emptyContainer;

    MagazineReadH5Fragment h5Fragment;
    MagazineImageFragment imageFragment;

    /**
     * True from the moment a favourite add or cancel is sent until its reply arrives; toggleFavor
     * ignores clicks while it is set.
     */
    boolean favorPending = false;

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_MAGAZINE_ID = "EXTRA_MAGAZINE_ID";
    public static final String EXTRA_MAGAZINE_VOLUMENID = "EXTRA_MAGAZINE_SUBITEM";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String DATA_READEN = "DATA_READEN";
    /**
     * Null until the detail reply arrives or a saved instance is restored; loadDetail treats null
     * as not yet loaded.
     */
    public MagazineReadEn mMagazineReadEn;
    private QuickAction quickAction = null;

    /**
     * The type is later compared with "h5" through equals, so a non-null value is expected; any
     * other value selects image mode.
     */
    public static void launch(Context context, String title, long magazineId, long volumenId, String type, String url) {
        Intent intent = new Intent();
        intent.setClass(context, MagazineReadActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MAGAZINE_VOLUMENID, volumenId);
        intent.putExtra(EXTRA_MAGAZINE_ID, magazineId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Builds a new QuickAction on each call, anchored at the given view, with a single item that
     * opens magazineUrl in another app through an ACTION_VIEW intent. With an empty URL the item
     * only dismisses the menu.
     */
    private void showMoreMenu(View view) {

        quickAction = new QuickAction(this, view);
        quickAction.setAnimationStyle(4);
        int menuSize = getResources().getDimensionPixelOffset(R.dimen.history_qa_more);
        quickAction.setItemWidth(menuSize);
        int pop_margin = getResources().getDimensionPixelOffset(R.dimen.history_pop_margin);
        quickAction.setVerticalOffset(pop_margin);
        ActionItem browserActionItem = new ActionItem();
        browserActionItem.setTitle(getString(R.string.openByBrowser));
        browserActionItem.setTextColor(getResources().getColor(R.color.magazine_browser_selector));
        browserActionItem.setIcon(getResources().getDrawable(R.drawable.magazine_browser_more));
        browserActionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                if (!TextUtils.isEmpty(magazineUrl)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(magazineUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
        quickAction.addItem(browserActionItem);
        quickAction.show();
    }

    @Override
    public String getLoadUrl() {
        return magazineUrl;
    }

    /**
     * Reads isH5 and magazineTitle, so both must be set before this runs. The retry action of the
     * empty container re-runs loadDetail.
     */
    protected void initView() {
        final ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
        setTitle(magazineTitle);

        if (isH5) {
            setTitlebarShowTextOrDrawable(2, 2);
            setTitlebarDrawable(2, R.drawable.magazine_more, 0);
            setTitlebarClickListener(2, new OnFeedbackClickListener() {
                @Override
                public boolean onFeedbackClick(View view) {
                    // The menu is anchored at right_btn, not at the view passed to the click
                    // handler.
                    showMoreMenu(rightButton);
                    return true;
                }
            });
        }
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadDetail();
            }
        });
        titleLayout = findViewById(R.id.title_rl);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_read_act);
        // Registered before loadDetail so that the detail reply reaches detailListener.
        appRuntime.registerObserver(detailListener);
        initView();
        loadDetail();
        // After recreation the fragment manager can still hold the fragment added earlier. A
        // restored detail makes loadDetail send no request, so this lookup is the only place the
        // fragment field gets set again.
        Object current = getSupportFragmentManager().findFragmentById(R.id.magazinecontent);
        if (current instanceof MagazineReadH5Fragment) {
            h5Fragment = (MagazineReadH5Fragment) current;
        } else if (current instanceof MagazineImageFragment) {
            imageFragment = (MagazineImageFragment) current;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(detailListener);
    }

    @Override
    public void onFavorClick() {
        // isFavor 1 means already favoured, so toggleFavor(true) sends a cancel and isFavor 0
        // sends an add.
        toggleFavor(mMagazineReadEn.getIsFavor() == 1);
    }

    @Override
    public void onFragmentClickInteraction() {
        boolean isTitleVisiable = titleLayout.getVisibility() == View.VISIBLE ? true : false;
        imageFragment.animateVisibility(this, titleLayout, isTitleVisiable, true);

        if (!isH5) {
            //显示图片的顶部和底部信息
            imageFragment.setBarsVisible(isTitleVisiable, true);
        }
    }

    @Override
    public void onPageLoadComplete() {
        // The page has finished loading, so any loading or empty overlay is cleared.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Values come from getIntent(), not from the intent argument; missing ids default to -1.
        magazineTitle = getIntent().getStringExtra(EXTRA_TITLE);
        magazineId = getIntent().getLongExtra(EXTRA_MAGAZINE_ID, -1);
        volumenId = getIntent().getLongExtra(EXTRA_MAGAZINE_VOLUMENID, -1);
        magazineType = getIntent().getStringExtra(EXTRA_TYPE);
        magazineUrl = getIntent().getStringExtra(EXTRA_URL);
        isH5 = magazineType.equals("h5");
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        // Bundle.getLong returns 0 for a missing key, unlike the -1 default used for the intent.
        // The restored detail keeps loadDetail from requesting it again.
        magazineTitle = bundle.getString(EXTRA_TITLE);
        magazineId = bundle.getLong(EXTRA_MAGAZINE_ID);
        volumenId = bundle.getLong(EXTRA_MAGAZINE_VOLUMENID);
        magazineType = bundle.getString(EXTRA_TYPE);
        magazineUrl = bundle.getString(EXTRA_URL);
        isH5 = magazineType.equals("h5");
        mMagazineReadEn = bundle.getParcelable(DATA_READEN);
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        bundle.putString(EXTRA_TITLE, magazineTitle);
        bundle.putLong(EXTRA_MAGAZINE_ID, magazineId);
        bundle.putLong(EXTRA_MAGAZINE_VOLUMENID, volumenId);
        bundle.putString(EXTRA_TYPE, magazineType);
        bundle.putString(EXTRA_URL, magazineUrl);
        bundle.putParcelable(DATA_READEN, mMagazineReadEn);
    }

    @Override
    public MagazineReadEn queryMagazineReadEn() {
        // Returns the cached detail. While none is cached it returns null and starts a request,
        // and the reply later replaces the fragment.
        return loadDetail();
    }

    @Override
    public long queryVolumenId() {
        return volumenId;
    }

    /**
     * Every call made while mMagazineReadEn is null sends another request, because nothing records
     * that one is already in flight.
     */
    MagazineReadEn loadDetail() {
        if (mMagazineReadEn == null) {
            ((RemoteDataManager) appRuntime.getManager(3))
                    .loadMagazineVolDetail(magazineId,volumenId);
        }
        return mMagazineReadEn;
    }

    /**
     * favor is the current state: false sends an add and true sends a cancel.
     */
    void toggleFavor(boolean favor) {
        if (favorPending) {
            return;
        }
        favorPending = true;
        if (!favor) {
            ((RemoteDataManager) appRuntime.getManager(3))
                    .addMagazineFavor(volumenId);
        } else {
            ((RemoteDataManager) appRuntime.getManager(3))
                    .cancelMagazineFavor(volumenId);
        }
    }

    private ApiResponseRouter detailListener = new ApiResponseRouter() {
        @Override
        public void respGetMagazineDetail(boolean success, long magazineId, long volumeId, MagazineReadEn detailEn) {
            // A failed call and a successful call with a null detail both end in the retry state.
            if (success && detailEn != null) {//加载成功
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                mMagazineReadEn = detailEn;
                if (isH5) {
                    // In H5 mode the page needs a URL, so an empty URL gives no-data even when the
                    // detail loaded.
                    if (TextUtils.isEmpty(magazineUrl)) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        h5Fragment = new MagazineReadH5Fragment();
                        // replace rather than add, so a retried load leaves a single fragment in
                        // the container.
                        getSupportFragmentManager().beginTransaction().replace(R.id.magazinecontent, h5Fragment).commit();
                    }
                } else {
                    // Image mode needs at least one image; a null or empty list shows no-data.
                    if (mMagazineReadEn.getImgs() == null || mMagazineReadEn.getImgs().size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        imageFragment = new MagazineImageFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.magazinecontent, imageFragment).commit();
                    }
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respGetMagazineFavorAdd(boolean success, long volumeId) {
            // Cleared whether or not the call succeeded, so a failed request can be tried again.
            favorPending = false;
            if (success) {
                // Keeps isFavor in step with the check in onFavorClick, so the next click sends a
                // cancel.
                mMagazineReadEn.setIsFavor(1);
                if (isH5) {
                    h5Fragment.setFavorImage(true);
                } else {
                    imageFragment.setFavorImage(true);
                }
            }
        }

        @Override
        public void respGetMagazineFavorCancel(boolean success, long volumeId) {
            // Cleared on success and on failure; only success resets isFavor to 0 and updates the
            // icon.
            favorPending = false;
            if (success) {
                mMagazineReadEn.setIsFavor(0);
                if (isH5) {
                    h5Fragment.setFavorImage(false);
                } else {
                    imageFragment.setFavorImage(false);
                }

            }
        }
    };


}
