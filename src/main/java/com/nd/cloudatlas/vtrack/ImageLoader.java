/*
 * Deployed and edit-mode bindings are kept as two lists; a change to either rebuilds every
 * ViewVisitor, grouped by activity name, and hands the map to visualEventBinder. Snapshots run in
 * two stages: capture on the main thread through a ViewSnapshotTask using visualEventBinder as
 * activity provider, then upload and send on a new worker thread.
 */
package com.nd.cloudatlas.vtrack;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import analytics.track.ViewEntry;
import app.tracking.TrackingUtils;
import visitor.ViewVisitor;

import com.nd.cloudatlas.CloudAtlasImpl;
import com.nd.cloudatlas.CollectedDataUploader;
import com.nd.cloudatlas.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Visual-tracking engine: follows resumed activities, applies the deployed and the edit-mode
 * event bindings to their views, and sends snapshots of the resumed screen to the server.
 */
class ImageLoader {

    final VisualEventBinder visualEventBinder = new VisualEventBinder();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this and only ever replaced whole, never changed in place, so readers copy them
     * under the lock.
     */
    private List<EventBinding> eventBindings = new ArrayList<>();
    private List<EventBinding> editBindings = new ArrayList<>();

    ImageLoader(Context context) {
        // The constructor also registers a lifecycle tracker with the Application, so each new
        // instance adds another set of callbacks.
        this.context = context;
        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }

    void applyEventBindings(List<EventBinding> bindings) {
        synchronized (this) {
            // The copy shields this class from later changes to the caller's list; null clears all
            // bindings of this kind.
            eventBindings = bindings == null ? new ArrayList<EventBinding>() : new ArrayList<>(bindings);
        }
        updateVisitors();
    }

    void applyEditBindings(List<EventBinding> bindings) {
        synchronized (this) {
            editBindings = bindings == null ? new ArrayList<EventBinding>() : new ArrayList<>(bindings);
        }
        updateVisitors();
    }

    private void updateVisitors() {
        Map<String, List<ViewVisitor>> visitors = new HashMap<>();
        List<EventBinding> all = new ArrayList<>();
        // Both lists are copied under the lock and the visitors are built outside it, so a
        // concurrent apply cannot change them mid-build.
        synchronized (this) {
            all.addAll(eventBindings);
            all.addAll(editBindings);
        }
        // Example: two valid bindings on one activity and one on another give a map with two keys,
        // holding lists of two and one; null or invalid ones are skipped.
        for (EventBinding binding : all) {
            if (binding == null || !binding.isValid()) {
                continue;
            }
            List<ViewVisitor> list = visitors.get(binding.getActivityName());
            if (list == null) {
                list = new ArrayList<>();
                visitors.put(binding.getActivityName(), list);
            }
            list.add(new ViewVisitor(binding));
        }
        visualEventBinder.updateBindings(visitors);
    }

    /**
     * Captures the resumed activity's root view on the main thread, then uploads its image and
     * sends the snapshot from a worker thread.
     */
    void takeSnapshot() {
        final ViewSnapshotTask task = new ViewSnapshotTask();
        task.setActivityProvider(visualEventBinder);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<ViewEntry> entries;
                try {
                    // Capture happens on the main thread because views are read there; on failure
                    // nothing is sent.
                    entries = task.call();
                } catch (Exception e) {
                    Logger.error("take snapshot failed", e);
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendSnapshot(entries);
                    }
                }, "ca_vtrack_snapshot").start();
            }
        });
    }

    private void sendSnapshot(List<ViewEntry> entries) {
        try {
            JSONArray views = new JSONArray();
            for (ViewEntry entry : entries) {
                JSONObject view = new JSONObject();
                view.put("activity_name", entry.activityName);
                view.put("label", entry.label);
                view.put("scale", entry.scale);
                // A view without tracker or bitmap is still sent, just with no image_url.
                Bitmap bitmap = entry.tracker == null ? null : entry.tracker.getBitmap();
                if (bitmap != null) {
                    File image = TrackingUtils.saveImageToCache(context, bitmap);
                    // putOpt drops a null upload result, leaving image_url out rather than storing
                    // null.
                    view.putOpt("image_url", CollectedDataUploader.uploadFileSync(image.getAbsolutePath()));
                }
                views.put(view);
            }
            JSONObject snapshot = new JSONObject();
            snapshot.put("views", views);
            CloudAtlasImpl.vTrackSendSnapshot(snapshot.toString());
        } catch (Exception e) {
            // Any failure, including one view's upload, discards the whole snapshot.
            Logger.error("send snapshot failed", e);
        }
    }
}
