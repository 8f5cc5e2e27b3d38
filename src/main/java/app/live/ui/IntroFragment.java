/*
 * Fills the course introduction screen from a CourseInfo. initView looks up each view once, and
 * bindCourse then writes the lecturer block, title, labels, HTML description, date range, series
 * period and type. The lecturer signature is measured after layout and folded to two lines, with
 * fold and unfold buttons. The measured line count is kept in a field so unfold can expand it
 * again. bindCourse can run more than once: each call loads the description into a new WebView and
 * sets the listeners again.
 */
package app.live.ui;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.CategoryInfo;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.entity.LiveCourseEn;
import com.jalvidor.base.view.CollapseWebView;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.helper.TimeUtils;

public class IntroFragment extends BaseLiveFragment<BaseLiveFragment.LiveDelegate> {

    private TextView titleView;
    private TextView lecturerView;
    private TextView lectureTypeView;
    private TextView timeView;
    private TextView onLiveNumView;
    private TextView periodIntroView;
    private TagGroup labelGroup;
    private CollapseWebView descView;
    private SimpleDraweeView lecturerHeadView;
    private TextView lecturerNameView;
    private TagGroup industryTagGroup;
    private TextView signatureView;
    private FrameLayout signatureContainer;
    private TextView foldView;
    private TextView unfoldView;
    private TextView titleLabelView;

    /**
     * The laid-out line count of the signature. The posted measurement sets it, and the unfold
     * button reads it to expand the text fully.
     */
    private int lineCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_intro;
    }

    @Override
    public void initView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_name);
        lecturerView = (TextView) rootView.findViewById(R.id.tv_lecturer);
        lectureTypeView = (TextView) rootView.findViewById(R.id.tv_lecture_type);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        onLiveNumView = (TextView) rootView.findViewById(R.id.tv_on_live_num);
        periodIntroView = (TextView) rootView.findViewById(R.id.tv_period_intro);
        labelGroup = (TagGroup) rootView.findViewById(R.id.label_list);
        descView = (CollapseWebView) rootView.findViewById(R.id.clw_desc);
        lecturerHeadView = (SimpleDraweeView) rootView.findViewById(R.id.iv_lecturer_head);
        lecturerNameView = (TextView) rootView.findViewById(R.id.tv_lecturer_name);
        industryTagGroup = (TagGroup) rootView.findViewById(R.id.tag_industries);
        signatureView = (TextView) rootView.findViewById(R.id.tv_lecturer_signature);
        signatureContainer = (FrameLayout) rootView.findViewById(R.id.fl_lecturer_signature);
        foldView = (TextView) rootView.findViewById(R.id.tv_fold);
        unfoldView = (TextView) rootView.findViewById(R.id.tv_unfold);
        titleLabelView = (TextView) rootView.findViewById(R.id.tv_title_label);
    }


    public void bindCourse(final CourseInfo course) {
        // A null course leaves the screen as it was.
        if (course == null) return;

        bindLecturer(course);

        titleView.setText(course.getCourse_name());
        lecturerView.setText(course.getTeacher_name());
        List<LiveCourseEn.LiveLabelEn> labels = course.labels;
        // With no labels, both the label heading and the tag group are hidden.
        if (labels == null || labels.isEmpty()) {
            titleLabelView.setVisibility(View.GONE);
            labelGroup.setVisibility(View.GONE);
        } else {
            // Names are collected in order, skipping null entries. The list is created on the
            // first pass, and that pass always runs because labels is non-empty here.
            List<String> list = null;

            for (int i = 0, size = labels.size(); i < size; i++) {
                if (list == null) {
                    list = new ArrayList<>(size);
                }
                LiveCourseEn.LiveLabelEn label = labels.get(i);
                if (label == null) {
                    continue;
                }
                list.add(label.getName());

            }

            labelGroup.setTags(list);
        }

        loadDescription(course);

        // Both dates are formatted as yyyy-MM-dd and joined by the R.string.to text into one
        // begin-to-end line.
        timeView.setText(TimeUtils.formatTime(course.begin_time, "yyyy-MM-dd") + getString(R.string.to) + TimeUtils.formatTime(course.end_time, "yyyy-MM-dd"));

        // 判断是否是系列课，然后看直播期数和总期数
        if (course.lives.size() > 1 && course.on_live_num > 1) {
            // Shown only when the course has more than one live and on_live_num is above 1, so
            // on_live_num 3 gives 第3期. A first period or a single live hides the view.
            onLiveNumView.setText("第" + course.on_live_num + "期");
            onLiveNumView.setVisibility(View.VISIBLE);
        } else {
            onLiveNumView.setVisibility(View.GONE);
        }

        // An empty period intro hides the view instead of showing blank text.
        if (StringUtils.isEmpty(course.period_intro)) {
            periodIntroView.setVisibility(View.GONE);
        } else {
            periodIntroView.setVisibility(View.VISIBLE);
            periodIntroView.setText(course.period_intro);
        }

        String type = course.getType();


        lectureTypeView.setText(type);
    }

    private void loadDescription(CourseInfo course) {
        // Each call creates a fresh WebView and hands it to the collapsing container. The HTML is
        // loaded as UTF-8 with no base URL.
        WebView webView = new WebView(getActivity());
        descView.setWebView(webView);
        webView.loadDataWithBaseURL(null, course.description_html, "text/html; charset=UTF-8", "utf-8", null);
    }

    private void bindLecturer(CourseInfo course) {
        // The default avatar is set first so it stays when header_url is null. In that case
        // Uri.parse throws NullPointerException, which is caught and logged.
        lecturerHeadView.setImageResource(R.drawable.default_avator_round);
        try {
            lecturerHeadView.setImageURI(Uri.parse(course.header_url));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        lecturerNameView.setText(course.getTeacher_name());
        signatureView.setText(course.signature);

        // Posted so the line count is read after the new text has been laid out. Read earlier,
        // getLineCount would not reflect that text.
        signatureView.post(new com.jalvidor.lib.thread.Runnable() {

            @Override
            public void run() {
                lineCount = signatureView.getLineCount();

                // With more than two lines, the toggle area is shown, the text is folded to two
                // lines and only unfold is visible. For example, five lines display as two plus
                // unfold. With two lines or fewer, the toggle area is hidden and the text is sized
                // to its own count.
                if (lineCount > 2) {
                    signatureContainer.setVisibility(View.VISIBLE);
                    signatureView.setLines(2);
                    unfoldView.setVisibility(View.VISIBLE);
                    foldView.setVisibility(View.GONE);
                } else {
                    signatureContainer.setVisibility(View.GONE);
                    signatureView.setLines(lineCount);
                }

            }
        });

        // Fold and unfold swap which button is visible, and unfold restores the full count
        // measured above.
        foldView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signatureView.setLines(2);
                unfoldView.setVisibility(View.VISIBLE);
                foldView.setVisibility(View.GONE);
            }
        });

        unfoldView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signatureView.setLines(lineCount);
                unfoldView.setVisibility(View.GONE);
                foldView.setVisibility(View.VISIBLE);
            }
        });

        List<CategoryInfo> industries = course.industries;
        // A null industries list leaves the previous tags in place. Null entries are skipped, so
        // [A, null, B] shows A and B.
        if (industries != null) {
            int size = industries.size();
            List<String> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                CategoryInfo industry = course.industries.get(i);
                if (industry != null) {
                    list.add(industry.name);
                }
            }
            industryTagGroup.setTags(list);
        }

    }
}
