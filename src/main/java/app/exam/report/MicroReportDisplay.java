/*
 * Shows a course report panel over a TitlebarActivity and draws an off-screen card with the
 * person's name, course, plan, rank and rewards into an image file that serves both as the
 * on-screen preview and as the shared image. show inflates the views once, stores the
 * MicroReportInfo and binds it; the card is laid out and captured only after the course thumbnail
 * has loaded, which is when screenshotFile gets set. Clicks close the panel, open course
 * evaluation, or open the share screen with that file. close casts the activity to
 * CourseDetailActivity, so that is the host it needs.
 */
package app.exam.report;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.CourseEvaluateAddActivity;
import com.jalvidor.base.ui.activity.PushWeiboActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.entity.MicroReportInfo;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.MultiCard;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import app.course.study.ImageLoader;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

public class MicroReportDisplay implements View.OnClickListener {

    private String personName;
    private TitlebarActivity activity = null;
    private MicroReportInfo reportInfo = null;

    /**
     * Null until the first show; close reads it unchecked, so call close only after show.
     */
    private View rootView = null;
    private ImageView captureImage = null; // 微证书截图
    /**
     * Inflated but never added to the window, so it has no size until measureView lays it out
     * before capture.
     */
    private View captureLayout = null; // 微证书截图布局
    private TextView rankText = null; // 排名
    private TextView awardText = null; // 奖励
    private TextView authorNameText = null;
    private TextView courseNameText = null; // 课程名
    private TextView planNameText = null; // 培训计划名

    private ImageView rankImage = null; // 排名图标
    private ImageView courseImage = null; // 课程封面

    private Button shareButton = null; // 分享
    private Button okButton = null;
    private View publishCheckBox = null; // 发布同事圈
    /**
     * Cleared at the start of each bind and set later from the image load callback, so sharing is
     * refused until the current card has been captured.
     */
    private File screenshotFile;

    private void initView(TitlebarActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.micro_report, (ViewGroup) this.activity.getRootView(),
                false);
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
        okButton = (Button) rootView.findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        captureImage = (ImageView) rootView.findViewById(R.id.img_capture);
        shareButton = (Button) rootView.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        publishCheckBox = rootView.findViewById(R.id.cb_publish_micro);
        TextView publishText = (TextView) rootView.findViewById(R.id.txt_tip);

        captureLayout = LayoutInflater.from(activity)
                .inflate(R.layout.item_capture_report_micro, (ViewGroup) this.activity.getRootView(), false);
        authorNameText = ((TextView) captureLayout.findViewById(R.id.txt_author_name));
        courseNameText = ((TextView) captureLayout.findViewById(R.id.txt_course_name));
        planNameText = ((TextView) captureLayout.findViewById(R.id.txt_plan_name));
        awardText = (TextView) captureLayout.findViewById(R.id.txt_award);
        rankText = (TextView) captureLayout.findViewById(R.id.txt_rank);
        courseImage = (ImageView) captureLayout.findViewById(R.id.iv_course_image);
        rankImage = (ImageView) captureLayout.findViewById(R.id.iv_rank);
        this.activity.addToRootView(rootView);
    }

    /**
     * Forces the view to exactly width by height pixels and lays it out at its measured size,
     * since a view that was never attached has zero bounds and would draw nothing.
     */
    private void measureView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    private File captureView(View view){
        File file = null;
        try {
            // Every capture writes the same file under the storage root, replacing the previous
            // card; on an exception the error is logged and null is returned.
            String savePath = MultiCard.getInstance(activity).getRootDir() + ".nomedia/micro_share_temp.png";
            file = ImageUtil.saveBitmapByView(view, savePath);
        } catch (Exception e) {
            FLog.e("MicroReportDisplay", "screenshot error = " + e.getMessage());
        }
        return file;
    }

    private void bindData(TitlebarActivity activity) {
        screenshotFile = null;
        shareButton.setVisibility(View.VISIBLE);
        publishCheckBox.setVisibility(View.GONE);
        // Ranks 6 and below get a smaller tip text and a disabled share button; ranks 1 to 5 can
        // share, matching the badge ranks below.
        if (reportInfo.rank > 5) { // 排名低于6名
            shareButton.setTextSize(13);
            shareButton.setText(R.string.txt_share_tip);
            shareButton.setEnabled(false);
        } else {
            shareButton.setTextSize(20);
            shareButton.setText(R.string.txt_share_score);
            shareButton.setEnabled(true);
        }


        // Overrides the visibility set above: the share button is shown only when the user has the
        // colleague circle enabled.
        shareButton.setVisibility(UserInfo2.getInstance(activity).is_open_colleague_circle() ? View.VISIBLE : View.GONE);
        // When opened from a shared course whose exaluate_state is 1, the button becomes plain
        // text with no listener; otherwise it is restored as the evaluate button, since an earlier
        // bind may have changed it.
        if (reportInfo.isFromShareCourse && reportInfo.exaluate_state == 1) {
            okButton.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
            okButton.setOnClickListener(null);
            okButton.setText(R.string.evaluate_course_done);
            okButton.setTextColor(this.activity.getResources().getColor(R.color.color_a));
        } else {
            okButton.setBackgroundResource(R.drawable.btn_blue_big);
            okButton.setOnClickListener(this);
            okButton.setText(R.string.evaluate_course);
            okButton.setTextColor(this.activity.getResources().getColor(R.color.white));
        }

        okButton.setVisibility(UserInfo2.getInstance(this.activity).is_open_study_evaluate() ? View.VISIBLE : View.GONE);

        // The reward label is written only when some reward is positive; the values below are
        // appended after it in the same highlight colour.
        if (reportInfo.credit > 0 || reportInfo.coin > 0 || reportInfo.exp > 0) {
            awardText.setText(activity.getString(R.string.reward_with_mao_hao));
        }

        if (reportInfo.credit > 0) {
            // A credit with a fractional part keeps its decimals, e.g. 1.5 shows "1.5", while a
            // whole value such as 2.0 is cast and shows "2".
            if (reportInfo.credit > (int) reportInfo.credit) {
                SpannableString ss = new SpannableString(Double.toString(reportInfo.credit));
                ForegroundColorSpan orange = new ForegroundColorSpan(0xfffc8108);
                ss.setSpan(orange, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                awardText.append(ss);
                awardText.append(activity.getString(R.string.text_credit));
            } else {
                SpannableString ss = new SpannableString(Integer.toString((int) reportInfo.credit));
                ForegroundColorSpan orange = new ForegroundColorSpan(0xfffc8108);
                ss.setSpan(orange, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                awardText.append(ss);
                awardText.append(activity.getString(R.string.text_credit));
            }
            awardText.append("    ");
        }
        // Coins and experience are appended whenever non-zero, each followed by its own unit text.
        if (reportInfo.coin != 0) {
            SpannableString ss = new SpannableString(Integer.toString(reportInfo.coin));
            ForegroundColorSpan orange = new ForegroundColorSpan(0xfffc8108);
            ss.setSpan(orange, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            awardText.append(ss);
            awardText.append(activity.getString(R.string.gold_with_space_before));
            awardText.append("    ");
        }
        if (reportInfo.exp != 0) {
            SpannableString ss = new SpannableString(Integer.toString(reportInfo.exp));
            ForegroundColorSpan orange = new ForegroundColorSpan(0xfffc8108);
            ss.setSpan(orange, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            awardText.append(ss);
            awardText.append(activity.getString(R.string.experience_with_space_before));
        }
        authorNameText.setText(rootView.getContext().getString(R.string.txt_rank_model, personName));
        courseNameText.setText(reportInfo.courseInfo.getCourse_name());
        // The plan line is set only for a non-empty plan name; courseInfo and its plan must be
        // non-null.
        if (!StringUtils.isEmpty(reportInfo.courseInfo.plan.getName())) {
            planNameText.setText(this.activity.getString(R.string.plan_name) + reportInfo.courseInfo.plan.getName());
        }
        rankImage.setVisibility(View.VISIBLE);
        rankText.setText(rootView.getContext().getResources().getQuantityString(R.plurals.txt_rank, reportInfo.rank,
                reportInfo.rank));
        // Only ranks 1 to 5 have a badge image; any other rank hides the badge.
        if (reportInfo.rank == 1) {
            rankImage.setBackgroundResource(R.drawable.micro_report_no1);
        } else if (reportInfo.rank == 2) {
            rankImage.setBackgroundResource(R.drawable.micro_report_no2);
        } else if (reportInfo.rank == 3) {
            rankImage.setBackgroundResource(R.drawable.micro_report_no3);
        } else if (reportInfo.rank == 4) {
            rankImage.setBackgroundResource(R.drawable.micro_report_no4);
        } else if (reportInfo.rank == 5) {
            rankImage.setBackgroundResource(R.drawable.micro_report_no5);
        } else {
            rankImage.setVisibility(View.GONE);
        }
        // The card is captured inside the load callback so the cover is already drawn into it; if
        // onResourceReady is never called, screenshotFile stays null and the share button reports
        // an error.
        ImageLoader.loadBitmap(activity, reportInfo.courseInfo.getThumbnail_url(), new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> continuation) {
                courseImage.setImageDrawable(resource);
                // Converts 320 by 500 dp to pixels, e.g. 640 by 1000 at a density of 2.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, MicroReportDisplay.this.activity.getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, MicroReportDisplay.this.activity.getResources().getDisplayMetrics());
                measureView(captureLayout, width, height);
                screenshotFile = captureView(captureLayout);
                Bitmap bitmap = null;
                // The saved file is decoded back for the preview; a failed capture or decode shows
                // an error toast and leaves the preview empty.
                if (screenshotFile != null){
                    bitmap = BitmapFactory.decodeFile(screenshotFile.toString());
                } else {
                    ToastUtil.showToast(MicroReportDisplay.this.activity, MicroReportDisplay.this.activity.getString(R.string.report_display_error));
                }

                if (bitmap == null) {
                    ToastUtil.showToast(MicroReportDisplay.this.activity, MicroReportDisplay.this.activity.getString(R.string.report_display_error));
                }
                captureImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Hides the panel, calls setReportClose(true) on the CourseDetailActivity, and after a 1000 ms
     * delay on the UI thread calls dismissCert on the dialog from getCertDialog, if any. Any other
     * host throws ClassCastException.
     */
    public void close() {
        if (this.rootView.getVisibility() == View.VISIBLE) {
            this.rootView.setVisibility(View.GONE);
        }
        ((CourseDetailActivity) activity).setReportClose(true);
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CertDialog dialog = ((CourseDetailActivity) activity).getCertDialog();
                if (dialog != null) {
                    dialog.dismissCert();
                }
            }
        }, 1000);
    }

    /**
     * False before the first show, since the views do not exist yet.
     */
    public boolean isCaptureVisible() {
        if (rootView == null) {
            return false;
        }
        return rootView.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Only a true value acts, swapping the share button for the publish checkbox; false changes
     * nothing, and the next bind hides the checkbox again.
     */
    public void setShareVisible(boolean visible) {
        if (visible && shareButton != null && publishCheckBox != null) {
            shareButton.setVisibility(View.GONE);
            publishCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null activity is ignored; views are built only on the first call, so later calls keep the
     * first activity. The person name is read fresh on every call for the card.
     */
    public void show(TitlebarActivity activity, MicroReportInfo reportInfo) {
        if (activity == null) {
            return;
        }
        if (this.rootView == null) {
            initView(activity);
        }
        this.reportInfo = reportInfo;
        personName = UserInfo2.getInstance(activity).getPersonName();
        bindData(activity);
        if (this.rootView.getVisibility() != View.VISIBLE) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                close();
                break;
            case R.id.btnOK:
                // Opens course evaluation for this course, then closes the panel.
                CourseEvaluateAddActivity.launch(activity, reportInfo.courseInfo);
                close();
                break;
            case R.id.btnShare:
                // Sharing needs a captured, non-empty file.
                if (screenshotFile == null || !screenshotFile.exists() || screenshotFile.length() == 0) {
                    ToastUtil.showToast(activity, activity.getString(R.string.error_share_can_not_share));
                    break;
                }
                Uri screenshotUri = Uri.fromFile(screenshotFile);
                // The same path is rewritten on every capture, so any cached image for this URI is
                // evicted before the share screen loads it.
                Fresco.getImagePipeline().evictFromCache(screenshotUri);
                PushWeiboActivity.launch(activity, activity.getString(R.string.txt_micro_report_simple_content), screenshotUri);

                break;
            default:
                break;
        }
    }
}
