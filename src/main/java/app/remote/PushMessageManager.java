/*
 * Handles push broadcasts. A received custom message triggers a debug log and observer callback, a
 * message-refresh event, a notification when the app is in the background, and, for the inspection
 * type, a dialog offering to enter a live stream. A tapped notification opens its target page at
 * once when HomeActivity roots one of the recent tasks. Otherwise the parsed message is kept in
 * pendingMessage until openPendingMessage consumes it, and GuideAdActivity is launched. Showing a
 * notification also raises the launcher badge through manager 13.
 */
package app.remote;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jalvidor.base.common.entity.PushMessage;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.receiver.JPushMsgReceiver;
import com.jalvidor.base.ui.activity.ApprovalDetailActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.activity.RewardDetailActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.TutorAccessmentActivity;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

import org.greenrobot.eventbus.EventBus;

import app.runtime.AppRuntime2;
import app.event.Message2;
import app.helper.DateFormatUtils;
import app.helper.MessageDialog;
import app.helper.PrefStore;
import app.helper.PushHelper;

import java.util.ArrayList;
import java.util.List;

public class PushMessageManager extends BusinessManager {
    /**
     * Debug-mode history of received custom messages; it only grows, since nothing in this class
     * clears it.
     */
    public StringBuilder log = new StringBuilder();
    /**
     * Push target saved while the home screen is not active; it is opened at most once by
     * openPendingMessage, and reset and onDestroy also clear it.
     */
    private PushMessage pendingMessage = null;
    /**
     * Kept so a newer inspection push can dismiss the dialog still showing from an earlier one.
     */
    private MessageDialog inspectionDialog;

    public PushMessageManager(AppRuntime2 runtime) {}

    /**
     * True only when the runtime is initialized and activityName is the root activity of one of up
     * to five running tasks.
     */
    private boolean isActivityActive(String activityName) {
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(5);
        boolean isActive = false;
        if (taskInfos != null) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                // This is the task's base (root) activity, not its top one, so a home screen with
                // other pages stacked on it still counts.
                String topActivityName = taskInfo.baseActivity.getClassName();
                isActive = activityName.equals(topActivityName);
                FLog.d("isActive", topActivityName);
                // Stopping at the first match keeps isActive true; without the break a later task
                // would overwrite it with false.
                if (isActive) {
                    break;
                }
            }
        }

        return AppRuntime2.isInitialized() && isActive;
    }

    /**
     * Only when online; the foreground check runs on the protocol handler, and BackgroundCheckTask
     * posts the notification back to the UI thread.
     */
    private void postNotificationIfBackground(Context context, Bundle bundle) {
        if (AppRuntime2.isOnline()) {
            ThreadPool.getProtocolHandler().post(new BackgroundCheckTask(this, bundle, context));
        }
    }

    /**
     * 巡店推送弹窗提醒
     */
    private void showInspectionDialog(final Context context, Bundle bundle) {
        // Nothing is shown offline or when the tenant's publish-mode flag is set.
        if (!AppRuntime2.isOnline() || PrefStore.getInstance().getTenantBoolean("is_publish_mode", false)) {
            return;
        }
        String messageType = "";
        try {
            // 获取推送类型和id字段
            PushMessage post = GsonUtil.fromJson(bundle.getString("cn.jpush.android.EXTRA"), PushMessage.class);
            messageType = post.getType();
            // A missing or non-numeric id throws here, as does a null type at the equals below;
            // the catch swallows either and no dialog appears.
            final long taskId = Long.parseLong(post.getId());

            String message = bundle.getString("cn.jpush.android.MESSAGE");
            bundle.getString("cn.jpush.android.TITLE");
            if (!StringUtils.isEmpty(message)) {
                // Breaks the line after each full-width full stop, e.g. "A。B" becomes "A。\nB".
                message = message.replace("。", "。\n");
            }

            // Every other message type is parsed but shows nothing.
            if (messageType.equals("inspection")) {
                boolean isEvaluating = PrefStore.getInstance().getTenantBoolean("key_is_evaluating_now");
                // While the evaluating flag is set, the exit_without_record text is appended to
                // the message.
                if (isEvaluating) {
                    message += context.getString(R.string.exit_without_record);
                }
                // Only one inspection dialog is shown at a time: the previous one is dismissed
                // before the field is replaced.
                if (inspectionDialog != null && inspectionDialog.isShowing()) {
                    inspectionDialog.dismiss();
                }
                inspectionDialog = MessageDialog.createWithMessage(context, null, message,
                        context.getString(R.string.enter_live), new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onClick(MessageDialog dialog, View view) {
                                // commit() writes the flag synchronously, so it is stored before
                                // LivePlayActivity starts.
                                PrefStore.getInstance().putTenantBoolean("start_from_previous_live", true).commit();
                                Intent intent = new Intent(context, LivePlayActivity.class);
                                intent.putExtra("title", context.getString(R.string.live_title_inspection));
                                FLog.d("JPushMessageProtocol", "id: " + taskId);
                                intent.putExtra("id", taskId);
                                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is
                                // called from a non-Activity context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }, context.getString(R.string.ignore), new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onClick(MessageDialog dialog, View view) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                // The window type is set before show() so the dialog opens as a system alert
                // window rather than inside an activity's window.
                inspectionDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                inspectionDialog.show();
                inspectionDialog.getContentTextView().setGravity(Gravity.CENTER);
            }

        } catch (Exception e) {
            // Parse errors and display failures only print a stack trace.
            e.printStackTrace();
        }

    }

    //消息标记为已读
    private void markMessageRead(int tmpId) {
        // Manager slot 1 is cast to UserRequestManager; the single message id is wrapped in a
        // one-element list for its batch call.
        UserRequestManager userManager = (UserRequestManager) BaseApplication.getInstance().getAppRuntime().getManager(1);
        List<HomeMessageEn> lists = new ArrayList<>(1);
        lists.add(new HomeMessageEn(tmpId));
        userManager.markMessagesRead(lists);
    }

    /**
     * 处理推送打开目标页面
     */
    private void openPushTarget(Context context, PushMessage post) {
        // A null message opens nothing and is not marked read.
        if (null == post) {
            return;
        }

        String type = post.getType();
        String id = post.getId();

        Intent intent = new Intent();
        // One NEW_TASK intent serves the branches that call startActivity here; the launch()
        // branches do not use it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each push type maps to one page; an unknown type opens nothing but still reaches
        // markMessageRead below.
        if ("plan".equals(type)) {
            intent.setClass(context, TaskDetailActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        } else if ("training_class".equals(type)) {
            intent.setClass(context, TrainingCourseDetailActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        } else if ("arrange_change".equals(type)) {
            intent.setClass(context, StudyPlanActivity.class);
            context.startActivity(intent);
        } else if ("option_course".equals(type)) {
            intent.setClass(context, RecommendAllActivity.class);
            context.startActivity(intent);
        } else if ("option_training_class".equals(type)) {
            intent.setClass(context, TrainingCourseDetailActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        } else if ("announcement".equals(type)) {
            intent.setClass(context, NoticeDetailWebActivity.class);
            // Announcement details take the id under the key billNo instead of id.
            intent.putExtra("billNo", id);
            context.startActivity(intent);
        } else if ("announcement_change".equals(type)) {
            intent.setClass(context, MessageNoticeActivity.class);
            intent.putExtra("show_type", 1);
            context.startActivity(intent);
        } else if ("survey".equals(type)) {
            intent.setClass(context, Survey2WebActivity.class);
            // The survey page gets a URL derived from the id, not the id itself.
            intent.putExtra("url", Survey2WebActivity.getUrl(id));
            context.startActivity(intent);
        } else if ("live".equals(type)) {
            intent.setClass(context, LiveDetailActivity.class);
            // A null or non-numeric id opens nothing; the message is still marked read.
            try {
                intent.putExtra("id", Long.valueOf(id));
                context.startActivity(intent);
            } catch (NumberFormatException e) {
                FLog.d("JPushMessageProtocol", "invalid live id: " + id);
            }
        } else if ("rewardAssign".equals(type)) {
            DailyTaskActivity.launch(context);
        } else if ("tutorial".equals(type)) {
            // String.valueOf turns a null id into the text "null".
            MasterTaskDetailActivity.launch(context, null, UserInfo2.getInstance(context).user_id, String.valueOf(id), "learner");
        } else if ("certificate".equals(type)) {
            MyCertificateActivity.launch(context);
        } else if ("approval".equals(type)) {
           // Long.valueOf throws on a null or non-numeric id and, unlike the live branch, nothing
           // catches it here, so the message is not marked read.
           ApprovalDetailActivity.launch(context,Long.valueOf(id));
        }else if ("study_route_change".equals(type)) {
            LearningMapActivity.launch(context);
        }else if ("goldoverdue".equals(type)) {
            RewardDetailActivity.launch(context, 1);
        }else if ("study_route_reminder".equals(type)) {
            LearningMapActivity.launch(context);
        }else if ("study_route_assess".equals(type)) {
            TutorAccessmentActivity.launch(context,id);
        }
        // Runs after every branch that returns normally, matched or not.
        markMessageRead(post.getMessage_id());
    }

    /**
     * 显示通知
     * @param context
     * @param title
     * @param msgExtras
     * @param msgId
     */
    final void showNotification(Context context, String title, String msgExtras, int msgId) {
        Notification.Builder builder = new Notification.Builder(context);
        Intent actionIntent = new Intent(context, JPushMsgReceiver.class);
        actionIntent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        actionIntent.putExtra("cn.jpush.android.EXTRA", msgExtras);
        // msgId doubles as the request code, so each message has its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras when an id repeats. Tapping the notification
        // broadcasts NOTIFICATION_OPENED with the extras to JPushMsgReceiver, the same action
        // onPushAction handles.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, msgId,
                actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The app name is the title and the push text serves as both ticker and body; auto-cancel
        // removes the notification once it is tapped.
        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher_notify)
                .setContentTitle(context.getString(R.string.app_name))
                .setTicker(title)
                .setContentText(title)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // From Android O a channel is required; its id is the package name, and recreating an
        // existing channel each time keeps its original importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(EnvironmentUtils.getPackageName(),"notify",NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{500});
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(EnvironmentUtils.getPackageName());
            notification = builder.build();
        } else {
            notification = builder.build();
        }

        //初始化角标
        BadgeManager badgeManager = (BadgeManager)BaseApplication.getInstance().getAppRuntime().getManager(13);
        int count = badgeManager.getBadgeCount();
        // The badge grows by one per notification, e.g. a stored count of 2 becomes 3.
        count++;
        //没用更新通知角标功能直接用badgeManager的badge执行发广播给launcher去更新角标
        if (badgeManager.isMiuiLauncher()){
            BadgeManager.updateNotificationCount(notification,count);
            badgeManager.setBadgeCount(count);
        }else {
            badgeManager.postBadgeCount(count);
        }
        // Posting under msgId means a repeat of the same id replaces the earlier notification.
        notificationManager.notify(msgId, notification);

    }

    public void appendLog(StringBuilder builder) {
        log.append(builder);
    }

    /**
     * Returns the live buffer, so callers see later appends and can modify it.
     */
    public StringBuilder getLog() {
        return log;
    }

    /**
     * 处理推送广播动作
     */
    public void onPushAction(Context context, String action, Bundle bundle) {
        // Handles a custom message. Debug mode adds a log entry and an observer callback, while
        // the steps after that if run in every mode.
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            FLog.d("JPushMessageProtocol", "接收到自定义消息");
            boolean isDebug = DebugToolActivity.isDebugMode();
            if(isDebug){
                String msgTitle = bundle.getString("cn.jpush.android.TITLE");
                String msgMessage = bundle.getString("cn.jpush.android.MESSAGE");
                String msgExtras = bundle.getString("cn.jpush.android.EXTRA");
                bundle.getString("cn.jpush.android.CONTENT_TYPE");
                String msgId = bundle.getString("cn.jpush.android.MSG_ID");

                appendLog(new StringBuilder()
                        .append(DateFormatUtils.now())
                        .append("\n")
                        .append("接收到一条自定义消息:").append("\n")
                        .append("消息id:").append(msgId).append("\n")
                        .append("标题:").append(msgTitle).append("\n")
                        .append("内容:").append(msgMessage).append("\n")
                        .append("当前用户id:").append(UserInfo2.getInstance(BaseApplication.getInstance()).user_id).append("\n")
                        .append("附加字段:").append(msgExtras).append("\n\n"));

                // Observers receive a four-element array, the layout PushObserver expects for
                // MESSAGE_RECEIVED.
                notifyMessageReceived(msgTitle,msgMessage,msgExtras,msgId);
            }

            EventBus.getDefault().post(new Message2<Boolean>(Message2.CODE_REFRESH_MESSAGE, false));

            // Each call filters itself: the notification only appears in the background, and the
            // dialog only for inspection messages.
            postNotificationIfBackground(context, bundle);
            // 巡店维护播放提醒弹窗
            showInspectionDialog(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            FLog.d("JPushMessageProtocol", "通知栏被点击");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            FLog.d("JPushMessageProtocol", "extrasJson = " + extras);
            // Offline, the pending target is dropped and only GuideAdActivity is launched.
            if (AppRuntime2.isOnline()) {
                // 当应用运行在后台,点击通知,跳转到应用主界面,再跳转到目标页面
                final PushMessage post = GsonUtil.fromJson(extras, PushMessage.class);
                // When the home screen roots a task the target opens directly; otherwise it is
                // saved and GuideAdActivity starts, leaving the target to openPendingMessage.
                if (isActivityActive(HomeActivity.class.getName())) {
                    openPushTarget(context, post);
                } else {
                    pendingMessage = post;
                    Intent intent = new Intent(context, GuideAdActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                pendingMessage = null;
                Intent intent = new Intent(context, GuideAdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Sends action "MESSAGE_RECEIVED" with title, message, extras and id in that order;
     * PushObserver depends on this order and on the length of four.
     */
    public void notifyMessageReceived(String msgTitle, String msgMessage, String msgExtras,String msgId) {
        notifyObserver(true, "MESSAGE_RECEIVED", new Object[]{msgTitle, msgMessage, msgExtras,msgId});
    }

    /**
     * Opens the saved target once and clears it, so a second call does nothing.
     */
    public void openPendingMessage(Context context) {
        if (pendingMessage != null) {
            openPushTarget(context, pendingMessage);
            pendingMessage = null;
        }
    }

    /**
     * Drops the pending target, clears the push alias, stops push and removes every notification
     * of the app; the debug log is kept.
     */
    public void reset() {
        pendingMessage = null;
        PushHelper.clearAlias();
        PushHelper.stopPush();
        ((NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }


    /**
     * Only the pending target is released here.
     */
    @Override
    public void onDestroy() {
          pendingMessage = null;
    }


}
