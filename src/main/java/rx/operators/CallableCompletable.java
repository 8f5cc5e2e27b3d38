package rx.operators;

import disposables.Disposable;
import disposables.DisposableUtil;

import exceptions.Errors;

import hooks.RxHooks;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

import java.util.concurrent.Callable;

public final class CallableCompletable extends Completable {
    final Callable<?> callable;

    public CallableCompletable(Callable<?> callable) {
        this.callable = callable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // The observer receives a disposable before the call runs. Disposing cannot interrupt the
        // call; it only suppresses the terminal event.
        Disposable d = DisposableUtil.empty();
        observer.onSubscribe(d);
        try {
            callable.call();
        } catch (Throwable e) {
            // Fatal errors are rethrown. Other errors that arrive after disposal go to the global
            // hook rather than being dropped.
            Errors.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                RxHooks.onError(e);
            }
            return;
        }
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
