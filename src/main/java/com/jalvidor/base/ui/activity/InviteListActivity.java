/*
 * Shows the people invited to answer for the answer id given in the Intent, as a paged XListView
 * with load-more but no pull-down. loadInvitees stores a cursor in lastInviteId, which is -1 for
 * the first page or the id of the last loaded item, and then sends the request. The reply handler
 * reads that cursor to decide between two paths. On the first page it replaces inviteData, sets
 * the title count and picks the empty state; on later pages it appends to the existing list. The
 * adapter reads rows straight from inviteData, and a page of fewer than 20 items tells the list
 * that nothing more follows.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.helper.ImageControllerUtil;

/**
 * @desc : 邀请回答列表
 */
public class InviteListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * Filled by the reply handler and read by the adapter. It is null until the first successful
     * reply.
     */
    private LGInviteeEn inviteData;
    private InviteAdapter inviteAdapter;
    private EmptyEmbeddedContainer emptyContainer;
    private long answerId;
    private XListView listView;
    /**
     * The reply handler reads this to tell a first page from a later one, so it must match the
     * request that is in flight.
     */
    private long lastInviteId;

    /**
     * 外部跳转
     */
    public static void launch(Context context, long answerId) {
        Intent it = new Intent();
        it.setClass(context, InviteListActivity.class);
        it.putExtra("EXTRA_ANSWER_ID", answerId);
        context.startActivity(it);
    }


    private void setupList() {
        inviteAdapter = new InviteAdapter(this);
        listView.setXListViewListener(this);
        // Pull-down refresh is turned off, leaving only load-more at the bottom.
        listView.setPullEnable(false);
        listView.setAdapter(inviteAdapter);
        // -1 asks for the first page, which replaces any data already held.
        loadInvitees(-1);
    }

    private void initList() {
        listView = (XListView) findViewById(R.id.zan_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_data));
        // Retry from the empty view starts again from the first page.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadInvitees(-1);
            }
        });
        setupList();
    }

    /**
     * 获取邀请列表
     */
    private void loadInvitees(long lastId) {
        lastInviteId = lastId;
        // The loading style is shown only when no rows are on screen yet, so the visible list
        // stays in place while more pages load.
        if (null == inviteData || 0 == inviteData.getQuestionInviteeVos().size()) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getQuestionInvitees(answerId, lastInviteId);
    }

    /**
     * 相应主体。
     */
    private ApiResponseRouter inviteListener = new ApiResponseRouter() {

        @Override
        public void respGetQuestionInvite(boolean succeed, LGInviteeEn invitee) {
            if (succeed) {
                // The append path assumes inviteData exists. Any page that comes without a list
                // gets an empty one, so a later page then adds nothing and ends the paging.
                if (invitee.getQuestionInviteeVos() == null) {
                    invitee.setQuestionInviteeVos(new ArrayList<LGInviteeEn.LGInviteeItemEn>());
                }
                // A positive cursor appends the page. -1, and also 0, replace the data and reset
                // the title and the empty state.
                if (lastInviteId > 0) {
                    inviteData.getQuestionInviteeVos().addAll(invitee.getQuestionInviteeVos());
                } else {
                    inviteData = invitee;
                    // The title uses the total invited count from the reply, not the number of
                    // rows loaded so far.
                    setTitle(getResources().getQuantityString(R.plurals.have_invited_number, inviteData.getInvitedCnt(), inviteData.getInvitedCnt()));
                    if (inviteData.getQuestionInviteeVos().size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    }
                }
                inviteAdapter.notifyDataSetChanged();
                // Paging ends after a short page: 20 items keeps load-more active, while 7 items
                // passes true.
                listView.onLoadComplete(invitee.getQuestionInviteeVos().size() < 20);
            } else {
                // A failed first page shows the retry view. A failed later page only ends the
                // loading state and keeps the rows already shown.
                if (lastInviteId == -1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    listView.onLoadComplete(false);
                }
            }
        }
    };


    private class InviteAdapter extends BaseAdapter {

        LayoutInflater inflater;

        InviteAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // Before the first reply there is no data, so the list shows no rows.
            if (inviteData == null) {
                return 0;
            }
            return inviteData.getQuestionInviteeVos().size();
        }

        @Override
        public LGInviteeEn.LGInviteeItemEn getItem(int position) {
            return inviteData.getQuestionInviteeVos().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            View resultView;
            // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder,
            // and later calls reuse it through the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                resultView = inflater.inflate(R.layout.lg_invite_list_item, parent, false);

                holder.avatarView = (SimpleDraweeView) resultView.findViewById(R.id.zan_thumb);
                holder.nameView = (TextView) resultView.findViewById(R.id.zan_name);
                holder.departmentView = (TextView) resultView.findViewById(R.id.zan_department);
                holder.rootView = resultView.findViewById(R.id.layout_root);
                resultView.setTag(holder);
            } else {
                resultView = view;
                holder = (ViewHolder) resultView.getTag();
            }
            final LGInviteeEn.LGInviteeItemEn item = getItem(position);

            // The avatar URL gets a resize suffix before it is parsed into a Uri.
            holder.avatarView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.getHeaderUrl())));
            holder.nameView.setText(item.getInviteeName());
            holder.departmentView.setText(item.getDepartmentName());
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the invitee's home page, with the id turned into a
                    // string.
                    HomePageActivity.launch(InviteListActivity.this, "" + item.getInviteeId(), item.getInviteeName(), item.getHeaderUrl());
                }
            });
            return resultView;
        }

        class ViewHolder {
            SimpleDraweeView avatarView;
            TextView nameView;
            TextView departmentView;
            View rootView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);
        // A missing id gives -1 and the screen closes at once. The observer is already registered
        // by then, and onDestroy still removes it.
        answerId = getIntent().getLongExtra("EXTRA_ANSWER_ID", -1);
        appRuntime.registerObserver(inviteListener);
        if (answerId == -1) {
            finish();
        } else {
            initList();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(inviteListener);
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the first page, which replaces everything loaded so far.
        loadInvitees(-1);
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onLoadMore() {
        ArrayList<LGInviteeEn.LGInviteeItemEn> list = inviteData.getQuestionInviteeVos();
        // The next cursor is the id of the last row held. This assumes at least one row is loaded.
        loadInvitees(list.get(list.size() - 1).getId());
    }
}
