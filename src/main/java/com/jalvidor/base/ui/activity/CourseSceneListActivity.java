/*
 * Shows a course challenge's scene-practice posts as a header with progress text and a start
 * button, followed by a paged list grouped by publish date. onCreate reads the challenge and
 * course from the intent, builds the views in initView (which registers sceneCallback), then asks
 * for page 1. Responses reach sceneCallback, are dropped unless their plan, solution and course
 * ids match the current course, and are merged into groupedItems, then flattened into sceneItems
 * for the adapter. Taking or picking photos ends in onActivityResult and launchCreateScene, while
 * a posted-scene response updates the challenge counters and reloads from page 1. pageIndex is
 * shared by all of these: it is reset to 1 before a fresh load and advanced after each successful
 * page.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UserStudyStats;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseDynamicEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.lib.ui.widget.ExpandableTextView;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.runtime.ApiResponse;
import app.helper.MessageDialog;

public class CourseSceneListActivity extends CameraPictureActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Intent extra keys written by launch and read back in onCreate; all three values travel as
     * Parcelables.
     */
    public static final String EXTRA_COURSE_DEC = "EXTRA_COURSE_DEC";
    public static final String EXTRA_COURSE_RESOURCE = "EXTRA_COURSE_RESOURCE";
    public static final String EXTRA_COURSE_CHALLENGE = "EXTRA_COURSE_CHALLENGE";

    private SceneAdapter adapter;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private View headerView;

    private CourseChallengeEn courseChallenge;
    private CourseInfoEn courseInfo;

    private TextView totalText;

    /**
     * Page number sent by the next requestData call; a successful response for page 1 clears the
     * earlier groups, so 1 means replace and higher values mean append.
     */
    private int pageIndex = 1;

    /**
     * Cleared together with the groups whenever page 1 succeeds.
     */
    private SparseBooleanArray checkedPositions = new SparseBooleanArray();

    /**
     * sceneItems is the flat adapter list of date header markers and posts, rebuilt from
     * groupedItems after every page. groupedItems keeps insertion order, so groups appear in the
     * order their first post arrived.
     */
    private List<CourseDynamicEn> sceneItems = new ArrayList<>();
    private LinkedHashMap<String, List<CourseDynamicEn>> groupedItems = new LinkedHashMap<>();

    /**
     * Registered in initView and unregistered in onDestroy; it handles both the list load and the
     * scene post response.
     */
    private ApiResponseRouter sceneCallback = new ApiResponseRouter() {
        @Override
        public void respGetCourseScene(boolean succ, ApiResponse<List<CourseDynamicEn>> resp) {
            // The response extras echo the ids the request was made for, with 0 when a key is
            // absent, so a late reply for another course can be recognised.
            long planId = resp.extras.getLong("planId", 0);
            long solutionId = resp.extras.getLong("solutionId", 0);
            long courseId = resp.extras.getLong("courseId", 0);
            // 忽略不属于当前课程的响应
            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }

            if (succ) {
                // A successful first page drops the old groups before merging, so a
                // pull-to-refresh replaces the list instead of duplicating it.
                if (pageIndex == 1) {
                    groupedItems.clear();
                    checkedPositions.clear();
                }
                List<CourseDynamicEn> list = resp.data;
                if (null != list) {
                    groupByPublishDate(list);
                    // Passes true when the page held fewer than 20 posts (e.g. 12) and false for
                    // 20 or more.
                    listView.stopLoadMore(list.size() >= 20 ? false : true);
                }

                // Header marker rows count here too, so any group at all switches to the normal
                // view.
                if (sceneItems.size() > 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
                // Advanced only on success, so after a failed page the next load-more asks for the
                // same page number again.
                pageIndex++;
            } else {
                // On failure the retry view appears only when nothing is on screen; otherwise the
                // loaded posts stay and load-more is stopped.
                if(sceneItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    listView.stopLoadMore(false);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
            }
        }

        @Override
        public void respPostCourseScene(boolean succ, ApiResponse<UserStudyStats> resp) {
            long planId = resp.extras.getLong("planId", 0);
            long solutionId = resp.extras.getLong("solutionId", 0);
            long courseId = resp.extras.getLong("courseId", 0);
            // 忽略不属于当前课程的响应
            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }

            if (succ) {
                UserStudyStats status = resp.data;
                // The toasts depend on the challenge's state before this response, which is why
                // the local counters are overwritten only afterwards.
                if(courseChallenge.getPass_state() != CourseChallengeEn.PASS_STATE_COMPLETE) {
                    if (status.pass_state == 2) {
                        //更新任务请求数据
                        courseChallenge.setPass_state(2);
                        courseChallenge.setRead_state(7);
                        //显示toast
                        ToastUtil.showToast(currentActivity, (pageIndex == 0) ? getString(R.string.congratulate_finish_task) : getString(R.string.congratulate_finish_challenge));
                    } else {
                        //显示toast
                        if(courseChallenge.getLearning_type() == CourseChallengeEn.LEARN_TYPE_ONE){
                            // For this learning type, the local counters are compared before the
                            // update. With today_learn_num 3 and a stored today_finish_num of 4,
                            // the goal toast shows. Otherwise, with 3 against a returned
                            // today_finish_num of 2, the toast reports 2, using the plural form
                            // for that count.
                            if(courseChallenge.getToday_learn_num() + 1 == courseChallenge.getToday_finish_num()) {
                                ToastUtil.showToast(currentActivity, R.string.finish_today_ambition);
                            } else if (courseChallenge.getToday_learn_num() > status.today_finish_num) {
                                ToastUtil.showToast(currentActivity, getString(R.string.today_you_finish)
                                        + status.today_finish_num + getResources()
                                        .getQuantityString(R.plurals.time_scene_practice, status.today_finish_num));
                            }
                        } else {
                            ToastUtil.showToast(currentActivity, getString(R.string.you_have_finish)
                                    + status.finish_learn_num + getResources()
                                    .getQuantityString(R.plurals.time_scene_practice, status.finish_learn_num));
                        }
                    }
                }
                // Server values replace the local ones whatever branch ran above, then the header
                // is redrawn from them.
                courseChallenge.setPass_state(status.pass_state);
                courseChallenge.setFinish_learn_num(status.finish_learn_num);
                courseChallenge.setToday_finish_num(status.today_finish_num);
                refreshProgressView();

                // Resetting to page 1 makes the reload replace the list, so the newly posted scene
                // appears in its group.
                pageIndex = 1;
                // 重新刷新场景实战列表数据
                requestData();
            }
        }
    };

    /**
     * Builds two plural strings with the number inserted and colours the first occurrence of that
     * number's digits in each. The result is "<total text>,<finish text>" in totalText. For
     * example, with total 5 the first "5" in the total text is coloured. If either number is not
     * found (indexOf gives -1), totalText is left as it was.
     */
    private void showProgressText(int total, int finish, int totalPluralResId, int finishPluralResId) {
        String needFinishDescription = getResources().getQuantityString(totalPluralResId, total, total);
        SpannableString numSpannable = new SpannableString(needFinishDescription);
        int numSpannableBegin = needFinishDescription.indexOf(String.valueOf(total));
        int numSpannableEnd = numSpannableBegin + String.valueOf(total).length();

        String finishDescription = getResources().getQuantityString(finishPluralResId, finish, finish);
        SpannableString numFinishSpannable = new SpannableString(finishDescription);
        int finishBegin = finishDescription.indexOf(String.valueOf(finish));
        int finishEnd = finishBegin + String.valueOf(finish).length();
        if(numSpannableBegin >=0 && numSpannableEnd <= needFinishDescription.length() && finishBegin >= 0 && finishEnd <= finishDescription.length()) {
            numSpannable.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.color_f)), numSpannableBegin, numSpannableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numFinishSpannable.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.color_f)), finishBegin, finishEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            totalText.setText(numSpannable);
            totalText.append(",");
            totalText.append(numFinishSpannable);
        }
    }

    /**
     * Keeps only the hour and minute of a "yyyy-MM-dd HH:mm:ss" value, so a time part of 14:05:33
     * becomes "14:05". An unparsable value gives an empty string. Note that SimpleDateFormat.parse
     * also throws NullPointerException on null, which this catch does not cover.
     */
    private String formatTime(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("HH:mm");

        String formatTime = "";

        try {
            Date date = simpleDateFormat.parse(time);
            formatTime = outputDateFormat.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return formatTime;
    }

    private void launchCreateScene(ArrayList<String> images) {
        // An empty or null image list and a missing course or plan all end in the same
        // at-least-one-picture toast, and nothing is launched.
        if (null == images || images.size() <= 0 || null == courseInfo || null == courseInfo.plan)   {
            ToastUtil.showToast(CourseSceneListActivity.this, getString(R.string.scene_submit_at_least_one_pic));
            return;
        }

        CourseSceneCreateActivity.launch(CourseSceneListActivity.this, images, courseInfo.getCourse_id(), courseInfo.getSolution_id(), courseInfo.plan.getId());
    }

    /**
     * True only when course and plan are present and all three ids match; both response handlers
     * rely on this to ignore replies meant for another course.
     */
    private boolean isCurrentCourse(long planId, long solutionId, long courseId) {
        if(null != courseInfo && null != courseInfo.plan && courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == courseId && courseInfo.getSolution_id() == solutionId) {
            return true;
        }
        return false;
    }

    /**
     * Groups each post under the text before the first space of publish_time, which is its date
     * part. A null publish_time goes to the "" group. Posts from later pages join an existing
     * group, so a date split across pages still gets one header.
     */
    private void groupByPublishDate(List<CourseDynamicEn> items) {
        for (CourseDynamicEn i : items) {
            String item_group_name = "";
            if(null != i.publish_time) {
                item_group_name = i.publish_time.split(" ")[0];
            }

            List<CourseDynamicEn> group_items = null;
            if (groupedItems.containsKey(item_group_name)) {
                group_items = groupedItems.get(item_group_name);
                group_items.add(i);
            } else {
                group_items = new ArrayList<>();
                group_items.add(i);

                groupedItems.put(item_group_name, group_items);
            }
        }

        // sceneItems is rebuilt from every group on each call. Posts at "A 10:00", "A 11:00" and
        // "B 09:00" give [header A, post, post, header B, post].
        sceneItems.clear();

        for (Map.Entry<String, List<CourseDynamicEn>> entry : groupedItems.entrySet()) {
            // The adapter treats a negative item_id as a header row and shows its publish_time,
            // which is how this marker with the group key is drawn.
            sceneItems.add(new CourseDynamicEn(-1, entry.getKey(), null, null));

            List<CourseDynamicEn> values = entry.getValue();
            if (null != values) {
                sceneItems.addAll(values);
            }
        }
    }

    /**
     * Also assigns totalText, which showProgressText writes into, so this must run before any
     * progress text is shown; initView calls it right after inflating the header.
     */
    private void refreshProgressView() {
        totalText = (TextView) headerView.findViewById(R.id.tv_total);

        TextView textView = (TextView) headerView.findViewById(R.id.tv_intro);
        textView.setText(courseChallenge.getRemark());

        // A completed challenge always shows the finished text, whatever the counters say.
        if(courseChallenge.getPass_state() == CourseChallengeEn.PASS_STATE_COMPLETE) {
            totalText.setText(getString(R.string.scene_finish_challenge));
        } else if (courseChallenge.getLearning_type() == CourseChallengeEn.LEARN_TYPE_CONTINUTE){
            int todayTotal = courseChallenge.getToday_learn_num();
            int todayFinish = courseChallenge.getToday_finish_num();
            // With a daily target of 3, finishing 3 or more shows the goal-reached text; finishing
            // 1 shows "3 needed, 1 done" style progress.
            if (todayFinish >= todayTotal) {
                totalText.setText(getString(R.string.scene_finish_today_goal));
            } else {
                // 显示今日进度
                showProgressText(todayTotal, todayFinish, R.plurals.scene_today_need_finish, R.plurals.scene_already_finish);
            }
        } else {
            // Other learning types compare overall progress against the total target in the same
            // way.
            int needFinishNum = courseChallenge.getTotal_learn_num();
            int finishNum = courseChallenge.getFinish_learn_num();
            if (finishNum >= needFinishNum) {
                totalText.setText(getString(R.string.scene_finish_challenge));
            } else {
                // 显示挑战进度
                showProgressText(needFinishNum, finishNum, R.plurals.scene_need_finish, R.plurals.scene_already_finish);
            }
        }
    }

    private void initView() {
        setTitle(R.string.scene_practice);

        // The header must exist before refreshProgressView reads its views, and it is added to the
        // list before the adapter is set.
        headerView = getLayoutInflater().inflate(R.layout.course_scene_list_header, null);

        refreshProgressView();

        View btn_start = headerView.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.xlv);
        listView.setPullRefreshEnable(true);
        // Pull-to-refresh starts enabled and load-more starts disabled.
        listView.setPullLoadEnable(false);
        listView.addHeaderView(headerView);
        listView.setXListViewListener(this);

        adapter = new SceneAdapter();
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.scene_list_no_data));
        // A retry starts over from page 1, the same as a pull-down refresh.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                pageIndex = 1;
                requestData();
            }
        });

        // Registration happens before onCreate's first requestData, so the first page's response
        // is not missed.
        appRuntime.registerObserver(sceneCallback);
    }

    /**
     * Caches the child-row views so a recycled row skips its findViewById calls.
     */
    private static class SceneViewHolder {
        TextView timeText;
        ExpandableTextView expandText;
        NineGridlayout imageGrid;
    }

    private class SceneAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks a header marker (negative item_id) and type 1 marks a post; with two
            // types the list hands back only a convertView of the matching type.
            return (getItem(position).item_id < 0) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return sceneItems.size();
        }

        @Override
        public CourseDynamicEn getItem(int position) {
            return sceneItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            CourseDynamicEn item = getItem(position);
            if (getItemViewType(position) == 0) {
                // Header rows are inflated fresh each time; the layout's root is the TextView
                // itself.
                view = getLayoutInflater().inflate(R.layout.act_lp_course_scene_list_group, null);

                TextView textView = (TextView) view;
                textView.setText(item.publish_time);
            } else {
                SceneViewHolder holder = null;

                // A new child row gets a new holder, and the holder is attached by setTag at the
                // end so the next reuse of this view finds it.
                if (null == convertView) {
                    view = getLayoutInflater().inflate(R.layout.lp_course_scene_list_child, null);

                    holder = new SceneViewHolder();
                    holder.expandText = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
                    holder.imageGrid = (NineGridlayout) view.findViewById(R.id.images);
                    holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                } else {
                    view = convertView;
                    holder = (SceneViewHolder) view.getTag();
                }

                CourseDynamicEn el = getItem(position);

                List<String> imgs = el.img_url;
                // The image grid is hidden for posts without image urls, so a recycled row does
                // not keep another post's pictures.
                if (null == imgs || imgs.size() == 0) {
                    holder.imageGrid.setVisibility(View.GONE);
                } else {
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    holder.imageGrid.setResourceList(el.img_url);
                }

                holder.expandText.setText(el.content);
                holder.timeText.setText(formatTime(el.publish_time));

                view.setTag(holder);
            }

            return view;
        }
    }

    /**
     * Does nothing for a null context. Each argument is cast to Parcelable so putExtra picks the
     * Parcelable overload.
     */
    public static void launch(Context context, CourseChallengeEn courseChallenge, CourseInfoEn courseInfo, CourseTrainAndChapterEn resourceData) {
        if (null != context) {
            Intent intent = new Intent(context, CourseSceneListActivity.class);
            intent.putExtra(EXTRA_COURSE_CHALLENGE, (Parcelable) courseChallenge);
            intent.putExtra(EXTRA_COURSE_DEC, (Parcelable) courseInfo);
            intent.putExtra(EXTRA_COURSE_RESOURCE, (Parcelable) resourceData);

            context.startActivity(intent);
        }
    }

    /**
     * Shows the loading state, then requests page pageIndex for the current plan, solution and
     * course; the reply arrives on sceneCallback. No request is sent without a course and plan.
     */
    private void requestData() {
        if (null != emptyContainer) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }

        RemoteDataManager remote = (RemoteDataManager) appRuntime.getManager(3);
        if(null != courseInfo && null != courseInfo.plan) {
            remote.getCourseScenes(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), pageIndex);
        }
    }

    /**
     *  获取本地图片,异步操作图片选择
     */
    @Override
    public boolean getLocalImage() {
        // When the storage check returns true, a no-space toast shows and false is returned
        // without opening the picker.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this,2,0,true)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            ArrayList<String> paths = new ArrayList<String>();
            // Request code 257 is the one onActivityResult handles for picked images.
            PhotoClassifyActivity.launch(this, paths, 257, 9);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    /**
     * 将string数组转换为uri数组
     */
    public ArrayList<Uri> getUriArrayFromStrinArray(List<String> imgPaths) {
        ArrayList<Uri> uriArray = new ArrayList<Uri>();
        for (int i = 0; i < imgPaths.size(); i++) {
            try {
                uriArray.add(Uri.parse(imgPaths.get(i)));
            } catch (Exception e) {
            }
        }
        return uriArray;
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Cancelled or failed results are ignored for every request code.
        if (res != RESULT_OK) return;

        switch (req) {
            case 21043:
                // For the camera request code, an empty captured file is deleted. A non-empty one
                // is scaled and rotated, then sent as a one-image list; an IOException here
                // launches nothing.
                if (cameraFile != null && cameraFile.exists()) {
                    if (cameraFile.length() > 0) {
                        try {
                            cameraFile = ImageUtil.scaleAndRotateImage(this, cameraFile);
                            ArrayList<String> lstImg = new ArrayList<>();
                            lstImg.add(cameraFile.getAbsolutePath());
                            launchCreateScene(lstImg);
                        } catch (IOException e) {
                        }
                    } else {
                        cameraFile.delete();
                    }
                }
                break;

            case 257:
                if (data == null) return;
                // A single picked uri is accepted by its image extension or a media-store style
                // path, and anything else gets a choose-picture toast. Multiple picks arrive as
                // the "image_urls" string list, where null is handled by launchCreateScene's
                // toast.
                if (data.getData() != null) {
                    String path = data.getData().getPath();
                    if (path.endsWith(".jpg") || path.endsWith(".jpeg")
                            || path.endsWith(".png") || path.endsWith(".bmp")
                            || path.endsWith(".gif")
                            || path.startsWith("/external/images")) {

                        ArrayList<String> lstImg = new ArrayList<>();
                        lstImg.add(path);
                        launchCreateScene(lstImg);
                    } else {
                        ToastUtil.showToast(this, R.string.im_choose_pic);
                    }
                } else if (data.getExtras() != null) {
                    ArrayList<String> lstImg = data.getExtras().getStringArrayList("image_urls");
                    launchCreateScene(lstImg);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The help icon opens an info dialog, and the header's start button opens the image source
        // choice dialog.
        switch (v.getId()) {
            case R.id.iv_help: {
                View view = getLayoutInflater().inflate(R.layout.scene_practice_info_dialog, null);
                MessageDialog.showWithCustomView(this, view);
                break;
            }

            case R.id.btn_start: {
                showImageDialog();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_scene_list);

        courseInfo = (CourseInfoEn) getIntent().getParcelableExtra(EXTRA_COURSE_DEC);
        // The class loader is set on the bundle before reading the challenge, so the Parcelable
        // can be rebuilt with the entity's own class loader.
        Bundle bundle = getIntent().getExtras();
        bundle.setClassLoader(CourseChallengeEn.class.getClassLoader());
        courseChallenge = (CourseChallengeEn)bundle.getParcelable(EXTRA_COURSE_CHALLENGE);
        CourseTrainAndChapterEn resourceData = (CourseTrainAndChapterEn) bundle.getParcelable(EXTRA_COURSE_RESOURCE);

        // Views must exist first because requestData touches emptyContainer and responses update
        // listView and the adapter.
        initView();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the callback from receiving responses after the activity is gone.
        appRuntime.unregisterObserver(sceneCallback);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Uses the current pageIndex, which was already advanced after the last successful page.
        requestData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Page 1 makes the next successful response clear the groups and rebuild the list.
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onStartPullDown() {
        // Forwards the start of a pull gesture to the list so it can show its pull-down state.
        listView.startPullDown();
    }
}
