/*
 * Shows a teaching screen with one or two fragments in a pager, switched by a pair of tabs.
 * initView must run before initData, which reads the tutor flag: tutors get the apprenticeship
 * fragment at page 0 together with the tab bar and release-task button, while others get only the
 * teacher-master fragment with both hidden. Tab clicks, page changes and selectTab keep the tab
 * highlight in step. The title bar's second slot opens the QR code screen, and the apprenticeship
 * button runs the camera permission check, whose callback launches the capture screen. Activity
 * results are forwarded to the fragment on screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.ApprenticeshipFragment;
import com.jalvidor.base.ui.fragment.TeacherMasterFragment;
import com.jalvidor.base.view.NoScrollViewPager;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.helper.OnFeedbackClickListener;

public class MyTeachingActivity extends TitlebarActivity implements TeacherMasterFragment.ListSizeListener,CameraGrantListener {

	private TeachingPagerAdapter pagerAdapter;
	private ApprenticeshipFragment apprenticeshipFragment;
	private TeacherMasterFragment teachingFragment;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private NoScrollViewPager viewPager;
	private EmptyEmbeddedContainer emptyContainer;
	private LinearLayout titleLayout;
	private TextView historyTab,weekTab;
	private Button apprenticeshipButton,releaseTaskButton;
	/**
	 * 1 marks a tutor and leads to page 0 being shown with two pages; 0 leads to a single-page
	 * pager.
	 */
	private int tabIndex = 1;

	private void initData() {
		// Registers this activity, which implements CameraGrantListener, before the button that
		// calls checkCamera is wired.
		addCheckPermissionCallback(this);
		apprenticeshipFragment = new ApprenticeshipFragment();
		teachingFragment = new TeacherMasterFragment();
		// The teaching fragment always goes in first; for tutors the apprenticeship fragment is
		// inserted in front, giving [apprenticeship, teaching].
		fragments.add(teachingFragment);
		//达人默认在第一个页面显示
		if (UserInfo2.getInstance(currentActivity).is_tutor()){
			tabIndex = 1;
		}else {
			tabIndex = 0;
		}
		if (tabIndex == 0) {
			titleLayout.setVisibility(View.GONE);
			releaseTaskButton.setVisibility(View.GONE);
			viewPager.setCurrentItem(1);
			selectTab(1);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			releaseTaskButton.setVisibility(View.VISIBLE);
			fragments.add(0, apprenticeshipFragment);
			viewPager.setCurrentItem(0);
			selectTab(0);
		}
		// The adapter is created only after the list is final, so getCount returns 1 for
		// non-tutors and 2 for tutors.
		pagerAdapter = new TeachingPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setScrollble(false);
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, MyTeachingActivity.class);
		context.startActivity(intent);
	}

	private void initListeners() {
		// Slot 2 matches the slot given the QR code text in onCreate.
		setTitlebarClickListener(2, new OnFeedbackClickListener() {

			@Override
			public boolean onFeedbackClick(View v) {
				QrCodeActivity.launch(MyTeachingActivity.this);
				return true;
			}
		});

		historyTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				selectTab(0);
			}
		});
		weekTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				selectTab(1);
			}
		});

		releaseTaskButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MasterSueTaskActivity.launch(MyTeachingActivity.this);
			}
		});

		apprenticeshipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkCamera();
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 0 highlights the history tab and greys the week tab, 1 does the reverse, and any other index
	 * changes nothing.
	 */
	private void selectTab(int index) {
		if (index == 0) {
			historyTab.setBackgroundResource(R.color.base_blue_bg);
			historyTab.setTextColor(getResources().getColor(R.color.white));
			weekTab.setBackgroundResource(R.drawable.blueline_whitebg);
			weekTab.setTextColor(getResources().getColor(
					R.color.common_dark_gray));
		} else if (index == 1) {
			weekTab.setBackgroundResource(R.color.base_blue_bg);
			weekTab.setTextColor(getResources().getColor(R.color.white));
			historyTab.setBackgroundResource(R.drawable.blueline_whitebg);
			historyTab.setTextColor(getResources().getColor(
					R.color.common_dark_gray));
		}
	}

	protected void initView() {
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		viewPager = (NoScrollViewPager) findViewById(R.id.practice_report_vp);
		historyTab = (TextView) findViewById(R.id.practice_report_history_guide_tv);
		weekTab = (TextView) findViewById(R.id.practice_report_week_guide_tv);
		apprenticeshipButton = (Button) findViewById(R.id.btn_apprenticeship_relation);
		releaseTaskButton = (Button) findViewById(R.id.btn_release_task);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_teaching);
		setTitle(getString(R.string.text_my_teaching));
		rightButton.setFocusable(true);
		rightButton.setFocusableInTouchMode(true);
		rightButton.requestFocus();
		// Title bar slot 2 is set to show the QR code label, and its click listener is wired in
		// initListeners.
		setTitlebarText(2, getString(R.string.qr_code));
		setTitlebarShowTextOrDrawable(2, 1);
		// initView looks up the views that initData and initListeners use, so it must run first or
		// they would work on null views.
		initView();
		initData();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		new StringBuilder().append("onActivityResult  resultCode := ").append(resultCode);
		// Only the fragment on screen receives the result; the bound check guards against an index
		// past the list.
		int currentIndex = viewPager.getCurrentItem();
		if (currentIndex < fragments.size()) {
			fragments.get(currentIndex).onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class TeachingPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> fragments = new ArrayList<Fragment>();

		public TeachingPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			// Replaces the field with the activity's own list, so both refer to the same
			// fragments.
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	@Override
	public void sendListSize(int length) {
		new StringBuilder().append("SendListSize  length := ").append(length);
		// Any call shows the button, whatever length is passed.
		apprenticeshipButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterCameraGranted() {
		MasterCaptureActivity.launch(currentActivity);
	}
}
