/*
 * A video playback settings screen with three check boxes: background play, the no-Wi-Fi check and
 * sensor rotation. Each box is saved as a tenant-level boolean in PrefStore as soon as it changes.
 * The caller passes an orientation and whether background play is available; the orientation is
 * applied to this screen. The user's study config decides whether the background-play panel is
 * shown. Listeners are attached before the boxes load their values from preferences, so loading
 * runs through them.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.helper.PrefStore;

public class VideoSettingActivity extends TitlebarActivity  {
	public final static String EXTRA_BACKGROUND_ENABLE = "extra_background_enable";
	
	private CheckBox backgroundCheckBox;// 后台播放
	private CheckBox wifiCheckBox;
	private CheckBox rotateCheckBox;// 旋转屏幕
	private boolean backgroundEnabled;


	/**
	 * orientation is an ActivityInfo screen orientation constant and is applied to this screen as
	 * it opens.
	 */
	public static void launch(Context context, int orientation, boolean backgroundEnable) {
		Intent intent = new Intent(context, VideoSettingActivity.class);
		intent.putExtra("extra_orientation", orientation);
		intent.putExtra(EXTRA_BACKGROUND_ENABLE, backgroundEnable);
		context.startActivity(intent);
	}
	
	private void readIntentExtras() {
		int orientation = getIntent().getIntExtra("extra_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Background play counts as available when the extra is missing, and orientation falls
		// back to portrait.
		backgroundEnabled = getIntent().getBooleanExtra(EXTRA_BACKGROUND_ENABLE, true);
		setRequestedOrientation(orientation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_setting);
		setTitle(R.string.video_setting);

		readIntentExtras();
		init();
	}

	private void init(){
		backgroundCheckBox = (CheckBox) this.findViewById(R.id.cb_setting_video_background);
		wifiCheckBox = (CheckBox) this.findViewById(R.id.cb_setting_video_wifi);
		rotateCheckBox = (CheckBox) this.findViewById(R.id.cb_setting_video_rotate);
		backgroundPlayLayout = findViewById(R.id.layout_bg_play_top_plane);
		UserInfo2 userInfo = UserInfo2.getInstance(currentActivity);
		// With no user info or an empty config list, the panel is shown. Otherwise the first item
		// keyed backstage_play hides it when its value is true and shows it when false. If no item
		// has that key, the panel keeps its layout visibility.
		if (userInfo == null || userInfo.getStudy_config() == null || userInfo.getStudy_config().size() == 0) {
			backgroundPlayLayout.setVisibility(View.VISIBLE);
		} else {
			for (UserInfo2.StudyConfigItem studyConfigItem : userInfo.getStudy_config()) {
				if ("backstage_play".equals(studyConfigItem.getSysKey())) {
					if (studyConfigItem.isSysValue()) {
						backgroundPlayLayout.setVisibility(View.GONE);
					} else {
						backgroundPlayLayout.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		}

		// 后台播放能力未开通，后台播放选项不能用
		if (!backgroundEnabled) {
			backgroundCheckBox.setChecked(false);
			// While background play is unavailable, any attempt to check the box is undone at once
			// with a toast, and the preference is never written.
			backgroundCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						backgroundCheckBox.setChecked(false);
						ToastUtil.showToast(currentActivity, R.string.course_face_verify_background_not_enable);
					}
				}
			});
		}else {
			backgroundCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PrefStore.getInstance().putTenantBoolean("key_video_background_play", isChecked).commit();
				}
			});
		}
		wifiCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefStore.getInstance().putTenantBoolean("key_video_no_wifi_check", isChecked).commit();
			}
		});
		rotateCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefStore.getInstance().putTenantBoolean("key_video_sensor", isChecked).commit();
			}
		});
		// Must run after the listeners are set, because setChecked fires them whenever the state
		// changes. Each loaded value is therefore written back unchanged. If background play is
		// unavailable, a stored true is turned back to unchecked and a toast is shown.
		initView();
	}
	/**
	 * Background-play panel, looked up in init and shown or hidden from the study config.
	 */
	RelativeLayout backgroundPlayLayout;


	private void initView(){
		//相应checkbox初始化，从偏好设置
		backgroundCheckBox.setChecked(PrefStore.getInstance().getTenantBoolean("key_video_background_play"));
		// The no-Wi-Fi check is on when nothing has been stored yet.
		wifiCheckBox.setChecked(PrefStore.getInstance().getTenantBoolean("key_video_no_wifi_check", true));
		rotateCheckBox.setChecked(PrefStore.getInstance().getTenantBoolean("key_video_sensor"));

	}
}
