/*
 * Lists the evaluations of one offline course page by page, with pull-to-refresh. onCreate reads
 * the course id, builds the list and registers a response callback that stays registered until
 * onDestroy. Every load goes through loadEvaluates, and its answer returns in respPostEvaluate,
 * which hands the page to showEvaluates. The fields pageIndex, evaluateFilter and lowQualityHidden
 * are shared by the refresh, retry, filter and result paths, so each reload sets them before
 * asking for a page.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;
import app.ui.evaluate.CourseEvaluateAdapter;

public class OfflineEvaluateActivity extends TitlebarActivity {
	private XListView listView;
	private LinearLayout evaluateLayout;
	private List<CourseEvaluateEn> evaluateList = new ArrayList<CourseEvaluateEn>();
	private CourseEvaluateAdapter evaluateAdapter;
	/**
	 * 1-based page number of the last request; page 1 replaces the list, and later pages append to
	 * it.
	 */
	private int pageIndex = 1;	

	private long courseId;
	private TextView lowQualityText;

	private static String courseIdKey = "course_id";
	private static String selfEvaluateKey = "add_self_evaluate";
	private static String canEvaluateKey = "can_evaluate";

	private EmptyEmbeddedContainer emptyContainer = null;

	/**
	 * Filter sent with each request: pull-to-refresh resets it to 0, and tapping the evaluation
	 * layout sets it to 2.
	 */
	private int evaluateFilter = 0;
	boolean canEvaluate = false;
	private boolean lowQualityHidden;

	private ApiResponseRouter evaluateCallback = new ApiResponseRouter(){
		@Override
		public void respPostEvaluate(boolean result, ArrayList<CourseEvaluateEn> evaluates){
			listView.stopRefresh();
			if(result) {				
				showEvaluates(evaluates);
			} else {
				// A failed first page offers retry, while a failed later page just stops further
				// loading.
				if (pageIndex == 1) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				} else {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
					listView.setNoMoreData(true);
				}
			}
		}

		@Override
		public void respPostEvaluateLow(boolean result,boolean hideLowQuality) {
			if (result) {
				// After the low-quality call succeeds, the list is reloaded from page 1 so it
				// reflects the new setting.
				lowQualityHidden = hideLowQuality;
				pageIndex = 1;
				loadEvaluates(pageIndex);
			} else {
				if (pageIndex == 1) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				}
			}
		}

		@Override
		public void respPostCourseLike(boolean result,
									   ApiResponse<Boolean> response) {
			if (result) {
				long courseEvaId = response.arg1;
				String isLike = response.value;

				int size = evaluateList.size();
				for (int i = 0; i < size; i++) {
					CourseEvaluateEn courseEva = evaluateList.get(i);
					// Only the first evaluation with the matching id is updated, then the loop
					// stops.
					if (courseEvaId == courseEva.getId()) {
						courseEva.setIs_my_zan(isLike);
						courseEva.getZan_num();
						
						if (isResume()) {							
							// i + 1 - firstPos turns data index i into a child index among the
							// visible rows, counting one row before the data. For example, i = 5
							// with first visible position 3 gives child 3.
							int firstPos = listView.getFirstVisiblePosition();
							View view = listView.getChildAt(i+1 - firstPos);
							
							evaluateAdapter.updateLikeView(view,i);
						} else{
							// When isResume returns false, the whole list is redrawn through the
							// adapter instead.
							evaluateAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
			}
		}
	};

	public static void launch(Context ctx, String courseId) {
		if(ctx != null) {
			Intent intent = new Intent(ctx, OfflineEvaluateActivity.class);
			intent.putExtra(courseIdKey, courseId);
			ctx.startActivity(intent);
		}
	}
	
	public static void launch(Context ctx, String courseId, CourseEvaluateEn selfEvaluate, boolean canEvaluate) {
		if(ctx != null) {
			Intent intent = new Intent(ctx, OfflineEvaluateActivity.class);
			intent.putExtra(courseIdKey, courseId);
			intent.putExtra(selfEvaluateKey, (Parcelable) selfEvaluate);
			intent.putExtra(canEvaluateKey, canEvaluate);
			ctx.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_evaluate_main_layout);
		setTitle(getString(R.string.super_plan_offlineclass_comment));
		Bundle bundle = getIntent().getExtras();
		// The class loader is set so the parcelable extra can be rebuilt from the bundle.
		bundle.setClassLoader(CourseInfoEn.class.getClassLoader());
		String courseid = bundle.getString(courseIdKey);
		// An empty id becomes 0; otherwise the text is parsed, so "42" gives 42.
		this.courseId = TextUtils.isEmpty(courseid) ? 0 : Long.parseLong(courseid);
		CourseEvaluateEn selfEvaluate = (CourseEvaluateEn) bundle.getParcelable(selfEvaluateKey);
		canEvaluate = bundle.getBoolean(canEvaluateKey,false);
		initView();
		pageIndex = 1;
		appRuntime.registerObserver(evaluateCallback);
		loadEvaluates(pageIndex);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with a success result clears the list and reloads from page 1.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			evaluateList.clear();
			evaluateAdapter.setComments(evaluateList);
			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
			pageIndex = 1;
			loadEvaluates(pageIndex);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver( evaluateCallback);
	}

	/**
	 * Requests page p of the course's offline-class evaluations, 20 per page, with the current
	 * filter. The answer arrives through the registered callback, not as a return value.
	 */
	private void loadEvaluates(int p) {
		((RemoteDataManager) appRuntime.getManager(3)).getCourseEvaluations(String.valueOf(this.courseId), "offlineClass", String.valueOf(p),
				String.valueOf(20), evaluateFilter);
	}

	private void initView()  {
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
			
			@Override
			public void doRetry() {
				// Retries whatever page was last requested.
				loadEvaluates(pageIndex);
			}
		});
		
		listView = (XListView) findViewById(R.id.lv_course_evaluate_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onStartPullDown() {
			}
			
			@Override
			public void onRefresh() {
				// A refresh drops the filter and the low-quality setting, and empties the list
				// before loading page 1 again.
				pageIndex = 1;
				evaluateFilter = 0;
				lowQualityHidden = false;
				//课程评论列表
				evaluateList.clear();
				evaluateAdapter.setComments(evaluateList);
				loadEvaluates(pageIndex);
			}
			
			@Override
			public void onLoadMore() {
				// The page number is raised before the request, so showEvaluates sees a page above
				// 1 and appends.
				pageIndex += 1;
				loadEvaluates(pageIndex);
			}
		});
		listView.setVisibility(View.GONE);
		evaluateAdapter = new CourseEvaluateAdapter(this, evaluateList);
		evaluateAdapter.setLikeEnabled(canEvaluate);
		listView.setAdapter(evaluateAdapter);
		listView.setVisibility(View.VISIBLE);
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);

		evaluateLayout = (LinearLayout)findViewById(R.id.layout_notitce_pinglun);
		evaluateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The layout hides itself after one tap, and the list reloads from page 1 with
				// filter 2. The old items are replaced when that page arrives.
				evaluateLayout.setVisibility(View.GONE);
				pageIndex = 1;
				evaluateFilter = 2;
				loadEvaluates(pageIndex);
			}
		});

		lowQualityText = (TextView)findViewById(R.id.tv_show_lowquality);
		String front = getString(R.string.comments_front);
		String str = front + getString(R.string.comments_end);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_f));
		SpannableString ss = new SpannableString(str);
		// Colours only the end part: if front has 5 characters and str has 9, characters 5 to 8
		// get the colour.
		ss.setSpan(colorSpan,front.length(),str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		lowQualityText.setText(ss);
	}

	private void showEvaluates(ArrayList<CourseEvaluateEn> evaluateList) {
		if (evaluateList==null || evaluateList.isEmpty()) {
			if (canShowEmptyState()) {
				evaluateAdapter.setComments(this.evaluateList);
				listView.setNoMoreData(true);
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
				return;
			}
			listView.setNoMoreData(true);
			// An empty first page hides the list and shows the no-data view; an empty later page
			// only ends loading more.
			if (pageIndex == 1) {
				listView.setVisibility(View.GONE);
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
			}
		}else {
			if (pageIndex == 1) {
				// The received list becomes the backing list, so items from earlier pages are
				// dropped.
				this.evaluateList = evaluateList;
				listView.setVisibility(View.VISIBLE);
				showContentLayout();
			}else{
				this.evaluateList.addAll(evaluateList);
			}

			// A page shorter than the 20 requested is taken as the last one. For example, 7 items
			// end loading, while 20 leave it open.
			if ((evaluateList.size() < 20)) {
				listView.setNoMoreData(true);
			} else{
				listView.setNoMoreData(false);
			}
			evaluateAdapter.setComments(this.evaluateList);
			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
		}
	}

	private boolean canShowEmptyState() {
		return false;
	}
}
