/*
 * Shows a paged list of selected submissions for one homework, identified by the id passed to
 * launcher. loadHomeWorkList asks RemoteDataManager for the page at pageIndex. Replies come back
 * through callback, registered with appRuntime in onCreate and removed in onDestroy. The reply
 * handler replaces or appends items, advances pageIndex and switches the empty container between
 * normal, no-data and retry. Each row shows the submitter, score, comment and content, plus one
 * attachment area chosen by the first attachment's type.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.HomeworkListResult;
import com.jalvidor.base.common.view.NineGridlayoutHomework;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HomeworkDetail;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkEliteListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Homework id as decimal text; loadHomeWorkList parses it with Long.parseLong, which throws
     * NumberFormatException for null or non-numeric text.
     */
    private String homeWorkId;
    public static final String ID = "id";

    /**
     * 1-based page to request next; reset to 1 by onRefresh and initView, and advanced only after
     * a reply leaves items non-empty.
     */
    private int pageIndex = 1;
    private HomeWorkItemAdapter adapter;
    /**
     * Backing list shared with adapter and changed in place, so each change must be followed by
     * adapter.notifyDataSetChanged.
     */
    private ArrayList<HomeworkListResult.HomeworkSubmission> items = new ArrayList<>();
    private ApiResponseRouter callback = new ApiResponseRouter() {

        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn en, boolean isRefresh, String errorMessage) {
            // A train-detail reply flagged as refresh restarts this list from page 1; success and
            // the detail itself are not used.
            if (isRefresh) {
                onRefresh();
            }

        }

        @Override
        public void respPostHomeWorkEliteList(boolean success, HomeworkListResult result) {
            if (success) {
                if (result != null && result.getItems() != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Page 1 replaces the list and later pages append. pageIndex is read when the
                    // reply arrives, not when the request was sent, so resetting it in between
                    // makes a later page clear the rows.
                    if (pageIndex == 1)
                        items.clear();
                    items.addAll(result.getItems());
                    adapter.notifyDataSetChanged();
                    // The flag is true when the page held fewer than 20 rows: a page of 20 passes
                    // false, a page of 7 passes true.
                    listView.stopLoadMore(result.getItems().size() < 20);

                    // If the list is still empty after this reply, no-data shows and pageIndex
                    // stays; otherwise pageIndex moves on, for example from 1 to 2 after a first
                    // page of 20.
                    if (items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        pageIndex++;
                    }
                } else {
                    // A success without items shows retry only when nothing is listed yet; rows
                    // already shown stay.
                    if (items.isEmpty())
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                if (items.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                // On failure loading stops with true and any rows already shown stay visible.
                listView.stopLoadMore(true);
            }

        }

        @Override
        public void respGetMyTaskList(boolean success, ArrayList<TaskEn> list) {
            if (success) {
                if (list != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    if (pageIndex == 1)
                        items.clear();

                    adapter.notifyDataSetChanged();
                    listView.stopLoadMore(list.size() < 20);

                    if (items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        pageIndex++;
                    }
                } else {
                    if (items.isEmpty())
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                if (items.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.stopLoadMore(true);
            }
        }
    };

    /**
     * Starts this screen with the homework id stored under ID, where onResolveIntent reads it
     * back.
     */
    public static void launcher(Context _ctx, String id) {
        Intent intent = new Intent(_ctx, HomeWorkEliteListActivity.class);
        intent.putExtra(ID, id);
        _ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_eite);
        setTitle(getString(R.string.homework_elite));
        // Registered before any request is made, so replies to the loads that onResume starts
        // reach callback.
        appRuntime.registerObserver(callback);
        // initView only shows the loading state; the first request comes from onResume, which
        // Android calls after onCreate.
        initView();

    }

    final void openGallery(String url) {
        // Wraps the one URL in a single-item list and opens GalleryDialog in preview mode,
        // starting on that image.
        List<Uri> galleryItems = new ArrayList<>();
        galleryItems.add(Uri.parse(url));
        if (galleryItems.size() > 0) {
            GalleryDialog dialog = new GalleryDialog(this);
            dialog.setPreviewMode(true);
            dialog.showImages(galleryItems.get(0), galleryItems, null);
        }

    }

    protected void initView() {
        pageIndex = 1;
        emptyContainer = findViewById(R.id.empty_container);
        // Retry reloads the current pageIndex without resetting it.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

            @Override
            public void doRetry() {
                loadHomeWorkList();
            }
        });
        listView = findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });
        adapter = new HomeWorkItemAdapter(items);
        listView.setAdapter(adapter);
        // Loading shows until a reply switches the container to normal, no-data or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, so callback is no longer registered with
        // appRuntime once the screen is destroyed.
        appRuntime.unregisterObserver(callback);
    }

    @Override
    public void onLoadMore() {

        loadHomeWorkList();
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex before loading makes the reply clear items and rebuild from page 1.
        pageIndex = 1;
        loadHomeWorkList();
    }

    @Override
    public void onStartPullDown() {

        listView.startPullDown();
    }

    @Override
    protected void onResolveIntent(Intent intent) {

        homeWorkId = intent.getStringExtra(ID);
    }

    @Override
    protected void onRestoreData(Bundle data) {

        // Keeps homeWorkId in saved state under the same ID key used for the launch extra.
        homeWorkId = data.getString(ID);
    }

    @Override
    protected void onSaveData(Bundle data) {

        data.putString(ID, homeWorkId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads from page 1, including the first display after
        // onCreate.
        onRefresh();
    }

    /**
     * Requests one page for homeWorkId at the current pageIndex; the call's result is not used
     * here, and the screen changes only in callback's methods.
     */
    private void loadHomeWorkList() {

        ((RemoteDataManager) appRuntime.getManager(3)).listBoutiqueWorks(Long.parseLong(homeWorkId), pageIndex);
    }

    /**
     * Binds each submission into the homework_elite_item layout, which holds a nine-grid image
     * area and separate video and audio areas.
     */
    class HomeWorkItemAdapter extends BaseListAdapter<HomeworkListResult.HomeworkSubmission> {
        public HomeWorkItemAdapter(List<HomeworkListResult.HomeworkSubmission> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.homework_elite_item;
        }

        @Override
        protected void bindView(ViewHolder viewholder, HomeworkListResult.HomeworkSubmission item, final int position) {
            viewholder.getTextView(R.id.tv_sub_man).setText(item.getUser_name());
            // The score type shows the number followed by the unit string; eligible maps scores 0
            // to 4 to fixed level strings, and any other score sets no text in tv_score_get.
            if ("score".equals(item.getScore_type())) {
                viewholder.getTextView(R.id.tv_score_get).setText(item.getScore() + getString(R.string.score_unit));
                viewholder.getTextView(R.id.tv_score_get_h).setText(getString(R.string.homework_score_levle_s));

            } else if ("eligible".equals(item.getScore_type())) {
                viewholder.getTextView(R.id.tv_score_get_h).setText(getString(R.string.homework_score_levle_l));
                if ("0".equals(item.getScore())) {
                    viewholder.getTextView(R.id.tv_score_get).setText(getString(R.string.homework_score_zero));

                } else if ("1".equals(item.getScore())) {
                    viewholder.getTextView(R.id.tv_score_get).setText(getString(R.string.homework_score_one));

                } else if ("2".equals(item.getScore())) {
                    viewholder.getTextView(R.id.tv_score_get).setText(getString(R.string.homework_score_two));

                } else if ("3".equals(item.getScore())) {
                    viewholder.getTextView(R.id.tv_score_get).setText(getString(R.string.homework_score_three));

                } else if ("4".equals(item.getScore())) {
                    viewholder.getTextView(R.id.tv_score_get).setText(getString(R.string.homework_score_four));

                }
            }

            viewholder.getTextView(R.id.tv_homework_junge).setText(item.getComment());
            viewholder.getTextView(R.id.tv_homework_content).setText(item.getHomework_content());
            NineGridlayoutHomework gridLayout = (NineGridlayoutHomework) viewholder.getView(R.id.gr_pics);
            // All three attachment areas are hidden first, so only the one that matches this
            // item's first attachment is made visible.
            gridLayout.setVisibility(View.GONE);
            viewholder.getRelativeLayout(R.id.layout_video).setVisibility(View.GONE);
            viewholder.getRelativeLayout(R.id.layout_audio).setVisibility(View.GONE);
            if (item.getSubmit_attachments() != null && item.getSubmit_attachments().size() > 0) {
                // The first attachment's type decides the area. For image, every attachment URL
                // goes to the grid, so three attachments give three URLs whatever their own types.
                if ("image".equals(item.getSubmit_attachments().get(0).getAttachment_type())) {
                    List<String> data = new ArrayList<String>();
                    for (HomeworkDetail.HomeworkAttachment attachment : item.getSubmit_attachments()) {
                        data.add(attachment.getAttachment_url());
                    }
                    gridLayout.setVisibility(View.VISIBLE);
                    gridLayout.setResourceList(data);
                }
                if ("video".equals(item.getSubmit_attachments().get(0).getAttachment_type())) {
                    viewholder.getRelativeLayout(R.id.layout_video).setVisibility(View.VISIBLE);
                    // The video and audio areas each get a listener bound to this item, which
                    // opens its first attachment when clicked.
                    viewholder.getRelativeLayout(R.id.layout_video).setOnClickListener(new VideoAttachmentClickListener(HomeWorkEliteListActivity.this, item));
                }

                if ("audio".equals(item.getSubmit_attachments().get(0).getAttachment_type())) {
                    viewholder.getRelativeLayout(R.id.layout_audio).setVisibility(View.VISIBLE);
                    viewholder.getRelativeLayout(R.id.layout_audio).setOnClickListener(new AudioAttachmentClickListener(HomeWorkEliteListActivity.this, item));
                }

            }
            // Stores the item on the row's root view under the gr_pics id as key.
            viewholder.getRootView().setTag(R.id.gr_pics, item);
        }

    }
}
