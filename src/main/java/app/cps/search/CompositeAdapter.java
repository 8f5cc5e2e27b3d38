/*
 * Joins several section adapters into one list. loadSections walks the caller's keys in order and
 * keeps each section that has a positive count and data in the response, loading its rows and
 * giving it the next view type. Position-based calls then walk the active sections in that order,
 * subtracting each section's row count until the position falls inside one, and delegate to it
 * with the local index. The eight section adapters are created once in the constructor and reused,
 * so each loadSections overwrites their rows and configs in place.
 */
package app.cps.search;

import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.ms.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeAdapter extends BaseSearchAdapter {

    /**
     * Active sections in display order; each loadSections call rebuilds this list.
     */
    private List<BaseSearchAdapter> adapters = new ArrayList<>();
    private List<String> adapterKeys = new ArrayList<>();
    /**
     * Replaced by the caller's map in loadSections.
     */
    private Map<String, Integer> typeCounts = new HashMap<>();
    /**
     * Maps response keys to their section adapters; keys that are not here are skipped by
     * loadSections.
     */
    private Map<String, BaseSearchAdapter> adapterMap = new HashMap<>();

    public CompositeAdapter(AdapterConfig config) {
        super(config);
        adapterMap.put("knowledge", new KnowledgeAdapter(new AdapterConfig.AdapterConfigBuilder().setTitleRes(R.string.knowledge_base).setIconRes(R.drawable.cps_icon_zhishiku).setShowCount(true).setTypeKey("knowledge").build()));
        adapterMap.put("user", new UserAdapter(new AdapterConfig.AdapterConfigBuilder().setTitleRes(R.string.user).setIconRes(R.drawable.cps_icon_yonghu).setShowCount(true).setTypeKey("user").build()));
        adapterMap.put("studyArrange", new CourseAdapter(new AdapterConfig.AdapterConfigBuilder().setTitleRes(R.string.study_plan).setIconRes(R.drawable.cps_icon_study_plan).setShowCount(true).setTypeKey("studyArrange").build()));
        adapterMap.put("elective", new CourseAdapter(new AdapterConfig.AdapterConfigBuilder().setTitleRes(R.string.elective).setIconRes(R.drawable.cps_icon_elective).setShowCount(true).setTypeKey("elective").build()));
        adapterMap.put("question", new QuestionAdapter(new AdapterConfig.AdapterConfigBuilder().setTitleRes(R.string.community_questions).setIconRes(R.drawable.cps_icon_problem).setShowCount(true).setTypeKey("question").build()));
        adapterMap.put("answer", new CourseContentAdapter(new AdapterConfig.AdapterConfigBuilder().setTitleRes(R.string.community_answers).setIconRes(R.drawable.cps_icon_answer).setShowCount(true).setTypeKey("answer").build()));
        adapterMap.put("microblog", new MicroblogAdapter(new AdapterConfig.AdapterConfigBuilder().setTitleRes(R.string.text_community_microblog).setIconRes(R.drawable.cps_icon_tongshiquan).setShowCount(true).setTypeKey("microblog").build()));
        adapterMap.put("topicGroup", new TopicGroupAdapter(new AdapterConfig.AdapterConfigBuilder().setTitleRes(R.string.title_topic_group).setIconRes(R.drawable.cps_icon_topic).setShowCount(true).setTypeKey("topicGroup").build()));
    }

    @Override
    public int getCount() {
        // Sum of the active sections' row counts, each at most three after loadItems.
        int count = 0;
        for (BaseSearchAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Positions are mapped to the section adapter that holds them
    @Override
    public Object getItem(int position) {
        int all = 0;
        for (BaseSearchAdapter adapter : adapters) {
            // Example: sections with 3, 2 and 3 rows, position 4. The check 4<3 fails and all
            // becomes 3; then 4<5 matches, giving index 1 of the second section.
            if (position < adapter.getCount() + all) {
                return adapter.getItem(position - all);
            }
            all += adapter.getCount();
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int all = 0;
        for (BaseSearchAdapter adapter : adapters) {
            if (position < all + adapter.getCount()) {
                return adapter.getItemViewType(position - all);
            }
            all += adapter.getCount();
        }
        return all;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int all = 0;
        for (BaseSearchAdapter adapter : adapters) {
            if (position < all + adapter.getCount()) {
                // convertView is passed through unchanged; the list only offers one of the same
                // view type, which belongs to the same section and layout.
                return adapter.getView(position - all, convertView, parent);
            }
            all += adapter.getCount();
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (BaseSearchAdapter adapter : adapters) {
            count += adapter.getViewTypeCount();
        }
        // Section adapters keep BaseAdapter's default of one type each, so this equals the number
        // of active sections and covers types 0..n-1. It returns 1 when there are none, because a
        // list needs at least one type.
        return count == 0 ? 1 : count;
    }

    public void loadSections(JsonObject result, Map<String, Integer> typeCounts, List<String> typeKeys) {
        this.typeCounts = typeCounts;
        Gson gson = new Gson();
        // Cleared first so sections from an earlier search do not stay in the list.
        adapters.clear();
        // Types are numbered by order among loaded sections, not by key: with keys user, question,
        // knowledge and question skipped, user gets 0 and knowledge gets 1.
        int viewType = 0;
        for (String key : typeKeys) {
            Integer size = this.typeCounts.get(key);
            // Sections with no count, or a count of zero or less, are left out even if the
            // response holds data for them.
            if (size == null || size <= 0) {
                continue;
            }
            if (result.get(key) == null) {
                continue;
            }
            BaseSearchAdapter adapter = adapterMap.get(key);
            if (adapter != null) {
                // loadItems catches its own parse errors, so the section is still added after a
                // failed parse.
                adapter.loadItems(result, key);
                AdapterConfig config = adapter.getConfig();
                config.setViewType(viewType++);

                Integer typeCount = typeCounts.get(key);
                if (typeCount != null) {
                    // size is the caller's count, not the number of loaded rows; it drives the
                    // header count and the jump link once it is above three.
                    adapter.getConfig().setSize(typeCount);
                }

                // Both values come from this adapter's keyword field, which must be set through
                // setKeyword before this call.
                adapter.setKeyword(keyword);
                adapter.setSearchWord(keyword);

                // The section's "participle" array becomes its highlight word list; a missing
                // array gives an empty list.
                JsonObject obj = result.get(key).getAsJsonObject();
                JsonArray participle = (JsonArray) obj.get("participle");
                ArrayList<String> wordList = new ArrayList<>();
                if (participle != null) {
                    for (JsonElement jsonElement : participle) {
                        wordList.add(jsonElement.getAsString());
                    }
                }
                adapter.setKeywords(wordList);
                adapters.add(adapterMap.get(key));
            }
        }
    }

}
