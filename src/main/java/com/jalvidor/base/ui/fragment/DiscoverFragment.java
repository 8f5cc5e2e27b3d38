/*
 * Drives the discovery tab: a list of feature entries that open other screens, plus one row for an
 * external companion app whose button opens, installs or downloads it. Each time the fragment
 * resumes or becomes visible, it sets entry visibility from flags on the UserRequestManager and
 * asks that manager for external apps and modules. The results come back through
 * onExternalAppsLoaded and onModulesLoaded. Download progress and results come back through the
 * onDownload* methods. The button's behaviour depends on downloadState, which refreshOpenButton,
 * onClick and the download callbacks all read and write.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.BaoMingCenterActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.DepartmentReportActivity;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.KnowledgeBaseActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LecturerCenterActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MagazineListActivity;
import com.jalvidor.base.ui.activity.MyHomeWorkActivity;
import com.jalvidor.base.ui.activity.MyStudyNotesActivity;
import com.jalvidor.base.ui.activity.QuizAuthorizeActivity;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.versionupdate.UpdateService;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.ms.R;

import app.runtime.ApiResponse;
import app.remote.FileDownloadManager;
import app.remote.UserRequestManager;
import app.helper.PrefStore;
import app.helper.TitleBarHelper;

import java.io.File;
import java.util.List;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Shows the external app's state as open, install, download, progress or continue; bindViews
	 * wires its clicks to onClick.
	 */
	private Button openButton = null;
	/**
	 * One of "STATE_OPEN", "STATE_INSTALL", "STATE_DOWNLOAD", "STATE_DOWNLOADING" or
	 * "STATE_CANCEL", or empty until refreshOpenButton first runs; onClick only acts when it holds
	 * one of these five values.
	 */
	private String downloadState = "";
	/**
	 * Sent to LiveActivity; onModulesLoaded sets it to whichever enabled live module it finds
	 * first.
	 */
	private String liveModule = "live";
	private TextView reportText, mallText, learnMapText, knowledgeText, lecturerText;
	private View reportDivider, mallDivider, learnMapDivider, knowledgeDivider, lecturerDivider, homeworkDivider,signDivider;
	private RelativeLayout quizLayout = null;
	private View quizDivider = null;
	/**
	 * Only the first app returned by the server; it stays null until onExternalAppsLoaded receives
	 * a non-empty list, and the open button does nothing while it is null.
	 */
	private ExternalApp externalApp = null;
	private TextView liveText = null;
	private View liveDivider = null;
	/**
	 * Time of the last progress label update; onDownloadProgress uses it to update the label at
	 * most once every 500 ms.
	 */
	private long lastProgressTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_discorver, container, false);
		TitleBarHelper.setTitle(v, getResources().getString(R.string.home_discovery));
		v.findViewById(R.id.left_btn).setVisibility(View.INVISIBLE);
		bindViews(v);
		return v;
	}

	@Override
	protected boolean isFixTransparentStatusBar() {
		return true;
	}

	@Override
	protected void fixTransparentStatusBar(View titleBar) {
		BaseActivity.addTransparentStatusBarBgView(mActivity, titleBar);
		View statusBar = titleBar.findViewById(R.id.status_bar_background);
		// On Oppo or Vivo devices below API level 23 the status bar gets the b_1_b colour instead
		// of the title bar colour.
		if (DeviceUtil.isOppoOrVivo() && Build.VERSION.SDK_INT < 23) {
			statusBar.setBackgroundColor(getResources().getColor(R.color.b_1_b));
		} else {
			statusBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Work happens only when the tab is shown again, not when it is hidden.
		if (!hidden) {
			refreshOpenButton();
			UserRequestManager remote = (UserRequestManager) appRuntime
					.getManager(1);
			remote.listExternalApps();
			remote.listExternalModules();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Entry visibility comes from flags that are already on the manager, so it is set right
		// away; the two list calls only start requests whose results arrive later.
		initView();
		refreshOpenButton();
		UserRequestManager remote = (UserRequestManager) appRuntime
				.getManager(1);
		updateReportVisibility(remote);
		remote.listExternalApps();
		remote.listExternalModules();
	}

	/**
	 * 是否显示部门学习报告
	 */
	private void updateReportVisibility(UserRequestManager remote){
		// Both the entry and its divider switch together, so no divider is left behind when the
		// entry is hidden.
		if (remote.openDepartmentReport) {
			reportText.setVisibility(View.VISIBLE);
			reportDivider.setVisibility(View.VISIBLE);
		} else {
			reportText.setVisibility(View.GONE);
			reportDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * Works out the button state from the device. If some activity handles the app's open URL, the
	 * app counts as installed. In that case the button opens it, and any leftover APK is deleted.
	 * Otherwise the button offers install when the APK file is already on disk, and download when
	 * it is not. Does nothing until externalApp is set.
	 */
	private void refreshOpenButton() {
		if (externalApp != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(externalApp.open_url));
			List<ResolveInfo> list = mActivity.getPackageManager().queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				openButton.setText(R.string.open);
				downloadState = "STATE_OPEN";
				// The APK name is made from down_url's hash code, so the same URL always maps to
				// the same file; a hash of 12345 gives apkDir + "12345.apk". onClick and
				// onDownloadFinished build the same path.
				File f = new File(UpdateService.apkDir + externalApp.down_url.hashCode() + ".apk");
				if (f.exists()) {
					f.delete();
				}
			} else {
				File file = new File(UpdateService.apkDir + externalApp.down_url.hashCode() + ".apk");
				if (file.exists()) {// 本地已有
					openButton.setText(R.string.install);
					downloadState = "STATE_INSTALL";
				} else {
					openButton.setText(R.string.download);
					downloadState = "STATE_DOWNLOAD";
				}
			}
		}
	}

	private void bindViews(View v) {
		reportText = (TextView) v.findViewById(R.id.tv_department_report);
		reportDivider = v.findViewById(R.id.divider_report);

		quizLayout = (RelativeLayout) v.findViewById(R.id.rl_quiz);
		quizDivider = v.findViewById(R.id.divider_quiz);
		openButton = (Button) v.findViewById(R.id.btn_open);
		// The fragment is the single click listener for the button and every entry, and onClick
		// tells them apart by view id.
		openButton.setOnClickListener(this);

		liveText = (TextView) v.findViewById(R.id.txt_live);
		liveDivider = v.findViewById(R.id.divider_live);

		reportText.setOnClickListener(this);
		mallText = (TextView) v.findViewById(R.id.txt_mall);
		learnMapText = (TextView) v.findViewById(R.id.txt_learn_map);
		knowledgeText = (TextView) v.findViewById(R.id.txt_knowledge);
		lecturerText = (TextView) v.findViewById(R.id.txt_lecturer);
		mallDivider = v.findViewById(R.id.divider_mall);
		learnMapDivider = v.findViewById(R.id.divider_learning_map);
		knowledgeDivider = v.findViewById(R.id.divider_knowledge);
		lecturerDivider = v.findViewById(R.id.divider_lecturer);
		TextView studyNotes = (TextView) v.findViewById(R.id.txt_study_notes);
		//我的作业
		homeworkDivider = v.findViewById(R.id.divider_homework_manage);
		//签到中心
		signDivider = v.findViewById(R.id.divider_sign_center);

		v.findViewById(R.id.txt_birthday_wishes).setOnClickListener(this);
		v.findViewById(R.id.txt_business_magazine).setOnClickListener(this);
		v.findViewById(R.id.txt_lottery_center).setOnClickListener(this);
		v.findViewById(R.id.txt_mall).setOnClickListener(this);
		v.findViewById(R.id.txt_lecturer).setOnClickListener(this);
		v.findViewById(R.id.txt_learn_map).setOnClickListener(this);
		v.findViewById(R.id.txt_live).setOnClickListener(this);
		v.findViewById(R.id.txt_knowledge).setOnClickListener(this);
		v.findViewById(R.id.txt_study_notes).setOnClickListener(this);
		v.findViewById(R.id.tv_homework_manage).setOnClickListener(this);
		v.findViewById(R.id.tv_sign_center).setOnClickListener(this);
	}

	/**
	 * 获取应用程序名称
	 */
	private String getAppName() {
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = null;
		try {
			// Reads the launcher label of this app's own package; onClick sends it to the external
			// app as "appName".
			packageManager = mActivity.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	private void launchActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		// Each feature flag shows or hides an entry together with its divider, using GONE so
		// hidden rows take no space.
		UserRequestManager remote = (UserRequestManager) appRuntime
				.getManager(1);
		if (remote.openStudyMap) {
			learnMapText.setVisibility(View.VISIBLE);
			learnMapDivider.setVisibility(View.VISIBLE);
		} else {
			learnMapText.setVisibility(View.GONE);
			learnMapDivider.setVisibility(View.GONE);
		}

		if (remote.openKnowledge) {
			knowledgeText.setVisibility(View.VISIBLE);
			knowledgeDivider.setVisibility(View.VISIBLE);
		} else {
			knowledgeText.setVisibility(View.GONE);
			knowledgeDivider.setVisibility(View.GONE);
		}

		if (remote.exchangeSwitch) {
			mallText.setVisibility(View.VISIBLE);
			mallDivider.setVisibility(View.VISIBLE);
		} else {
			mallText.setVisibility(View.GONE);
			mallDivider.setVisibility(View.GONE);
		}
		if (remote.openLecturer) {
			lecturerText.setVisibility(View.VISIBLE);
			lecturerDivider.setVisibility(View.VISIBLE);
		} else {
			lecturerText.setVisibility(View.GONE);
			lecturerDivider.setVisibility(View.GONE);
		}
	}

	public void onDownloadResumed(String url) {
		// Every download callback ignores URLs other than the current app's down_url, so downloads
		// started elsewhere do not change this button.
		if (externalApp != null && externalApp.down_url.equals(url)) {
			openButton.setText(R.string.go_on);
		}
	}

	public void onDownloadFailed(String url, int errorCode) {
		if (externalApp != null && externalApp.down_url.equals(url)) {
			openButton.setText(R.string.download);
			downloadState = "STATE_DOWNLOAD";
			// Error code 2 shows the network-failure message, and any other code shows the generic
			// download-failure message; in both cases the state goes back to STATE_DOWNLOAD so the
			// next tap starts again.
			if (2 == errorCode) {
				ToastUtil.showToast(mActivity, R.string.request_fail_network);
			} else {
				ToastUtil.showToast(mActivity, R.string.daren_download_fail);
			}
		}
	}

	public void onDownloadProgress(String url, long loaded, long total) {
		if (externalApp != null && externalApp.down_url.equals(url)) {
			long curTick = System.currentTimeMillis() - lastProgressTime;
			// Throttled so the label changes at most every 500 ms.
			if (curTick > 500) {
				// Multiplying by 100 before dividing keeps integer precision: 3,000,000 of
				// 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25, shown as "25%".
				long progress = loaded * 100l / total;
				openButton.setText("" + progress + "%");
				lastProgressTime = System.currentTimeMillis();
			}
		}
	}

	public void onDownloadFinished(String url) {
		if (externalApp != null && externalApp.down_url.equals(url)) {
			openButton.setText(R.string.install);
			// Starts the installer right away on the file the download was written to.
			UpdateService.installApk(mActivity, UpdateService.apkDir
					+ externalApp.down_url.hashCode() + ".apk");
		}
	}

	/**
	 * Reapplies the report flag and the other feature flags without starting new list requests.
	 */
	public void refreshStatus() {
		UserRequestManager remote = (UserRequestManager) appRuntime
				.getManager(1);
		updateReportVisibility(remote);
		initView();
	}

	/**
	 * 获取应用列表回调
	 */
	public void onExternalAppsLoaded(boolean success, List<ExternalApp> ret) {
		if (success) {
			if (ret != null && ret.size() > 0) {
				// Any non-empty list makes the row visible; a failed request leaves the row and
				// externalApp as they were.
				quizLayout.setVisibility(View.VISIBLE);
				quizDivider.setVisibility(View.VISIBLE);
				externalApp = ret.get(0);
				// Null URLs become empty strings, so the equals, hashCode and concatenation calls
				// elsewhere do not meet null.
				if (externalApp.down_url == null) {
					externalApp.down_url = "";
				}
				if (externalApp.open_url == null) {
					externalApp.open_url = "";
				}
				externalApp.open_url += "://authorization";
				// Called here because the button state could not be worked out before externalApp
				// existed.
				refreshOpenButton();
			} else {
				quizLayout.setVisibility(View.GONE);
				quizDivider.setVisibility(View.GONE);
			}
		}
	}

	public void onModulesLoaded(boolean success, ApiResponse<List<Module>> apiResponse) {
		List<Module> ret = apiResponse.data;
		// Skipped when the views are not bound yet or the request failed, so the live entry keeps
		// its last visibility.
		if(success && liveDivider!=null && liveText!=null){
			// Modules are checked in order. Each module that is not an enabled live module hides
			// the entry, and the first enabled "live" or "liveinspection" shows it and stops the
			// loop. So [other, live(enabled)] ends visible, and a list with no enabled match ends
			// hidden.
			for(Module module : ret){
				if("live".equals(module.module)&&module.enable){
					liveDivider.setVisibility(View.VISIBLE);
					liveText.setVisibility(View.VISIBLE);
					liveModule="live";
					break;
				}else if("liveinspection".equals(module.module)&&module.enable){
					liveDivider.setVisibility(View.VISIBLE);
					liveText.setVisibility(View.VISIBLE);
					liveModule="liveinspection";
					break;
				}else{
					liveDivider.setVisibility(View.GONE);
					liveText.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_open:
				// The button acts as a state machine: DOWNLOAD starts the download and moves to
				// DOWNLOADING; DOWNLOADING cancels and moves to CANCEL; CANCEL starts it again.
				if (externalApp != null) {
					if ("STATE_OPEN".equals(downloadState)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(externalApp.open_url));
						// The handlers are queried again at click time, so if the app has been
						// removed since the last refresh, the tap does nothing.
						List<ResolveInfo> list = mActivity.getPackageManager().queryIntentActivities(intent,
								PackageManager.MATCH_DEFAULT_ONLY);
						if (list.size() > 0) {
							// The ticket goes only to the one app that handles the link; with several
							// handlers the link opens without it, and the app asks through authorizeActivity.
							if (list.size() == 1) {
								intent.setPackage(list.get(0).activityInfo.packageName);
								intent.putExtra("ticket", PrefStore.getInstance().getString("ticket"));
							}
							// The tenant code, this app's package name and label, and the
							// QuizAuthorizeActivity class name go to the external app whether or
							// not the ticket was attached.
							String tenantCode = PrefStore.getInstance().getString("tenantCode");
							intent.putExtra("packageName", mActivity.getPackageName());
							intent.putExtra("appName", getAppName());
							intent.putExtra("authorizeActivity", QuizAuthorizeActivity.class.getCanonicalName());
							intent.putExtra("tenant", tenantCode);

							startActivity(intent);
						}
					} else if ("STATE_INSTALL".equals(downloadState)) {
						File f = new File(UpdateService.apkDir
								+ externalApp.down_url.hashCode() + ".apk");
						// The installer is started only if the APK is still on disk; otherwise the
						// tap does nothing until the next refreshOpenButton.
						if (f.exists()) {
							UpdateService.installApk(mActivity, UpdateService.apkDir
									+ externalApp.down_url.hashCode() + ".apk");
						}
					} else if ("STATE_DOWNLOAD".equals(downloadState)) {
						// The state is set before the request starts, so a second tap cancels
						// instead of starting a second download.
						downloadState = "STATE_DOWNLOADING";
						FileDownloadManager fileDownloadManager = ((FileDownloadManager) appRuntime
								.getManager(12));
						// Writes to the same hash-named path that refreshOpenButton and
						// onDownloadFinished check.
						fileDownloadManager.startDownload(externalApp.down_url, UpdateService.apkDir
								+ externalApp.down_url.hashCode() + ".apk");
					} else if ("STATE_DOWNLOADING".equals(downloadState)) {
						downloadState = "STATE_CANCEL";
						FileDownloadManager fileDownloadManager = ((FileDownloadManager) appRuntime
								.getManager(12));
						fileDownloadManager.cancel(externalApp.down_url);
					} else if ("STATE_CANCEL".equals(downloadState)) {
						downloadState = "STATE_DOWNLOADING";
						FileDownloadManager fileDownloadManager = ((FileDownloadManager) appRuntime
								.getManager(12));
						fileDownloadManager.startDownload(externalApp.down_url, UpdateService.apkDir
								+ externalApp.down_url.hashCode() + ".apk");
					}
				}
				break;
			case R.id.tv_department_report:
				DepartmentReportActivity.launch(getActivity());
				break;
			case R.id.txt_lottery_center://抽奖中心
				LotteryWebActivity.launch(getActivity());
				break;
			case R.id.txt_birthday_wishes://生日祝福
				BirthdayActivity.launch(getActivity());
				break;
			case R.id.txt_mall://积分兑换
				ExchangeActivity.launch(getActivity());
				break;
			case R.id.txt_learn_map://学习地图
				LearningMapActivity.launch(getActivity());
				break;
			case R.id.txt_live://在线直播
				// Passes whichever live module onModulesLoaded chose, or "live" by default.
				LiveActivity.launch(mActivity,liveModule);
				break;
			case R.id.txt_study_notes://我的学习笔记
				MyStudyNotesActivity.launch(mActivity);
				break;
			case R.id.txt_knowledge://知识库
				KnowledgeBaseActivity.launch(mActivity);
				break;
			case R.id.txt_business_magazine:// 商学杂志
				launchActivity(MagazineListActivity.class);
				break;
			case R.id.txt_lecturer:// 讲师中心
				LecturerCenterActivity.launch(getActivity());
				break;
			case R.id.tv_homework_manage://我的作业
				MyHomeWorkActivity.launch(mActivity);
				break;
			case R.id.tv_sign_center://签到中心
				BaoMingCenterActivity.launch(mActivity);
				break;
		}
	}

}
