/*
 * Shows a two-tab screen of personal messages and announcements, each with its own list, adapter,
 * empty-state container and page counter. Requests go out through the user request manager, and
 * their results come back later to the dataListener dispatcher. The dispatcher merges pages into
 * messageList or noticeList, redraws the adapter and sets the empty-state style. currentTab
 * decides which list pull-down, refresh and load-more act on, and the tab click handler keeps the
 * title bar's read-all button in step with it. Message rows carry a delete button and open a
 * screen chosen by the message's biz_type, marking the message read on the server.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.ExamRefEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.ScrollItemListView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.NoticeEntity;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.helper.DateFormatUtils;
import app.helper.OnFeedbackClickListener;

public class MessageNoticeEliteActivity extends TitlebarActivity implements XListView.IXListViewListener,
        View.OnClickListener
{
    private TextView messageTab = null;
    private TextView noticeTab = null;
    private ImageView messageTabIcon = null;
    private ImageView noticeTabIcon = null;
    private ScrollItemListView messageListView;
    private XListView noticeListView;
    private EmptyEmbeddedContainer noticeEmptyContainer;
    private EmptyEmbeddedContainer messageEmptyContainer;

    public static final int MESSAGE = 0;
    public static final int NOTICE = 1;
    public static final String SHOW_TYPE = "show_type";
    /**
     * Starts as NOTICE, but onResolveIntent replaces it with the launch extra; initView reads it
     * to pick the tab shown first.
     */
    private int currentTab = NOTICE;

    private MessageAdapter messageAdapter;
    private ArrayList<HomeMessageEn> messageList = new ArrayList<HomeMessageEn>();
    private ArrayList<NoticeEntity> noticeList = new ArrayList<NoticeEntity>();
    private NoticeAdapter noticeAdapter;
    /**
     * The page counters use different bases: notices count from 0 and messages from 1. Each
     * successful response increments its counter, and refresh resets it to its base.
     */
    private int noticePage = 0;
    private int messagePage = 1;

    /**
     * Pass MESSAGE or NOTICE as showType, since initView selects a tab only for those two values
     * and any other value selects neither.
     */
    public static void launch(Context context, int showType) {
        Intent intent = new Intent(context, MessageNoticeEliteActivity.class);
        intent.putExtra(SHOW_TYPE, showType);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        // Selecting a tab highlights its label and underline, grays the other tab, shows only that
        // tab's empty-state container and records the choice in currentTab.
        if (v == messageTab) {
            messageTab.setTextColor(this.getResources().getColor(R.color.msg_list_select));
            messageTabIcon.setBackgroundResource(R.color.msg_list_select);
            noticeTab.setTextColor(this.getResources().getColor(R.color.z_2_b));
            noticeTabIcon.setBackgroundResource(R.color.line_1_d);
            messageEmptyContainer.setVisibility(View.VISIBLE);
            noticeEmptyContainer.setVisibility(View.GONE);
            currentTab = MESSAGE;
            // On the message tab the read-all button depends on whether messages are loaded; the
            // notice tab below always clears it.
            updateReadAllButton();
        } else if (v == noticeTab) {
            messageTab.setTextColor(this.getResources().getColor(R.color.z_2_b));
            messageTabIcon.setBackgroundResource(R.color.line_1_d);
            noticeTab.setTextColor(this.getResources().getColor(R.color.msg_list_select));
            noticeTabIcon.setBackgroundResource(R.color.msg_list_select);
            messageEmptyContainer.setVisibility(View.GONE);
            noticeEmptyContainer.setVisibility(View.VISIBLE);
            currentTab = NOTICE;
            clearTitlebarButton();
        }
    }

    /**
     * Removes both the drawable and the click listener from title-bar slot 2, the slot that
     * showReadAllButton fills.
     */
    private void clearTitlebarButton(){
        setTitlebarDrawable(2, 0, 0);
        setTitlebarClickListener(2, null);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elite_message_notice);
        setTitle(getString(R.string.message_and_notice));
        initView();
        // dataListener stays registered until onDestroy, so each result delivered to it while the
        // screen exists updates these lists.
        appRuntime.registerObserver(dataListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // A missing extra falls back to MESSAGE, not to the field's initial NOTICE.
        currentTab = intent.getIntExtra(SHOW_TYPE, MESSAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets only the active tab's counter to its base (messages 1, notices 0)
        // and reloads. For messages, onMessages then sees messagePage back at 1 and clears the
        // list before adding the new page.
        if (currentTab == MESSAGE) {
            messagePage = 1;
            loadMessages();
        } else if (NOTICE == currentTab) {
            noticePage = 0;
            loadNotices();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more leaves the counter as it is, so the request asks for the page after the last
        // successful one.
        if (NOTICE == currentTab) {
            loadNotices();
        } else if (currentTab == MESSAGE) {
            loadMessages();
        }
    }

    @Override
    public void onStartPullDown() {
        // Forwards the pull-down start to whichever list belongs to the active tab.
        if (NOTICE == currentTab) {
            noticeListView.startPullDown();
        } else if (currentTab == MESSAGE) {
            messageListView.startPullDown();
        }
    }

    private void requestNotices() {
        // Asks for the announcement page numbered by noticePage; the result arrives later in
        // dataListener.
        int type = 1;
        ((UserRequestManager) appRuntime.getManager(type)).listAnnouncements(noticePage);
    }

    private void updateReadAllButton() {
        // Does nothing on the notice tab, so the calls from message callbacks leave that tab's
        // title bar alone.
        if (currentTab == MESSAGE) {
            if (messageList == null || messageList.size() == 0) {
                clearTitlebarButton();
            } else {
                showReadAllButton();
            }
        }
    }

    /**
     * The two announcement handlers and onMessages share one pattern. Each resets the empty
     * container to NORMAL and, on success, treats a null list as empty, clears the list on a first
     * page, appends, redraws and switches to NODATA if the list is still empty. It then tells the
     * list view whether fewer than 20 items arrived and advances the page counter. On failure it
     * shows RETRY only when nothing is displayed yet and passes false.
     */
    private ResponseDispatcher dataListener = new ResponseDispatcher() {
        @Override
        public void onMemberAnnouncements(boolean isSuccess, int start, ArrayList<NoticeEntity> noticeEntities) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSuccess) {
                if (noticeEntities == null) {
                    noticeEntities = new ArrayList<>();
                }
                // Here a start of 0 marks the first page, matching noticePage's base of 0, so the
                // list is replaced rather than appended.
                if (start == 0) {
                    noticeList.clear();
                }
                noticeList.addAll(noticeEntities);
                noticeAdapter.notifyDataSetChanged();
                if (noticeList.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                // Passes true only when the page held fewer than 20 items: 7 items gives true, a
                // full 20 gives false.
                noticeListView.stopLoadMore(noticeEntities.size() < 20);
                noticePage++;
            } else {
                // On failure any items already shown stay visible; RETRY replaces the empty view
                // only when nothing has loaded.
                if (noticeList == null || noticeList.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                noticeListView.stopLoadMore(false);
            }
        }

        @Override
        public void onAllMessagesRead(boolean isSuccess) {
            if (isSuccess) {
                // Read-all success flags every loaded message as read locally instead of
                // reloading, then redraws so the unread markers disappear.
                for(HomeMessageEn en : messageList){
                    en.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
                ToastUtil.showToast(currentActivity, R.string.all_message_read);
            }
        }

        @Override
        public void onMessageMarkedRead(boolean isSuccess, List<HomeMessageEn> markingMessages) {
            if (isSuccess) {
                // Only the messages sent in the request are flagged, so the adapter hides just
                // their unread markers.
                for (HomeMessageEn item : markingMessages) {
                    item.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMessagesByIds(boolean isSuccess, List<HomeMessageEn> markingMessages) {
            if (isSuccess) {
                for (HomeMessageEn item : markingMessages) {
                    // The row's delete button has already removed the item locally, so this
                    // removal normally finds nothing. Deleting the last message clears the
                    // read-all button and shows NODATA.
                    messageList.remove(item);
                }
                messageAdapter.notifyDataSetChanged();
                if (messageList == null || messageList.size() == 0) {
                    clearTitlebarButton();
                    messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                ToastUtil.showToast(currentActivity, R.string.message_delete_suc);
            }
        }

        @Override
        public void onMessages(boolean isSuccess, List<HomeMessageEn> messages) {
            messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSuccess) {
                if (messages == null) {
                    messages = new ArrayList<>();
                }
                // The check reads messagePage, not anything in the response. The first response
                // after the initial load or a refresh (messagePage 1) replaces the list and moves
                // the counter to 2. After two pages the counter is 3, and the next response
                // appends.
                if (messagePage == 1) {
                    messageList.clear();
                }
                messageList.addAll(messages);
                messageAdapter.notifyDataSetChanged();
                if (messageList.size() == 0) {
                    messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                messageListView.stopLoadMore(messages.size() < 20);
                messagePage++;
            } else {
                if (messageList == null || messageList.size() == 0) {
                    messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                messageListView.stopLoadMore(false);
            }
            // Runs on both success and failure so the read-all button matches whether any messages
            // are loaded.
            updateReadAllButton();
        }

        @Override
        public void onAnnouncements(boolean isSuccess, int start, ArrayList<NoticeEntity> noticeEntities) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSuccess) {
                if (noticeEntities == null) {
                    noticeEntities = new ArrayList<>();
                }
                // Unlike onMemberAnnouncements, this handler treats a start of 1 as the first page
                // and clears the list only then.
                if (start == 1) {
                    noticeList.clear();
                }
                noticeList.addAll(noticeEntities);
                noticeAdapter.notifyDataSetChanged();
                if (noticeList.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                noticeListView.stopLoadMore(noticeEntities.size() < 20);
                noticePage++;
            } else {
                if (noticeList == null || noticeList.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                noticeListView.stopLoadMore(false);
            }
        }
    };

    private void loadMessages() {
        // LOADING shows only while the list is empty, so paging further keeps the rows visible.
        // The request asks for page messagePage with 20 items per page, the size the handler
        // compares against.
        if (messageList == null || messageList.size() == 0) {
            messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((UserRequestManager) appRuntime.getManager(1)).listMessages(messagePage, 20);
    }

    private void loadNotices() {
        // LOADING appears only for a first page into an empty list.
        if (noticePage == 0 && noticeList.size() == 0) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        requestNotices();
    }

    private void showReadAllButton() {
        // Fills title-bar slot 2 with the read-all icon. Tapping it asks the server to mark all
        // messages read, and onAllMessagesRead updates the rows on success.
        setTitlebarDrawable(2, R.drawable.icon_message_read, 0);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                ((UserRequestManager) appRuntime.getManager(1)).markAllMessagesRead();
                return true;
            }
        });
    }

    private void initView() {
        messageTab = (TextView) findViewById(R.id.tv_message);
        noticeTab = (TextView) findViewById(R.id.tv_notice);
        messageTabIcon = (ImageView) findViewById(R.id.iv_msg);
        noticeTabIcon = (ImageView) findViewById(R.id.iv_notice);

        messageListView = (ScrollItemListView) findViewById(R.id.lv_message);
        // Pull-down refresh is on for both lists and pull-to-load starts off. Both lists report to
        // this activity, which routes each event by currentTab.
        messageListView.setPullRefreshEnable(true);
        messageListView.setPullLoadEnable(false);
        messageListView.setXListViewListener(this);
        // The adapter is given messageList, which dataListener changes before calling
        // notifyDataSetChanged.
        messageAdapter = new MessageAdapter(messageList);
        messageListView.setAdapter(messageAdapter);

        noticeListView = (XListView) findViewById(R.id.lv_notice);
        noticeListView.setOnItemClickListener(noticeItemClickListener);
        noticeListView.setPullRefreshEnable(true);
        noticeListView.setPullLoadEnable(false);
        noticeListView.setXListViewListener(this);
        noticeAdapter = new NoticeAdapter(noticeList);
        noticeListView.setAdapter(noticeAdapter);

        noticeEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.notice_empty_container);
        noticeEmptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // Retrying notices resets noticePage to 0 so the request starts again from the
                // first page.
                noticePage = 0;
                loadNotices();
            }
        });
        noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        messageEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.msg_empty_container);
        messageEmptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // Retrying messages keeps messagePage as it is, so it requests the page after the
                // last successful one (1 if none has succeeded).
                loadMessages();
            }
        });
        messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        noticeTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);

        // Notices and messages both load at once whichever tab is chosen.
        loadNotices();
        loadMessages();
        // performClick runs onClick to style the tab chosen by currentTab and show its empty
        // container.
        if (currentTab == MESSAGE) {
            messageTab.performClick();
        } else if (NOTICE == currentTab) {
            noticeTab.performClick();
        }
    }

    private AdapterView.OnItemClickListener noticeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list's position runs one ahead of the adapter index, so row position 1 maps to
            // item 0.
            NoticeEntity entity = noticeAdapter.getItem(position - 1);
            // Marks the notice read only locally (read_status 1) and redraws so its new icon is
            // gone; no read request is sent here.
            entity.read_status = 1;
            noticeAdapter.notifyDataSetChanged();
            NoticeDetailWebActivity.launcher(currentActivity, Integer.toString(entity.item_id));
        }
    };

    /**
     * Non-static so its click handlers can reach messageList, appRuntime and the notice tab of
     * this activity.
     */
    private class MessageAdapter extends BaseListAdapter<HomeMessageEn> {

        public MessageAdapter(List<HomeMessageEn> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lv_message_notice_item;
        }

        @Override
        protected void bindView(ViewHolder vh, final HomeMessageEn message, int position) {
            View rl_content = vh.getView(R.id.rl_content);
            // Each bind resets the content view's left margin to 0, so a reused row view always
            // starts unshifted. The string tags label the content view and the delete view.
            rl_content.setTag("nor_delete");
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rl_content.getLayoutParams();
            params.leftMargin = 0;
            rl_content.setLayoutParams(params);
            View btnDelete = vh.getView(R.id.btnDelete);
            btnDelete.setTag("delete");

            // The new marker is visible only for unread messages.
            vh.getView(R.id.iv_new).setVisibility(message.is_read ? View.GONE : View.VISIBLE);
            vh.getTextView(R.id.tv_time).setText(DateFormatUtils.formatRelativeTime(message.release_time));
            vh.getTextView(R.id.tv_content).setText(message.content);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is removed and redrawn before the server answers; on success
                    // onMessagesByIds shows the toast and, when the list empties, the NODATA
                    // state.
                    messageList.remove(message);
                    notifyDataSetChanged();
                    List<HomeMessageEn> markingMessages = new ArrayList<>();
                    markingMessages.add(message);
                    ((UserRequestManager) appRuntime.getManager(1)).removeMessages(markingMessages);
                }
            });
            // Tapping a row opens a screen chosen by biz_type. Unknown types open nothing, but the
            // message is still marked read below.
            vh.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转
                    //任务
                    if ("plan".equals(message.biz_type)) {
                        TaskDetailActivity.launcher(currentActivity, String.valueOf(message.biz_id));
                    }
                    //培训班
                    else if ("training_class".equals(message.biz_type)) {
                        TrainingCourseDetailActivity.launcher(currentActivity, String.valueOf(message.biz_id));
                    }
                    //安排变更
                    else if ("arrange_change".equals(message.biz_type)) {
                        StudyPlanActivity.launch(currentActivity);
                    }
                    //选课消息
                    else if ("option_course".equals(message.biz_type)) {
                        RecommendAllActivity.launch(currentActivity);
                    } else if ("option_training_class".equals(message.biz_type)) {
                        TrainingCourseDetailActivity.launcher(currentActivity, String.valueOf(message.biz_id));
                    }
                    //公告消息
                    else if ("announcement".equals(message.biz_type)) {
                        NoticeDetailWebActivity.launcher(currentActivity, String.valueOf(message.biz_id));
                    }
                    //公告变更
                    else if ("announcement_change".equals(message.biz_type)) {
                        // An announcement change opens no new screen; it switches this screen to
                        // the notice tab.
                        noticeTab.performClick();
                    }
                    //问卷
                    else if ("survey".equals(message.biz_type)) {
                        Survey2WebActivity.launch(currentActivity, String.valueOf(message.biz_id));
                    }
                    //直播
                    else if ("live".equals(message.biz_type)) {
                        // biz_id is parsed as a number for the room id, and a non-numeric value
                        // throws NumberFormatException.
                        long roomId = Long.valueOf(message.biz_id);
                        LiveDetailActivity.launcher(currentActivity, "", roomId, false);
                    }
                    //奖励派发
                    else if ("rewardAssign".equals(message.biz_type)) {
                        if (message.extra != null) {
                            // 根据经验和金币分别跳转到不同的页面
                            TaskRewardInfo info = GsonUtil.fromJson(message.extra, TaskRewardInfo.class);
                            // Both values zero or above open the daily task screen. A negative
                            // value in either, for example exp 10 and gold -5, opens the reward
                            // detail screen. A null extra also opens daily tasks.
                            if (info.exp >= 0 && info.gold >= 0) {
                                DailyTaskActivity.launch(currentActivity);
                            } else {
                                RewardDetailActivity.launch(currentActivity, 1);
                            }
                        } else {
                            DailyTaskActivity.launch(currentActivity);
                        }
                    }
                    //考试：新考试、补考
                    else if ("quiz".equals(message.biz_type) || "makeUp".equals(message.biz_type)) {
                        // Assumes extra holds exam JSON; a null parse result opens nothing.
                        ExamRefEn examRef = GsonUtil.fromJson(message.extra, ExamRefEn.class);
                        if (examRef != null) {
                            ExamDetailActivity.launch(currentActivity, Integer.toString(examRef.quizId),
                                    Integer.toString(examRef.solutionId), examRef.planId);
                        }
                    }
                    //检查
                    else if ("inspection".equals(message.biz_type)) {
                        LiveDetailActivity.launcher(currentActivity, "", Long.parseLong(message.biz_id), false);
                    }
                    //教程
                    else if ("tutorial".equals(message.biz_type)) {
                        MasterTaskDetailActivity.launch(currentActivity, null,
                                UserInfo2.getInstance(currentActivity).user_id,
                                message.biz_id, "learner");
                    }
                    //证书
                    else if ("certificate".equals(message.biz_type)) {
                        MyCertificateActivity.launch(currentActivity);
                    }
                    // Only unread messages trigger a read request; onMessageMarkedRead then flags
                    // them and redraws.
                    if (!message.is_read) {
                        //设置消息已读
                        List<HomeMessageEn> markingMessages = new ArrayList<>();
                        markingMessages.add(message);
                        ((UserRequestManager) appRuntime.getManager(1)).markMessagesRead(markingMessages);
                    }
                }
            });
        }
    }

    /**
     * Static, so each bind uses only the notice it is given.
     */
    private static class NoticeAdapter extends BaseListAdapter<NoticeEntity> {

        public NoticeAdapter(List<NoticeEntity> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.msg_notice_list_layout_cell_elite;
        }

        @Override
        protected void bindView(ViewHolder vh, NoticeEntity item, int position) {
            TextView courseTV = vh.getTextView(R.id.module_msg_notice_List_cell_courseTV);
            TextView timeTV = vh.getTextView(R.id.module_msg_notice_List_cell_timeTV);
            TextView contentTV = vh.getTextView(R.id.module_msg_notice_List_cell_contentTV);
            // read_status 0 means unread
            if (item.read_status == 0) {
                // An unread notice shows the new icon at the right of its title. Other statuses
                // clear all compound drawables so a reused view loses the icon.
                courseTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_notice_new, 0);
            } else {
                courseTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            courseTV.setText(item.title);
            try {
                // Shows only the text before the first space of begin_time; a value without a
                // space is shown whole. A null begin_time throws inside the try and falls back to
                // setting null.
                timeTV.setText(item.begin_time.split(" ")[0]);
            } catch (Exception e) {
                timeTV.setText(item.begin_time);
            }
            contentTV.setText(item.content_text);
        }

    }
}
