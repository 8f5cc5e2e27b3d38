/*
 * Search-result list built on LiveAdapter2, with dates hidden and the name's compound drawables
 * cleared. It also keeps the paging state that its caller reads and sets: total count, whether
 * more pages exist, the last page loaded, and whether the tab still needs loading. Results are
 * appended through addItems, which records the total, or through addData, which records the page
 * number.
 */
package app.adapter;

import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import java.util.LinkedList;
import java.util.List;

public class SearchResultAdapter extends LiveAdapter2 {

    /**
     * Reported result count, set by addItems and reset by clearItems.
     */
    private int                 total;
    /**
     * Starts true and changes only through setHasMore.
     */
    private boolean             hasMore = true;
    /** The last page loaded into the list; 0 before the first. */
    private int                 pageIndex;
    /**
     * Starts true and changes only through setNeedLoad.
     */
    private boolean             needLoad = true;

    public SearchResultAdapter() {
        super(BaseApplication.getInstance(), null);
        // Replaces the inherited items list with an empty LinkedList, which the append methods add
        // to.
        items = new LinkedList<>();
    }

    @Override
    protected boolean isDateShown() {
        return false;
    }

    @Override
    public void bindExtra(ViewHolder holder, LiveRoom item, int pos) {
        super.bindExtra(holder, item, pos);
        // Runs after the base binding so it removes any drawables that binding put on the name.
        holder.getTextView(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void addItems(List<LiveRoom> data, int total) {
        // Null data leaves both the items and the total unchanged.
        if (data != null) {
            items.addAll(data);
            this.total = total;
            // An empty list forces the total to 0, whatever value the caller passed; for example,
            // an empty page on an empty list gives a total of 0.
            if (items.size() == 0) {
                this.total = 0;
            }
        }
    }

    /**
     * Only the items and the total are reset; pageIndex, hasMore and needLoad keep their values.
     */
    public void clearItems() {
        items.clear();
        total = 0;
    }

    /** Appends a loaded page and records its number. */
    public void addData(List<LiveRoom> data, int pageIndex) {
        if (data != null) {
            items.addAll(data);
        }
        // The page number is recorded even when data is null.
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** Whether the list still has to be loaded when its tab is shown. */
    public boolean isNeedLoad() {
        return needLoad;
    }

    public void setNeedLoad(boolean needLoad) {
        this.needLoad = needLoad;
    }

    public int getTotal() {
        return total;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
