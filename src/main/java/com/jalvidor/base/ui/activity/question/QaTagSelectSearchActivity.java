/*
 * Shows question tags in titled groups loaded from the remote manager and lets the user pick some
 * and hand them back, or, when opened from the question list, opens a tag search on tap. onCreate
 * reads the intent extras, builds the title bar and views, then registers the response callbacks
 * and starts loading. With question content, recommended tags come first and their response
 * triggers the full tag load, so the recommended group sits above the normal groups. The
 * selectedTags list, the WordTagEn attached to each tag view and the view selected flags are kept
 * in step by the click handler and syncSameIdState. A text filter hides tags and groups that do
 * not contain the query.
 */
package com.jalvidor.base.ui.activity.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;

import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.entity.TagRange;
import com.jalvidor.base.common.entity.QuestionTagBaseInfo;
import com.jalvidor.base.common.entity.QuestionTagGroup;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.SearchResultBaseFragment;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.helper.OnFeedbackClickListener;

/**
 * Handles clicks only for the clear and search buttons; each tag view gets its own listener in
 * buildGroupContent.
 */
public class QaTagSelectSearchActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Read only by onActivityResult, which copies counts from a returned problem into the entry
     * with the same id.
     */
    private ArrayList<LGProblemEn> questionList = new ArrayList<>();

    public final static String SELECT_TAG_LIST = "select_tag_list";
    public static final String QA_CONTENT = "qa_content";
    public static final String FROM_QUESTION_LIST = "from_question_list";

    /**
     * Tags chosen so far, seeded from the intent; buildGroupContent reads it to preselect views,
     * syncSameIdState adds to it, deselection removes by id, and the commit button returns its
     * selected entries.
     */
    private ArrayList<WordTagEn> selectedTags = new ArrayList<>();

    private boolean fromQuestionList;
    /**
     * Browse mode: no content or preselected tags are passed, and tapping a tag opens
     * QaByTagActivity instead of toggling selection.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.putExtra(FROM_QUESTION_LIST, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, QaTagSelectSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Selection mode: the content is sent for tag recommendations and qaTags marks the views that
     * start selected; the chosen tags come back through the caller's onActivityResult.
     */
    public static void launchForResult(Activity act, String qaContent, ArrayList<WordTagEn> qaTags) {
        Intent intent = new Intent(act, QaTagSelectSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(QA_CONTENT, qaContent);
        intent.putParcelableArrayListExtra(SELECT_TAG_LIST, qaTags);
        act.startActivityForResult(intent, 4);
    }

    /**
     * Receives the three tag responses; each adds group views to tagGroupContainer or updates the
     * selection limit and empty state.
     */
    private ApiResponseRouter questionTagCallback = new ApiResponseRouter() {


        @Override
        public void respGetGetAllQuestionTags(boolean isSuccess, List<QuestionTagGroup> questionTagGroups) {

            // Each group is inflated, filled and appended in list order; allTags only gathers this
            // response's tags, so a recommended group already on screen does not affect the empty
            // state below.
            if (isSuccess && null != questionTagGroups) {
                List<QuestionTagBaseInfo> allTags = new ArrayList<>();
                for (int i = 0; i < questionTagGroups.size(); i++) {
                    QuestionTagGroup item = questionTagGroups.get(i);
                    LinearLayout child = buildTagGroupHead(item.name);
                    child.setTag("normal"); //normal: 正常标签组, recommend: 推荐标签组
                    WordWrapView wwv = (WordWrapView) child.findViewById(R.id.wwv_tags);
                    List<QuestionTagBaseInfo> tags = new ArrayList<>();
                    if (null != item.question_tag_base_info_list && item.question_tag_base_info_list.size() > 0) {
                        allTags.addAll(item.question_tag_base_info_list);
                        tags.addAll(item.question_tag_base_info_list);
                        wwv.setVisibility(View.VISIBLE);
                    }
                    //预埋标签
                    buildGroupContent(wwv, tags);
                    tagGroupContainer.addView(child);
                }
                // The no-data content is set before choosing the style, so it is ready if the
                // style becomes NODATA; with at least one tag the container goes back to NORMAL
                // and the search header appears.
                emptyContainer.setEmptyContent(R.drawable.empty_nodata_qa_tag, getString(R.string.empty_nodata_qa_tag));
                searchHeaderLayout.setVisibility(allTags.size() > 0 ? View.VISIBLE : View.GONE);
                emptyContainer.setType(allTags.size() > 0 ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL :
                        EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

            } else if(isSuccess && null == questionTagGroups){
                searchHeaderLayout.setVisibility(View.GONE);
                emptyContainer.setEmptyContent(R.drawable.empty_nodata_qa_tag, getString(R.string.empty_nodata_qa_tag));
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }else{
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }

        }

        @Override
        public void respGetQuestionTagConfig(boolean isSuccess, TagRange tagRange) {
            // Only a successful, non-null range overrides the defaults; otherwise tagMax stays at
            // 5.
            if (isSuccess) {
                if (null == tagRange) {
                    return;
                }
                tagMax = tagRange.tag_max;
                tagMin = tagRange.tag_min;
            }
        }

        @Override
        public void respPostSearchRecommendTagByQuestion(boolean isSuccess, List<QuestionTagBaseInfo> recommendTags) {
            // A failed or empty recommendation adds no group, but the full tag list is still
            // requested below.
            if (isSuccess && null != recommendTags && recommendTags.size() > 0) {
                LinearLayout child = buildTagGroupHead(getString(R.string.recommend_qa_tag));
                child.setTag("recommend");
                WordWrapView wwv = (WordWrapView) child.findViewById(R.id.wwv_tags);
                //预埋标签
                buildGroupContent(wwv, recommendTags);
                tagGroupContainer.addView(child);
            }
            //请求所有标签
            RemoteDataManager manager = (RemoteDataManager)appRuntime.getManager(3);
            manager.loadQuestionTags();

        }
    };

    private ResponseDispatcher dataCallback = new ResponseDispatcher() {

    };

    private String qaContent = "";

    /**
     * With content, only recommendTags is sent here and the full list follows from its callback;
     * the tag limit config is requested in both cases.
     */
    private void loadData() {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);

        if (!StringUtils.isEmpty(qaContent)) {
            manager.recommendTags(qaContent);
        } else {
            manager.loadQuestionTags();
        }
        manager.getLoginTagConfigs();
    }

    /**
     * Matches by id: an existing entry only takes the new selected flag, so the list never gains a
     * second entry for that id through this method.
     */
    private void addOrUpdateTag(WordTagEn tag, ArrayList<WordTagEn> selectedTags) {
        for (WordTagEn tmpTag : selectedTags) {
            if (tmpTag.getId() == tag.getId()) {
                tmpTag.setSelected(tag.isSelected());
                return;
            }
        }
        selectedTags.add(tag);
    }

    /**
     * Builds one WordTagEn per tag, copies its selected state from selectedTags by id, then wires
     * a click listener to each tag view.
     */
    public void buildGroupContent(WordWrapView wwv, List<QuestionTagBaseInfo> tags) {
        //预埋标签
        ArrayList<WordTagEn> dataSource = new ArrayList<>();
        for (int j = 0; j < tags.size(); j++) {
            QuestionTagBaseInfo tag = tags.get(j);
            WordTagEn tagEn = new WordTagEn();
            tagEn.setId(tag.id);
            tagEn.setLayoutResId(R.layout.tv_qa_select_tag);
            tagEn.setText(tag.name);
            // A preselected tag enables the commit button; this runs after initTitlebar disabled
            // it, so tags passed in make it usable at once.
            for (WordTagEn selected : selectedTags) {
                if (selected.getId() == tagEn.getId()) {
                    tagEn.setSelected(selected.isSelected());
                    if (selected.isSelected()) {
                        setTitlebarTextEnabled(2, true);
                        setTitlebarTextColor(2, getResources().getColor(R.color.color_f));
                    }
                    break;
                }
            }
            dataSource.add(tagEn);
        }
        // The loop below expects one TextView child per entry, in order, each carrying its
        // WordTagEn as the view tag.
        wwv.setWordTagEnList(dataSource);
        wwv.setVisibility(dataSource.size() > 0 ? View.VISIBLE : View.GONE);
        //标签点击
        for (int j = 0; j < dataSource.size(); j++) {
            TextView child = (TextView) wwv.getChildAt(j);
            WordTagEn tagEn = (WordTagEn) child.getTag();
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In browse mode the tap only searches by this tag's text; nothing is selected
                    // or counted.
                    if (fromQuestionList) {
                        //从问答列表按问答标签搜索
                        QaByTagActivity.launcher(QaTagSelectSearchActivity.this, child.getText().toString());
                        return;
                    }

                    // Walks every group on screen to count selected views, so the limit covers all
                    // groups, not just this one.
                    ArrayList<WordTagEn> shownTags = new ArrayList<>();
                    int selectedCount = 0;
                    for (int i = 0; i < tagGroupContainer.getChildCount(); i++) {
                        LinearLayout group = (LinearLayout) tagGroupContainer.getChildAt(i);
                        WordWrapView wwvChild = (WordWrapView) group.findViewById(R.id.wwv_tags);
                        boolean isRecommend = "recommend".equals((String) group.getTag());
                        for (int j = 0; j < wwvChild.getChildCount(); j++) {
                            TextView tvchild = (TextView) wwvChild.getChildAt(j);

                            shownTags.add((WordTagEn) tvchild.getTag());
                            //统计推荐选择标签数量要排除推荐标签组
                            if (!isRecommend && tvchild.isSelected()) {
                                selectedCount++;
                            }
                        }
                    }

                    // Deselect: clears every view with this id, then drops all entries with this
                    // id from selectedTags.
                    if (child.isSelected()) {
                        child.setSelected(false);
                        syncSameIdState(tagEn, false);
                        removeTagsWithId(tagEn, selectedTags);
                    } else {
                        // Example: with tagMax 5 and five normal-group tags selected, a sixth tap
                        // only shows the toast. A recommended tag that also appears in a normal
                        // group is counted through that copy.
                        if (selectedCount >= tagMax) {
                            //超过ui限制
                            ToastUtil.showToast(QaTagSelectSearchActivity.this,String.format(getString(R.string.toast_exceed_tag_num_limit),tagMax));
                            return;
                        }
                        for (WordTagEn tmpTag : shownTags) {
                            if (tmpTag.isSelected()) {
                                break;
                            }
                        }
                        // The view is marked first, then syncSameIdState marks its copies and
                        // records the tag.
                        child.setSelected(true);
                        syncSameIdState(tagEn, true);
                    }

                }
            });
        }
    }

    /**
     * Inflates one group row with its title and tag spacing; the caller fills the tags and tags
     * the row normal or recommend.
     */
    public LinearLayout buildTagGroupHead(String title) {
        LinearLayout child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_qa_tag_group_item, null);

        WordWrapView wwv = (WordWrapView) child.findViewById(R.id.wwv_tags);
        wwv.setTextMargin(EnvironmentUtils.dip2px(12));
        TextView tvGroupTitle = (TextView) child.findViewById(R.id.tv_qa_tag_group_title);
        tvGroupTitle.setText(title);
        return child;
    }

    private LinearLayout tagGroupContainer;
    private LinearLayout searchHeaderLayout;
    private EditText searchEditText;
    private TextView searchButton;
    private ImageView clearSearchButton;
    private EmptyEmbeddedContainer emptyContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_tag_select_search);
        // initData must run first, because initTitlebar reads fromQuestionList and loadData in
        // initView reads qaContent.
        initData();
        initTitlebar();
        initView();
    }

    /**
     * Removes every entry with the id, whatever its selected flag, so a duplicate id cannot linger
     * after deselection.
     */
    private void removeTagsWithId(WordTagEn tag, ArrayList<WordTagEn> selectedTags) {
        Iterator<WordTagEn> it = selectedTags.iterator();
        while (it.hasNext()) {
            if (it.next().getId() == tag.getId()) {
                it.remove();
            }
        }
    }

    private int tagMin;
    /**
     * Default limit used until respGetQuestionTagConfig supplies one.
     */
    private int tagMax = 5;


    /**
     * A missing tag list leaves selectedTags empty; a missing browse flag means selection mode.
     */
    private void initData() {
        ArrayList<WordTagEn> list = getIntent().getParcelableArrayListExtra(SELECT_TAG_LIST);
        if (list != null) {
            selectedTags.addAll(list);
        }

        qaContent = getIntent().getStringExtra(QA_CONTENT);
        fromQuestionList = getIntent().getBooleanExtra(FROM_QUESTION_LIST, false);
    }



    /**
     * Entries can stay in selectedTags with a false flag (from the intent or after
     * addOrUpdateTag), so only flagged ones are returned.
     */
    private ArrayList<WordTagEn> getSelectedTags() {
        ArrayList<WordTagEn> allSelectedTags = new ArrayList<>();
        for (int i = 0; i < selectedTags.size(); i++) {
            WordTagEn tagEn = selectedTags.get(i);
            if (tagEn.isSelected()) {
                allSelectedTags.add(tagEn);
            }
        }
        return allSelectedTags;
    }

    /**
     * Slot 1 shows cancel, slot 2 the commit text, which starts disabled and grey until a tag is
     * selected.
     */
    private void initTitlebar() {
        setTitle(R.string.choose_qa_tag);
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.cancel);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.commit);
        setTitlebarTextEnabled(2, false);
        setTitlebarTextColor(2, getResources().getColor(R.color.color_c));
        // Returns the chosen tags under "selected_tag_list" with RESULT_OK and closes.
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selected_tag_list", getSelectedTags());
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });
        // Browse mode hides commit but keeps its space with INVISIBLE.
        if (fromQuestionList) {
            setTitlebarVisibility(2, View.INVISIBLE);
        }


    }

    private void initView() {
        // Observers are registered before loadData so no response is missed; onDestroy unregisters
        // both.
        appRuntime.registerObserver(dataCallback);
        appRuntime.registerObserver(questionTagCallback);
        //初始化定义在header里的元素
        searchHeaderLayout = (LinearLayout) findViewById(R.id.qa_tag_header_search);
        // Search stays hidden until the all-tags response finds at least one tag.
        searchHeaderLayout.setVisibility(View.GONE);
        tagGroupContainer = (LinearLayout) findViewById(R.id.ll_tag_group);

        searchEditText = (EditText) findViewById(R.id.et_tag_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear button follows the trimmed text, so spaces alone do not show it.
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                clearSearchButton.setVisibility(content.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, done and search actions all run the filter and consume the event; other
                // actions go to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        clearSearchButton = (ImageView) findViewById(R.id.iv_clear_search);
        clearSearchButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tv_tag_search);
        searchButton.setOnClickListener(this);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry shows loading again before reloading.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                loadData();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadData();
    }

    /**
     * Sets the selected state on every view with the tag's id in all groups; only normal-group
     * entries have their WordTagEn updated and recorded in selectedTags, then the commit button is
     * updated.
     */
    public void syncSameIdState(WordTagEn tag, boolean selected) {
        ArrayList<WordTagEn> shownTags = new ArrayList<>();
        for (int i = 0; i < tagGroupContainer.getChildCount(); i++) {
            LinearLayout group = (LinearLayout) tagGroupContainer.getChildAt(i);
            WordWrapView wwvChild = (WordWrapView) group.findViewById(R.id.wwv_tags);
            for (int j = 0; j < wwvChild.getChildCount(); j++) {
                TextView tvchild = (TextView) wwvChild.getChildAt(j);
                WordTagEn childTag = (WordTagEn) tvchild.getTag();
                if (childTag.getId() == tag.getId()) {
                    tvchild.setSelected(selected);
                    //同步数据
                    boolean isRecommend = "recommend".equals(tagGroupContainer.getChildAt(i).getTag());
                    if (!isRecommend) {
                        childTag.setSelected(selected);
                        if (selected) {
                            // Example: if selectedTags holds id 7 unselected, containsSameTag is
                            // false and addOrUpdateTag flips that entry to selected instead of
                            // adding a second id 7.
                            if (!containsSameTag(childTag, selectedTags)) {
                                addOrUpdateTag(childTag, selectedTags);
                            }
                        }
                    }
                }
                shownTags.add(childTag);

            }
        }
        // Any selection enables commit at once; a deselection disables it only when no shown
        // WordTagEn still reports selected.
        if (selected) {
            setTitlebarTextEnabled(2, true);
            setTitlebarTextColor(2, getResources().getColor(R.color.color_f));
            return;
        }
        for (WordTagEn tmpTag : shownTags) {
            if (tmpTag.isSelected()) {
                return;
            }
        }
        setTitlebarTextEnabled(2, false);
        setTitlebarTextColor(2, getResources().getColor(R.color.color_c));
    }

    /**
     * True only when an entry has both the same id and the same selected flag.
     */
    private boolean containsSameTag(WordTagEn tag, ArrayList<WordTagEn> selectedTags) {
        for (WordTagEn tmpTag : selectedTags) {
            if (tag.getId() == tmpTag.getId() && tag.isSelected() == tmpTag.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataCallback);
        appRuntime.unregisterObserver(questionTagCallback);
    }

    /**
     * Only request code 12345 with RESULT_OK and data is handled; the best answer is copied only
     * when the returned flag asks for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12345:
                    if (data == null) {
                        return;
                    }
                    LGProblemEn problem = data.getParcelableExtra("data_result");
                    boolean ShouldRereshAnswer = data.getBooleanExtra("ShouldRereshAnswer", false);
                    if(null != problem){
                        // Stops at the first id match, so at most one entry is updated.
                        for (int i = 0; i < questionList.size(); i++) {
                            LGProblemEn question = questionList.get(i);
                            if (question.id == problem.id) {
                                question.view_cnt = problem.view_cnt;
                                question.answer_cnt = problem.answer_cnt;
                                if (ShouldRereshAnswer) {
                                    question.best_answer = problem.best_answer;
                                }
                                break;
                            }
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_search:
                // Emptying the field also fires afterTextChanged, which hides this clear button.
                searchEditText.setText("");
                clearSearch();
                break;
            case R.id.tv_tag_search:
                search();
                break;
        }
    }

    /**
     * Undoes a filter: shows every group and tag again and restores the no-data content used when
     * tags are loaded.
     */
    public void clearSearch() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyContent(R.drawable.empty_nodata_qa_tag, getString(R.string.empty_nodata_qa_tag));
        for (int i = 0; i < tagGroupContainer.getChildCount(); i++) {
            LinearLayout group = (LinearLayout) tagGroupContainer.getChildAt(i);
            WordWrapView wwvChild = (WordWrapView) group.findViewById(R.id.wwv_tags);
            group.setVisibility(View.VISIBLE);
            for (int j = 0; j < wwvChild.getChildCount(); j++) {
                TextView tvchild = (TextView) wwvChild.getChildAt(j);
                tvchild.setVisibility(View.VISIBLE);
                // toString drops the highlight spans, so setting the text back leaves plain text.
                String search = tvchild.getText().toString();
                tvchild.setText(search);
            }
            wwvChild.invalidate();
        }

    }

    /**
     * Shows only tags whose text contains the query and hides groups with no match; an empty query
     * restores everything.
     */
    public void search() {
        //子视图根据搜索切换显示
        boolean findOneVisible = false;
        // The query is not trimmed, so " java" with a leading space will not match "java".
        if (StringUtils.isEmpty(searchEditText.getText().toString())) {
            clearSearch();
        } else {
            for (int i = 0; i < tagGroupContainer.getChildCount(); i++) {
                LinearLayout group = (LinearLayout) tagGroupContainer.getChildAt(i);
                WordWrapView wwvChild = (WordWrapView) group.findViewById(R.id.wwv_tags);
                // Each group starts hidden and is shown again by its first matching tag.
                group.setVisibility(View.GONE);
                for (int j = 0; j < wwvChild.getChildCount(); j++) {
                    TextView tvchild = (TextView) wwvChild.getChildAt(j);
                    String search = tvchild.getText().toString();

                    // String.contains is case-sensitive: "ja" matches "java" but not "Java".
                    if (search.contains(searchEditText.getText().toString())) {
                        tvchild.setVisibility(View.VISIBLE);
                        // The plain text is highlighted with the query, and clearSearch later
                        // strips the highlight.
                        tvchild.setText(SearchResultBaseFragment.highlightText(this, tvchild.getText().toString(), searchEditText.getText().toString(), R.color.qa_tag_highlight));
                        group.setVisibility(View.VISIBLE);
                        findOneVisible = true;
                    } else {
                        tvchild.setVisibility(View.GONE);
                    }
                }
                wwvChild.invalidate();
            }
            // With no match in any group, the container switches to the search-empty content and
            // style.
            if (findOneVisible) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else {
                emptyContainer.setEmptyContent(R.drawable.qa_tag_search_empty, getString(R.string.qa_tag_search_empty));
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
