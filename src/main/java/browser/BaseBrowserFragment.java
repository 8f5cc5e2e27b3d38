/*
 * Subclasses supply start(), and the overridden init() does nothing else but call it.
 */
package browser;

import zalnovik.ZalnoVik;

/**
 * An AI SDK entry that runs as a background task: init() starts it.
 */
public abstract class BaseBrowserFragment extends ZalnoVik {

    public abstract void start();

    @Override
    public void init() {
        start();
    }
}
