/*
 * Exports hourly log files as one zip and hands it to a share chooser. A click checks the start
 * and end hour texts, gathers the non-empty log file for each hour in that range, and posts the
 * list to a background HandlerThread. The worker zips the files and posts the result back to the
 * main-thread handler, which opens the chooser through a FileProvider URI. Both handlers use this
 * activity as their callback, so handleMessage serves both threads and the message type decides
 * which branch runs.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalvidor.lib.util.ZipUtil;
import com.jalvidor.ms.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

import config.ApiConfig;
import app.runtime.AppRuntime2;

import app.helper.PrefStore;
import app.helper.TimeUtils;

public class LogExportActivity extends TitlebarActivity implements View.OnClickListener, Handler.Callback {

	private EditText startHourEdit, endHourEdit;
	/**
	 * Started in onCreate and quit in onDestroy; the zipping runs on its looper so the main thread
	 * stays responsive.
	 */
	private HandlerThread handlerThread = new HandlerThread("logExport");
	private Handler workHandler;
	private Handler uiHandler;
	private static final int MSG_ZIP = 1;
	private static final int MSG_SEND = 2;
	/**
	 * Pattern for the hour text the user types, such as "2016-01-01_01"; parseHour checks each
	 * parse against TimeUtils.formatFileTimestamp.
	 */
	private SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd_HH");

	public static void launch(Context context) {
		Intent intent = new Intent(context, LogExportActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread has to be started before getLooper(), which returns null for a thread that
		// has not started.
		handlerThread.start();
		workHandler = new Handler(handlerThread.getLooper(), this);
		uiHandler = new Handler(this);
		setContentView(R.layout.log_export_activity);
		setTitle("日志导出(仅非外发版本可见)");
		leftButton.setFocusable(true);
		leftButton.setFocusableInTouchMode(true);
		leftButton.requestFocus();
		TextView start = (TextView) findViewById(R.id.start_export);
		start.setOnClickListener(this);
		startHourEdit = (EditText) findViewById(R.id.editStartHour);
		endHourEdit = (EditText) findViewById(R.id.editEndHour);
		// Both fields default to the current hour, so exporting straight away covers only that
		// hour's file.
		String defVal = TimeUtils.formatFileTimestamp(System.currentTimeMillis());
		startHourEdit.setText(defVal);
		endHourEdit.setText(defVal);
	}

	@Override
	protected void onDestroy() {
		// Quitting the looper drops any zip request still queued, so no chooser opens after the
		// screen has closed.
		handlerThread.quit();
		super.onDestroy();
	}

	/**
	 * Returns 0 for null or unparsable text; callers treat 0 as the failure value and stop.
	 */
	private long parseHourOrToast(String hours) {
		if (hours == null) {
			return 0;
		}
		long format = parseHour(hours);
		if (format == 0) {
			startHourEdit.append("\u24e7");
			Toast.makeText(this, "请按 2016-01-01_01 的格式输入正确的时间。", Toast.LENGTH_LONG).show();
		}
		return format;
	}

	/**
	 * Walks the range one hour at a time, including both ends: a start of 10:00 and an end of
	 * 12:00 probe the 10, 11 and 12 files. Returns null when start is after end, otherwise a list
	 * that may be empty.
	 */
	private LinkedList<File> collectLogFiles(long sHours, long eHours) {
		if (sHours > eHours) {
			return null;
		}
		long hour = sHours;
		LinkedList<File> fs = new LinkedList<File>();
		do {
			String hourStr = TimeUtils.formatFileTimestamp(hour);
			String fn = ApiConfig.CacheDirs.logDir + "CF365." + hourStr + ".log";
			File theOne = new File(fn);
			// Missing or zero-length files are skipped, so hours without logs just leave gaps.
			if (theOne.isFile() && theOne.exists() && theOne.length() > 0) {
				fs.add(theOne);
			}
			hour += 60 * 60 * 1000;
		} while (hour <= eHours);
		return fs;
	}

	/**
	 * Round-trips the text: parse it, format it again, and accept it only on an exact match, so
	 * input whose formatted form differs gives 0 instead of a shifted time.
	 */
	private long parseHour(String hours) {
		long format = 0;
		try {
			long date = hourFormat.parse(hours).getTime();
			String s = TimeUtils.formatFileTimestamp(date);
			return s.equals(hours) ? date : 0;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			// Only workHandler receives this message, so the zip is always built off the main
			// thread.
			case MSG_ZIP: {
				Object obj = message.obj;
				if (!(obj instanceof LinkedList)) {
					return false;
				}
				LinkedList<File> ffs = (LinkedList<File>) obj;
				String hour = startHourEdit.getText().toString();
				String hour2 = endHourEdit.getText().toString();
				// The zip name joins the name prefix, tenant code, user id and the raw start and
				// end texts, separated by dots.
				String nameBase = ApiConfig.getNamePrefix() + "." + PrefStore.getInstance().getString("tenantCode") + "." + AppRuntime2.getUserId() + "." + hour + "." + hour2 + ".zip";
				String zipName = ApiConfig.CacheDirs.logDir + nameBase;
				File zipped = ZipUtil.createZipFile(ffs, zipName);
				Message msg = Message.obtain();
				msg.what = MSG_SEND;
				// obj stays null when zipping fails; the MSG_SEND branch shows the failure toast
				// for that case.
				if (zipped != null) {
					msg.obj = zipped;
				}
				uiHandler.sendMessage(msg);
				break;
			}
			case MSG_SEND: {
				// Runs on uiHandler, so the progress shown in onClick is closed here whether or
				// not the zip was built.
				dismissProgress();
				Object obj = message.obj;
				if (obj != null && !(obj instanceof File)) {
					return false;
				}
				File zipped = (File) obj;
				if (zipped == null) {
					Toast.makeText(this, "压缩文件创建失败。", Toast.LENGTH_LONG).show();
					return false;
				}
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("*/*");
				// The authority is the package name plus ".provider" and must match a provider
				// declared for the app, or getUriForFile throws.
				Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", zipped);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(shareIntent, getTitle()));
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.start_export: {
				String txt = startHourEdit.getText().toString();
				// 测试代码：输入 crash 时抛出异常
				if ("crash".equalsIgnoreCase(txt)) {
					throw new AndroidRuntimeException("Crash for Test");
				}
				// Each check below returns early with its own toast, so the work thread gets a
				// message only after every check passes.
				long sHours = parseHourOrToast(txt);
				if (sHours == 0) {
					return;
				}
				txt = endHourEdit.getText().toString();
				long eHours = parseHourOrToast(txt);
				if (eHours == 0) {
					return;
				}
				if (sHours > eHours) {
					Toast.makeText(this, "起始时间不能比终止时间大。", Toast.LENGTH_LONG).show();
					startHourEdit.append("\u24e7");
					return;
				}
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					Toast.makeText(this, "当前SDCard不可用。", Toast.LENGTH_LONG).show();
					return;
				}
				LinkedList<File> files = collectLogFiles(sHours, eHours);
				if (files == null || files.size() == 0) {
					Toast.makeText(this, "找不到日志文件。", Toast.LENGTH_LONG).show();
					return;
				}
				showProgress("正在创建压缩文件...");
				Message msg = Message.obtain();
				msg.what = MSG_ZIP;
				msg.obj = files;
				workHandler.sendMessage(msg);
			}
			break;
		}
	}
}
