/*
 * Shows search results for one keyword in three swipeable pages, kept in step with a row of radio
 * buttons and underline views. onCreate reads the keyword from the launching intent and builds the
 * pager. Shortly afterwards it calls doSearch, which makes every page fragment start its own
 * search, sends a word-segmentation request and records the keyword in the search history. Replies
 * come back through searchCallback, registered on appRuntime for the activity's lifetime, which
 * hands each result to the fragment at a fixed pager index. Tab clicks move the pager and page
 * swipes recheck the matching radio button, so either control drives the other.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.ProblemAndAnswerEntity;
import com.jalvidor.base.common.entity.ProblemPagedResult;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.common.entity.WordSegmentEn;
import com.jalvidor.base.ui.fragment.AnswerSearchFragment;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.QuestionListFragment;
import com.jalvidor.base.ui.fragment.SearchResultBaseFragment;
import com.jalvidor.base.ui.fragment.StaffListFragment;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.base.ui.lg.entity.TimeWordInfo;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.runtime.ApiResponse;

public class QuestionSearchResultActivity extends QuestionSearchBaseActivity {
	/**
	 * Page positions shared by the adapter, the tab listeners and searchCallback. Position 0 holds
	 * an AnswerSearchFragment, 1 a QuestionListFragment and 2 a StaffListFragment, matching the
	 * order of the adapter's fragments array.
	 */
	public static final int IDX_SEARCH_PROBLEM = 0;
	public static final int IDX_SEARCH_ANSWER = 1;
	public static final int IDX_SEARCH_PEOPLE = 2;

	private String searchWord;
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private SearchPagerAdapter pagerAdapter;
	/**
	 * One underline view per page, in index order; onPageSelected colours the selected one and
	 * resets the other two.
	 */
	private View[] tabLines;

	class SearchPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Created eagerly, so getItem never returns null. The order must match the IDX_SEARCH_
		 * constants because searchCallback casts by index.
		 */
		private final SearchResultBaseFragment[] fragments = {new AnswerSearchFragment(), new QuestionListFragment(), new StaffListFragment()};

		public SearchPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public BaseFragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter reuses a fragment the FragmentManager already holds, for
			// example after the activity is recreated, and calls getItem only when none exists.
			// Storing the returned instance keeps refreshSearch and searchCallback talking to the
			// fragments actually on screen.
			SearchResultBaseFragment fragment = (SearchResultBaseFragment) super.instantiateItem(container, position);
			fragments[position] = fragment;
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		/**
		 * Starts the search in every page, not just the visible one, then asks for the keyword's
		 * word segmentation; respEsSearchListParticiple passes that reply to pages 1 and 0.
		 */
		public void refreshSearch(String searchWord) {
			for (int i = 0; i < getCount(); i++) {
				SearchResultBaseFragment fragment = fragments[i];
				fragment.startSearch(searchWord);
			}
			// 搜索关键字
			searchKeyword(searchWord);
		}
	}

	/**
	 * 搜索关键字
	 */
	private void searchKeyword(String keyword){
		// The segmentation request is limited to the question and answer types, and its result
		// comes back asynchronously through searchCallback rather than as a return value.
		RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
		String[] dynamicTypes = {
			"question",    //提问
			"answer"       //回答
		};
		dataManager.searchParticiple(keyword,"",Arrays.asList(dynamicTypes));
	}

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each radio button logs its own analytics event before moving the pager. Because
			// onPageSelected also checks the matching button, a swipe ends up here too and logs
			// the event, while setCurrentItem on the page already shown does nothing.
			switch (checkedId) {
			case R.id.module_lg_search_tadioBtn_01:
			    MobclickAgent.onEvent(currentActivity, "50033");
				viewPager.setCurrentItem(IDX_SEARCH_PROBLEM);
				break;
			case R.id.module_lg_search_tadioBtn_02:
			    MobclickAgent.onEvent(currentActivity, "50034");
				viewPager.setCurrentItem(IDX_SEARCH_ANSWER);
				break;
			case R.id.module_lg_search_tadioBtn_03:
			    MobclickAgent.onEvent(currentActivity, "50035");
				viewPager.setCurrentItem(IDX_SEARCH_PEOPLE);
			    break;
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the radio buttons and underlines in step with the pager, whether the page
			// changed by swipe or by a tab click.
			if (position == IDX_SEARCH_PROBLEM) {
				radioGroup.check(R.id.module_lg_search_tadioBtn_01);
				tabLines[IDX_SEARCH_PROBLEM].setBackgroundResource(R.color.msg_list_select);
				tabLines[IDX_SEARCH_ANSWER].setBackgroundResource(R.color.line_1_d);
				tabLines[IDX_SEARCH_PEOPLE].setBackgroundResource(R.color.line_1_d);
			} else if (position == IDX_SEARCH_ANSWER) {
				radioGroup.check(R.id.module_lg_search_tadioBtn_02);
				tabLines[IDX_SEARCH_ANSWER].setBackgroundResource(R.color.msg_list_select);
				tabLines[IDX_SEARCH_PROBLEM].setBackgroundResource(R.color.line_1_d);
				tabLines[IDX_SEARCH_PEOPLE].setBackgroundResource(R.color.line_1_d);
			} else if (position == IDX_SEARCH_PEOPLE) {
				radioGroup.check(R.id.module_lg_search_tadioBtn_03);
				tabLines[IDX_SEARCH_PEOPLE].setBackgroundResource(R.color.msg_list_select);
				tabLines[IDX_SEARCH_PROBLEM].setBackgroundResource(R.color.line_1_d);
				tabLines[IDX_SEARCH_ANSWER].setBackgroundResource(R.color.line_1_d);
			}
		}
	};

	/**
	 * Every reply is routed by fixed index and cast to that page's fragment type, so reordering
	 * the adapter's fragments array means changing these casts too.
	 */
	private ApiResponseRouter searchCallback = new ApiResponseRouter() {

		@Override
		public void respGetQaDetail(boolean succeed, long problemId, LGProblemEn problem, boolean hasMoreAnswers) {
			if (pagerAdapter != null){
				if (pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM) != null){
					((AnswerSearchFragment) pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM)).onViewCountUpdated(succeed, problemId, problem);
				}
			}
		}

		@Override
		public void respGetSearchAnswer(boolean succeed, ArrayList<ProblemAndAnswerEn> answers) {
			if (pagerAdapter != null){
				if (pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_ANSWER) != null){
					((QuestionListFragment)pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_ANSWER)).onSearchResult(succeed, answers);
				}
			}
		}

		@Override
		public void respGetSearchQuestion(boolean succeed, ArrayList<LGProblemEn> problems) {
			if (pagerAdapter != null){
				if (pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM) != null){
					((AnswerSearchFragment) pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM)).onSearchResult(succeed, problems);
				}
			}
		}

		@Override
		public void respAddAnswer(boolean flag, LGAnswerEn answer, ListResultEn pagedResult) {
			if (pagerAdapter != null){
				if (pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM) != null){
					((AnswerSearchFragment) pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM)).onAnswerPosted(flag, answer, pagedResult);
				}
			}
		}

		@Override
		public void respEsSingleQuestionList(boolean succeed, ApiResponse<ProblemPagedResult> resp) {
			if (pagerAdapter != null){
				if (pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM) != null){
					((AnswerSearchFragment) pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM)).onProblemsLoaded(succeed, resp);
				}
			}
		}

		@Override
		public void respEsSingleAnswerList(boolean succeed, ApiResponse<ProblemAndAnswerEntity> resp) {
			if (pagerAdapter != null){
				if (pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM) != null){
					((QuestionListFragment)pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_ANSWER)).onProblemListLoaded(succeed, resp);
				}
			}
		}

		@Override
		public void respEsSearchListParticiple(boolean succeed, ApiResponse<WordSegmentEn> resp) {
			if (pagerAdapter != null){
				if (pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_ANSWER) != null){
					((QuestionListFragment)pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_ANSWER)).onParticiplesLoaded(succeed, resp);
				}

				if (pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM) != null){
					((AnswerSearchFragment) pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM)).onSegmentLoaded(succeed, resp);
				}
			}
		}

		@Override
		public void respSearchReferenceList(boolean succeed, ApiResponse<List<Staff>> peoples) {
			if (pagerAdapter != null){
				if (pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_ANSWER) != null){
					((StaffListFragment)pagerAdapter.getItem(QuestionSearchResultActivity.IDX_SEARCH_PEOPLE)).onStaffResult(succeed, peoples);
				}
			}
		}
	};

	/**
	 * The keyword travels under the "searchWord" extra; onCreate calls finish when it is missing
	 * or empty.
	 */
	public static void launch(Context context, String searchWord) {
		Intent i = new Intent(context, QuestionSearchResultActivity.class);
		i.putExtra("searchWord", searchWord);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoTitlebar(R.layout.activity_question_search_result);
		Intent intent = getIntent();
		if (intent != null) {
			searchWord = intent.getStringExtra("searchWord");
		}

		// finish() does not return from onCreate, so the setup below still runs before the
		// activity closes.
		if (intent == null || TextUtils.isEmpty(searchWord)) {
			finish();
		}

		radioGroup = (RadioGroup)findViewById(R.id.module_lg_search_radioGroup);
		viewPager = (ViewPager)findViewById(R.id.module_lg_search_viewPager);
		pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		radioGroup.setOnCheckedChangeListener(checkedListener);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// A limit equal to the page count keeps all three fragments attached, so hidden pages keep
		// their results while the user switches tabs.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		tabLines = new View[] {findViewById(R.id.module_lg_line1), findViewById(R.id.module_lg_line2), findViewById(R.id.module_lg_line3)};
		setSearchText(searchWord);
		// Posting to the UI handler runs the search after onCreate has returned and after
		// searchCallback below is registered, so no reply can arrive before the observer is in
		// place.
		ThreadPool.getUIHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doSearch(searchWord);
			}
		}, 100);

		appRuntime.registerObserver(searchCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(searchCallback);
	}

	@Override
	protected void doSearch(String wordStr) {
		if (pagerAdapter != null){
			pagerAdapter.refreshSearch(wordStr);
			/**
			 * 添加搜索历史记录
			 */
			TimeWordInfo timeWordInfo = new TimeWordInfo();
			timeWordInfo.wordStr = wordStr;
			timeWordInfo.timeStr = DateUtil.format("yyyy.MM.dd HH:mm", new Date());
			addSearchHistory(timeWordInfo);
		}
	}
}
