/*
 * A Completable that subscribes to its source on a given scheduler while delivering onSubscribe
 * immediately on the caller's thread. Terminal events pass straight through on whatever thread the
 * source emits them.
 */
package rx.operators;

import io.reactivex.disposables.Disposable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.SequentialDisposable;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableSubscribeOn extends Completable {

    final CompletableSource source;

    final Scheduler scheduler;

    public CompletableSubscribeOn(CompletableSource source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        SubscribeOnObserver parent = new SubscribeOnObserver(observer, source);
        // Downstream gets the parent before scheduling, so it can dispose before the source is
        // ever subscribed.
        observer.onSubscribe(parent);

        Disposable f = scheduler.scheduleDirect(parent);
        // Keeps the scheduled task so that dispose can cancel the subscription if it has not run
        // yet.
        parent.task.replace(f);
    }

    static final class SubscribeOnObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {

        final CompletableObserver downstream;

        final CompletableSource source;

        /**
         * Holds the scheduled subscription task, kept separate from the upstream disposable stored
         * in this reference.
         */
        final SequentialDisposable task;

        SubscribeOnObserver(CompletableObserver downstream, CompletableSource source) {
            this.downstream = downstream;
            this.source = source;
            this.task = new SequentialDisposable();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            // Disposes both the upstream disposable and the pending task, which covers disposal
            // before or after run.
            task.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Not forwarded downstream, which already received this object; if disposal came
            // first, setOnce disposes the incoming disposable.
            DisposableHelper.setOnce(this, d);
        }

        // Subscribes to the source on the scheduler's thread
        @Override
        public void run() {
            source.subscribe(this);
        }
    }
}
