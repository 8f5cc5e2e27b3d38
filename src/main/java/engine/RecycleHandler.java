/*
 * Recycles Glide resources on the main thread and defers any recycle requested while another one
 * is already running.
 */
package engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util4.ImageUtil2;

import com.bumptech.glide.load.engine.Resource;

class RecycleHandler {

    private final Handler handler;
    private boolean isRecycling;

    RecycleHandler() {
        handler = new Handler(Looper.getMainLooper(), new RecycleCallback());
    }

    public void recycleResource(Resource<?> resource) {
        ImageUtil2.assertMainThread();
        // A recycle triggered from inside resource.recycle() would re-enter here; it is instead
        // posted as message 1 to the main looper and runs after the current recycle returns.
        if (isRecycling) {
            handler.obtainMessage(1, resource).sendToTarget();
        } else {
            isRecycling = true;
            resource.recycle();
            isRecycling = false;
        }
    }


    private static class RecycleCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((Resource<?>) msg.obj).recycle();
                    return true;
                default:
                    return false;
            }
        }
    }
}
