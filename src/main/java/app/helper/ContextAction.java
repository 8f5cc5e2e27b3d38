/*
 * Declares a single operation that acts on a supplied Android Context.
 */
package app.helper;

import android.content.Context;

public interface ContextAction {

    void action(Context context);
}
