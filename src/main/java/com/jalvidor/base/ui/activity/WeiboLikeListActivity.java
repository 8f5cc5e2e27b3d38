/*
 * Lists who liked one post, fetched page by page using the last like id. initView registers
 * zanCallback on appRuntime, wires the empty-state retry and the pull events, and requests the
 * first page. The MomentManager replies through onNewestLikesLoaded, which replaces zanList, or
 * onLikesLoaded, which appends to it. blogId comes from the intent or saved state, and lastLikeId
 * is the cursor for the next page.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.remote.MomentManager;
import app.remote.MomentResponseObserver;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.helper.ImageControllerUtil;

public class WeiboLikeListActivity extends TitlebarActivity implements XListView.IXListViewListener {
    public static final String KEY_BLOG_ID = "blog_id";
    private long blogId;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private LikeListAdapter adapter;
    private ArrayList<MomentZanInfo> zanList = new ArrayList<>();
    /**
     * like_id of the last item received, sent with getLikes to fetch the page after it; updated
     * only when a non-empty batch arrives.
     */
    private long lastLikeId;
    private MomentResponseObserver zanCallback = new MomentResponseObserver() {

        @Override
        public void onNewestLikesLoaded(boolean success, List<MomentZanInfo> result) {
            // Leaves the loading style first; the branches below switch to no-data or retry only
            // when zanList is empty, so a failed refresh keeps the old list visible.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) { //请求成功
                if (result != null && !result.isEmpty()) {
                    final int size = result.size();
                    lastLikeId = result.get(size - 1).like_id;
                    zanList.clear();
                    zanList.addAll(result);
                    adapter.notifyDataSetChanged();
                    // The flag is true only for a batch shorter than 20, e.g. 12 items passes true
                    // and 20 passes false.
                    listView.stopLoadMore(size >= 20 ? false : true);
                } else { //请求结果为空
                    if (zanList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    listView.stopLoadMore(true);
                }
            } else { //请求失败
                if (zanList.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.stopLoadMore(true);
            }
        }

        @Override
        public void onLikesLoaded(boolean success, List<MomentZanInfo> result) {
            if (success) {
                if (result != null && !result.isEmpty()) {
                    final int size = result.size();
                    lastLikeId = result.get(size - 1).like_id;
                    zanList.addAll(result);
                    adapter.notifyDataSetChanged();
                    listView.stopLoadMore(size >= 20 ? false : true);
                } else {
                    listView.stopLoadMore(true);
                }
            } else {
                // Unlike a first-page failure, this passes false and leaves zanList and lastLikeId
                // unchanged, so the next onLoadMore asks again from the same cursor.
                listView.stopLoadMore(false);
            }
        }
    };

    private void initView() {
        // Registered before the first request so its reply reaches zanCallback; onDestroy
        // unregisters it.
        appRuntime.registerObserver(zanCallback);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

            @Override
            public void doRetry() {
                loadFirstPage();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled, though onLoadMore is still wired to loadNextPage through the
        // listener.
        listView.setPullLoadEnable(false);//是否可以上拉加载
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of zanList indexes, so position 1 reads
                // zanList.get(0).
                MomentZanInfo zanInfo = zanList.get(position - 1);
                HomePageActivity.launch(WeiboLikeListActivity.this, zanInfo.getAuthorId(), zanInfo.getAuthorName(), zanInfo.getHeaderUrl());
            }
        });
        // The adapter is built on zanList itself, so the callbacks change the list in place and
        // only call notifyDataSetChanged.
        adapter = new LikeListAdapter(zanList);
        listView.setAdapter(adapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadFirstPage();
    }

    public class LikeListAdapter extends BaseListAdapter<MomentZanInfo> {

        public LikeListAdapter(List<MomentZanInfo> mList) {
            super(mList);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_weibo_like_list_adapter;
        }

        @Override
        protected void bindView(ViewHolder holder, MomentZanInfo item, int position) {
            SimpleDraweeView headerView = (SimpleDraweeView) holder.getView(R.id.iv_header);
            // The header URL gets a resize suffix from ImageControllerUtil before it is parsed and
            // shown.
            headerView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.getHeaderUrl())));
            TextView nameText = holder.getTextView(R.id.txt_author_name);
            nameText.setText(item.getAuthorName());
            TextView departmentText = holder.getTextView(R.id.txt_department);
            departmentText.setText(item.getDepartment());
        }
    }

    public static void launcher(Context context, long blogId) {
        Intent intent = new Intent(context, WeiboLikeListActivity.class);
        intent.putExtra(KEY_BLOG_ID, blogId);
        context.startActivity(intent);
    }

    /**
     * blogId must already be set here; the manager fetched by key 2 is cast to MomentManager, and
     * its reply arrives in zanCallback.
     */
    private void loadFirstPage() {
        MomentManager manager = (MomentManager) appRuntime.getManager(2);
        manager.getNewestLikes(blogId);
    }

    private void loadNextPage() {
        MomentManager manager = (MomentManager) appRuntime.getManager(2);
        manager.getLikes(blogId, lastLikeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        setTitle(getString(R.string.title_zan_list));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(zanCallback);
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // A missing extra leaves blogId at 0; onRestoreData reads the same key that onSaveData
        // writes.
        blogId = intent.getLongExtra(KEY_BLOG_ID, 0);
    }

    @Override
    protected void onRestoreData(Bundle data) {
        blogId = data.getLong(KEY_BLOG_ID, 0);
    }

    @Override
    protected void onSaveData(Bundle data) {
        data.putLong(KEY_BLOG_ID, blogId);
    }
}
