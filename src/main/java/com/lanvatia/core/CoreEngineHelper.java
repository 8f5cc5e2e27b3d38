/*
 * Drives a native speech engine through AIEngineProxy. It prepares offline resource archives,
 * starts recording-evaluation and synthesis runs bound to the current Assignment from CoreService,
 * replays recordings, and stops runs. It also requests activation data and lists and downloads
 * resource packages over HTTP. Every start method follows one pattern: peek the assignment, get
 * config text from the launch param, and start the engine with a callback built from this helper
 * and the assignment. On failure it finishes the assignment; on success it counts it down. Config
 * and service are lazily cached singletons, and most methods log a caller location taken from the
 * stack frame at stackIndex.
 */
package com.lanvatia.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;

import com.lanvatia.AIConfig;
import com.lanvatia.AIEngineProxy;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.http.HttpMethod;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.HtmlParser;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogHelper;
import com.lanvatia.media.IRecorder;
import com.lanvatia.media.OnReplayListener;

import config.ApiConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

final class CoreEngineHelper {
	
	/**
	 * Index into the Thread.getStackTrace() array whose frame supplies the class, method, file and
	 * line for each log prefix; changing it shifts every logged location to a different frame.
	 */
	int stackIndex = 2;
	
	/**
	 * Filled on first use by getConfig(); read it only through that getter, since the field stays
	 * null until then.
	 */
	private AIConfig config;
	/**
	 * Filled on first use by getCoreService(); the same lazy rule as config applies.
	 */
	private CoreService service;
	/**
	 * Set to false by startRecord just before the recorder starts; the RecordListener built there
	 * receives this helper.
	 */
	boolean recording;
	/**
	 * Created once and emptied by startSynthesis before each engine start, so bytes from an
	 * earlier synthesis are not carried into the next one.
	 */
	ByteArrayOutputStream synthBuffer;
	
	
	/**
	 * Starts from thirteen fixed core types and removes every type found in the given resources,
	 * then wraps each remaining type in a NativeResource built from the type alone. For example,
	 * input holding en_word_score and cn_sent_score yields eleven entries. A repeated type in the
	 * input is harmless because each type appears once in the starting list.
	 */
	final List<NativeResource> getMissingResources(List<NativeResource> resources) {
		List<CoreType> allTypes = new ArrayList<CoreType>();
		allTypes.add(CoreType.en_word_score);
		allTypes.add(CoreType.en_sent_score);
		allTypes.add(CoreType.en_pred_score);
		allTypes.add(CoreType.cn_word_score);
		allTypes.add(CoreType.cn_sent_score);
		allTypes.add(CoreType.en_sent_syn);
		allTypes.add(CoreType.cn_sent_syn);
		allTypes.add(CoreType.en_strn_exam);
		allTypes.add(CoreType.en_scne_exam);
		allTypes.add(CoreType.en_pqan_exam);
		allTypes.add(CoreType.en_q3a5_exam);
		allTypes.add(CoreType.en_pict_exam);
		allTypes.add(CoreType.en_prtl_exam);
		// A null or empty list leaves all thirteen types in place, so every one is reported
		// missing.
		if (resources != null && !resources.isEmpty()) {
			for (NativeResource resource : resources) {
				allTypes.remove(resource.getCoreType());
			}
		}
		if (!allTypes.isEmpty()) {
			List<NativeResource> missingList = new ArrayList<NativeResource>();
			for (CoreType coreType : allTypes) {
				NativeResource native_res = new NativeResource(coreType);
				missingList.add(native_res);
			}
			return missingList;
		} else {
			// Returns null rather than an empty list when nothing is missing, so callers must
			// check for null.
			return null;
		}
	}
	
	/**
	 * Without a list, unpacks fifteen fixed archive names; otherwise it derives each name as the
	 * core type's getType() plus ".zip". Each archive found in the res directory replaces its
	 * directory and is then deleted. When the archive is gone, database files left inside an
	 * extracted "db" folder are moved into the shared db directory.
	 */
	final void unzipResources(List<NativeResource> resources) {
		List<String> archiveFileList = new ArrayList<String>();
		if (resources == null) {
			archiveFileList.add("en.word.score.zip");
			archiveFileList.add("en.sent.score.zip");
			archiveFileList.add("en.sent.rec.zip");
			archiveFileList.add("en.pred.exam.zip");
			archiveFileList.add("cn.word.score.zip");
			archiveFileList.add("cn.sent.score.zip");
			archiveFileList.add("en.sent.syn.zip");
			archiveFileList.add("cn.sent.syn.zip");
			archiveFileList.add("en.strn.exam.zip");
			archiveFileList.add("en.scne.exam.zip");
			archiveFileList.add("en.pqan.exam.zip");
			archiveFileList.add("en.q3a5.exam.zip");
			archiveFileList.add("en.oesy.exam.zip");
			archiveFileList.add("en.pict.exam.zip");
			archiveFileList.add("en.prtl.exam.zip");
		} else {
			for (NativeResource resource : resources) {
				archiveFileList.add(String.format("%s.zip", resource.getCoreType().getType()));
			}
		}
		// The list is empty only when a non-null but empty resource list was given.
		if (archiveFileList.isEmpty()) {
			return;
		}
		// With no configured res directory nothing is extracted and the method returns silently.
		String resDirectory = getConfig().getResDirectory();
		if (resDirectory == null) {
			return;
		}
		File resDir = new File(resDirectory);
		// One shared db directory collects database files from every extracted package.
		File dbDir = new File(resDir, "db");
		if (!dbDir.exists()) {
			dbDir.mkdirs();
		}
		for (String zipFileName : archiveFileList) {
			File zipFile = new File(resDir, zipFileName);
			// The regex strips only the last extension, so "en.word.score.zip" becomes the
			// directory name "en.word.score".
			String dirFileName = zipFileName.replaceAll("\\.[^.]*$", "");
			File parentDir = new File(resDir, dirFileName);
			// An existing directory is deleted first so the new extraction is not mixed with old
			// files. The archive is deleted after the catch blocks, so the next call takes the
			// else branch.
			if (zipFile.exists()) {
				if (parentDir.exists()) {
					FileHelper.deldir(parentDir);
				}
				try {
					FileHelper.unzip(new FileInputStream(zipFile), parentDir);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				zipFile.delete();
			} else {
				// listFiles returns null when the directory does not exist, which the null check
				// covers; only the first "db" subfolder is handled because of the break.
				File[] dirs = parentDir.listFiles();
				if (null != dirs && dirs.length > 0) {
					for (File dir : dirs) {
						if (dir.isDirectory()) {
							String dbName = dir.getName();
							if ("db".equals(dbName)) {
								File[] dbFiles = dir.listFiles();
								File dbFile = null;
								for (File item : dbFiles) {
									if (item.isFile()) {
										dbFile = new File(dbDir, item.getName());
										item.renameTo(dbFile);
									}
								}
								FileHelper.deldir(dir);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Resolves where a recording is written. With no extension or a blank audio name, the name is
	 * the token text plus the configured suffix, placed under the configured record path. A name
	 * containing a separator is split into parent and file name. The suffix is appended only if
	 * the lower-cased name does not already end with it; with suffix ".wav", "lesson1" becomes
	 * "lesson1.wav" and "b.WAV" is kept.
	 */
	protected File getRecordFile(Context ctx, byte[] token, LaunchExtension extension) {
		String recordFilePath;
		String recordFileName;
		String audioSuffix = getConfig().getAudioSuffix();
		if (extension == null) {
			recordFilePath = getConfig().getRecordFilePath();
			// String.trim removes characters up to U+0020, including the NUL bytes that pad the
			// 64-byte token, leaving only the written token text.
			recordFileName = new String(token).trim() + audioSuffix;
		} else {
			recordFileName = extension.getAudioName();
			if (recordFileName == null || "".equals(recordFileName)) {
				recordFilePath = getConfig().getRecordFilePath();
				recordFileName = new String(token).trim() + audioSuffix;
			} else {
				if (recordFileName.contains(File.separator)) {
					File recordFile = new File(recordFileName);
					recordFilePath = recordFile.getParent();
					recordFileName = recordFile.getName();
				} else {
					recordFilePath = getConfig().getRecordFilePath();
				}
				if (!recordFileName.toLowerCase().endsWith(audioSuffix)) {
					recordFileName = String.format(Locale.getDefault(), "%s%s", recordFileName, audioSuffix);
				}
			}
		}
		File tmpRecordFile;
		try {
			// A null path occurs when the config has none or the given name had no parent part.
			if (recordFilePath == null) { // 直接指定应用程序目录
				recordFilePath = FileHelper.getFilesDir(ctx) + File.separator + "record"; 
			}
			tmpRecordFile = new File(recordFilePath, recordFileName);;
		} catch (Exception e) {
			// 直接放到应用程序目录
			tmpRecordFile = new File(FileHelper.getFilesDir(ctx), recordFileName);
			
		}
		// The parent directory is created here so the recorder can open the file; the mkdirs
		// result is not checked.
		File parent = tmpRecordFile.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		return tmpRecordFile;
	}
	
	/**
	 * Starts a recording evaluation. It reads the config text, resets the recorder for microphone
	 * input, starts the engine with a ManagedCallback, picks the audio file, and then starts the
	 * recorder. The engine must start first because it fills the 64-byte token, which names the
	 * default file and is later stored as the last token id.
	 */
	protected void startRecord(Context ctx, Engine engine, CoreLaunchParam param, OnLaunchProcessListener listener, final IRecorder recorder, LaunchExtension extension) {
		// These four lookups name the calling frame for the log prefix; the later log calls
		// refresh only the line number.
		int linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		String classname = Thread.currentThread().getStackTrace()[stackIndex].getClassName();
		String filename = Thread.currentThread().getStackTrace()[stackIndex].getFileName();
		String methodname = Thread.currentThread().getStackTrace()[stackIndex].getMethodName();
		LogHelper.logVerbose(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " " + methodname + " invokes.");
		// 获取录音任务对象，录音共享时，代表这一次调用。录音结束后，录音数据资源把文件放置该任务中
		final Assignment assignment = getCoreService().peekAssignment();
		if (getConfig().isAndroidDebug()) {
		}
		// 获取录音配置参数
		byte[] token = new byte[64];
		String cfgText;
		try {
			cfgText = param.getCoreLaunchParams();
			if (getConfig().isAndroidDebug()) {
			}
		} catch (JSONException e) {
			// A config text that cannot be built is reported as 960011 for online params and
			// 961011 otherwise. The assignment is then finished so it does not stay pending.
			linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
			LogHelper.logWarning(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " record assignment cfg text null.");
			boolean online = param.isOnline();
			int errorCode = -1;
			if (online) {
				errorCode = 960011;
			} else {
				errorCode = 961011;
			}
			listener.onError(errorCode, ErrorCode.getErrorMsg(errorCode, 2));
			assignment.finish();
			return;
		}
		// The reset is skipped when the extension supplies an existing audio source, since that
		// file is evaluated instead of new microphone input.
		if (extension == null || extension.getAudioSource() == null) {
			// 复位录音机
			recorder.reset();
		}
		// 启动引擎开始评测
		int rv = AIEngineProxy.aiengineStart(engine.withRunning(true),
				cfgText, token, new ManagedCallback(this, assignment), ctx);
		if (getConfig().isAndroidDebug()) {
		}
		// A return of -1 means the engine did not start. The engine is still stopped, 922014 is
		// reported and the assignment finished, and the recorder is never started.
		if (-1 == rv) {
			linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
			LogHelper.logWarning(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " record assignment engine start failed, engine is " + engine);
			// 停止本次引擎调用
			AIEngineProxy.aiengineStop(engine);
			listener.onError(922014, ErrorCode.getErrorMsg(922014, 2));
			assignment.finish();
			return;
		}
		linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		LogHelper.logDebug(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " record assignment engine started, engine is " + engine);
		
		// 录音数据资源：录音文件
		File file;
		// An external audio source is used as the file directly; otherwise getRecordFile derives
		// it from the token and extension.
		if (extension != null && extension.getAudioSource() != null) {
			file = new File(extension.getAudioSource());
		} else {
			file = this.getRecordFile(ctx, token, extension);
		}
		// 把录音文件绑定到本次任务中
		assignment.setRecordFile(new RecordFile(file));
		recording = false;
		// 启动录音机
		rv = recorder.start(file, new RecordListener(this, classname, methodname, filename, listener, engine));
		// When the recorder returns -1, both the engine and the recorder are stopped; this branch
		// neither calls the listener nor finishes the assignment.
		if (-1 == rv) {
			// 停止本次引擎调用
			AIEngineProxy.aiengineStop(engine);
			// 停止录音机
			recorder.stop();
		} else {
			// Countdown happens only after both the engine and the recorder started. The token and
			// param are then saved on the service for a later redo.
			assignment.countdown();
			// 设置上次token
			this.getCoreService().setLastTokenId(token);
			this.getCoreService().setLastLaunchParam(param);
			linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
			LogHelper.logDebug(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " record assignment recorder started.");
		}
	}
	
	/**
	 * Starts a synthesis run. It follows startRecord without a recorder: it gets the config text,
	 * clears synthBuffer, then starts the engine with a SyntheCallback that carries the context,
	 * extension, assignment and listener.
	 */
	protected void startSynthesis(Context ctx, Engine engine, CoreLaunchParam param, OnSyntheProcessListener listener, LaunchExtension extension) {
		int linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		String classname = Thread.currentThread().getStackTrace()[stackIndex].getClassName();
		String filename = Thread.currentThread().getStackTrace()[stackIndex].getFileName();
		String methodname = Thread.currentThread().getStackTrace()[stackIndex].getMethodName();
		LogHelper.logVerbose(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " " + methodname + " invokes.");
		// 获取合成任务对象
		final Assignment assignment = getCoreService().peekAssignment();
		// 获取合成配置参数
		byte[] token = new byte[64];
		String cfgText;
		try {
			cfgText = param.getCoreLaunchParams();
			if (getConfig().isAndroidDebug()) {
			}
		} catch (JSONException e) {
			if (getConfig().isAndroidDebug()) {
			}
			linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
			LogHelper.logWarning(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " syn assignment cfg text null.");
			// The same online/offline split as in startRecord picks 960011 or 961011.
			boolean online = param.isOnline();
			int errorCode = -1;
			if (online) {
				errorCode = 960011;
			} else {
				errorCode = 961011;
			}
			listener.onError(errorCode, ErrorCode.getErrorMsg(errorCode, 2));
			assignment.finish();
			return;
		}
		
		// The buffer is emptied before aiengineStart so the callback begins with no bytes.
		if (synthBuffer == null) {
			synthBuffer = new ByteArrayOutputStream();
		} else {
			synthBuffer.reset();
		}
		
		// 启动引擎开始合成
		int rv = AIEngineProxy.aiengineStart(engine.withRunning(true),
				cfgText, token, new SyntheCallback(this, ctx, extension, assignment, listener), ctx);
		
		// On a start failure, 932014 is reported and the assignment finished; on success the
		// assignment is counted down instead.
		if (-1 == rv) {
			if (getConfig().isAndroidDebug()) {
			}
			linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
			LogHelper.logWarning(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " syn assignment engine start failed.");
			// 停止本次引擎调用
			AIEngineProxy.aiengineStop(engine);
			listener.onError(932014, ErrorCode.getErrorMsg(932014, 2));
			assignment.finish();
			return;
		} else {
			assignment.countdown();
			linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
			LogHelper.logDebug(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " syn assignment engine started.");
		}
		if (getConfig().isAndroidDebug()) {
		}
	}
	
	/**
	 * Restarts evaluation with a token passed in by the caller rather than new config text, using
	 * an AssignmentCallback instead of the ManagedCallback from startRecord. The redo return value
	 * is not checked, and the assignment is neither counted down nor finished here.
	 */
	protected void redoLaunch(Context ctx, Engine engine, byte[] token, OnLaunchProcessListener listener) {
		// 获取录音任务对象，录音共享时，代表这一次调用。录音结束后，录音数据资源把文件放置该任务中
		final Assignment assignment = getCoreService().peekAssignment();
		// 重新启动引擎开始评测
		AIEngineProxy.aiengineRedo(engine,
				token, new AssignmentCallback(this, assignment), ctx);
	}
	
	/**
	 * Sends appKey and secretKey, plus userId and deviceId when a userId is configured, to the
	 * engine as JSON through option 0x06. It then writes any returned serialNumber and
	 * base64-decoded provision data to files under the app files directory.
	 */
	protected void activate(final Context ctx, ActivationCallback callback) {
		String param;
		if (getConfig().getUserId() == null) {
			param = String.format("{\"appKey\":\"%s\",\"secretKey\":\"%s\"}", getConfig().getAppKey(), getConfig().getSecretKey());
		} else {
			param = String.format("{\"appKey\":\"%s\",\"secretKey\":\"%s\", \"userId\":\"%s\", \"deviceId\":\"%s\"}", 
					getConfig().getAppKey(), getConfig().getSecretKey(), getConfig().getUserId(), getDeviceId(ctx));
		}
		Engine engine = null;
		String serialNumber = null;
		File provisionFile = null;
		// Arrays.copyOf pads with zero bytes up to 512, or truncates a longer param, so a 600-byte
		// param would reach the engine as its first 512 bytes. The same buffer receives the reply.
		byte[] paramBytes = Arrays.copyOf(param.getBytes(), 512);
		int rv = AIEngineProxy.aiengineOpt(engine, 0x06, paramBytes, paramBytes.length);
		// A positive rv is taken as the reply length in bytes; zero or negative skips parsing
		// entirely.
		if (rv > 0) {
			String result = new String(paramBytes, 0, rv);
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.has("serialNumber")) {
					serialNumber = obj.getString("serialNumber");
					File serialNumberFile = new File(FileHelper.getFilesDir(ctx), "serial_number");
					try {
						FileHelper.writeFileAsString(serialNumberFile, serialNumber);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (obj.has("provision")) {
					String provision = obj.getString("provision");
					// The provision file name embeds the configured app key, giving each key its
					// own file.
					provisionFile = new File(FileHelper.getFilesDir(ctx), String.format(Locale.getDefault(), "aiengine.%s.provision", getConfig().getAppKey()));
					try {
						FileHelper.writeFileAsBytes(provisionFile, Base64.decode(provision, Base64.DEFAULT));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The callback always runs, with null for any value the reply lacked or when the call or
		// parsing failed.
		callback.onActivation(serialNumber, provisionFile);
	}
	
	/**
	 * The native call fills a 1024-byte buffer; trim drops the trailing NUL padding, leaving only
	 * the written id.
	 */
	protected String getDeviceId(Context ctx) {
		int linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		String classname = Thread.currentThread().getStackTrace()[stackIndex].getClassName();
		String filename = Thread.currentThread().getStackTrace()[stackIndex].getFileName();
		String methodname = Thread.currentThread().getStackTrace()[stackIndex].getMethodName();
		LogHelper.logVerbose(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " " + methodname + " invokes.");
		byte[] deviceIdBuffer = new byte[1024];
		AIEngineProxy.aiengineGetDeviceId(deviceIdBuffer, ctx);
		return new String(deviceIdBuffer).trim();
	}
	
	/**
	 * Plays a file and ties the player to the current assignment. MediaPlayer.create returns null
	 * when it cannot prepare the file, so getDuration throws, and the catch reports 940014 and
	 * calls finish2. The player is stored on the assignment before onBeforeReplay receives the
	 * duration.
	 */
	protected void replay(Context ctx, File file, OnReplayListener listener) {
		int linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		String classname = Thread.currentThread().getStackTrace()[stackIndex].getClassName();
		String filename = Thread.currentThread().getStackTrace()[stackIndex].getFileName();
		String methodname = Thread.currentThread().getStackTrace()[stackIndex].getMethodName();
		LogHelper.logVerbose(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " " + methodname + " invokes.");
		final Assignment assignment = getCoreService().peekAssignment();
		MediaPlayer player = null;
		try {
			player = MediaPlayer.create(ctx, Uri.parse(file.getAbsolutePath()));
			int duration = player.getDuration();
			assignment.setMediaPlayer(player);
			listener.onBeforeReplay(duration);
		} catch (Exception e) {
			linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
			LogHelper.logWarning(e, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " media player cannot prepare.");
			listener.onError(940014, ErrorCode.getErrorMsg(940014, 2));
			assignment.finish2();
			return;
		}
		// The completion listener is attached before start so the end of playback reaches the
		// assignment.
		player.setOnCompletionListener(new PlaybackCompletionListener(this, classname, methodname, filename, assignment));
		try {
			player.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
			LogHelper.logWarning(e, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " media player start failed.");
		}
	}
	
	/**
	 * Acts only on a running engine: it marks the engine not running, stops it and finishes the
	 * current assignment. It returns the native stop result, or 0 when the engine was idle.
	 */
	protected int stopEngine(Engine engine) {
		int linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		String classname = Thread.currentThread().getStackTrace()[stackIndex].getClassName();
		String filename = Thread.currentThread().getStackTrace()[stackIndex].getFileName();
		String methodname = Thread.currentThread().getStackTrace()[stackIndex].getMethodName();
		LogHelper.logVerbose(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " " + methodname + " invokes.");
		if (engine.isRunning()) {
			final Assignment assignment = getCoreService().peekAssignment();
			int stop = AIEngineProxy.aiengineStop(engine.withRunning(false));
			assignment.finish();
			return stop;
		}
		return 0;
	}
	
	/**
	 * Offline archives are extracted on the calling thread before the background CoreCreateTask
	 * starts, so extraction always completes before creation begins.
	 */
	protected void prepare(final Context ctx, final CoreCreateParam param) {
		if (!param.isOnline()) {
			unzipResources(param.getNativeResources());
		}
		
		new Thread(new CoreCreateTask(this, param)).start();
	}
	
	/**
	 * Sends the same 0x06 request as activate but only returns serialNumber from the reply and
	 * writes nothing to disk. It returns null when the call fails, the reply has no serialNumber,
	 * or parsing fails.
	 */
	protected String getSerialNumber(Context ctx) {
		int linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		String classname = Thread.currentThread().getStackTrace()[stackIndex].getClassName();
		String filename = Thread.currentThread().getStackTrace()[stackIndex].getFileName();
		String methodname = Thread.currentThread().getStackTrace()[stackIndex].getMethodName();
		LogHelper.logVerbose(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " " + methodname + " invokes.");
		String param;
		if (getConfig().getUserId() != null) {
			param = String.format("{\"appKey\":\"%s\",\"secretKey\":\"%s\", \"userId\":\"%s\", \"deviceId\":\"%s\"}", getConfig().getAppKey(), getConfig().getSecretKey(), getConfig().getUserId(), getDeviceId(ctx));
		} else {
			param = String.format("{\"appKey\":\"%s\",\"secretKey\":\"%s\"}", getConfig().getAppKey(), getConfig().getSecretKey());
		}
		Engine engine = null;
		// The 512-byte buffer carries the request in and the reply out; rv is the reply length.
		byte[] paramBytes = Arrays.copyOf(param.getBytes(), 512);
		int rv = AIEngineProxy.aiengineOpt(engine, 0x06, paramBytes, paramBytes.length);
		if (rv > 0) {
			String result = new String(paramBytes, 0, rv);
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.has("serialNumber")) {
					return obj.getString("serialNumber");
				} else if (obj.has("error")) {
					obj.getString("error");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Downloads a resource with a GET request, using a 10-second connect and 5-second read
	 * timeout. It copies the body in 512-byte chunks to resName under resDir and returns the same
	 * NativeResource it was given. Any exception is printed and rethrown to the caller.
	 */
	protected NativeResource downloadResource(NativeResource resource, OnNativeDownloadListener listener) throws Exception {
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		int linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		String classname = Thread.currentThread().getStackTrace()[stackIndex].getClassName();
		String filename = Thread.currentThread().getStackTrace()[stackIndex].getFileName();
		String methodname = Thread.currentThread().getStackTrace()[stackIndex].getMethodName();
		LogHelper.logVerbose(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " " + methodname + " invokes.");
		NativeResource downloadResource = resource;
		try {
			URL url = new URL(resource.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod(HttpMethod.GET.toString());
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(5000);
			conn.connect();
			byte[] buffer = new byte[512];
			int len;
			String parentPath = resource.getResDir();
			File parent = new File(parentPath);
			if (!parent.exists()) {
				parent.mkdirs();
			}
			String filePath = resource.getResDir();
			String fileName = resource.getResName();
			File file = new File(filePath, fileName);
			// The target must resolve under resDir. For example, a resName of "../x.zip" resolves
			// to resDir's parent, fails the prefix check, and no file is opened.
			if (!isInsideDirectory(new File(filePath, "."), file)) {
				throw new IOException("resource name resolves outside resource directory: " + fileName);
			}
			os = new FileOutputStream(file);
			is = conn.getInputStream();
			while ((len = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, len);
			}
			is.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return downloadResource;
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. Adding a trailing separator
	 * to the base means "/data/res2/a" is not counted as inside "/data/res", and the directory
	 * itself is not counted as inside either.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
	
	/**
	 * Calls finish2 on the current assignment when there is one; the return value is always 0.
	 */
	protected int finishAssignment() {
		int linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		String classname = Thread.currentThread().getStackTrace()[stackIndex].getClassName();
		String filename = Thread.currentThread().getStackTrace()[stackIndex].getFileName();
		String methodname = Thread.currentThread().getStackTrace()[stackIndex].getMethodName();
		LogHelper.logVerbose(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " " + methodname + " invokes.");
		final Assignment assignment = getCoreService().peekAssignment();
		if (assignment != null) {
			assignment.finish2();
		}
		return 0;
	}
	
	/**
	 * Stops the current assignment's recorder before the engine, then returns the native stop
	 * result after marking the engine not running.
	 */
	protected int stopRecord(Engine engine) {
		int linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		String classname = Thread.currentThread().getStackTrace()[stackIndex].getClassName();
		String filename = Thread.currentThread().getStackTrace()[stackIndex].getFileName();
		String methodname = Thread.currentThread().getStackTrace()[stackIndex].getMethodName();
		LogHelper.logVerbose(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " " + methodname + " invokes.");
		final Assignment assignment = getCoreService().peekAssignment();
		if (assignment != null) {
			IRecorder recorder = assignment.getRecorder();
			if (recorder != null) {
				recorder.stop();
			}
		}
		return AIEngineProxy.aiengineStop(engine.withRunning(false));// 停止录音需要实时同步调用停止引擎
	}
	
	/**
	 * 获取文件列表。<br>
	 * 解析服务器返回的HTML目录列表页。
	 * @throws Exception 下载异常
	 * @return 文件列表
	 */
	protected List<NativeResource> fetchResourceList() throws Exception {
		// Fetches the resource directory listing page, repairs it into parseable markup and parses
		// it with a DOM builder. Each row whose name ends in ".zip" becomes a NativeResource with
		// a core type, download directory, URL and byte length.
		int linenumber = Thread.currentThread().getStackTrace()[stackIndex].getLineNumber();
		String classname = Thread.currentThread().getStackTrace()[stackIndex].getClassName();
		String filename = Thread.currentThread().getStackTrace()[stackIndex].getFileName();
		String methodname = Thread.currentThread().getStackTrace()[stackIndex].getMethodName();
		LogHelper.logVerbose(null, classname + "." + methodname + "(" + filename + ":" + linenumber + ")" + " " + methodname + " invokes.");
		String srcList = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		List<NativeResource> resourceList = new ArrayList<NativeResource>();
		URL url = null;
		try {
			url = new URL(ApiConfig.SPEECH_HOST + "eval/bin/");
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod(HttpMethod.GET.toString());
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(5000);
			conn.connect();
			is = conn.getInputStream();
			// The body is read as UTF-8 and its lines are rejoined with "\n" before
			// HtmlParser.repairHtml prepares it for the XML parser.
			isr = new InputStreamReader(is, "utf8");
			br = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
			br.close();
			isr.close();
			is.close();
			conn.disconnect();
			srcList = HtmlParser.repairHtml(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// These two features stop the parser from loading external general and parameter
			// entities while parsing the listing.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性时保持默认设置
		}
		DocumentBuilder builder = null;
		Document document = null;
		try {
			InputStream bais = new ByteArrayInputStream(srcList.getBytes());
			builder = factory.newDocumentBuilder();
			document = builder.parse(bais);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only the first table is used. The loop skips children 0 and 1 and stops before the last
		// child because of len - 1.
		NodeList nodeList = document.getElementsByTagName("table");
		Node table = nodeList.item(0);
		NodeList children = table.getChildNodes();
		if (children != null) {
			int len = children.getLength();
			for (int i = 0; i < len - 1; i++) {
				// 跳过表头行
				if (i < 2) {
					continue;
				}
				NodeList rows = children.item(i).getChildNodes();
				// Within a row, child 1 is read as the file name and child 3 as the size text,
				// despite the name timeNode.
				Node textNode = rows.item(1);
				Node timeNode = rows.item(3);
				String protocol = url.getProtocol();
				String host = url.getHost();
				String path = url.getPath();
				String hostLink = protocol + "://" + host + path;
				String text = textNode.getTextContent();
				if (text != null && text.endsWith(".zip")) {
					CoreType coreType = null;
					// A name starting with "eng" or "chn" and containing "wrd" or "snt" selects a
					// score type; any other .zip is still added with a null core type.
					if (text.startsWith("eng")) {
						if (text.contains("wrd")) {
							coreType = CoreType.en_word_score;
						} else if (text.contains("snt")) {
							coreType = CoreType.en_sent_score;
						}
					} else if (text.startsWith("chn")) {
						if (text.contains("wrd")) {
							coreType = CoreType.cn_word_score;
						} else if (text.contains("snt")) {
							coreType = CoreType.cn_sent_score;
						}
					}
					String resDir = getConfig().getDownloadFilePath();
					String resName = text;
					String resUrl = null;
					String size = timeNode.getTextContent().trim();
					long resLength = 0;
					// Letters are stripped and the number scaled by powers of 1024, so "1.5M"
					// gives 1.5 × 1048576 = 1572864 bytes. Only uppercase units are matched, so
					// "12k" falls to the last branch and gives 12.
					if (size.endsWith("G")) {
						double enLen = Double.parseDouble(size.replaceAll("[a-zA-Z]", ""));
						resLength = (long) (enLen * 1024 * 1024 * 1024);
					} else if (size.endsWith("M")) {
						double enLen = Double.parseDouble(size.replaceAll("[a-zA-Z]", ""));
						resLength = (long) (enLen * 1024 * 1024);
					} else if (size.endsWith("K")) {
						double enLen = Double.parseDouble(size.replaceAll("[a-zA-Z]", ""));
						resLength = (long) (enLen * 1024);
					} else {
						double enLen = Double.parseDouble(size.replaceAll("[a-zA-Z]", ""));
						resLength = (long) (enLen);
					}
					// The leading slash is removed because hostLink already ends with the path's
					// slash.
					if (resName.startsWith("/")) { // 防止路径不规范
						resName = resName.substring(1);
					}
					resUrl = hostLink + resName;
					NativeResource resource = new NativeResource(coreType, resDir, resName, resUrl, resLength);
					resourceList.add(resource);
				}
			}
		}
		return resourceList;
	}
	
	/**
	 * Cached on first call without any locking.
	 */
	public AIConfig getConfig() {
		if (config == null) {
			config = AIConfig.getInstance();
		}
		return config;
	}
	
	/**
	 * Cached on first call like getConfig.
	 */
	public CoreService getCoreService() {
		if (service == null) {
			service = CoreService.getInstance();
		}
		return service;
	}
	
	/**
	 * Resolves the synthesis output file with the same rules as getRecordFile, but always uses the
	 * ".wav" suffix and the configured synthesis path. When that path is null, it still falls back
	 * to the "record" folder under the app files directory.
	 */
	protected File getSynthesisFile(Context ctx, byte[] token, LaunchExtension extension) {
		String recordFilePath;
		String recordFileName;
		String audioSuffix = ".wav";
		if (extension == null) {
			recordFilePath = getConfig().getSyntheFilePath();
			recordFileName = new String(token).trim() + audioSuffix;
		} else {
			recordFileName = extension.getAudioName();
			if (recordFileName == null || "".equals(recordFileName)) {
				recordFilePath = getConfig().getSyntheFilePath();
				recordFileName = new String(token).trim() + audioSuffix;
			} else {
				if (recordFileName.contains(File.separator)) {
					File recordFile = new File(recordFileName);
					recordFilePath = recordFile.getParent();
					recordFileName = recordFile.getName();
				} else {
					recordFilePath = getConfig().getSyntheFilePath();
				}
				if (!recordFileName.toLowerCase().endsWith(audioSuffix)) {
					recordFileName = String.format(Locale.getDefault(), "%s%s", recordFileName, audioSuffix);
				}
			}
		}
		File tmpRecordFile;
		try {
			if (recordFilePath == null) { // 直接指定应用程序目录
				recordFilePath = FileHelper.getFilesDir(ctx) + File.separator + "record"; 
			}
			tmpRecordFile = new File(recordFilePath, recordFileName);;
		} catch (Exception e) {
			// 直接放到应用程序目录
			tmpRecordFile = new File(FileHelper.getFilesDir(ctx), recordFileName);
			
		}
		File parent = tmpRecordFile.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		return tmpRecordFile;
	}
	
}
