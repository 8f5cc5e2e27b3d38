/*
 * Base fragment for one search tab. It reads keyword and typeKeyword from its arguments, builds
 * the list and empty-state views, sends searches through the RemoteDataManager at manager index 3
 * and turns replies into adapter items. loadPage picks the request. Page 0 on a
 * SearchCompositeActivity host goes to searchAllTabs. Page 0 elsewhere first asks for word
 * segments, and SearchCallback's reply sets highlight words and then calls searchTab. Later pages
 * call searchTab. Subclasses supply the adapter, title and type key, and usually set callback in
 * onInit; callback is registered only between onResume and onPause. The first load happens once,
 * in initViews, when a keyword is set and the tab is visible.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cps.search.BaseSearchAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.PagedResult;
import com.jalvidor.base.common.entity.WordSegmentEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.ms.R;
import com.gensee.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import app.runtime.ApiResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SearchFragment<E> extends BaseFragment implements XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyRetryListener {

    /**
     * Inner class bound to this fragment; subclasses extend it to add their own response handlers.
     */
    public class SearchCallback extends ApiResponseRouter {
        @Override
        public void respEsSearchListParticiple(boolean success, ApiResponse<WordSegmentEn> resp) {
            if (success) {
                if (resp.data != null && resp.data.participles != null) {
                    Gson gson = new Gson();
                    // Participles arrive as an object keyed by type key, and only this tab's list
                    // is taken. A missing key gives Gson a null element, so setKeywords receives
                    // null.
                    ArrayList<String> participles = gson.fromJson(new JsonParser().parse(gson.toJson(resp.data.participles)).getAsJsonObject().get(getTypeKey()), ArrayList.class);
                    adapter.setKeywords(participles);
                }

                // Runs only after a successful segmentation. The real query then goes through
                // searchTab with currentPage, so on hosts other than the composite activity,
                // searchTab also serves the first page.
                searchTab(currentPage);
            }
        }
    }

    protected BaseSearchAdapter<E> adapter;
    protected EmptyEmbeddedContainer emptyContainer;
    protected SearchCallback callback;

    protected XListView listView;

    /**
     * onAttach replaces these with the argument values whenever arguments exist; Bundle.getString
     * returns null for a missing key.
     */
    protected String keyword = "";
    protected String typeKeyword = "";
    /**
     * Start offset for the next request rather than a page number. firstPage is static, so it is
     * already 0 when this instance initializer runs.
     */
    private int currentPage = firstPage;
    private static int firstPage = 0;
    /**
     * Item count that marks a full page. Replies are compared against it even when a subclass
     * overrides getPageSize.
     */
    private int pageSize = 20;

    /**
     * Guards the single first load in initViews; setLoaded can reset it from outside.
     */
    private boolean loaded = false;

    /**
     * 每个子搜索类型的名字
     */
    public abstract int getTitleRes();

    /**
     * 返回一个唯一的标识符
     */
    public abstract String getTypeKey();

    /**
     * onCreate中初始化
     */
    protected void onInit() {
    }


    /**
     * onCreateView中调用
     */
    public void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.lv_result);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);

        // createAdapter runs on every initViews call, so a new adapter replaces the old one unless
        // the subclass caches it.
        adapter = createAdapter();
        adapter.setSearchWord(typeKeyword);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Load-more starts off, and onSearchResult turns it on only after a full page.
        listView.setNoMoreData(true);
        emptyContainer.setEmptyInterface(this);
        emptyContainer.setEmptyContent(R.drawable.cps_empty, getText(R.string.cps_empty_tip).toString());

        // Each initViews call restarts paging from the first offset.
        currentPage = firstPage;

        // Loads only when a keyword exists, the tab is visible and nothing has loaded yet.
        // Otherwise the container is set to normal, not no-data.
        if ((!TextUtils.isEmpty(typeKeyword) || !TextUtils.isEmpty(keyword))
                && getUserVisibleHint() && !loaded) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            loadPage(currentPage);
            loaded = true;
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    }

    /**
     * 只加载某一页的时候， 用该方法
     */
    protected void searchTab(int startId) {
    }

    /**
     * 加载第一页的时候,该方法
     */
    protected void searchAllTabs(int startId) {
        // Composite hosts search all their tabs in one call; other hosts search only this tab's
        // type.
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        List<String> types = new ArrayList<>();
        if (getActivity() instanceof SearchCompositeActivity) {
            types = ((SearchCompositeActivity) getActivity()).getTabS();
        } else {
            types.add(getTypeKey());
        }
        // The request carries getSearchKey, so a reply can be matched to the query that sent it.
        remoteDataManager.searchWithCallbackKey(startId, pageSize,
                typeKeyword,
                keyword,
                types, getSearchTag(), getSearchKey(), getTypeKey());
    }

    /**
     * 关键字搜索接口
     */
    private void searchByKeyword(String keyword) {
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // Segmentation request for this tab's type only; its reply arrives at
        // SearchCallback.respEsSearchListParticiple.
        remoteDataManager.searchParticiple(keyword, "", Arrays.asList(getTypeKey()));
    }

    public String getSearchTag() {
        return "";
    }

    /**
     * 请保证adapter已实例化
     */
    protected abstract BaseSearchAdapter<E> createAdapter();

    /**
     * 单次搜索的最大数量
     */
    protected int getPageSize() {
        return pageSize;
    }

    /**
     * 布局文件
     */
    protected int getLayoutRes() {
        return R.layout.fragment_search_composite_base;
    }

    /**
     * 当前页面的唯一标识符
     */
    public String getSearchKey() {
        // For example, typeKeyword "java" and keyword "list" give "javalist"; AnswerCallback
        // compares reply values against this.
        return typeKeyword + keyword;
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at the first offset, so loadPage takes the first-page route and
        // onSearchResult clears the list.
        currentPage = firstPage;
        loadPage(currentPage);
    }

    @Override
    public void onLoadMore() {
        // Requests the offset already moved forward by the last full page; loadPage sends any
        // offset past the first through searchTab.
        loadPage(currentPage);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Writing back into the arguments keeps the new keyword when onAttach reads them again
        // later.
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putString("search_keyword", keyword);
        }
        if (adapter != null) {
            adapter.setKeyword(this.keyword);
        }
    }

    public void setKeywords(String typeKeyword, String keyword) {
        this.typeKeyword = typeKeyword;
        this.keyword = keyword;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putString("search_keyword1", typeKeyword);
            arg.putString("search_keyword", keyword);
        }
        if (adapter != null) {
            adapter.setKeyword(this.keyword);
            adapter.setSearchWord(this.typeKeyword);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arg = getArguments();
        if (arg != null) {
            // A missing key leaves null here, which the TextUtils.isEmpty checks in initViews
            // treat as empty.
            keyword = arg.getString("search_keyword");
            typeKeyword = arg.getString("search_keyword1");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate and before any view exists, so subclasses can set callback
        // here for onResume to register.
        onInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        initViews(view);
        // Runs after initViews, so adapter, listView and emptyContainer are already set.
        onViewReady();
        return view;
    }

    /**
     * initViews后调用
     */
    protected void onViewReady() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (emptyContainer != null) {
            emptyContainer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replies are received through callback only while the fragment is resumed.
        appRuntime.registerObserver(callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(callback);
    }

    protected void onSearchResult(boolean success, PagedResult result) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // A failure keeps any items already shown and shows retry only over an empty list.
        if (!success) {
            if (adapter.getCount() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            return;
        }
        if (result != null && result.getItems() != null) {
            result.getPageInfoEn();
            // Only a reply at the first offset replaces the list; later offsets append to it.
            if (currentPage == firstPage) {
                adapter.clearItems();
            }
            // Highlight words are taken from the reply only at offset 0, and only when the list is
            // non-empty.
            if (currentPage == 0 && result.getParticiple() != null && result.getParticiple().size() > 0) {
                adapter.setKeywords(result.getParticiple());
            }
            List<E> list = result.getItems();
            if (list != null) {
                adapter.addItems(list);
                if (list.size() == 0 && currentPage == firstPage) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();
                // With pageSize 20, a 20-item reply moves currentPage forward by getPageSize (20
                // in the base) and leaves load-more on. A 19-item reply leaves the offset
                // unchanged.
                if (list.size() == pageSize) {
                    currentPage += getPageSize();
                }
                // Any size other than exactly pageSize counts as the last page.
                listView.setNoMoreData(list.size() < pageSize || list.size() > pageSize);
            } else {
                if (currentPage == firstPage) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
        }
    }

    protected void loadPage(int page) {
        if (getActivity() instanceof SearchCompositeActivity) {
            SearchCompositeActivity act = ((SearchCompositeActivity) getActivity());
            List<String> tabs = act.getTabS();
            String tab = null;
            if (tabs != null) {
                tab = tabs.get(act.getSelectTabIndex());
            }

            // On a composite host the first page searches every tab directly.
            if (page == firstPage) {
                searchAllTabs(page);
            } else {
                searchTab(page);
            }
        } else {
            if (page == firstPage) {
                // Elsewhere the first page segments keyword, or typeKeyword when keyword is empty;
                // SearchCallback then calls searchTab.
                searchByKeyword(StringUtil.isEmpty(keyword) ? typeKeyword : keyword);
            } else {
                searchTab(page);
            }
        }
    }

    @Override
    public void doRetry() {
        // Retry resets to the first offset and shows loading until the reply arrives.
        currentPage = firstPage;
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadPage(currentPage);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab that becomes visible after its view exists gets its views rebuilt and the first
        // load run. Before onCreateView, getView() is null, and initViews will check visibility
        // itself then.
        if(isVisibleToUser && !loaded && getView() != null){
            initViews(getView());
        }
    }

    public void setLoaded(boolean loaded) {
        // Setting false lets the next initViews call, such as one when the tab becomes visible,
        // load again.
        this.loaded = loaded;
    }

}
