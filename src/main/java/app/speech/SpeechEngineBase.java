/*
 * Holds the observer list shared by concrete speech engines and fans each event out to every
 * registered listener. Subclasses call the protected notify methods as their engine produces
 * events. Every access to the list is synchronized on the engine instance, so adding, clearing and
 * notifying never interleave. Subclasses supply engine setup and start through the two abstract
 * hooks.
 */
package app.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class SpeechEngineBase implements SpeechEngine {
    /**
     * Order of registration is the order in which listeners are notified.
     */
    private List<RecognitionListener> listeners = new ArrayList<>();

    /**
     * Null listeners and ones already present (by equals) are ignored, so registering twice still
     * gives one callback per event.
     */
    public synchronized void addListener(RecognitionListener listener) {
        if (listeners == null || listener == null) {
            return;
        }

        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    protected synchronized void notifyEngineSuccess() {
        if(listeners == null){
            return;
        }
        // Listeners run on the caller's thread while the engine lock is held, so a slow listener
        // delays the other notifications and any addListener from another thread.
        for (RecognitionListener listener : listeners) {
            listener.onEngineSuccess();
        }
    }

    protected synchronized void notifyError(int code, String message) {
        if(listeners == null){
            return;
        }
        for (RecognitionListener listener : listeners) {
            listener.onError(code, message);
        }
    }

    protected synchronized void notifyRealTimeVolume(double amp) {
        if(listeners == null){
            return;
        }
        for (RecognitionListener listener : listeners) {
            listener.onRealTimeVolume(amp);
        }
    }

    protected synchronized void notifyReplayCompleted() {
        if(listeners == null){
            return;
        }
        for (RecognitionListener listener : listeners) {
            listener.onReplayCompleted();
        }
    }

    protected synchronized void notifyResult(String book, String raw) {
        if(listeners == null){
            return;
        }
        for (RecognitionListener listener : listeners) {
            listener.onResult(book, raw);
        }
    }

    protected synchronized void notifyStart() {
        if(listeners == null){
            return;
        }
        for (RecognitionListener listener : listeners) {
            listener.onStart();
        }
    }

    protected synchronized void clearListeners() {
        if (listeners != null) {
            // Removing the list's own contents empties it; the list object itself is kept.
            listeners.removeAll(listeners);
        }
    }

    /**
     * Subclass hooks for engine setup and start; both receive the app key and a listener.
     */
    protected abstract void initEngine(Context context, String appKey, RecognitionListener listener, EngineInfo engineInfo);

    protected abstract void startEngine(Context context, String appKey, RecognitionListener listener, EngineInfo engineInfo);
}
