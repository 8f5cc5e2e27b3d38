/*
 * visit follows the binding's path list: the first entry must match the root, each later entry
 * chooses among the children of the views matched one level up, and views reached at the last
 * entry get a TrackingDelegate. The delegate reports the bound event while active and always
 * forwards to the view's previous delegate. finish deactivates every delegate and restores the
 * previous one wherever it can.
 */
package visitor;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import app.tracking.ClassNameCache;
import app.tracking.IndexCounter;
import binding.TrackBindingPath;

import com.nd.cloudatlas.CloudAtlas;
import com.nd.cloudatlas.vtrack.EventBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Applies one visual-tracking binding to a view tree: finds the views at the binding's path and
 * records the binding's event when such a view sends the bound accessibility event (a click by
 * default); finish takes the hooks off again.
 */
public class ViewVisitor {

    private final EventBinding binding;
    private final int eventType;
    private final ClassNameCache classNames = new ClassNameCache(255);
    private final IndexCounter indexCounter = new IndexCounter();
    /**
     * Maps each hooked view to its delegate; weak keys let views that leave the screen be
     * collected without waiting for finish.
     */
    private final Map<View, TrackingDelegate> tracked = new WeakHashMap<>();

    public ViewVisitor(EventBinding binding) {
        this.binding = binding;
        // A null or unknown event type falls back to click.
        if ("long_click".equals(binding.getEventType())) {
            eventType = AccessibilityEvent.TYPE_VIEW_LONG_CLICKED;
        } else if ("selected".equals(binding.getEventType())) {
            eventType = AccessibilityEvent.TYPE_VIEW_SELECTED;
        } else {
            eventType = AccessibilityEvent.TYPE_VIEW_CLICKED;
        }
    }

    public String getName() {
        return binding.getEventCode() + "@" + binding.getActivityName();
    }

    public void visit(View rootView) {
        List<TrackBindingPath> paths = binding.getPaths();
        // An empty path list, or a root that fails the first entry, tracks nothing.
        if (paths == null || paths.isEmpty() || !matches(rootView, paths.get(0))) {
            return;
        }
        findTargets(rootView, paths, 0);
    }

    public void finish() {
        for (Map.Entry<View, TrackingDelegate> entry : new ArrayList<>(tracked.entrySet())) {
            View view = entry.getKey();
            entry.getValue().active = false;
            // The original is put back only if our delegate is still the one installed, so a
            // delegate set later by other code is kept. Before API 29 this check never passes, so
            // delegates stay installed but inactive.
            if (view != null && currentDelegate(view) == entry.getValue()) {
                view.setAccessibilityDelegate(entry.getValue().original);
            }
        }
        tracked.clear();
    }

    private void findTargets(View view, List<TrackBindingPath> paths, int depth) {
        if (depth == paths.size() - 1) {
            track(view);
            return;
        }
        // Non-group views have no children to search, and once indexCounter.isFull() is true the
        // walk goes no deeper.
        if (!(view instanceof ViewGroup) || indexCounter.isFull()) {
            return;
        }
        TrackBindingPath next = paths.get(depth + 1);
        ViewGroup group = (ViewGroup) view;
        // This slot counts children that match the next entry, in child order, so the entry's
        // index selects the nth match: with index 1 and children A match, B no match, C match,
        // only C is followed.
        int slot = indexCounter.allocate();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (matches(child, next)) {
                // A negative index accepts every matching child, so one path can reach many
                // targets.
                if (next.getIndex() < 0 || next.getIndex() == indexCounter.get(slot)) {
                    findTargets(child, paths, depth + 1);
                }
                indexCounter.increment(slot);
            }
        }
        indexCounter.release();
    }

    private boolean matches(View view, TrackBindingPath path) {
        // An empty class or id skips that check, so an entry with neither matches any view.
        if (!TextUtils.isEmpty(path.getViewClass()) && !isKindOf(view.getClass(), path.getViewClass())) {
            return false;
        }
        if (!TextUtils.isEmpty(path.getId())) {
            // A view without an id, or whose id has no resource entry name, cannot match an id
            // criterion.
            if (view.getId() == View.NO_ID) {
                return false;
            }
            try {
                return path.getId().equals(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                return false;
            }
        }
        return true;
    }

    private boolean isKindOf(Class<?> cls, String className) {
        // The check walks up the superclass chain, so an entry naming a base class also matches
        // its subclasses.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            if (className.equals(classNames.get(c))) {
                return true;
            }
        }
        return false;
    }

    private void track(View view) {
        // A view this visitor has already hooked keeps its delegate, so repeated visits do not
        // stack wrappers.
        if (tracked.containsKey(view)) {
            return;
        }
        TrackingDelegate delegate = new TrackingDelegate(currentDelegate(view));
        view.setAccessibilityDelegate(delegate);
        tracked.put(view, delegate);
    }

    private static View.AccessibilityDelegate currentDelegate(View view) {
        // getAccessibilityDelegate exists only from API 29; on older versions the previous
        // delegate is taken as null and events fall to default handling.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? view.getAccessibilityDelegate() : null;
    }

    private class TrackingDelegate extends View.AccessibilityDelegate {
        final View.AccessibilityDelegate original;
        volatile boolean active = true;

        TrackingDelegate(View.AccessibilityDelegate original) {
            this.original = original;
        }

        @Override
        public void sendAccessibilityEvent(View host, int type) {
            if (active && type == eventType) {
                CloudAtlas.onEvent(binding.getEventCode(), binding.getEventName());
            }
            if (original != null) {
                original.sendAccessibilityEvent(host, type);
            } else {
                super.sendAccessibilityEvent(host, type);
            }
        }
    }
}
