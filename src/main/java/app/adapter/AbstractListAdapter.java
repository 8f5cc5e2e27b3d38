/*
 * Empty abstract base that extends BaseAdapter and declares no members of its own.
 */
package app.adapter;

import android.widget.BaseAdapter;

public abstract class AbstractListAdapter extends BaseAdapter {
}
