/*
 * Shows two tabs, one for the user's messages and one for announcements. Each tab is a paged list,
 * filled by requests through the runtime's request manager and updated when the registered
 * ResponseDispatcher gets the replies. Each request sends a page counter; a successful reply
 * clears the list first when it is page 1, then appends its batch and advances the counter, while
 * pull-to-refresh sets the counter back to 1. Announcements can be filtered from a right-hand
 * drawer whose categories are loaded once at start, or searched in a separate screen. Message rows
 * are removed at once on delete and put back if the server refuses, and tapping a row opens a
 * screen chosen by its biz_type and marks it read.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import app.adapter.BaseListAdapter;
import app.adapter.EmptyAwareListAdapter;
import app.adapter.ViewHolder;
import com.jalvidor.base.view.treelistview.ClassificationWidget;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.helper.OnFeedbackClickListener;
import app.runtime.ApiResponse;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;
import com.jalvidor.base.view.treelistview.ClassificationNode;

import com.jalvidor.base.common.entity.AnnouncementType;
import com.jalvidor.base.common.entity.ExamRefEn;
import com.jalvidor.base.common.entity.TaskPlanRef;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.ScrollItemListView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.NoticeEntity;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.base.ui.home.HomeModule;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.view.ClassificationFilterWidget;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the pull-gesture listener for both lists and the click listener for the tabs, filter
 * icon and search box; onClick tells the clicked view apart by comparing references.
 */
public class MessageNoticeActivity extends TitlebarActivity implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * Values of showType and of the SHOW_TYPE extra; any other value makes initView click neither
     * tab.
     */
    public static final int MESSAGE = 0;
    public static final int NOTICE = 1;
    public static final String SHOW_TYPE = "show_type";
    private TextView messageTab = null;
    private TextView noticeTab = null;
    private ImageView messageIcon = null;
    private ImageView noticeIcon = null;
    private TextView searchNoticeText = null;
    private int showType = MESSAGE;
    private RelativeLayout noticeTopLayout;
    private ScrollItemListView messageListView;
    private ArrayList<HomeMessageEn> messageList = new ArrayList<HomeMessageEn>();
    /**
     * Holds each message removed on delete with the index it had before removal, so a failed
     * delete can put it back near where it was; entries are dropped whichever way the server
     * replies.
     */
    private final Map<HomeMessageEn, Integer> pendingDeletes = new HashMap<HomeMessageEn, Integer>();
    private MessageListAdapter messageAdapter;
    private XListView noticeListView;
    private ArrayList<NoticeEntity> noticeList = new ArrayList<NoticeEntity>();
    private NoticeListAdapter noticeAdapter;
    /**
     * Next page to request for each list; both start at 1, rise after every successful reply and
     * go back to 1 on refresh, so a page-1 reply replaces the list instead of appending.
     */
    private int noticePage = 1;
    private int messagePage = 1;

    // 筛选
    private long selectedNodeId = 0;
    /**
     * Search term and category value sent with every announcement request; reset clears both to
     * empty strings and a category click clears the keyword.
     */
    private String keyword = "";
    private String filterValue = "";
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ClassificationFilterWidget filterWidget;
    private List<AnnouncementType> filterItems;
    private ImageView filterIcon;
    private EmptyEmbeddedContainer noticeEmptyContainer;
    private EmptyEmbeddedContainer messageEmptyContainer;

    /**
     * Static so the static NoticeListAdapter can append it to read counts; onCreate fills it from
     * resources and it is empty before that.
     */
    private static String readTimeSuffix = "";
    private LinearLayout topMsgNoticeLayout;
    private RelativeLayout topLayout;

    /**
     * Receives the replies to the requests made in this screen; it is registered in onCreate and
     * onResume and unregistered in onPause and onDestroy.
     */
    private ResponseDispatcher messageCallback = new ResponseDispatcher() {
        @Override
        public void onAllMessagesRead(boolean result) {
            // Marks every loaded message read only on success, because the request covered all of
            // them.
            if (true == result) {
                for (HomeMessageEn m : messageList) {
                    m.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
                ToastUtil.showToast(currentActivity, R.string.all_message_read);
            }
        }

        @Override
        public void onMessageMarkedRead(boolean result, List<HomeMessageEn> readedList) {
            // Flips only the messages named in the request, which the row click builds one message
            // at a time.
            if (true == result) {
                for (HomeMessageEn m : readedList) {
                    m.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMessagesByIds(boolean result, List<HomeMessageEn> deletedList) {
            // On success each message leaves both the pending map and the list; the list removal
            // usually changes nothing, because the row was already taken out when delete was
            // tapped.
            if (result) {
                for (HomeMessageEn m : deletedList) {
                    pendingDeletes.remove(m);
                    messageList.remove(m);
                }
                messageAdapter.notifyDataSetChanged();
                // A deletion that empties the list also removes the read-all action and shows the
                // no-data state.
                if (messageList == null || messageList.size() == 0) {
                    clearTitlebarAction();
                    messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                ToastUtil.showToast(currentActivity, R.string.message_delete_suc);
            } else if (deletedList != null) {
                // On failure each message goes back at its old index, clamped to the current size:
                // a row that sat at index 4 when the list now holds 2 items is added at 2.
                // Messages already back in the list or not found in the map are skipped, and a
                // null list restores nothing.
                for (HomeMessageEn m : deletedList) {
                    Integer idx = pendingDeletes.remove(m);
                    if (idx != null && !messageList.contains(m)) {
                        messageList.add(Math.min(Math.max(idx, 0), messageList.size()), m);
                    }
                }
                messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnnouncementTypes(boolean result, ApiResponse<List<AnnouncementType>> apiResponse) {
            // Hides the filter icon when the server returns no categories, so an empty drawer
            // cannot be opened from the icon; filterItems keeps the list last received.
            List<AnnouncementType> items = apiResponse.data;
            if (result) {
                filterWidget.setFilters(MessageNoticeActivity.this, items);
                filterItems = items;
                filterIcon.setVisibility(items == null || items.size() == 0 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onMessages(boolean result, List<HomeMessageEn> msgList) {
            // Resets the empty view first, then sets it to no-data or retry according to the
            // reply.
            messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (true == result) {
                if (msgList == null)
                    msgList = new ArrayList<>();
                // The reply carries no page number, so messagePage decides whether this batch
                // replaces or extends the list.
                if (messagePage == 1)
                    messageList.clear();
                messageList.addAll(msgList);
                messageAdapter.notifyDataSetChanged();
                if (messageList.size() == 0) {
                    messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                // 20 is the page size loadMessages asks for; a shorter batch passes true, so 7
                // items gives stopLoadMore(true) while a full 20 gives false.
                messageListView.stopLoadMore(msgList.size() < 20 ? true : false);
                messagePage++;
            } else {
                // A failed request shows the retry view only when nothing is on screen; rows
                // already shown stay, and the counter is not advanced, so the next load asks for
                // the same page again.
                if (messageList == null || messageList.size() == 0) {
                    messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                messageListView.stopLoadMore(false);
            }
            // Runs after success and failure alike, since the list may have gone from empty to
            // filled or stayed empty.
            updateTitlebarAction();
        }

        @Override
        public void onAnnouncements(boolean ok, int page, ArrayList<NoticeEntity> notices) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (ok) {
                if (notices == null)
                    notices = new ArrayList<NoticeEntity>();

                if (page == 1)
                    noticeList.clear();
                noticeList.addAll(notices);
                noticeAdapter.notifyDataSetChanged();
                if (noticeList.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                noticeListView.stopLoadMore(notices.size() < 20 ? true : false);
                noticePage++;
            } else {
                if (noticeList == null || noticeList.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                noticeListView.stopLoadMore(false);
            }
        }

        @Override
        public void onAnnouncementSearch(boolean ok, int page, ArrayList<NoticeEntity> notices) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (ok) {
                if (notices == null)
                    notices = new ArrayList<NoticeEntity>();

                if (page == 1)
                    noticeList.clear();
                noticeList.addAll(notices);
                noticeAdapter.notifyDataSetChanged();
                if (noticeList.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                noticeListView.stopLoadMore(notices.size() < 20 ? true : false);
                noticePage++;
            } else {
                if (noticeList == null || noticeList.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                noticeListView.stopLoadMore(false);
            }
        }

    };

    /**
     * Marks the tapped notice read only in memory and redraws so its new badge goes away, then
     * opens its detail page by item_id.
     */
    private AdapterView.OnItemClickListener noticeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter index is one less than the list position, so position 1 maps to the
            // first notice.
            NoticeEntity noticeEntity = noticeAdapter.getItem(position - 1);
            noticeEntity.read_status = 1;
            noticeAdapter.notifyDataSetChanged();
            NoticeDetailWebActivity.launcher(currentActivity, Integer.toString(noticeEntity.item_id));
        }
    };

    /**
     * Slot 2 of the title bar holds the read-all action; a zero drawable and a null listener
     * remove it.
     */
    private void clearTitlebarAction() {
        setTitlebarDrawable(2, 0, 0);
        setTitlebarClickListener(2, null);
    }

    /**
     * Pushes the top bar down by the status bar height, because initDrawer makes the status bar
     * translucent over the drawer layout; the cast needs mn_top to sit directly inside a
     * DrawerLayout.
     */
    private void initTopLayout() {
        topLayout = (RelativeLayout) findViewById(R.id.mn_top);
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();

        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) topLayout.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        topLayout.setLayoutParams(params);
        topMsgNoticeLayout = (LinearLayout) findViewById(R.id.layout_top_msg_notice);

        topMsgNoticeLayout.requestLayout();
    }

    /**
     * The drawer starts locked closed, so it cannot be swiped open and opens only through the
     * filter icon in onClick; the toggle unlocks it while open and locks it again on close.
     */
    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The null check keeps a single toggle and listener even if this runs again.
        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(
                    this,
                    drawerLayout,
                    R.drawable.ic_image_border,
                    R.string.app_name,
                    R.string.app_name
            ) {

                @Override
                public void onDrawerOpened(View view) {
                    super.onDrawerClosed(view);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onDrawerSlide(View view, float offset) {
                }

                @Override
                public void onDrawerStateChanged(int state) {
                }
            };

            drawerLayout.setDrawerListener(drawerToggle);
        }

        // 状态栏设定
        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);
    }

    /**
     * Must run after initView, which assigns filterWidget; the listeners use drawerLayout only
     * when clicked, by which time initDrawer has set it.
     */
    private void initFilter() {
        filterIcon = (ImageView) findViewById(R.id.iv_filter);
        filterIcon.setOnClickListener(this);
        filterWidget.setResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset starts the notice list over at page 1 with no keyword or category, closes
                // the drawer and disables the reset button.
                noticePage = 1;
                keyword = "";
                filterValue = "";
                loadNotices();
                drawerLayout.closeDrawer(Gravity.RIGHT);
                filterWidget.setResetEnabled(false);
            }
        });
        filterWidget.setNodeClickListener(new ClassificationWidget.ClassificationNodeClickListener() {
            @Override
            public void onNodeClick(ClassificationWidget sender, Object node) {
                ClassificationNode n = (ClassificationNode) node;
                // A node whose id matches selectedNodeId only closes the drawer; any other node
                // reloads page 1 filtered by its value, with the keyword cleared.
                if (selectedNodeId != n.id) {
                    noticePage = 1;
                    keyword = "";
                    filterValue = n.value;
                    loadNotices();
                }
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });

    }

    /**
     * 请求公告列表
     */
    private void requestNoticeList() {
        // Plain listing, filtering and paging all go through this one search call with the current
        // page, keyword and filter; the reply reaches messageCallback.
        UserRequestManager requestManager = (UserRequestManager) appRuntime
                .getManager(1);
        requestManager.searchAnnouncements(this.noticePage, this.keyword, this.filterValue);
    }

    /**
     * Only the message tab uses the action slot, showing read-all when messages are loaded; on the
     * notice tab the slot is left as onClick set it.
     */
    private void updateTitlebarAction() {
        if (showType == MESSAGE) {
            if (messageList == null || messageList.size() == 0) {
                clearTitlebarAction();
                return;
            } else {
                showReadAllAction();
            }
        }

    }

    private void loadAnnouncementTypes() {
        UserRequestManager requestManager = (UserRequestManager) appRuntime
                .getManager(1);
        requestManager.listAnnouncementTypes();
    }

    /**
     * Shows the loading view only when no rows are shown, so loading more or refreshing keeps the
     * current rows visible.
     */
    private void loadMessages() {
        if (messageList == null || messageList.size() == 0) {
            messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        UserRequestManager requestManager = (UserRequestManager) appRuntime
                .getManager(1);
        // Asks for 20 per page, the size onMessages compares each batch against.
        requestManager.listMessages(this.messagePage, 20);
    }

    private void loadNotices() {
        // Shows loading only for a first-page load with nothing on screen; later pages and
        // refreshes of a filled list skip it.
        if (noticePage == 1 && noticeList.size() == 0) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        requestNoticeList();
    }

    /**
     * A tap sends one mark-all request; the local read flags change only when onAllMessagesRead
     * reports success.
     */
    private void showReadAllAction() {
        setTitlebarDrawable(2, R.drawable.icon_message_read, 0);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
                requestManager.markAllMessagesRead();
                return true;
            }
        });
    }

    /**
     * The adapters wrap messageList and noticeList directly, so the callbacks change those lists
     * and then only call notifyDataSetChanged.
     */
    private void initView() {
        messageTab = (TextView) findViewById(R.id.tv_message);
        noticeTab = (TextView) findViewById(R.id.tv_notice);
        messageIcon = (ImageView) findViewById(R.id.iv_msg);
        noticeIcon = (ImageView) findViewById(R.id.iv_notice);
        noticeTopLayout = (RelativeLayout) findViewById(R.id.layout_notice_top);
        searchNoticeText = (TextView) findViewById(R.id.tv_search_notice);
        filterWidget = (ClassificationFilterWidget) findViewById(R.id.cfw_msg_notice);
        filterWidget.setResetText(R.string.reset);
        filterWidget.setResetEnabled(false);

        messageListView = (ScrollItemListView) findViewById(R.id.lv_message);
        messageListView.setPullRefreshEnable(true);
        messageListView.setPullLoadEnable(false);
        messageListView.setXListViewListener(this);
        messageAdapter = new MessageListAdapter(messageList);
        messageListView.setAdapter(messageAdapter);

        noticeListView = (XListView) findViewById(R.id.lv_notice);
        noticeListView.setOnItemClickListener(noticeItemClickListener);
        noticeListView.setPullRefreshEnable(true);
        noticeListView.setPullLoadEnable(false);
        noticeListView.setXListViewListener(this);
        noticeAdapter = new NoticeListAdapter(noticeList);
        noticeListView.setAdapter(noticeAdapter);

        noticeEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.notice_empty_container);
        noticeEmptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // Notice retry starts again from page 1, while message retry below keeps the
                // current messagePage.
                noticePage = 1;
                loadNotices();
            }
        });
        noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        messageEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.msg_empty_container);
        messageEmptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadMessages();
            }
        });
        messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        noticeTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);

        // Both lists are fetched at start whichever tab is shown, so switching tabs sends no
        // request.
        loadMessages();
        loadNotices();

        // performClick runs onClick, which styles the tabs and sets showType, so showType must
        // already hold the launch value here.
        if (MESSAGE == showType) {
            messageTab.performClick();
        } else if (NOTICE == showType) {
            noticeTab.performClick();
        }
        searchNoticeText.setOnClickListener(this);
    }

    /**
     * Opens the screen on the given tab, MESSAGE or NOTICE.
     */
    public static void launch(Context ctx, int showType) {
        Intent intent = new Intent(ctx, MessageNoticeActivity.class);
        intent.putExtra(SHOW_TYPE, showType);
        ctx.startActivity(intent);
    }

    /**
     * Same as launch, but started for a result with the headline module's code as request code, so
     * the caller can match the result when this screen returns.
     */
    public static void launchBackRefresh(Activity act, int showType) {
        Intent intent = new Intent(act, MessageNoticeActivity.class);
        intent.putExtra(SHOW_TYPE, showType);
        act.startActivityForResult(intent, HomeModule.ModuleType.HEADLINE.getCode());
    }

    @Override
    public void onClick(View v) {
        if (v == messageTab) {
            messageTab.setTextColor(getResources().getColor(R.color.msg_list_select));
            messageIcon.setBackgroundResource(R.color.msg_list_select);
            noticeTab.setTextColor(getResources().getColor(R.color.z_2_b));
            noticeIcon.setBackgroundResource(R.color.line_1_d);
            messageEmptyContainer.setVisibility(View.VISIBLE);
            noticeEmptyContainer.setVisibility(View.GONE);
            noticeTopLayout.setVisibility(View.GONE);
            showType = MESSAGE;
            updateTitlebarAction();
        } else if (v == noticeTab) {
            messageTab.setTextColor(getResources().getColor(R.color.z_2_b));
            messageIcon.setBackgroundResource(R.color.line_1_d);
            noticeTab.setTextColor(getResources().getColor(R.color.msg_list_select));
            noticeIcon.setBackgroundResource(R.color.msg_list_select);
            messageEmptyContainer.setVisibility(View.GONE);
            noticeEmptyContainer.setVisibility(View.VISIBLE);
            noticeTopLayout.setVisibility(View.VISIBLE);
            showType = NOTICE;
            clearTitlebarAction();
        } else if (v == this.filterIcon) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        } else if (v == searchNoticeText) {
            // The double-click guard keeps one quick double tap from opening the search screen
            // twice.
            if (isFastDoubleClick())
                return;
            SearchNoticeActivity.launch(this, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_message_notice);
        initTopLayout();
        setTitle(getString(R.string.message_and_notice));
        initView();
        appRuntime.registerObserver(messageCallback);

        // Filled here from resources for the static notice adapter, which cannot call getString
        // itself.
        readTimeSuffix = getString(R.string.read_ttime);

        initFilter();
        initDrawer();
        loadAnnouncementTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(messageCallback);
    }

    @Override
    public void onLoadMore() {
        if (NOTICE == showType) {
            loadNotices();
        } else if (showType == MESSAGE) {
            loadMessages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        appRuntime.unregisterObserver(messageCallback);
    }

    @Override
    public void onRefresh() {
        if (showType == MESSAGE) {
            messagePage = 1;
            loadMessages();
        } else if (NOTICE == showType) {
            noticePage = 1;
            loadNotices();
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Defaults to MESSAGE when the extra is missing.
        this.showType = intent.getIntExtra(SHOW_TYPE, MESSAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(messageCallback);
    }

    @Override
    public void onStartPullDown() {
        if (NOTICE == showType) {
            noticeListView.startPullDown();
        } else if (showType == MESSAGE) {
            messageListView.startPullDown();
        }
    }


    /**
     * Static nested adapter, so it reaches the activity's state only through the static
     * readTimeSuffix.
     */
    public static class NoticeListAdapter extends EmptyAwareListAdapter<NoticeEntity> {
        public NoticeListAdapter(List<NoticeEntity> list) {
            super(list);
        }

        @Override
        protected void bindView(ViewHolder holder, NoticeEntity target, int pos) {
            TextView titleTV = holder.getTextView(R.id.module_msg_notice_List_cell_courseTV);
            TextView timeTV = holder.getTextView(R.id.module_msg_notice_List_cell_timeTV);
            TextView contentTV = holder.getTextView(R.id.module_msg_notice_List_cell_contentTV);
            TextView readNum = holder.getTextView(R.id.tv_view_couns);
            SimpleDraweeView ivPic = (SimpleDraweeView) holder.getView(R.id.iv_pic);
            Uri coverImgUri = Uri.parse(ImageControllerUtil.addResizeSuffix(target.pic));
            ivPic.setImageURI(coverImgUri);

            // read_status 0 shows the new badge on the right of the title; any other value clears
            // it.
            if (target.read_status == 0)
                titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_notice_new, 0);
            else
                titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleTV.setText(target.title);

            try {
                // Shows only the text before the first space of begin_time, so "A B" becomes "A";
                // a null begin_time makes split throw, and the catch sets the raw value instead.
                timeTV.setText(target.begin_time.split(" ")[0]);
            } catch (Exception e) {
                timeTV.setText(target.begin_time);
            }
            contentTV.setText(target.content_text);
            // String concatenation, so a read_num of 12 shows as 12 followed by the resource text.
            readNum.setText(target.read_num + readTimeSuffix);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.msg_notice_list_layout_cell;
        }
    }

    /**
     * Inner class, so its listeners reach the activity's list, pending map and request manager
     * directly.
     */
    private class MessageListAdapter extends BaseListAdapter<HomeMessageEn> {

        public MessageListAdapter(List<HomeMessageEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lv_message_notice_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final HomeMessageEn target, int pos) {
            // Rows are recycled, so each bind sets the tags again and resets the left margin to 0,
            // dropping any offset left on a reused row.
            final View rootView = holder.getView(R.id.rl_content);
            rootView.setTag("nor_delete");
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView
                    .getLayoutParams();
            params.leftMargin = 0;
            rootView.setLayoutParams(params);
            holder.getView(R.id.btnDelete).setTag("delete");

            ImageView newImgView = (ImageView) holder.getView(R.id.iv_new);
            // The icon follows is_read, which the callbacks flip only after the server confirms.
            if (target.is_read) {
                newImgView.setImageResource(R.drawable.gonggao_read);
            } else {
                newImgView.setImageResource(R.drawable.gonggao_unread);
            }
            TextView timeText = holder.getTextView(R.id.tv_time);
            timeText.setText(DateFormatUtils.formatRelativeTime(target.release_time));
            TextView contentText = holder.getTextView(R.id.tv_content);
            contentText.setText(target.content);

            // Each bind installs a fresh listener that captures this row's message.
            holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed locally before the server replies; onMessagesByIds
                    // restores it if the delete fails.
                    pendingDeletes.put(target, messageList.indexOf(target));
                    // indexOf gives -1 for a message not in the list; a failed delete then clamps
                    // that to 0 and restores it at the top.
                    messageList.remove(target);
                    notifyDataSetChanged();
                    // The request carries a one-item list; onMessagesByIds uses the returned items
                    // as keys into pendingDeletes and messageList.
                    List<HomeMessageEn> del_list = new ArrayList<HomeMessageEn>();
                    del_list.add(target);
                    UserRequestManager requestManager = (UserRequestManager) appRuntime
                            .getManager(1);
                    requestManager.removeMessages(del_list);
                }
            });

            // The whole row opens a screen picked by biz_type; an unknown type opens nothing, and
            // every tap on an unread message still sends a read request.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("plan".equals(target.biz_type)) {
                        TaskDetailActivity.launcher(currentActivity, String.valueOf(target.biz_id));
                    } else if ("training_class".equals(target.biz_type)) {
                        TrainingCourseDetailActivity.launcher(currentActivity, String.valueOf(target.biz_id));
                    } else if ("arrange_change".equals(target.biz_type)) {
                        StudyPlanActivity.launch(currentActivity);
                    } else if ("option_course".equals(target.biz_type)) {
                        RecommendAllActivity.launch(currentActivity);
                    } else if ("option_training_class".equals(target.biz_type)) {
                        TrainingCourseDetailActivity.launcher(currentActivity, String.valueOf(target.biz_id));
                    } else if ("announcement".equals(target.biz_type)) {
                        NoticeDetailWebActivity.launcher(currentActivity, String.valueOf(target.biz_id));
                    } else if ("announcement_change".equals(target.biz_type)) {
                        // Switches to the notice tab through the same onClick path as a user tap.
                        noticeTab.performClick();
                    } else if ("survey".equals(target.biz_type)) {
                        Survey2WebActivity.launch(currentActivity, String.valueOf(target.biz_id));
                    } else if ("live".equals(target.biz_type)) {
                        // live, inspection and approval parse biz_id as a long, so a non-numeric
                        // biz_id throws NumberFormatException here.
                        long course_id = Long.valueOf(target.biz_id);
                        LiveDetailActivity.launcher(currentActivity, "", course_id, false);
                    } else if ("rewardAssign".equals(target.biz_type)) {
                        String extra = target.extra;
                        if (extra != null) {
                            TaskRewardInfo rewardInfo = GsonUtil.fromJson(extra, TaskRewardInfo.class);
                            // A negative exp or gold opens reward details, otherwise the daily
                            // task list: exp -5 with gold 10 goes to details, exp 5 with gold 10
                            // to tasks; a null extra also goes to tasks.
                            if (rewardInfo.exp < 0 || rewardInfo.gold < 0) {
                                RewardDetailActivity.launch(currentActivity, 1);
                            } else {
                                DailyTaskActivity.launch(currentActivity);
                            }
                        } else {
                            DailyTaskActivity.launch(currentActivity);
                        }
                    } else if ("quiz".equals(target.biz_type) || "makeUp".equals(target.biz_type)) {
                        // quiz, makeUp and study_route_assess need extra to hold the JSON for
                        // their reference object; without it nothing opens.
                        ExamRefEn examRefEn = GsonUtil.fromJson(target.extra, ExamRefEn.class);
                        if (examRefEn != null) {
                            ExamDetailActivity.launch(currentActivity, Integer.toString(examRefEn.quizId), Integer.toString(examRefEn.solutionId), examRefEn.planId);
                        }
                    } else if ("inspection".equals(target.biz_type)) {
                        LiveDetailActivity.launcher(currentActivity, "", Long.parseLong(target.biz_id), false);
                    } else if ("tutorial".equals(target.biz_type)) {
                        MasterTaskDetailActivity.launch(currentActivity, null, UserInfo2.getInstance(currentActivity).user_id, target.biz_id, "learner");
                    } else if ("certificate".equals(target.biz_type)) {
                        MyCertificateActivity.launch(currentActivity);
                    } else if ("approval".equals(target.biz_type)) {
                        ApprovalDetailActivity.launch(currentActivity,Long.parseLong(target.biz_id));
                    } else if ("study_route_change".equals(target.biz_type)) {
                        LearningMapActivity.launch(currentActivity);
                    } else if ("goldoverdue".equals(target.biz_type)) {
                        RewardDetailActivity.launch(currentActivity, 1);
                    } else if ("study_route_reminder".equals(target.biz_type)) {
                        LearningMapActivity.launch(currentActivity);
                    } else if ("study_route_assess".equals(target.biz_type)) {
                        TaskPlanRef studyPlanRef = GsonUtil.fromJson(target.extra, TaskPlanRef.class);
                        TutorAccessmentActivity.launch(currentActivity, true,
                                String.valueOf(studyPlanRef.getTaskId()),
                                String.valueOf(studyPlanRef.getPlanId()),
                                String.valueOf(studyPlanRef.getStaffUserId()));
                    } else if ("enroll_add".equals(target.biz_type)) {
                        BaoMingDetailActivity.launcher(currentActivity, target.biz_id);
                    } else if("homework".equals(target.biz_type)) {
                        HomeWorkDetailActivity.launcher(currentActivity, target.biz_id);
                    }else if("super_plan".equals(target.biz_type)){
                        // Only super_plan checks that biz_id is non-empty before parsing it.
                        if (!TextUtils.isEmpty(target.biz_id))
                            SuperPlanDetailActivity.launch(currentActivity,Long.parseLong(target.biz_id));
                    }
                    // Only unread messages send a read request, and the flag changes locally in
                    // onMessageMarkedRead, not here.
                    if (!target.is_read) {
                        ArrayList<HomeMessageEn> messageEnList = new ArrayList<>();
                        messageEnList.add(target);
                        UserRequestManager requestManager = (UserRequestManager) appRuntime
                                .getManager(1);
                        requestManager.markMessagesRead(messageEnList);
                    }
                }
            });
        }
    }

}
