/*
 * Shows an authorize-or-cancel screen for another app, which names its package and start activity
 * in the launching intent. Pressing authorize asks manager 1 for the external app list; the reply
 * arrives later in appListListener, which is registered with appRuntime in onCreate and
 * unregistered in onDestroy. If the asking package handles a listed app's link, the listener
 * starts the named activity with two stored preference values as extras and closes. Otherwise it
 * shows a closing dialog.
 */
package com.jalvidor.base.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.ms.R;

import java.util.List;

import app.runtime.AppRuntime2;
import app.helper.AppUsageTracker;
import app.helper.MessageDialog;
import app.helper.PrefStore;

public class QuizAuthorizeActivity extends BaseActivity implements View.OnClickListener {
	private Button btnAuthorize = null;
	private Button btnCancel = null;

	private boolean fromLogin = false;
	private String packageName = "";
	private String startActivityName = "";

	private ResponseDispatcher appListListener = new ResponseDispatcher() {
		@Override
		public void onExternalAppList(boolean succeed, List<ExternalApp> appList) {
			// Every condition must hold before launching. A failed or empty list, or a missing
			// package or activity name, goes to the dialog branch. isListed is checked last, so
			// its package lookups run only after the cheaper checks pass.
			if (succeed && appList != null && appList.size() > 0 && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(startActivityName) && isListed(appList)) {
				// Jump to the app and finish this activity.
				ComponentName cn = new ComponentName(packageName, startActivityName);
				Intent intent = new Intent();
				String ticket = PrefStore.getInstance().getString("ticket");
				String tenantCode = PrefStore.getInstance().getString("tenantCode");
				intent.putExtra("ticket", ticket);
				intent.putExtra("tenant", tenantCode);
				intent.setComponent(cn);
				startActivity(intent);
				finish();
			} else {
				MessageDialog.showMessageWithListener(currentActivity, null, getString(R.string.daren_close), getString(R.string.confirm), new MessageDialog.ButtonClickListener() {
					// click [OK]
					@Override
					public void onClick(MessageDialog dg, View v) {
						finish();
					}
				});
				// This undoes the disable from onClick, so another list request can be sent.
				btnAuthorize.setEnabled(true);
			}
		}
	};

	/**
	 * The asking package must be one of the listed apps: one that handles that app's
	 * open_url + "://authorization" link, the link DiscoverFragment opens it with.
	 */
	private boolean isListed(List<ExternalApp> appList) {
		for (ExternalApp app : appList) {
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.open_url + "://authorization")).setPackage(packageName);
			if (!getPackageManager().queryIntentActivities(link, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, QuizAuthorizeActivity.class);
		intent.putExtra("from_login", true);
		context.startActivity(intent);
	}

	private void bindViews() {
		btnAuthorize = (Button)findViewById(R.id.btn_authorize);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnAuthorize.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnAuthorize) {
			// The button stays disabled until a reply comes back, so one tap sends one list
			// request. The listener's failure branch or onNewIntent enables it again.
			btnAuthorize.setEnabled(false);

			UserRequestManager dataManager = (UserRequestManager) appRuntime.getManager(1);
			dataManager.listExternalApps();

		} else if (v == btnCancel) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When offline, this starts login but does not return, so the screen below is still built.
		if (!AppRuntime2.isOnline()) {
			LoginActivity.launch(this, false, true);
		}
		setContentView(R.layout.activity_quiz_authorize);

		bindViews();
		appRuntime.registerObserver(appListListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(appListListener);
	}

	@Override
	protected boolean isFixTransparentStatusBar() {
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		appRuntime.registerObserver(appListListener);
		btnAuthorize.setEnabled(true);
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		// launch() sets from_login to true, so the package and start activity are read only for
		// launches from other apps. Otherwise the fields keep their earlier values.
		fromLogin = intent.getBooleanExtra("from_login", false);
		if (!fromLogin) {
			packageName = intent.getStringExtra("packageName");
			startActivityName = intent.getStringExtra("startActivity");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The screen finishes when AppUsageTracker reports the app as not in the foreground, so it
		// is not left waiting behind other apps.
		if (!AppUsageTracker.isForeground()) {
			finish();
		}
	}

}
