/*
 * Shows one live course's details and session catalog, loaded through a shared remote manager and
 * rendered when the responses arrive. liveId comes from the launch intent or saved state. onCreate
 * registers the response router, binds the views and calls requestData, which asks for the course
 * and its certificate. The detail response fills the intro tab (bindDetail, bindLecturer,
 * loadDescription) and the catalog tab (bindCatalog), and stores roomUuid and liveName. The play
 * button and catalog clicks later send roomUuid to request a student URL, and that response opens
 * the URL in WebViewActivity titled with liveName.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.LiveCatalogAdapter;
import app.helper.CameraUtil;
import app.helper.LocaleUtils;
import app.helper.TimeUtils;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.Certificate;
import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CategoryInfo;
import com.jalvidor.base.ui.entity.LiveCourseEn;
import com.jalvidor.base.ui.entity.LiveCourseEn.LiveLabelEn;
import com.jalvidor.base.ui.entity.PolyvStudentUrl;
import com.jalvidor.base.view.CollapseWebView;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

public class LiveDetailActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Intent extra keys written by launcher; KEY_ID is also the key for liveId in saved state.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_IS_HISTORY = "isHistory";
    public static final String KEY_TITLE = "title";
    /**
     * Course id read in onResolveIntent or onRestoreData and sent with both requests in
     * requestData; a launch without the extra gives 0.
     */
    private long liveId;
    private String liveTitle = "";
    private EmptyEmbeddedContainer emptyContainer;
    private TextView introTab;
    private TextView catalogTab;
    private LinearLayout introLayout;
    private ListView catalogList;
    private SimpleDraweeView coverImage;
    private ImageView labelIcon;
    private TextView nameText;
    private TextView lecturerText;
    private TextView timeText;
    private TextView statusText;
    private TextView periodIntroText;
    private TagGroup labelGroup;
    private CollapseWebView descWebView;
    private Button playButton;
    private RelativeLayout buttonLayout;
    private RemoteDataManager liveManager;
    /**
     * Set by bindDetail, so it stays null until the detail response has been bound.
     */
    private String roomUuid; // 房间ID
    private LiveCatalogAdapter catalogAdapter;
    /**
     * Course name kept from the detail response and used as the page title when the student URL
     * opens.
     */
    private String liveName = "";

    // 讲师
    private TextView lecturerNameText;
    private SimpleDraweeView lecturerHeadImage;
    private TagGroup industryGroup;
    private TextView signatureText;
    private FrameLayout signatureLayout;
    private TextView foldText;
    private TextView unfoldText;

    /**
     * Full line count of the lecturer signature, measured after layout, so unfolding can restore
     * every line after folding to two.
     */
    private int lineCount;

    /**
     * Registered in onCreate and unregistered in onDestroy; each override handles one kind of
     * server response for this screen.
     */
    private ApiResponseRouter callback = new ApiResponseRouter() {
        @Override
        public void respGetLiveDetail(boolean isOK, ApiResponse<LiveCourseEn> resp) {
            LiveCourseEn liveDetail = resp.data;
            // Both binds run only for a successful response with data; code 400 closes the screen,
            // and any other failure shows the retry view, whose retry calls requestData again.
            if (isOK && liveDetail != null) {
                bindDetail(liveDetail);
                bindCatalog(liveDetail);
            } else {
                if (resp.code == 400) {
                    finish();
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respGetStudentUrl(boolean isOk, PolyvStudentUrl studentUrl) {
            super.respGetStudentUrl(isOk, studentUrl);
            // An empty URL opens nothing; otherwise the room is reported through enterPolyvLive
            // before the page is launched.
            if (isOk) {
                if (!TextUtils.isEmpty(studentUrl.getResult())) {
                    liveManager.enterPolyvLive(roomUuid);
                    WebViewActivity.launch(LiveDetailActivity.this, studentUrl.getResult(), liveName);
                }
            }
        }

        @Override
        public void respPostLiveCert(boolean result, final ApiResponse<ItemListResult> resp) {
            if (result) {
                final ItemListResult listResult = resp.data;
                if (listResult != null) {
                    List<Certificate> items = listResult.items;
                    // Only the first certificate is shown; tapping it opens the gallery with that
                    // image and its is_validity flag.
                    if (items != null && items.size() > 0) {
                        certImage.setImageURI(listResult.items.get(0).certificate_img_url);
                        certLayout.setVisibility(View.VISIBLE);
                        certImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CameraUtil.showGalleryWithOptions(LiveDetailActivity.this, listResult.items.get(0).certificate_img_url, listResult.items.get(0).is_validity);
                            }
                        });
                    }
                }
            }
        }
    };
    /**
     * Creates a new WebView on each call and hands it to the collapsing container, then loads the
     * course HTML with no base URL.
     */
    private void loadDescription(LiveCourseEn detail) {
        WebView wv = new WebView(this);
        wv.setBackgroundColor(getResources().getColor(R.color.b2));
        descWebView.setWebView(wv);
        wv.loadDataWithBaseURL(null, detail.description_html, "text/html; charset=UTF-8", "utf-8", null);
    }

    /**
     * Fills the lecturer card: head image with a default when the URL is empty, name, a foldable
     * signature and industry tags.
     */
    private void bindLecturer(LiveCourseEn liveDetail) {
        // Any exception while setting the head image is printed and binding carries on with the
        // rest of the card.
        try {
            if (StringUtils.isEmpty(liveDetail.header_url)) {
                lecturerHeadImage.setActualImageResource(R.drawable.default_avator_round);
            } else {
                lecturerHeadImage.setImageURI(Uri.parse(liveDetail.header_url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lecturerNameText.setText(liveDetail.lecturer);
        signatureText.setText(liveDetail.signature);

        // Posted so the count is taken after the text is laid out. Example: a five-line signature
        // is clipped to two with "unfold" shown, and unfold later sets it back to five.
        signatureText.post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                lineCount = signatureText.getLineCount();

                if (lineCount > 2) {
                    signatureLayout.setVisibility(View.VISIBLE);
                    signatureText.setLines(2);
                    unfoldText.setVisibility(View.VISIBLE);
                    foldText.setVisibility(View.GONE);
                } else {
                    // Two lines or fewer need no toggle, so the fold/unfold frame is hidden and
                    // the view is sized to the exact count.
                    signatureLayout.setVisibility(View.GONE);
                    signatureText.setLines(lineCount);
                }
            }
        });

        foldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureText.setLines(2);
                unfoldText.setVisibility(View.VISIBLE);
                foldText.setVisibility(View.GONE);
            }
        });

        unfoldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureText.setLines(lineCount);
                unfoldText.setVisibility(View.GONE);
                foldText.setVisibility(View.VISIBLE);
            }
        });

        // A null industry list leaves the tags untouched; null entries are skipped, so the tag
        // count can be smaller than the list size.
        if (liveDetail.industries != null) {
            int size = liveDetail.industries.size();
            List<String> industryStrings = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                CategoryInfo industry = liveDetail.industries.get(i);
                if (industry == null) {
                    continue;
                }

                industryStrings.add(industry.name);
            }

            industryGroup.setTags(industryStrings);
        }
    }

    /**
     * Fills the intro tab from the course detail. It also stores liveName and roomUuid for the
     * later student URL request and sets the play button by status.
     */
    private void bindDetail(LiveCourseEn data) {
        // Inspection courses hide the catalog tab and the lecture-type row, and relabel the
        // lecturer and time titles.
        if (data.getType().equals("inspection")) {
            catalogTab.setVisibility(View.GONE);
            findViewById(R.id.ll_live_inspection).setVisibility(View.GONE);
            findViewById(R.id.tv_label_lecture_type).setVisibility(View.GONE);
            findViewById(R.id.tv_lecture_type).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_title_lecturer)).setText(R.string.lecture_with_live_inspection);
            ((TextView)findViewById(R.id.tv_title_time)).setText(R.string.start_time_inspection);
        }

        new StringBuilder().append("Description:").append(data.getDescription());
        liveName = data.getName();
        this.roomUuid = data.getRoom_uuid();
        bindLecturer(data);

        // Switches the container from the loading view to the content.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        coverImage.setImageURI(Uri.parse(data.getImg()));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        // Cover height follows screen width: a 1080 px wide screen gives 1080 × 0.56363636 ≈
        // 608.7, cast down to 608 px.
        lp.height = (int) (EnvironmentUtils.getScreenWidth() * 0.56363636f);
        coverImage.requestLayout();

        // "live" shares the open-course title; an unknown type leaves liveTitle unchanged (empty
        // at first), and setTitle then replaces the title from the intent.
        String type = data.getType();
        if ("meeting".equals(type)) {
            liveTitle = getString(R.string.live_title_meeting);
        } else if ("open".equals(type)) {
            liveTitle = getString(R.string.live_title_open);
        } else if ("live".equals(type)) {
            liveTitle = getString(R.string.live_title_open);
        } else if ("inspection".equals(type)) {
            liveTitle = getString(R.string.live_title_inspection);
        }
        ((TextView) findViewById(R.id.tv_lecture_type)).setText(liveTitle);
        setTitle(liveTitle);

        nameText.setText(data.getName());
        lecturerText.setText(data.lecturer);

        List<LiveLabelEn> labels = data.getLabels();
        // With no labels the label heading and tag group are hidden instead of showing an empty
        // group.
        if (labels != null && !labels.isEmpty()) {
            int size = labels.size();
            List<String> labelStrings = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                LiveLabelEn label = labels.get(i);
                if (label == null) {
                    continue;
                }

                labelStrings.add(label.getName());
            }

            labelGroup.setTags(labelStrings);
        } else {
            findViewById(R.id.tv_title_label).setVisibility(View.GONE);
            labelGroup.setVisibility(View.GONE);
        }
        loadDescription(data);
        String endTimeStr = "";
        // End time is appended only when positive, so a course with end_time 0 shows just its
        // begin date.
        if (data.end_time > 0) {
            endTimeStr = getString(R.string.to) + TimeUtils.formatTime(data.end_time, "yyyy-MM-dd");
        }
        timeText.setText(TimeUtils.formatTime(data.begin_time, "yyyy-MM-dd") + endTimeStr);
        // A not-started course with a session list and more than one period shows its period
        // number instead of a status. In Chinese it is wrapped as 第N期; in other locales
        // on_live_num 3 shows as "3".
        if (data.lives != null
                && data.on_live_num > 1
                && data.status.equals("not_start")) {
            if (LocaleUtils.isChinese()) {
                statusText.setText("第" + data.on_live_num + "期");
            } else {
                statusText.setText(String.valueOf(data.on_live_num));
            }
            statusText.setVisibility(View.VISIBLE);
        } else {
            String status;
            int statusColor;
            int drawable;
            switch (data.status) {
                case "not_start": // 未开始
                    statusColor = R.color.color_j;
                    status = getString(R.string.status_unstart);
                    drawable = R.drawable.icon_start;
                    break;
                case "about_to_start": //即将开始
                    statusColor = R.color.color_j;
                    status = getString(R.string.status_ready);
                    drawable = R.drawable.icon_start;
                    break;
                case "on_live": // 直播中
                    statusColor = R.color.color_f;
                    status = getString(R.string.status_ongoing);
                    drawable = R.drawable.icon_on_live;
                    break;
                case "over": // 结束
                    // A finished course with a recording shows the replay status, icon and colour.
                    if (data.getHas_record() == 1) {
                        statusColor = R.color.recap_orange;
                        status = getString(R.string.status_replay);
                        drawable = R.drawable.icon_recap;
                    } else {
                        statusColor = R.color.color_c;
                        status = getString(R.string.status_end);
                        drawable = R.drawable.icon_live_stop;
                    }
                    break;
                default: // 未知类型当作即将开始
                    statusColor = R.color.color_j;
                    status = getString(R.string.status_ready);
                    drawable = R.drawable.icon_start;
                    break;
            }
            statusText.setText(status);
            // Colour and icon come from the branch above, and the icon is placed at the start of
            // the text.
            statusText.setTextColor(currentActivity.getResources().getColor(statusColor));
            statusText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        }

        // The period intro row appears only when there is text for it.
        if (StringUtils.isEmpty(data.period_intro)) {
            periodIntroText.setVisibility(View.GONE);
        } else {
            periodIntroText.setVisibility(View.VISIBLE);
            periodIntroText.setText(data.period_intro);
        }

        String status = data.getStatus();
        // The play button depends on status. not_start swaps the activity's onClick for a "not
        // started" toast. on_live keeps the onClick set in bindTabListeners, which requests the
        // student URL. over hides the button, and any other status leaves it as it is.
        if ("not_start".equals(status)) {
            buttonLayout.setVisibility(View.VISIBLE);
            playButton.setText(getString(R.string.live_on));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(LiveDetailActivity.this, R.string.live_no_start);
                }
            });
        } else if ("on_live".equals(status)) {
            buttonLayout.setVisibility(View.VISIBLE);
            playButton.setText(getString(R.string.live_on));
        } else if ("over".equals(status)) {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the catalog list from the course sessions; without a session list the catalog stays
     * empty.
     */
    private void bindCatalog(LiveCourseEn data) {
        if (data == null || data.lives == null) {
            return;
        }

        catalogAdapter = new LiveCatalogAdapter(this, data.lives, data.getType(), data.getId());
        catalogList.setAdapter(catalogAdapter);
        catalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A session with a recording always requests the student URL. Otherwise not_start
                // and over show a toast, on_live requests the URL, and any other status does
                // nothing.
                if (catalogAdapter.getItem(position).hasRecord) {
                    liveManager.loadPolyvStudentUrl(roomUuid);
                } else {
                    if (catalogAdapter.getItem(position).status.equals("not_start")) {
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.toast_live_not_start));
                    }

                    if (catalogAdapter.getItem(position).status.equals("over")) {
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.toast_no_replay));
                    }

                    if (catalogAdapter.getItem(position).status.equals("on_live")) {
                        liveManager.loadPolyvStudentUrl(roomUuid);
                    }
                }
            }
        });
    }

    /**
     * Looks up every view and leaves the container in its loading state until the detail response
     * arrives; the retry button re-runs requestData.
     */
    private void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestData();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        introTab = (TextView) findViewById(R.id.tv_intro);
        catalogTab = (TextView) findViewById(R.id.tv_catalog);
        introLayout = (LinearLayout) findViewById(R.id.rl_intro);
        catalogList = (ListView) findViewById(R.id.lv_catalog);

        coverImage = (SimpleDraweeView) findViewById(R.id.iv_pic);
        labelIcon = (ImageView) findViewById(R.id.iv_label);
        labelIcon.setVisibility(View.GONE);
        nameText = (TextView) findViewById(R.id.tv_name);
        lecturerText = (TextView) findViewById(R.id.tv_lecturer);
        timeText = (TextView) findViewById(R.id.tv_time);
        statusText = (TextView) findViewById(R.id.tv_on_live_num);
        periodIntroText = (TextView) findViewById(R.id.tv_period_intro);
        labelGroup = (TagGroup) findViewById(R.id.label_list);

        GridView gridView = (GridView) findViewById(R.id.grid_target);
        TextView descText = (TextView) findViewById(R.id.tv_desc);

        descWebView = (CollapseWebView) findViewById(R.id.clw_desc);
        playButton = (Button) findViewById(R.id.btn_play);
        buttonLayout = (RelativeLayout) findViewById(R.id.layout_btn);

        lecturerHeadImage = (SimpleDraweeView) findViewById(R.id.iv_lecturer_head);
        lecturerNameText = (TextView) findViewById(R.id.tv_lecturer_name);
        industryGroup = (TagGroup) findViewById(R.id.tag_industries);
        GridView industriesView = (GridView) findViewById(R.id.grid_industries);
        signatureText = (TextView) findViewById(R.id.tv_lecturer_signature);
        signatureLayout = (FrameLayout) findViewById(R.id.fl_lecturer_signature);
        foldText = (TextView) findViewById(R.id.tv_fold);
        unfoldText = (TextView) findViewById(R.id.tv_unfold);

        // The certificate views are looked up here and shown only when the certificate response
        // returns an item.
        certImage = (SimpleDraweeView) findViewById(R.id.iv_cert);
        certLayout = (LinearLayout) findViewById(R.id.ll_cert);

        // Must run after playButton and both tabs are looked up, since it attaches listeners to
        // them.
        bindTabListeners();
    }

    /**
     * Starts this screen; the title is shown until bindDetail replaces it, and isHistory is stored
     * under KEY_IS_HISTORY.
     */
    public static void launcher(Context context, String liveTitle, long liveId, boolean isHistory) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra(KEY_ID, liveId);
        intent.putExtra(KEY_IS_HISTORY, isHistory);
        intent.putExtra(KEY_TITLE, liveTitle);
        context.startActivity(intent);
    }

    /**
     * Tabs switch between intro and catalog. The active tab is disabled so it cannot be tapped
     * again, while the other is re-enabled.
     */
    private void bindTabListeners() {
        playButton.setOnClickListener(this);
        introTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introTab.setEnabled(false);
                catalogTab.setEnabled(true);
                introLayout.setVisibility(View.VISIBLE);
                catalogList.setVisibility(View.GONE);
            }
        });

        catalogTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catalogTab.setEnabled(false);
                introTab.setEnabled(true);
                introLayout.setVisibility(View.GONE);
                catalogList.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Two independent requests; the certificate request takes the id narrowed to int, and each
     * answer arrives through the callback.
     */
    private void requestData() {
        liveManager.loadLive(liveId);
        liveManager.getCertificateByCourse((int) liveId);
    }

    /**
     * When true, the play click shows a "no seat" toast instead of requesting the student URL.
     */
    private boolean notSeat = false;

    @Override
    public void onClick(View view) {
        if (notSeat) {
            ToastUtil.showToast(this, R.string.live_not_seat);
            return;
        }
        // Sends the stored roomUuid; the answer arrives in respGetStudentUrl.
        liveManager.loadPolyvStudentUrl(roomUuid);
    }

    private SimpleDraweeView certImage;
    private LinearLayout certLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        setTitle(getIntent().getStringExtra(KEY_TITLE));
        // The observer is registered before any request is sent, and liveManager is set before
        // initView and requestData use it.
        appRuntime.registerObserver(callback);

        liveManager = (RemoteDataManager) appRuntime.getManager(3);
        initView();
        requestData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered so responses after destroy no longer reach this activity's views.
        appRuntime.unregisterObserver(callback);
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // A missing extra gives 0 for liveId.
        if (intent != null) {
            liveId = intent.getLongExtra(KEY_ID, 0);
        }
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        // Restores the id saved by onSaveData, so a recreated screen reloads the same course.
        liveId = bundle.getLong(KEY_ID);
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        bundle.putLong(KEY_ID, liveId);
    }
}
