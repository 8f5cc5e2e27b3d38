/*
 * Wraps a replaceable Disposable: dispose forwards to the current delegate unless it is already
 * disposed, and with no delegate set the slot reports itself disposed.
 */
package app.helper;

import io.reactivex.disposables.Disposable;

public class DisposableSlot implements Disposable {

    private Disposable delegate;

    public void setDelegate(Disposable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void dispose() {
        if (delegate != null && !delegate.isDisposed()) {
            delegate.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return delegate == null || delegate.isDisposed();
    }

}
