/*
 * Backs one section of a composite search result list: it holds that section's rows, inflates the
 * layout the subclass names, fills a section header on the first row from its AdapterConfig, and
 * then hands each row to bindItem. Subclasses supply the layout through getLayoutId, the element
 * type through getListType and the row binding through bindItem. loadItems uses that type to parse
 * the section's "items" array out of a search response with Gson, keeping only the first rows. The
 * config's size, set by the caller, decides whether the header shows a count and a link to the
 * full results. Keyword fields set by the caller feed the subclasses' highlighting, and the
 * Context is taken from the first view built.
 */
package app.cps.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.common.view.CpsItemTitleView;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity2;
import com.jalvidor.ms.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.adapter.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchAdapter<E> extends BaseAdapter {
    /**
     * Rows of this section. addItems appends, clearItems and loadItems empty the list, and
     * getItems returns this same list rather than a copy.
     */
    private List<E> items = new ArrayList<>();
    /**
     * Set lazily in getView, so getContext returns null until the first row has been built.
     */
    private Context context;
    /**
     * Default used by the no-argument constructor: view type 0 and size 0, so no count and no jump
     * link are shown.
     */
    protected AdapterConfig config = new AdapterConfig.AdapterConfigBuilder().build();

    public BaseSearchAdapter(AdapterConfig config) {
        this.config = config;
    }

    public BaseSearchAdapter() {
    }

    public void addItems(List<E> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    public AdapterConfig getConfig() {
        return config;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        // Out-of-range positions such as -1 or getCount() return null instead of throwing.
        if (position < items.size() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row of one adapter reports the same view type. CompositeAdapter numbers these per
        // section, so the list recycles a row only into a section of the same type and layout.
        return config.getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        // The first view's context is kept for later bindItem calls and for the header's click
        // handler.
        if (context == null) {
            context = convertView.getContext();
        }
        E item = getItem(position);
        ViewHolder holder = ViewHolder.from(convertView);

        // Only the first row of a section shows the section title
        CpsItemTitleView titleView = (CpsItemTitleView) holder.getView(R.id.item_title_v);
        // Layouts without a title view skip all header handling.
        if (titleView != null) {
            if (position == 0) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(config.titleRes, config.iconRes);
                titleView.setSize(config.size);
                // Example: with showCount true and size 12, the count and jump arrow show. With
                // size 3 or less both are hidden, since loadItems keeps at most three rows, so a
                // larger size means more results exist than are listed.
                titleView.setSizeVisibility((config.showCount && config.size > 3) ? View.VISIBLE : View.GONE);
                titleView.setJumpVisibility(config.size > 3 ? View.VISIBLE : View.GONE);
                if (config.size > 3) {
                    // A new listener is attached on each bind of row 0. It reads context, typeKey
                    // and searchWord when clicked, so it uses the values current at click time.
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SearchCompositeActivity2.launch(context, config.typeKey, searchWord);
                        }
                    });
                }
            } else {
                // Later rows must hide the title explicitly, because a recycled view may have
                // shown it for row 0.
                titleView.setVisibility(View.GONE);
            }
        }

        View dividerView = holder.getView(R.id.divider_composite_search);
        if (dividerView != null) {
            // The divider is hidden only under the last row: with 3 rows, positions 0 and 1 show
            // it and position 2 hides it.
            dividerView.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
        }

        bindItem(holder, item, position);
        return holder.getRootView();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Subclasses must override this; the default 0 is not a layout resource, so inflating it would
     * fail.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Called once per getView, after the shared header and divider are set; the default binds
     * nothing.
     */
    protected void bindItem(ViewHolder holder, E item, int position) {

    }

    public List<E> getItems() {
        return items;
    }

    // Keeps at most the first three results of the section
    protected void loadItems(JsonObject object, String key) {
        Gson gson = new Gson();
        try {
            // Expects object[key] to be a JSON object. A missing key throws inside the try before
            // the clear, so the exception is printed and the previous rows stay.
            List<E> items = gson.fromJson(((JsonObject) object.get(key)).get("items"), getListType());
            // The list is cleared only after parsing succeeds. A missing or JSON-null "items"
            // parses to null and leaves the section empty.
            this.items.clear();
            if (items != null) {
                if (items.size() > 3) {
                    // subList is a view of the parsed list; addAll copies its three elements into
                    // the stored list.
                    this.items.addAll(items.subList(0, 3));
                } else {
                    this.items.addAll(items);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Type getListType() {
        // Subclasses return the Gson type of List<E> that loadItems parses into; the base returns
        // null.
        return null;
    }

    /**
     * keyword and keywords are read by subclasses for highlighting; searchWord is used only by the
     * header's click to the full-results screen.
     */
    protected String keyword = "";
    protected List<String> keywords = new ArrayList<>();
    private String searchWord = "";

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * Per-section display settings, built with AdapterConfigBuilder. viewType and size keep
     * setters, so CompositeAdapter can change them after each load.
     */
    public static class AdapterConfig implements Cloneable {
        private int titleRes, iconRes;
        private boolean showCount;
        private int viewType = 0;
        private int size = 0;
        private String typeKey;

        AdapterConfig(AdapterConfigBuilder builder) {
            this.titleRes = builder.titleRes;
            this.iconRes = builder.iconRes;
            this.showCount = builder.showCount;
            this.viewType = builder.viewType;
            boolean enabled = builder.enabled;
            this.size = builder.size;
            this.typeKey = builder.typeKey;
        }

        @Override
        protected AdapterConfig clone() {
            try {
                // Object.clone gives a shallow copy. The catch cannot be reached, because this
                // class implements Cloneable.
                return (AdapterConfig) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }

        public int getViewType() {
            return viewType;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        /**
         * The builder has no setter for size, so size starts at 0 and is set later through
         * AdapterConfig.setSize.
         */
        public static class AdapterConfigBuilder {
            private int viewType = 0;
            private int titleRes, iconRes;
            private boolean showCount;
            private boolean enabled = true;
            private int size = 0;
            private String typeKey;

            public AdapterConfig build() {
                return new AdapterConfig(this);
            }

            public AdapterConfigBuilder setTypeKey(String typeKey) {
                this.typeKey = typeKey;
                return this;
            }

            public AdapterConfigBuilder setShowCount(boolean showCount) {
                this.showCount = showCount;
                return this;
            }

            public AdapterConfigBuilder setIconRes(int iconRes) {
                this.iconRes = iconRes;
                return this;
            }

            public AdapterConfigBuilder setTitleRes(int titleRes) {
                this.titleRes = titleRes;
                return this;
            }

            public AdapterConfigBuilder setViewType(int viewType) {
                this.viewType = viewType;
                return this;
            }
        }

    }
}
