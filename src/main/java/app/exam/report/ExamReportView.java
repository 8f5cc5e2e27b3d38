/*
 * Shows an exam ranking report as an overlay on a BaseActivity's root view, renders its content
 * into a bitmap, and lets the user share that image or close it. show and showWithExamMs store the
 * activity, score mode and report, rebuild the views through createView, and then fillReport fills
 * them and takes the snapshot. When an avatar finishes loading, imageListener queues message 1 two
 * seconds later, and handleMessage calls show again so the snapshot is redrawn with the image.
 * Sharing or closing stops this by clearing autoUpdate and any pending message. Closing marks the
 * ReportDisplayActivity as closed and shows its certificate dialog one second later.
 */
package app.exam.report;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.LinearLayoutForListView;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.PushWeiboActivity;
import com.jalvidor.base.ui.activity.ReportDisplayActivity;
import com.jalvidor.base.ui.entity.ExamRankResult;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.MultiCard;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import app.helper.ImageControllerUtil;

public class ExamReportView implements View.OnClickListener, Handler.Callback {
    /**
     * Set by show or showWithExamMs; closeReport casts it to ReportDisplayActivity.
     */
    private BaseActivity activity;

    private View rootView;
    private TextView myRankText;//我的排名
    private TextView myNameText;//我的名字
    private TextView myScoreText;//得分
    private TextView myTimeText;//用时
    private TextView passTypeText;//passType
    private TextView noChallengeText;//无人挑战的人的提示

    private Button shareButton;
    private LinearLayoutForListView rankList;
    private SimpleDraweeView headImage;
    private TextView publishTimeText;
    private TextView examNameText;
    private TextView examMsText;
    private View cutContent;
    private ImageView captureImage;
    /**
     * Only message 1 is used, and it means redraw the whole report.
     */
    private Handler handler  = new Handler(this);
    /**
     * Nothing in this class sets it back to true once sharing or closing clears it, so later image
     * loads no longer cause redraws.
     */
    private boolean autoUpdate =true;
    /**
     * Only showWithExamMs writes this; show reads it on each redraw.
     */
    private boolean showExamMs = false;
    private String personName;
    private ExamRankResult report; //考试详情
    /**
     * 0 masks scores as "**"; any other value shows them. It is passed through to the adapter.
     */
    private int scoreMode;//不公布成绩

    private void createView(BaseActivity activity){
        // Removes the previous overlay, so repeated show calls (such as auto-update redraws)
        // replace the overlay instead of stacking copies.
        if(rootView != null){
            activity.removeFromRootView(rootView);
        }
        // The root view is passed only for layout params; attachToRoot is false, and the view is
        // attached at the end with addToRootView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.exam_report, (ViewGroup) activity.getRootView(), false);
        // Clicks on the backdrop reach the default case and do nothing, but they stop taps from
        // reaching the views beneath.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
        rootView.findViewById(R.id.btnOK).setOnClickListener(this);
        shareButton = ((Button)rootView.findViewById(R.id.btnShare));
        shareButton.setOnClickListener(this);

        TextView tipText = (TextView)rootView.findViewById(R.id.txt_tip);


        captureImage = (ImageView) rootView.findViewById(R.id.img_capture);

        //剪裁需要这部分布局
        cutContent = rootView.findViewById(R.id.layout_cut_content);
        myNameText = (TextView)cutContent.findViewById(R.id.txt_my_name);
        headImage  = (SimpleDraweeView) cutContent.findViewById(R.id.imgHead);
        myRankText = (TextView) cutContent.findViewById(R.id.txt_my_rank);
        myScoreText = (TextView) cutContent.findViewById(R.id.txt_my_score);
        rankList = (LinearLayoutForListView) cutContent.findViewById(R.id.listview);
        publishTimeText = (TextView)cutContent.findViewById(R.id.txt_publish_time);
        examNameText = (TextView)cutContent.findViewById(R.id.txt_exam_name);
        noChallengeText = (TextView)cutContent.findViewById(R.id.txt_no_challenge);
        myTimeText = (TextView)cutContent.findViewById(R.id.txt_my_time);
        passTypeText = (TextView) cutContent.findViewById(R.id.txt_my_pass_type);
        examMsText = (TextView) cutContent.findViewById(R.id.txt_exam_ms);
        activity.addToRootView(rootView);
    }
    /**
     * Measures with EXACTLY specs and lays out again with the measured size, so the view can be
     * drawn at a fixed size without being on screen.
     */
    private void layoutView(View view,int width,int height){

        view.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth,measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

    }
    /**
     * Returns null if saving throws. The same file path is overwritten on each share.
     */
    private File screenshot(View view) {
        File file = null;
        try {
            file = ImageUtil.saveBitmapByView(view,
                    MultiCard.getInstance(activity).getRootDir() + ".nomedia/exam_share_temp.png");
        } catch (Exception e) {
            FLog.e("MicroReportDisplay", "screenshot error = " + e.getMessage());
        }
        return file;
    }
    private  void fillReport(final BaseActivity activity){
        // A rank of 5 or less means the viewer already appears in the top-five list, so the
        // separate own-rank row is hidden and sharing is allowed.
        if(report.my_rank <= 5){
            //是前五名
            //不显示我的排名
            cutContent.findViewById(R.id.layout_my_rank).setVisibility(View.GONE);
            cutContent.findViewById(R.id.iv_divider).setVisibility(View.GONE);

            shareButton.setTextSize(20);
            shareButton.setText(R.string.share_exam_rank);
            shareButton.setEnabled(true);
            shareButton.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        }else{

            // Outside the top five, the button becomes a disabled, smaller, left-aligned hint
            // instead of a share action.
            shareButton.setTextSize(13);
            shareButton.setText(R.string.only_top_five_next_time_early);
            shareButton.setEnabled(false);
            shareButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            //前五名之外
            myNameText.setText(personName);
            myTimeText.setText(report.time_spend);

            myRankText.setText("");
            myScoreText.setTextColor(0XFFFE3E0A);
            myRankText.setBackgroundResource(0);
            myRankText.setText(String.valueOf(report.my_rank));
            myScoreText.setTextColor(0XFF3B3B3B);
            // The unit label follows the same pass_type rule as the adapter: 0 gives the score
            // unit, anything else "%".
            if(report.pass_type == 0){
                passTypeText.setText(activity.getString(R.string.score_unit));
            }else{
                passTypeText.setText("%");
            }
            if(scoreMode == 0){
                myScoreText.setText("**");
                passTypeText.setVisibility(View.INVISIBLE);
            }else{
                myScoreText.setText(report.getBestScore());
                passTypeText.setVisibility(View.VISIBLE);
            }



            UserInfo2 user = null;
            user = UserInfo2.getInstance(activity);
                if(user != null){
                    //设置头像
                    String headUrl = user.getHeaderUrl();
                    if(headUrl != null && headUrl.length() > 0){
                        // The header image loads with imageListener, so its arrival schedules a
                        // redraw of the snapshot.
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageControllerUtil.addResizeSuffix(headUrl))).build();
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(imageListener)
                                .setImageRequest(request)
                                .setTapToRetryEnabled(true)
                                .build();
                        headImage.setController(controller);
                    }
                }

        }
        // Runs after both branches, so a closed colleague circle hides the button even when it was
        // enabled above.
        boolean flag = UserInfo2.getInstance(activity).is_open_colleague_circle();
        shareButton.setVisibility(flag?View.VISIBLE:View.GONE);
        // Example: 1 entry shows the no-competitor text, 2 to 4 show the empty-positions prompt,
        // and 0 or 5 or more hide the tip.
        int competitors = 0;
        if(report.rank_data != null)
            competitors = report.rank_data.size();
        if(competitors == 1){
            noChallengeText.setText(activity.getString(R.string.no_competitor_so_sad));
            noChallengeText.setVisibility(View.VISIBLE);
        }else if(competitors < 5 && competitors > 1){
            noChallengeText.setText(activity.getString(R.string.empty_position_quickly_exam));
            noChallengeText.setVisibility(View.VISIBLE);
        }else{
            noChallengeText.setVisibility(View.GONE);
        }
        ExamRankAdapter adapter = new ExamRankAdapter(report,imageListener,scoreMode);
        rankList.setAdapter(adapter);

        publishTimeText.setText(activity.getString(R.string.txt_publish_rank_time,report.current_time));
        // examSourceName is used when present; otherwise the title is built from the plan and exam
        // names.
        if(report.examSourceName != null)
            examNameText.setText(activity.getString(R.string.txt_exam_name2,report.examSourceName));
        else
            examNameText.setText(activity.getString(R.string.txt_exam_name,report.planName,report.examName));

        //把布局转换为图片，进行图片显示
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, activity.getResources().getDisplayMetrics());
        // 320 by 500 dp in pixels; at density 2 this gives 640 by 1000.
        int h =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, activity.getResources().getDisplayMetrics());
        layoutView(cutContent,w,h);
        // The drawing cache holds the laid-out content as a bitmap, and captureImage displays that
        // snapshot.
        cutContent.setDrawingCacheEnabled(true);
        cutContent.buildDrawingCache(true);
        Bitmap b = cutContent.getDrawingCache();
        captureImage.setImageBitmap(b);
    }

    public void closeReport(){
        if(rootView != null)
            ((BaseActivity)rootView.getContext()).removeFromRootView(rootView);
        // The cast requires the stored activity to be a ReportDisplayActivity, or it throws
        // ClassCastException.
        ReportDisplayActivity activity= (ReportDisplayActivity)this.activity;
        activity.setReportClose(true);

        // show the pending certificate dialog shortly after the report is closed
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is fetched when the task runs, one second after closing, not when
                // closeReport is called.
                CertDialog dialog = ((ReportDisplayActivity) ExamReportView.this.activity).getCertDialog();
                if(dialog != null)
                    dialog.show();
            }
        },1000);

    }
    public void closeAndGoCommunity(boolean good){
        // A false argument leaves the report open.
        if(good){
            closeReport();
            HomeActivity.launch(activity,"tab_community");
        }
    }
    private ControllerListener imageListener = new BaseControllerListener<ImageInfo>() {

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // A null ImageInfo carries no image, so nothing is redrawn.
            if (imageInfo == null) {
                return;
            }
            // hasMessages keeps at most one redraw pending, so several avatars that finish within
            // the two seconds cause a single redraw.
            if(autoUpdate&&!handler.hasMessages(1)){
                FLog.d("Exam", "onFinalImageSet() send update");
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    };
    @Override
    public boolean handleMessage(Message msg) {
        // A redraw reruns show with the stored report and scoreMode, and is skipped once the
        // activity is finishing.
        if(msg.what == 1 && activity != null && !activity.isFinishing())show(activity, report,scoreMode);
        return true;
    }
    public void show(BaseActivity activity,ExamRankResult report,int scoreMode) {
        if (activity == null) {
            return;
        }
        // activity and scoreMode are stored before createView; report is stored before fillReport,
        // which reads it.
        this.activity = activity;
        this.scoreMode = scoreMode;
        createView(activity);
        this.report = report;
        personName =  UserInfo2.getInstance(activity).getPersonName();
        fillReport(activity);
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        if(showExamMs){
            examMsText.setVisibility(View.VISIBLE);
        }else{
            examMsText.setVisibility(View.GONE);
        }
        // This check runs last, so ExamDetailActivity.isShowFlag decides the final visibility and
        // overrides the showExamMs result above.
        if(ExamDetailActivity.isShowFlag){
            examMsText.setVisibility(View.VISIBLE);
        }else{
            examMsText.setVisibility(View.GONE);
        }

    }

    public void showWithExamMs(BaseActivity activity, ExamRankResult report, boolean showExamMs, int scoreMode){
        if (activity == null) {
            return;
        }
        this.activity = activity;
        this.scoreMode = scoreMode;
        createView(activity);
        this.report = report;
        personName =  UserInfo2.getInstance(activity).getPersonName();
        fillReport(activity);
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        // Stored after fillReport; later redraws through handleMessage call show, which reads this
        // value.
        this.showExamMs = showExamMs;
        if(this.showExamMs){
            examMsText.setVisibility(View.VISIBLE);
        }else{
            examMsText.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //只能转发前五名
            case R.id.btnShare: {
                // Stops auto redraws so the overlay is not rebuilt while the screenshot is being
                // shared.
                autoUpdate = false;
                handler.removeMessages(1);
                shareFile = screenshot(cutContent);
                // A missing or zero-length file counts as a failed screenshot.
                if (shareFile != null && shareFile.exists() && shareFile.length() != 0) {
                    Uri shareUri = Uri.fromFile(shareFile);
                    // The same path is reused on every share, so the cached entry is evicted so
                    // that Fresco does not serve the previous image for this URI.
                    Fresco.getImagePipeline().evictFromCache(Uri.fromFile(shareFile));
                    PushWeiboActivity.launch(activity,activity.getString(R.string.txt_exam_report_simple_content), shareUri);
                } else {
                    ToastUtil.showToast(activity, v.getContext().getString(R.string.error_share_can_not_share));
                }
                break;
            }
            //关闭分享对话框
            case R.id.imgClose:
            // Both close controls stop pending redraws before removing the overlay.
            case R.id.btnOK:
                autoUpdate = false;
                handler.removeMessages(1);
                closeReport();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the last screenshot; only the share click writes it.
     */
    private File shareFile;
}
