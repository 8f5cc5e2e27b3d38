/*
 * Turns the owning task's push bundle into a notification shown by PushMessageManager on the UI
 * thread.
 */
package app.remote;

class NotificationPostTask implements Runnable {

    final BackgroundCheckTask task;

    NotificationPostTask(BackgroundCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        String title = task.bundle.getString("cn.jpush.android.MESSAGE");
        // parseLong throws on a missing or non-numeric id; the int cast keeps only the low 32
        // bits, which become the notification id.
        int id = (int) Long.parseLong(task.bundle.getString("cn.jpush.android.MSG_ID"));
        String msgExtras = task.bundle.getString("cn.jpush.android.EXTRA");
        task.manager.showNotification(task.context, title, msgExtras, id);
    }
}
