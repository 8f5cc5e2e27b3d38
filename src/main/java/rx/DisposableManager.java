/*
 * Subscriptions go into one static CompositeDisposable; dispose cancels all of them, and the next
 * add swaps in a new container.
 */
package rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * One process-wide holder for subscriptions that have no screen to be disposed with.
 */
public final class DisposableManager {
    private static CompositeDisposable disposables = new CompositeDisposable();

    private DisposableManager() {
    }

    public static synchronized void add(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // needed after dispose.
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public static synchronized void dispose() {
        disposables.dispose();
    }
}
