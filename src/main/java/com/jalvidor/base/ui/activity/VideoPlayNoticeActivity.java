/*
 * Plays one video or audio clip full-screen from a name, URL and audio-only flag passed as intent
 * extras, with a top bar and a control bar that hide themselves. The activity is both the player's
 * listener and the control bar's callback. Player events update the bar's time, progress,
 * buffering and play state, while gestures on the bar seek, toggle playback or bring the controls
 * back. A Handler message with what 1 hides both control areas; it is posted 5 seconds after setup
 * and after most interactions, and onDestroy drops it. An error disables play and dragging until
 * retry.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.course.ui.VideoPlayerListener;
import com.jalvidor.base.ui.course.ui.VideoViewControlBarView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.ms.R;

import app.helper.TimeUtils;

public class VideoPlayNoticeActivity extends TitlebarActivity implements VideoPlayerListener, VideoViewControlBarView.VideoViewControlBarCallback, View.OnClickListener{

	public static final String NOTICE_VIDEO_NAME = "EXTRA_NOTICE_VIDEO_NAME";
	public static final String NOTICE_VIDEO_URL = "EXTRA_NOTICE_VIDEO_URL";
	public static final String NOTICE_VIDEO_ISAUDIO = "EXTRA_NOTICE_VIDEO_ISAUDIO";

	private LinearLayout controlTopLayout = null;
	private ImageView backButton = null;
	private TextView titleView = null;
	private ImageView noteButton = null;
	private ElnVideoView videoView = null;
	private VideoViewControlBarView controlBarView = null;
	private ImageView maskView = null;

	private String videoName = null;
	private String videoUrl = null;
	private boolean audioOnly = false;

	/**
	 * Only message what 1 is acted on, and it calls updateControlsVisibility(true, false), which
	 * hides the controls. Every message is reported as handled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (message.what == 1) {
				updateControlsVisibility(true, false);
			}
			return true;
		}
	});

	@Override
	protected boolean isBanScreenshot(){
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoTitlebar(R.layout.activity_video_notice);

		initView();
	}

	/**
	 * Uses videoName, videoUrl and audioOnly, so onResolveIntent must have filled them first.
	 * Playback starts as soon as the views are wired, and the first auto-hide is queued at the
	 * end.
	 */
	private void initView(){
		controlTopLayout = (LinearLayout)findViewById(R.id.control_top);
		backButton = (ImageView) findViewById(R.id.control_back);
		titleView = (TextView)findViewById(R.id.video_title);
		noteButton = (ImageView)findViewById(R.id.control_note);
		videoView = (ElnVideoView) findViewById(R.id.videoView_notice);
		controlBarView = (VideoViewControlBarView) findViewById(R.id.videoView_control_notice);
		maskView = (ImageView)findViewById(R.id.mask_note);

		controlBarView.setProgressDrag(true);
		controlBarView.hideExtraControls();

		videoView.setVideoViewCallback(this);
		controlBarView.setIVideoControlBarCallback(this);

		backButton.setOnClickListener(this);
		noteButton.setOnClickListener(this);
		maskView.setOnClickListener(this);

		titleView.setText(videoName);
		videoView.setVideoURI(videoUrl);
		videoView.setAudioState(audioOnly);
		videoView.startPlay();

		// hide the controls after 5 seconds
		handler.sendEmptyMessageDelayed(1, 5000L);
	}
	
	/**
	 * Both overloads put the same three extras that onResolveIntent reads back. This one is chosen
	 * when the caller's static type is Activity.
	 */
	public static void launcher(Activity activity, String name, String url, boolean isAudio) {
        Intent intent = new Intent(activity, VideoPlayNoticeActivity.class);
        intent.putExtra(NOTICE_VIDEO_NAME, name);
		intent.putExtra(NOTICE_VIDEO_URL, url);
		intent.putExtra(NOTICE_VIDEO_ISAUDIO, isAudio);
        activity.startActivity(intent);
	}

	public static void launcher(Context context, String name, String url, boolean isAudio) {
		Intent intent = new Intent(context, VideoPlayNoticeActivity.class);
		intent.putExtra(NOTICE_VIDEO_NAME, name);
		intent.putExtra(NOTICE_VIDEO_URL, url);
		intent.putExtra(NOTICE_VIDEO_ISAUDIO, isAudio);
		context.startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		videoView.acquireWakeLock();
		videoView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The wake lock is dropped while the screen is paused and taken again in onResume.
		videoView.releaseWakeLock();
		videoView.savePreStatus();
		videoView.pause();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		videoView.onDestroy();
		// Removes any pending auto-hide so it cannot reach the views after destruction.
		handler.removeMessages(1);
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		super.onResolveIntent(intent);

		videoName = intent.getStringExtra(NOTICE_VIDEO_NAME);
		videoUrl = intent.getStringExtra(NOTICE_VIDEO_URL);
		// Audio-only is false when the extra is absent.
		audioOnly = intent.getBooleanExtra(NOTICE_VIDEO_ISAUDIO, false);
	}

	@Override
	public void onVideoPause() {

	}

	@Override
	public void onVideoStart() {

	}

	public void onReload() {

	}

	@Override
	public void onCompletion(String url) {

	}

	@Override
	public void onInfoSize(int width, int height) {

	}
	@Override
	public void onProgressTime(String totalTime, int currentTimeInt, int totalTimeInt) {
	}
	@Override
	public void onError(String errorInfo, int what, int keepPlayPos) {
		// Turns off the play button and progress dragging; onRetryClick turns both back on.
		setControlsEnabled(false);
	}
	@Override
	public void onStopTrack(int progress) {
		// End of a drag: seeks to the released position, shows the controls and queues a fresh 5
		// second auto-hide.
		videoView.seekAndHide(progress);
		updateControlsVisibility(false ,true);
	}
	@Override
	public void onStartTrack() {
		// Drag start and each drag step keep the controls shown but queue no auto-hide, so a new
		// timer starts only when the drag ends.
		videoView.showControls();
		updateControlsVisibility(false, false);
	}
	@Override
	public void onProgressTrack(int progress) {
		// While dragging, the time label follows the thumb; during normal playback
		// onUpdatePlayProgress drives it instead.
		controlBarView.setCurrentTimeText(TimeUtils.formatDuration(progress));
		videoView.updateProgress(progress);
		updateControlsVisibility(false, false);
	}
	@Override
	public int getUrlType() {
		return 1;
	}

	@Override
	public void onUpdateBuffering(int percent) {
		controlBarView.setSecondaryProgress(percent);
	}

	@Override
	public void onUpdateHasWatchPosition(int lastPos) {

	}

	@Override
	public void onUpdateMaxLength(long time) {
		// The total time sets both the label and the bar's maximum, so later progress values are
		// on the same scale.
		controlBarView.setTotalTimeText(TimeUtils.formatDuration(time));
		controlBarView.setProgressMax(time);
	}

	@Override
	public void onUpdatePlayProgress(int progress) {
		controlBarView.setCurrentTimeText(TimeUtils.formatDuration(progress));
		controlBarView.setProgress(progress);
	}

	@Override
	public void onUpdatePlayState(ElnVideoView.PlayState playState) {
		controlBarView.setPlayBtnState(playState);
	}

	@Override
	public void onMenuClick() {

	}

	@Override
	public void onPlayBtnClick() {
		//继续播放或者是暂停
		videoView.togglePlayPause();

	}

	@Override
	public void onRetryClick() {
		setControlsEnabled(true);
	}

	@Override
	public void onTapUp() {
		// Toggles the controls. If both are hidden, isFullScreen is true, so false is passed: they
		// show and a new 5 second timer starts. If either is shown, true is passed: both hide and
		// no timer is queued.
		boolean fullScreen = isFullScreen();
		FLog.d("VideoPlayNoticeActivity", "isFullScreen:" + fullScreen);
		updateControlsVisibility(!fullScreen, true);
	}

	@Override
	public void onScreenChangeClick() {
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		} else if (view == noteButton) {

			// The note button hides the controls and shows the mask image over the player. Tapping
			// the mask hides it again and brings the controls back with a new auto-hide timer.
			updateControlsVisibility(true, false);

			maskView.setVisibility(View.VISIBLE);
			maskView.setImageResource(R.drawable.translated_vertical);
		} else if (view == maskView) {
			maskView.setVisibility(View.GONE);

			updateControlsVisibility(false, true);
		}
	}
	/**
	 * True only when neither the top bar nor the control bar is VISIBLE, whether GONE or
	 * INVISIBLE.
	 */
	private boolean isFullScreen() {
		return (controlTopLayout.getVisibility()!= View.VISIBLE &&
				controlBarView.getVisibility()!= View.VISIBLE);
	}

	/**
	 * Passing true hides both areas (GONE) and false shows them. A timer is queued only when
	 * showing with restartTiming set, so hiding never queues another hide.
	 */
	private void updateControlsVisibility(boolean visibility, boolean restartTiming) {
		int visibilityInt = visibility ? View.GONE : View.VISIBLE;
		controlTopLayout.setVisibility(visibilityInt);
		controlBarView.setVisibility(visibility ? View.GONE : View.VISIBLE);
		if (!visibility && restartTiming) {
			handler.sendEmptyMessageDelayed(1, 5000L);
		}
	}

	private void setControlsEnabled(boolean enable) {
		controlBarView.setPlayClickEnable(enable);
		controlBarView.setProgressDrag(enable);
	}
}
