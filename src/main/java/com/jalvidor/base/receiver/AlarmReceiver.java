/*
 * Handles two alarm broadcasts: a course-review reminder that posts a notification opening the
 * course detail screen, and a video timer expiry that resets the timer's stored per-tenant values.
 * For the review action, the tenant in the intent is compared with the tenant saved in
 * preferences, and only on a match is the notification built. onReceive stores its Context in a
 * field before anything else, and showNotification reads that field, so it must only run after
 * that assignment.
 */
package com.jalvidor.base.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.ms.R;

import java.util.Date;

import com.jalvidor.lib.util.DateUtil;
import app.helper.PrefStore;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Set at the start of every onReceive; showNotification relies on it being non-null.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent != null && "com.jalvidor.arlm.courseji".equals(intent.getAction())) {
            // Missing extras default to 0; courseId later serves as both the pending-intent
            // request code and the notification id.
            long courseId = intent.getLongExtra("courseId", 0);
            long planId = intent.getLongExtra("plan_id", 0);
            String courseName = intent.getStringExtra("courseName");
            String tentant = intent.getStringExtra("tentant");
            String tentantTemp = PrefStore.getInstance().getString("SHARE_Tenant");

            // 仅当广播所属租户与当前租户一致时才通知
            if (tentantTemp != null && tentantTemp.equals(tentant)) {
                String content = context.getString(R.string.to_review);
                // The title is the course name followed by a localized suffix; a null courseName
                // becomes the text "null" through string concatenation.
                String title = courseName + context.getString(R.string.course_review_time_out);
                showNotification(title, content, planId, courseId);
            }
        }

        if (intent != null && "video_timer_play".equals(intent.getAction())) {
            // Each commit writes synchronously; together these mark the timer as ended and zero
            // its start, trigger and selected-index values.
            PrefStore.getInstance().putTenantBoolean("key_video_timer_end", true).commit();
            PrefStore.getInstance().putTenantLong("key_video_time_start", 0).commit();
            PrefStore.getInstance().putTenantLong("key_video_timer_trigger", 0).commit();
            PrefStore.getInstance().putTenantInt("key_video_timer_select_index", 0).commit();
            FLog.d("AlarmReceiver", DateUtil.formatDate("yyyy.MM.dd HH:mm:ss:SSS", new Date()) + " onReceive");
        }
    }

    private void showNotification(String title, String content, long planId, long courseId) {
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("course_id", courseId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code (int) courseId gives each course its own PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the new extras when one already exists. Ids beyond int
        // range keep only their low 32 bits.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) courseId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Notification channels exist only from API 26; re-creating the "review" channel on every
        // call is allowed by the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nManager.createNotificationChannel(new NotificationChannel("review", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "review")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher_notify)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content);
        // Reusing the course-based id means a later reminder for the same course replaces the
        // earlier notification rather than adding another.
        nManager.notify((int) courseId, builder.build());
    }
}
