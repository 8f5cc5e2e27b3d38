/*
 * Installs itself once as the process-wide uncaught-exception handler. For any non-null throwable
 * it posts a toast and logs the stack trace. If the throwing thread is the main thread, it then
 * waits a second, finishes every activity and kills the process; other threads are left running
 * after the log. The handler installed before init is only passed a null throwable.
 */
package app.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import app.helper.AppUsageTracker;

public class SdkInitializer implements Thread.UncaughtExceptionHandler{
    /**
     * Set by init and used to build the crash toast.
     */
    private Context context;
    private static SdkInitializer instance;
    private SdkInitializer(){}

    /**
     *使用 Thread.UncaughtExceptionHandler 接口
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 退出应用：结束所有 Activity 并杀死进程
     */

    private void restartApp() {

        // Reports a login change to the usage tracker before the one-second pause and the process
        // exit.
        AppUsageTracker.onLoginChanged(true);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        BaseActivity.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    private boolean handleException(Thread thread, Throwable ex) {
        if (ex == null)
            return false;

        final String msg;
        // Only crashes on the main thread get a message; for other threads the toast text is null.
        if (thread.getId() == EnvironmentUtils.getMainThreadId())
            msg = BaseApplication.getInstance().getString(R.string.sorry_crash_quit);
        else
            msg = null;

        ThreadPool.post(new com.jalvidor.lib.thread.Runnable("CrashUI", 0) {
            @Override
            public void run() {
                // The pool thread has no Looper, which Toast needs, so the toast runs on its own
                // looper thread that ends once the toast is gone.
                final HandlerThread uiThread = new HandlerThread("CrashUI");
                uiThread.start();
                new Handler(uiThread.getLooper()).post(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, msg,
                                Toast.LENGTH_LONG);
                        View view = toast.getView();
                        if (view != null) {
                            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    uiThread.quitSafely();
                                }
                            });
                        }
                        toast.show();
                        if (view == null)
                            uiThread.quitSafely();
                    }
                });
            }
        });
        // Logged after the toast is queued, whether or not it has shown yet.
        FLog.wtf("CrashHandler", Log.getStackTraceString(ex), true);
        return true;
    }

    /**
     * Synchronized and guarded by the instance check, so repeated calls keep the first context and
     * never wrap this handler in itself.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SdkInitializer();
            instance.context = context;
            instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (handleException(thread, ex)) {
            // Main-thread crashes end the process here; for other threads nothing more is done
            // after handleException returns.
            if (thread.getId() == EnvironmentUtils.getMainThreadId())
                restartApp();
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
