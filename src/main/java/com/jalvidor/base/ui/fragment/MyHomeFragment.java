/*
 * Provides the "my" tab screen: it inflates the profile layout, binds the user header and badge
 * views, and turns taps on its menu entries into launches of other activities. onCreateView finds
 * the views and binds the cached user. onActivityCreated registers two response observers on
 * appRuntime and fetches two managers; onResume and onHiddenChanged then ask those managers for
 * fresh data, so the managers must be set before either runs. Answers come back through the
 * observer callbacks and the public update methods, which toggle visibility, badges and header
 * text; onDestroy unregisters the observers.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.CommunityModule;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.LevelEn;
import com.jalvidor.base.common.entity.MenuBadgeInfo;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.scrollview.NotifyingScrollView;
import com.jalvidor.base.ui.activity.AllInspectionRecordActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.base.ui.activity.FeedbackActivity;
import com.jalvidor.base.ui.activity.HelpCenterActivity;
import com.jalvidor.base.ui.activity.PrivacyPolicyInfoCollectActivity;
import com.jalvidor.base.ui.activity.LearnFinishActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.activity.MyApprovalActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;
import com.jalvidor.base.ui.activity.MyCollectionActivity;
import com.jalvidor.base.ui.activity.MyCommunityActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.MyExamActyivity;
import com.jalvidor.base.ui.activity.MyReportWebActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.MyTeachingActivity;
import com.jalvidor.base.ui.activity.MyTutorTaskActivity;
import com.jalvidor.base.ui.activity.PersonInfoActivity;
import com.jalvidor.base.ui.activity.RecognitionSuccessActivity;
import com.jalvidor.base.ui.activity.RewardDetailActivity;
import com.jalvidor.base.ui.activity.SettingActivity;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.base.ui.activity.VerificationActivity;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;
import app.runtime.ApiResponse;
import app.helper.FaceFeatureGate;
import app.helper.ImageControllerUtil;
import app.helper.PrefStore;

public class MyHomeFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    
    private TextView nameText;
    private TextView levelNameText;
    private TextView levelText;
    private ImageView standardIcon;
    private TextView goldText;
    private TextView creditText;
    private SimpleDraweeView avatarView;
    /**
     * Corner badge on the to-do task entry; it starts GONE and updateTaskBadge drives it.
     */
    private TextView taskCornerBadge;
    private CheckBox nightModeCheck;
    private View helpCenterDivider;
    private TextView helpCenterText;
    private View inspectionRecordsItem;
    private View inspectionDivider;
    private RelativeLayout approvalLayout;
    private TextView approvalCountText;
    private TextView communityText;
    private View communityDivider;
    /**
     * Face recognition entry; it is shown only while the stored user's face recognition flag is
     * set, checked on create and each time the tab is shown.
     */
    private TextView faceButton;
    private TextView tutorAssessmentText;
    private View headerView;

    private TextView levelMeText;//专属段位
    private UserInfo2 userInfo;//用户信息
    private LevelEn memberClubInfo;//达人俱乐部信息
    /**
     * Obtained from the runtime in onActivityCreated and null until then.
     */
    private UserRequestManager moduleManager;
    RemoteDataManager accountManager;
    /**
     * Starts as the stored FaceEnConfig instance and is replaced by respUserFaceGet; the face
     * entry's checks in onClick read it.
     */
    FaceEnConfig faceConfig;
    /**
     * Last non-null help center config that arrived with a successful answer.
     */
    HelpCenterConfig helpCenterConfig;

    private ApiResponseRouter homeDataCallback = new ApiResponseRouter() {

        @Override
        public void respUserFaceGet(boolean success, ApiResponse<FaceEnConfig> resp) {
            // On success the response data is passed to FaceEnConfig.updatefaceEv and becomes the
            // current faceConfig; a failed answer keeps the config loaded in onActivityCreated.
            if (success) {
                FaceEnConfig config = resp.data;
                FaceEnConfig.updatefaceEv(config);
                faceConfig = config;
                faceConfig.toString();
            }
        }

        @Override
        public void respTenantInfo(boolean success, ApiResponse<PostConfigEn> resp) {
        }
        //获得会员达人俱乐部信息

        @Override
        public void respMemberClubInfo(boolean success, ApiResponse<LevelEn> resp) {
            // Only a successful, non-null result reaches bindClubLevel, so a failure leaves the
            // last shown club level untouched.
            if(success){
                memberClubInfo = resp.data;
                if(memberClubInfo != null){
                    bindClubLevel();
                }
            }
        }

        @Override
        public void respGetHelpCenterConfig(boolean success, HelpCenterConfig opConfig) {
            // The help center entry and its divider are shown only when the request succeeds, a
            // config is present and its status is "0"; every other outcome hides both.
            if(success){
                if(opConfig == null){
                    helpCenterDivider.setVisibility(View.GONE);
                    helpCenterText.setVisibility(View.GONE);
                }else {
                    helpCenterConfig = opConfig;
                    if(opConfig.getStatus().equals("0")){
                        helpCenterDivider.setVisibility(View.VISIBLE);
                        helpCenterText.setVisibility(View.VISIBLE);
                    }else {
                        helpCenterDivider.setVisibility(View.GONE);
                        helpCenterText.setVisibility(View.GONE);
                    }
                }

            }else{
                helpCenterDivider.setVisibility(View.GONE);
                helpCenterText.setVisibility(View.GONE);
            }
        }
    };

    private ResponseDispatcher moduleListCallback = new ResponseDispatcher() {
        @Override
        public void onModuleList(boolean success, ApiResponse<List<Module>> mdlList) {
            // Scans for the first module named "liveinspection" and stops there, showing the
            // inspection records entry and its divider when that module is enabled. When no such
            // module is listed or the answer failed, visibility stays as it was. The null check
            // covers answers that arrive before onCreateView has found the views.
            List<Module> mlist = mdlList.data;
            if (success) {
                for(Module md : mlist){
                    if("liveinspection".equals(md.module)){
                        if(inspectionRecordsItem != null){
                            inspectionRecordsItem.setVisibility(md.enable?View.VISIBLE:View.GONE);
                            inspectionDivider.setVisibility(md.enable?View.VISIBLE:View.GONE);
                        }
                        break;
                    }
                }
            }
        };
    };

    /**
     * 跳转页面
     * @param clazz
     */
    private void openActivity(Class<?> clazz) {
        // Uses getActivity() as the launch context and sends a plain intent with no extras.
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    /**
     * 更新菜单可见状态
     */
    public void updateMenuVisibility(boolean success, ApiResponse<ConfigList> response, UserRequestManager moduleManager){
        // Expects at least three configs in fixed order: topic group, colleague circle, then my
        // questions. Missing data returns without changing anything, and the flags come from the
        // manager passed in, not the field.
        if (success) {
            if (response.data == null || response.data.configs == null) {
                return;
            }
            CommunityModule topicGroupModule = response.data.configs.get(0);
            CommunityModule colleagueCircleModule = response.data.configs.get(1);
            CommunityModule myQuestionModule = response.data.configs.get(2);

            // Since && binds tighter than ||, the entry stays visible when topic groups are open
            // and displayed, or colleague circles are open and displayed, or the question module
            // is displayed by itself. Example: topic group open but not displayed, circle closed
            // and questions displayed gives false here, so the entry shows.
            boolean canHideCommunity = true;
            if (moduleManager.openTopicGroup && topicGroupModule.display_status||
                    moduleManager.openColleagueCircle && colleagueCircleModule.display_status||
                    myQuestionModule.display_status) {
                canHideCommunity = false;
            }
            if (this.communityText != null) {
                this.communityText.setVisibility(canHideCommunity ? View.GONE : View.VISIBLE);
                this.communityDivider.setVisibility(canHideCommunity ? View.GONE : View.VISIBLE);
            }
        }
    }


    /**
     * 刷新审批menu
     */
    public void updateApprovalCount(boolean success, MenuBadgeInfo config) {
        // Hides the whole approval row when the config has no menu. The count badge shows only for
        // counts above zero and caps at "99+": 7 shows "7", 100 shows "99+", and 0 hides the
        // badge.
        if (success) {
            if (approvalLayout != null) {
                if(config != null){
                    approvalLayout.setVisibility(config.hasMenu?View.VISIBLE:View.GONE);
                    String countTxt = config.count < 100 ? String.valueOf(config.count) :"99+";
                    approvalCountText.setVisibility(config.count > 0? View.VISIBLE:View.GONE);
                    approvalCountText.setText(countTxt);
                }

            }
        }
    }

    /**
     * 刷新待办任务item
     */
    public void updateTaskBadge(boolean success, int unfinishedTaskCount) {
        // Returns early when called before onCreateView has found the badge; the success flag is
        // not consulted.
        if (taskCornerBadge == null) {
            return;
        }
        if (unfinishedTaskCount > 0) {
            String showCount;
            // 100 or more collapses to "99+", so 99 shows "99" and 150 shows "99+".
            if (unfinishedTaskCount >= 100) {
                showCount = "99+";
            } else {
                showCount = String.valueOf(unfinishedTaskCount);
            }
            taskCornerBadge.setText(showCount);
            taskCornerBadge.setVisibility(View.VISIBLE);
        } else {
            taskCornerBadge.setVisibility(View.GONE);
        }
    }



    /**
     * 为透明状态栏调整标题栏
     * @param view
     */
    @Override
    protected void fixTransparentStatusBar(View view) {
        // BaseFragment.onViewCreated calls this after onCreateView, so the title bar exists;
        // padding it by the status bar height keeps its content below the status bar.
        View titleView = view.findViewById(R.id.title_rl);
        int statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        titleView.setPadding(0, statusBarHeight, 0, 0);
        // Replaces the background that onCreateView set up with the title bar color at zero alpha,
        // and hands this new drawable to the scroll view, so the scroll view fades this one from
        // now on.
        titleView.setBackgroundResource(R.color.titlebar_bg);
        titleView.getBackground().setAlpha(0);
        NotifyingScrollView scrollView = view.findViewById(R.id.scroll_view);
        scrollView.setOverlayDrawable(titleView.getBackground());
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        // Returning true makes BaseFragment call fixTransparentStatusBar on API 19 and later.
        return true;
    }

    /**
     * 数据绑定
     */
    private void bindHeader() {
        // Does nothing until both the header view and a user exist; onCreateView and
        // updateUserInfo call it again once they do.
        if(headerView == null || userInfo == null){
            return;
        }
        levelText.setText("LV" + userInfo.level);

        // Credit is shown without a decimal part when it is whole: 12.0 becomes "12", while 12.5
        // stays "12.5".
        double user_credit = userInfo.credit;
        int user_credit_int = (int) user_credit;
        String creditStr;
        if(user_credit > user_credit_int){
            creditStr = String.valueOf(user_credit);
        }else{
            creditStr = String.valueOf(user_credit_int);
        }
        double max_credit = userInfo.max_credit;
        int max_credit_int = (int) max_credit;
        // A positive max credit is appended the same way, giving for example "12.5/40"; a zero or
        // negative max shows only the credit and also hides the standard icon below.
        if(max_credit > 0){
            if(max_credit > max_credit_int){
                creditText.setText(creditStr + "/" + max_credit);
            }else{
                creditText.setText(creditStr + "/" + max_credit_int);
            }
        }else{
            creditText.setText(creditStr);
        }

        if(max_credit > 0){
            standardIcon.setVisibility(View.VISIBLE);
        }else{
            standardIcon.setVisibility(View.GONE);
        }
        // The icon image follows credit_status even while the icon is hidden.
        if(userInfo.credit_status){
            standardIcon.setImageResource(R.drawable.ic_credit_standard);
        }else{
            standardIcon.setImageResource(R.drawable.ic_credit_unstandard);
        }
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardDetailActivity.launch(mActivity, 0);
            }
        });

        nameText.setText(userInfo.person_name);
        levelNameText.setText(userInfo.getLevelName());
        goldText.setText(String.valueOf(userInfo.getGoldCoin()));
        // The avatar loads only when a header URL exists and otherwise keeps what it showed. The
        // click handlers read userInfo when tapped, so they use the latest bound user.
        if (!StringUtils.isEmpty(userInfo.header_url)) {
            avatarView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(userInfo.header_url)));
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonInfoActivity.launch(mActivity, userInfo.user_id);
            }
        });
    }

    /**
     * 绑定达人等级
     */
    void bindClubLevel(){
        // The exclusive level label is hidden when there is no club info or when its current level
        // name is empty.
        if(memberClubInfo != null){
            if(TextUtils.isEmpty(memberClubInfo.curLevelName)){
                levelMeText.setVisibility(View.GONE);
            }else{
                levelMeText.setText(memberClubInfo.curLevelName);
                levelMeText.setVisibility(View.VISIBLE);
            }
        }else {
            levelMeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab restarts the module refresh, re-requests member info, the approval menu
        // and the SNS config, and rereads the face recognition flag from the stored user. Hiding
        // the tab stops the refresh that was started here or in onResume.
        if (!hidden) {
            moduleManager.startRefresh();
            accountManager.getMemberInfo();
            accountManager.getApprovalMenu();
            accountManager.loadSnsConfig();
            if(UserInfo2.getInstance(getContext()).isIs_open_face_recognition()) {
                faceButton.setVisibility(View.VISIBLE);
            } else {
                faceButton.setVisibility(View.GONE);
            }
        } else {
            moduleManager.stopRefresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both observers are registered before any request below is sent, so the face config
        // answer this method triggers can reach homeDataCallback; onDestroy removes both.
        appRuntime.registerObserver(moduleListCallback);

        //首页数据回调
        appRuntime.registerObserver(homeDataCallback);

        moduleManager = (UserRequestManager) appRuntime.getManager(1);
        accountManager = (RemoteDataManager) appRuntime.getManager(3);
        faceConfig = FaceEnConfig.getInstance(mActivity);
        // The face config is requested only when the stored one has no app key.
        if(TextUtils.isEmpty(faceConfig.getApp_key())){
            accountManager.loadFaceEn();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the night mode box is handled here.
        if (compoundButton == nightModeCheck) {
            mActivity.change2night(isChecked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; ids without a case, such as the title bar
        // registered in onCreateView, do nothing.
        switch (view.getId()) {
            case R.id.my_task:
                openActivity(MyTaskActivity.class);
                break;
            case R.id.daily_task:
                DailyTaskActivity.launch(getActivity());
                break;
            case R.id.my_exam:
                openActivity(MyExamActyivity.class);
                break;
            case R.id.my_download:
                openActivity(MyDownloadActivity.class);
                break;
            case R.id.my_favorites:
                openActivity(MyCollectionActivity.class);
                break;
            case R.id.my_teaching:
                MyTeachingActivity.launch(mActivity);
                break;
            case R.id.live_history:
                LiveHistoryActivity.launch(mActivity);
                break;
            case R.id.info_collect:
                openActivity(PrivacyPolicyInfoCollectActivity.class);
                break;
            case R.id.debug_tool:
                openActivity(DebugToolActivity.class);
                break;
            case R.id.suggestion_box:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.rl_approval:
                openActivity(MyApprovalActivity.class);
                break;
            case R.id.my_report:
                openActivity(MyReportWebActivity.class);
                break;
            case R.id.checkin_records:
                openActivity(SignInActivity.class);
                break;
            case R.id.inspection_records:
                openActivity(AllInspectionRecordActivity.class);
                break;
            case R.id.tv_face:
                // The face entry checks, in order, the network, the app key, the app secret and
                // then the feature gate; it stops with a toast at the first three and silently at
                // the gate.
                if (!NetworkUtil.isNetworkConnected(mActivity)) {
                    ToastUtil.showToast(mActivity, R.string.net_gardanex_retry);
                    return;
                }
                if (TextUtils.isEmpty(faceConfig.getApp_key())) {
                    ToastUtil.showToast(mActivity, R.string.app_key_empty);
                    return;
                }
                if (TextUtils.isEmpty(faceConfig.getApp_secret())) {
                    ToastUtil.showToast(mActivity, R.string.app_secret_empty);
                    return;
                }
                if (!FaceFeatureGate.isEnabled()) {
                    return;
                }
                // With a stored image URL and type 0 the success screen opens directly; otherwise
                // the config's type is set to 3 and passed to updatefaceEv before the verification
                // screen opens.
                if (!TextUtils.isEmpty(faceConfig.getImage_url()) && faceConfig.getType() == 0) {
                    RecognitionSuccessActivity.launcher(mActivity);
                } else {
                    faceConfig.setType(3);
                    FaceEnConfig.updatefaceEv(faceConfig);
                    openActivity(VerificationActivity.class);
                }

                break;
            case R.id.tutor_assessment:
                MyTutorTaskActivity.launch(mActivity);
                break;
            case R.id.tv_community:
                MyCommunityActivity.launch(mActivity);
                break;
            case R.id.tv_certificate:
                openActivity(MyCertificateActivity.class);
                break;
            case R.id.tv_helpcenter:
                HelpCenterActivity.launch(mActivity);
                break;
            case R.id.learnt_course:
                openActivity(LearnFinishActivity.class);
                break;
            case R.id.right_btn:
                SettingActivity.launch(mActivity);
                break;
            default:
                break;
        }
    }

    private void loadModules(){
        // Lists the external modules and then starts the module manager's refresh.
        moduleManager.listExternalModules();
        moduleManager.startRefresh();
    }

    private void refreshAccount() {
        // Fetches the account manager from the runtime again rather than using the field.
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getMemberInfo();
        manager.getApprovalMenu();
    }


    public void updateUserInfo(boolean success, UserInfo2 userInfo2) {
        // Ignores answers while the fragment is not added or is detached; a null user keeps the
        // previous one but still rebinds the header.
        if(success && isAdded() && !isDetached()){
            if(userInfo2 != null) {
                this.userInfo = userInfo2;
            }
            bindHeader();
        }
    }

    public MyHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_my, container, false);

        // Every menu entry routes its taps to onClick, which dispatches on the view id.
        View rightBtn = view.findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        view.findViewById(R.id.my_task).setOnClickListener(this);/*待办任务*/
        view.findViewById(R.id.my_exam).setOnClickListener(this);
        view.findViewById(R.id.learnt_course).setOnClickListener(this);/*已学课程*/
        view.findViewById(R.id.live_history).setOnClickListener(this);/*直播回顾*/
        approvalLayout = (RelativeLayout) view.findViewById(R.id.rl_approval);
        approvalCountText = (TextView) view.findViewById(R.id.tv_approval_count);
        approvalLayout.setOnClickListener(this);
        helpCenterDivider = view.findViewById(R.id.divider_helpcenter);
        helpCenterText = (TextView)view.findViewById(R.id.tv_helpcenter);
        helpCenterText.setOnClickListener(this);
        view.findViewById(R.id.my_report).setOnClickListener(this);
        View my_download = view.findViewById(R.id.my_download);
        my_download.setOnClickListener(this);
        view.findViewById(R.id.my_favorites).setOnClickListener(this);
        view.findViewById(R.id.daily_task).setOnClickListener(this);/*每日一练*/
        view.findViewById(R.id.checkin_records).setOnClickListener(this);
        view.findViewById(R.id.inspection_records).setOnClickListener(this);/*所有巡查记录*/
        view.findViewById(R.id.suggestion_box).setOnClickListener(this);/*意见箱*/
        View myTeaching = view.findViewById(R.id.my_teaching);
        myTeaching.setOnClickListener(this);/*我的讲课*/
        View infoCollect = view.findViewById(R.id.info_collect);
        infoCollect.setOnClickListener(this);/*资料收集*/
        view.findViewById(R.id.tv_community).setOnClickListener(this);
        view.findViewById(R.id.tv_certificate).setOnClickListener(this);
        faceButton = (TextView) view.findViewById(R.id.tv_face);
        faceButton.setOnClickListener(this);
        tutorAssessmentText = view.findViewById(R.id.tutor_assessment);
        tutorAssessmentText.setOnClickListener(this);
        communityText = (TextView) view.findViewById(R.id.tv_community);
        communityDivider = view.findViewById(R.id.divider_my_community);
        inspectionRecordsItem = view.findViewById(R.id.inspection_records);
        inspectionDivider = view.findViewById(R.id.divider_inspection_records);

        PrefStore.getInstance().getTenantBoolean("isAutoDownload", false);
        // The box is set from the current night state before the listener is attached, so
        // restoring the state does not call change2night.
        CheckBox nightCheck = (CheckBox) view.findViewById(R.id.check_night);
        nightCheck.setChecked(BaseActivity.isNight());
        nightCheck.setOnCheckedChangeListener(this);
        nightModeCheck = nightCheck;

        View title = view.findViewById(R.id.title_rl);
        TextView titleText = (TextView) title.findViewById(R.id.title);
        titleText.setText(getString(R.string.home_my));
        title.findViewById(R.id.left_btn).setVisibility(View.INVISIBLE);
        title.setOnClickListener(this);
        ImageView rightView = (ImageView) title.findViewById(R.id.right_btn);
        rightView.setImageResource(R.drawable.icon_my_setting_white);
        // The title bar background and title text start fully transparent; the scroll view set up
        // below receives both, and its alpha listener swaps the settings icon.
        title.getBackground().setAlpha(0);
        titleText.setAlpha(0f);

        TextView debugToolText = (TextView)view.findViewById(R.id.debug_tool);
        debugToolText.setText("调试工具");
        if(DebugToolActivity.isDebugMode()) {
            debugToolText.setOnClickListener(this);
        } else {
            // Outside debug mode, the two children just before the last one are removed from the
            // debug tool's parent. The higher index goes first so the lower index still points at
            // the same child: with 10 children, index 8 is removed, then index 7.
            LinearLayout parent = (LinearLayout) debugToolText.getParent();
            int count = parent.getChildCount();
            parent.removeViewAt(count-2);
            parent.removeViewAt(count-3);
        }

        taskCornerBadge = (TextView) view.findViewById(R.id.my_task_right_up_corner);
        taskCornerBadge.setVisibility(View.GONE);
        headerView = view.findViewById(R.id.layout_header);
        View shadow = view.findViewById(R.id.head_shadow);
        if (BaseActivity.isNight()){
            shadow.setVisibility(View.VISIBLE);
        }else {
            shadow.setVisibility(View.GONE);
        }
        // mActivity is set in onAttach, which runs before onCreateView, so the cached user is
        // available here; its flags decide whether the teaching and report entries and their
        // dividers appear.
        userInfo = UserInfo2.getInstance(mActivity);
        view.findViewById(R.id.view_my_teaching).setVisibility(userInfo.is_open_teaching() ? View.VISIBLE : View.GONE);
        myTeaching.setVisibility(userInfo.is_open_teaching() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.my_report).setVisibility(userInfo.is_open_my_report()? View.VISIBLE : View.GONE);
        view.findViewById(R.id.my_report_divider).setVisibility(userInfo.is_open_my_report() ? View.VISIBLE : View.GONE);
        // If the layout has no header, the header fields stay null and bindHeader returns without
        // touching them.
        if (headerView != null) {
            nameText = (TextView) headerView.findViewById(R.id.tv_name);
            levelNameText = (TextView) headerView.findViewById(R.id.tv_level_name);
            levelText = (TextView) headerView.findViewById(R.id.tv_level);
            standardIcon = (ImageView) headerView.findViewById(R.id.iv_standard);
            avatarView = (SimpleDraweeView) headerView.findViewById(R.id.civ_user);
            goldText = (TextView) headerView.findViewById(R.id.tv_gold);
            creditText = (TextView) headerView.findViewById(R.id.tv_credit);
            levelMeText = (TextView)headerView.findViewById(R.id.tv_level_me);
            TextView levelMeHead = (TextView) headerView.findViewById(R.id.tv_level_me_head);
            ImageView levelIcon = (ImageView) headerView.findViewById(R.id.img_level);
        }
        bindHeader();

        NotifyingScrollView scrollViewer = (NotifyingScrollView) view.findViewById(R.id.scroll_view);
        scrollViewer.setNotifyingByView(headerView);
        scrollViewer.setFadingView(titleText);
        scrollViewer.setOverlayDrawable(title.getBackground());
        scrollViewer.setOnAlphaChangeListener(new NotifyingScrollView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChanged(float alpha) {
                // Only the exact end values swap the icon: alpha 0 gives the white settings icon
                // and alpha 1 the dark one, while values in between keep the current icon.
                if (alpha == 0.0f) {
                    rightView.setImageResource(R.drawable.icon_my_setting_white);
                } else if (alpha == 1.0f) {
                    rightView.setImageResource(R.drawable.icon_my_setting);
                }
            }
        });

        if(userInfo.isIs_open_face_recognition()) {
            faceButton.setVisibility(View.VISIBLE);
        } else {
            faceButton.setVisibility(View.GONE);
        }

        if (userInfo.isHas_route_assess_switch()) {
            tutorAssessmentText.setVisibility(View.VISIBLE);
        } else {
            tutorAssessmentText.setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The requests use the managers fetched in onActivityCreated; mActivity is set on attach.
        if (mActivity != null) {
            loadModules();
            refreshAccount();
            accountManager.getMemberInfo();
            accountManager.loadSnsConfig();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observers registered in onActivityCreated so the runtime stops calling back
        // into a destroyed fragment.
        appRuntime.unregisterObserver(moduleListCallback);
        appRuntime.unregisterObserver(homeDataCallback);
    }
}
