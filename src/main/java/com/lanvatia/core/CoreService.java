/*
 * Acts as the process-wide front end of a speech evaluation engine: it creates engines, runs
 * record-and-score, redo, synthesis and replay jobs, and looks up pinyin for Chinese text.
 * initCore must run first, because it stores the Application, starts the device-id and log-config
 * threads, prepares resources and submits the engine-load task. Every job is wrapped in an
 * Assignment and offered to a queue that holds only one, so a second job is refused while one is
 * pending. Accepted jobs run as task objects on a shared cached thread pool and report back
 * through the listener given by the caller. The last token id, launch parameters, recorder and
 * serial number are kept here between calls.
 */
package com.lanvatia.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvatia.AIConfig;
import com.lanvatia.AIEngineProxy;
import com.lanvatia.core.mini.CoreImpl;
import com.lanvatia.cube.AssignType;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.crash.ActivationException;
import com.lanvatia.cube.crash.IllegalParameterException;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.TextUtil;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogHelper;
import com.lanvatia.media.AIRecorder;
import com.lanvatia.media.FileRecorder;
import com.lanvatia.media.IRecorder;
import com.lanvatia.media.OnRecordStateListener;
import com.lanvatia.media.OnReplayListener;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import config.ApiConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 评测引擎的接口管理器。
 * 
 */
public final class CoreService {

	/**
	 * Mode codes 0 and 1; the methods below decide online or offline work from isOnline() on the
	 * parameters or engine, not from these constants.
	 */
	static final int MODE_ONLINE = 0;
	static final int MODE_OFFLINE = 1;
	private static final String TAG = "CoreService";
	private static final int SUCCESS = 0;
	/**
	 * Copied into the chosen recorder each time recordStart runs, so a change only takes effect on
	 * the next recording.
	 */
	private boolean synchronizedStop;
	/**
	 * Set by recordStart to either aiRecorder or fileRecorder; null until the first recording or a
	 * setRecorder call.
	 */
	IRecorder recorder;
	/**
	 * Read by the replay overload that takes no file; while it is null that overload fails the
	 * file check with error 940011.
	 */
	File recordFile;
	/**
	 * Getter and setter store and return this array reference itself; recordRedo does nothing
	 * while it is null.
	 */
	private byte[] lastTokenId;

	private Object lastCnWord;

	private CoreLaunchParam lastLaunchParam;

	private AIConfig mConfig;

	/**
	 * 设备识别码
	 */
	private String deviceId;

	/**
	 * Capacity of one, so offer() fails whenever an assignment is still queued; this is how
	 * record, redo, synth and replay jobs are kept from overlapping.
	 */
	LinkedBlockingQueue<Assignment> assignmentQueue = new LinkedBlockingQueue<Assignment>(
			1);
	/**
	 * Cached pool: it reuses idle threads and creates a new one whenever all are busy, so tasks
	 * submitted here never wait in a queue.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Index into Thread.getStackTrace() used by every logging block below to pick the frame whose
	 * class, method, file and line go into the log text; changing it shifts all of those log
	 * locations.
	 */
	int medStackIndex = 2;

	/**
	 * Runs once per initSDK call: it refreshes the cached config file from the speech host, then
	 * reads the log switch and level range from it into AppPaths.
	 */
	private class ConfigLoaderThread extends Thread {

		/**
		 * Maps a level name, ignoring case, to info 1, debug 2, warn 3, error 4, fatal 5; any
		 * other text, including null, gives 0.
		 */
		public int parseLevel(String textContent) {
			if ("info".equalsIgnoreCase(textContent)) {
				return 1;
			} else if ("debug".equalsIgnoreCase(textContent)) {
				return 2;
			} else if ("warn".equalsIgnoreCase(textContent)) {
				return 3;
			} else if ("error".equalsIgnoreCase(textContent)) {
				return 4;
			} else if ("fatal".equalsIgnoreCase(textContent)) {
				return 5;
			} else
				return 0;

		}

		@Override
		public void run() {
			// Cached config file keyed by the app key; when the download below fails, the copy
			// saved by an earlier run is still parsed.
			File configF = FileHelper.getConfigFile(application, getConfig()
					.getAppKey());
			// 先下载配置文件
			try {
				// Any failure while downloading (no network, bad status, timeout) is swallowed, so
				// the thread goes on to parse whatever file is already on disk.
				URL url = new URL(
						ApiConfig.SPEECH_HOST + "conf/YOUR_APP_ID/config.xml");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// A 10 s limit on connecting only; no read timeout is set, so a stalled transfer
				// can keep this thread alive.
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("GET");
				InputStream is = conn.getInputStream();
				FileHelper.copyInputStreamToFile(is, configF);
			} catch (Exception e) {
				// ignore
			}

			// If no config was ever saved and the download failed, the AppPaths log settings are
			// left unchanged.
			if (configF.exists()) {
				// 解析日志配置
				try {
					InputStream is = new FileInputStream(configF);
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					// 配置文件来自网络，不解析外部实体
					try {
						// External general and parameter entities are turned off because the XML
						// comes from the network; if the parser rejects these features the error
						// is ignored and parsing goes ahead.
						factory.setFeature(
								"http://xml.org/sax/features/external-general-entities",
								false);
						factory.setFeature(
								"http://xml.org/sax/features/external-parameter-entities",
								false);
					} catch (ParserConfigurationException ignored) {
					}
					// Parse errors, a missing file and a missing log element all end in the outer
					// catch, which leaves the log settings partly or wholly unchanged.
					Document document = factory.newDocumentBuilder().parse(is);
					// Only the first log element is read; if there is none, item(0) is null and
					// the next call throws into the outer catch.
					Node logElem = document.getElementsByTagName("log").item(0);

					NodeList logChildNodes = logElem.getChildNodes();

					new StringBuilder().append("logChildNodes->").append(
							logChildNodes.getLength());

					for (int i = 0; i < logChildNodes.getLength(); i++) {
						final Node item = logChildNodes.item(i);
						final String nodeName = item.getNodeName();
						final String textContent = item.getTextContent();

						new StringBuilder().append("name->").append(nodeName)
								.append(" textContent->").append(textContent);
						// Text is compared untrimmed, so an element whose content is "true" with
						// surrounding whitespace or newlines turns logging off.
						if ("enable".equalsIgnoreCase(nodeName)) {
							AppPaths.logEnabled = "true"
									.equalsIgnoreCase(textContent);
						} else if ("level".equalsIgnoreCase(nodeName)) {
							// from and to are read from the level element's children; a missing
							// one keeps its earlier AppPaths value, and an unknown name sets it to
							// 0.
							NodeList levelChildren = item.getChildNodes();
							for (int j = 0; j < levelChildren.getLength(); j++) {
								final Node levelItem = levelChildren.item(j);
								final String levelItemNodeName = levelItem
										.getNodeName();
								final String levelNodeText = levelItem
										.getTextContent();
								if ("from".equalsIgnoreCase(levelItemNodeName)) {
									AppPaths.logLevelFrom = parseLevel(levelNodeText);
								} else if ("to"
										.equalsIgnoreCase(levelItemNodeName)) {
									AppPaths.logLevelTo = parseLevel(levelNodeText);
								}

							}
						}

					}

				} catch (Exception e) {
				}

			}

		}
	}

	/**
	 * Holder class: the JVM builds the single instance the first time getInstance touches this
	 * class, and class initialisation makes that happen once even across threads.
	 */
	private static class InstanceHolder {
		private static CoreService instance = new CoreService();
	}

	/**
	 * Made lazily by getSerialNumber; an offline recordStart blocks on poll() here for up to 15 s
	 * while no serial number is known.
	 */
	private LinkedBlockingQueue<String> serialNumberQueue;
	/**
	 * 序列号
	 */
	private volatile String serialNumber;

	private Context appContext;

	/**
	 * 底层实现接口。
	 */
	CoreImpl coreImpl = new CoreImpl();

	/**
	 * {@code AIRecorder } 引用
	 */
	private AIRecorder aiRecorder = new AIRecorder();

	/**
	 * {@code FileRecorder} 引用
	 */
	private FileRecorder fileRecorder = new FileRecorder();

	/**
	 * {@code CoreEngineHelper} 引用
	 */
	CoreEngineHelper engineHelper = new CoreEngineHelper();
	/**
	 * Set by initSDK from context.getApplicationContext(); getSerialNumber falls back to it for a
	 * null context, and the config loader uses it to find the config file.
	 */
	Application application;

	/**
	 * Private so the only instance is the one built by InstanceHolder.
	 */
	private CoreService() {
	}

	/**
	 * 判断传入的对象是否为 <tt>null</tt> or "", 等同于<tt>("".equals(object) ||
	 * object == null)</tt>
	 * 
	 * @param obs
	 *            待判断的对象
	 * @param errorMsg
	 *            错误码
	 */
	private void assertEmptyParameters(Object obs, ErrorCode.ErrorMsg errorMsg)
			throws IllegalArgumentException {
		// Only null or a String equal to "" fails; any other object, even one whose toString is
		// empty, passes.
		if ("".equals(obs) || obs == null) {
			IllegalParameterException exception = new IllegalParameterException(
					errorMsg.toString(), errorMsg);
			// The caller's location is read from the frame chosen by medStackIndex and written to
			// the warning before the exception is thrown.
			int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
					.getLineNumber();
			String className = Thread.currentThread().getStackTrace()[medStackIndex]
					.getClassName();
			String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
					.getFileName();
			String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
					.getMethodName();
			String format = "%s.%s(%s:%d) %s";
			format = String.format(format, className, methodName, fileName,
					lineNumber, errorMsg.getDescription());

			// The exception is built first but only thrown after the warning is logged, so every
			// empty-parameter failure leaves a log line.
			LogHelper.logWarning(null, format);
			throw exception;
		}
	}

	/**
	 * 验证权限
	 * 
	 * @param context
	 */
	private void checkPermission(Context context, CoreCreateParam params) {
		// Runtime permissions exist only from API 23; below that nothing is checked or requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Online creation needs only the microphone; the offline branch also asks for
			// READ_PHONE_STATE.
			if (params.isOnline()) {
				if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
					// Permissions can only be requested from an Activity; with any other Context a
					// missing permission is left as is and initCore goes on.
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						String[] strings = { Manifest.permission.RECORD_AUDIO, };
						// Request code 0 marks the online request; the result comes back to the
						// Activity asynchronously and initCore does not wait for it.
						activity.requestPermissions(strings, 0);
					}
				}

			} else {
				List<String> needRequestPermissions = new ArrayList<String>();
				if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
					needRequestPermissions.add(Manifest.permission.RECORD_AUDIO);
				}
				if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
					needRequestPermissions
							.add(Manifest.permission.READ_PHONE_STATE);
				}

				// Nothing is requested when both permissions are already granted; request code 1
				// marks the offline request.
				if (!needRequestPermissions.isEmpty()) {
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						String[] strings = needRequestPermissions
								.toArray(new String[needRequestPermissions
										.size()]);
						activity.requestPermissions(strings, 1);
					}
				}
			}

		}

	}

	/**
	 * 
	 * <p>
	 * 实现中文单词的拼音获取。
	 * 
	 * @param word
	 *            中文单词，如："你好"
	 * 
	 * @return 拼音，如 “ni3 hao3”
	 */
	@SuppressWarnings("unused")
	private String getChinesePhonetic_V1(String word) {
		// Null or empty input returns null without submitting a task.
		if (word == null || "".equals(word)) {
			return null;
		}

		// Blocks the calling thread until the V1 task finishes, since get() has no timeout.
		Future<String> submit = executor.submit(new PhoneticV1Task(this, word));

		try {
			return submit.get();
		} catch (Exception ignored) {
			// Any failure of the task, including interruption, falls back to the bundled pinyin
			// library; null is returned only if that also fails.
			try {
				// 本地拼音库拿拼音
				String phonetic = word.replaceAll("\\s", "");
				return PinyinHelper.convertToPinyinString(phonetic, " ",
						PinyinFormat.WITH_TONE_NUMBER);
			} catch (PinyinException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * <p>
	 * 实现中文单词的拼音获取。
	 * 
	 * @param word
	 *            中文单词，如："你好"
	 * 
	 * @return 拼音，如 “ni3 hao3”
	 */
	private String getChinesePhonetic_V2(String word) {
		// Same contract as V1: null or empty input gives null.
		if (word == null || "".equals(word)) {
			return null;
		}

		Future<String> submit = executor.submit(new PhoneticV2Task(this, word));

		try {
			// get() waits without a limit, so the caller blocks for as long as PhoneticV2Task
			// runs.
			return submit.get();
		} catch (Exception ignored) {
			try {

				// 本地拼音库拿拼音
				String phonetic = word.replaceAll("\\s", "");
				return PinyinHelper.convertToPinyinString(phonetic, " ",
						PinyinFormat.WITH_TONE_NUMBER);
			} catch (PinyinException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	private String getCommonSDKVersion() {

		// The native layer writes JSON into a fixed 512-byte buffer; a longer answer would not
		// fit.
		byte[] infoBuf = new byte[512];
		AIEngineProxy.aiengineOpt(null, AIEngineProxy.AIENGINE_OPT_GET_VERSION,
				infoBuf, 512);
		// String.trim() removes every char up to U+0020, which includes the NUL padding left in
		// the unused part of the buffer.
		String infoJson = new String(infoBuf).trim();
		String version = null;
		try {
			JSONObject infoObj = new JSONObject(infoJson);
			// If the text is not valid JSON or has no version key, the error is printed and null
			// is returned.
			version = infoObj.getString("version");// 获取到版本号
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取实例
	 * 
	 * @return {@code CoreService}
	 */
	public static CoreService getInstance() {
		// Every caller shares this one instance and so the same queue, executor, recorder and
		// cached ids.
		return InstanceHolder.instance;
	}

	/**
	 * 升级，暂不实现。
	 */
	@Deprecated
	String checkAndUpdate() {
		// Always returns null.
		return null;
	}

	/**
	 * 初始化资源。
	 * 
	 * @param context
	 *            上下文
	 * @param params
	 *            引擎创建参数
	 */
	private void initRes(Context context, CoreCreateParam params) {

		// Resource preparation is left to CoreEngineHelper and runs on the calling thread, before
		// the load task is submitted.
		engineHelper.prepare(context, params);
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 *            初始化参数
	 */
	private void initSDK(Context context, boolean isOffLine) {
		// Logs the call at verbose level, naming the method taken from the chosen stack frame.
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);

		// The cast assumes getApplicationContext() returns an Application, which it does for a
		// normal Android Context.
		application = (Application) context.getApplicationContext();
		appContext = context;
		// The log file path is set before the two background threads start, so logging they do can
		// already use it.
		AppPaths.logFilePath = FileHelper.getLogFile(application)
				.getAbsolutePath();

		// Device-id lookup and config loading run on fresh threads, not the executor, and initSDK
		// returns without waiting for either.
		new Thread(new DeviceIdTask(this, isOffLine)).start();
		new ConfigLoaderThread().start();
		
	}

	/**
	 * 将 {@code Assignment} 插入当前引擎处理。
	 * 
	 * @param assignment
	 *            {@code Assignment}
	 */
	private boolean offerAssignment(Assignment assignment) {
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s offered.";
		formatter = String.format(formatter, assignment);
		LogHelper.logDebug(null, formatter);
		// Non-blocking: false means another assignment already fills the single slot.
		return assignmentQueue.offer(assignment);
	}

	/**
	 * 取出当前的 {@code Assignment}。
	 */
	final void pollAssignment() {
		// Removes the pending assignment, if any, freeing the slot for the next offer; the polled
		// value, possibly null, is only logged.
		Assignment poll = assignmentQueue.poll();
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s polled.";
		formatter = String.format(formatter, poll);
		LogHelper.logDebug(null, formatter);
	}

	private final void readObject(ObjectInputStream in)
			throws NotSerializableException {
		// Deserialization hook that always refuses, so no second instance can appear this way.
		throw new NotSerializableException("This object cannot be deserialized");
	}

	/**
	 * 注册设备序列号。
	 * 
	 * @param context
	 *            上下文
	 * @return 返回设备序列号，可能为 <tt>null</tt>
	 */
	private String registerSerialNumber(Context context) {
		// Delegates the lookup to CoreEngineHelper; the result may be null.
		return engineHelper.getSerialNumber(context);

	}

	/**
	 * 认证
	 * 
	 * @param activity
	 *            上下文
	 * @param callback
	 *            认证回调
	 */
	public synchronized void accessActivation(Context activity,
			ActivationCallback callback) {

		// Checked on the caller's thread so bad input throws right away instead of reaching the
		// callback.
		if (activity == null || callback == null) {
			throw new IllegalParameterException(
					"Context or ActivationCallback null.", null);

		}
		// Only null keys are rejected here; an empty app or secret key passes on to
		// ActivationTask.
		if (getConfig().getAppKey() == null) {
			throw new ActivationException("ak is null.");
		}

		if (getConfig().getSecretKey() == null) {
			throw new ActivationException("sk is null.");
		}

		// Activation runs on the pool, and the result arrives through the callback; synchronized
		// only covers these checks and the submit.
		executor.submit(new ActivationTask(this, activity, callback));
	}

	@SuppressWarnings("CloneDoesntCallSuperClone")
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		// Cloning is refused after a warning is logged, keeping the single instance unique.
		CloneNotSupportedException exception = new CloneNotSupportedException();
		LogHelper.logWarning(exception, exception.getMessage() + "");
		throw exception;
	}

	@Override
	protected void finalize() throws Throwable {
		// Only calls super; there is no cleanup of the executor or recorders here.
		super.finalize();
	}

	/**
	 * 中文字典
	 * 
	 * @param word
	 *            中文长句或者单个中文词
	 * @param callback
	 *            PhoneticCallback
	 */
	public void getChinesePhonetic(final String word,
			PhoneticCallback callback) {
		// Asynchronous form: the task runs on the pool and hands its result to the callback,
		// without the blocking V2 lookup on the caller's thread.
		executor.submit(new PhoneticTask(this, callback, word));
	}

	/**
	 * 获取配置信息
	 * 
	 */
	public AIConfig getConfig() {
		// Lazy and unsynchronized; because AIConfig.getInstance() is called, racing threads should
		// see the same config object.
		if (mConfig == null) {
			mConfig = AIConfig.getInstance();
		}
		return mConfig;
	}

	/**
	 * 获取设备识别码,唯一标识某台设备。
	 * 
	 * @return 返回设备识别码，可能为 <tt>null</tt>
	 */
	public String getDeviceId(Context context) {
		try {
			// Returns the cached id when set; otherwise each call asks CoreEngineHelper again.
			if (deviceId != null) {
				return deviceId;
			}
			// Any Throwable from the lookup, errors included, is printed and turned into null.
			return engineHelper.getDeviceId(context);
		} catch (Throwable ignored) {
			ignored.printStackTrace();
			return null;
		}
	}

	public Object getLastCnWord() {
		return lastCnWord;
	}

	/**
	 * 
	 * 获取上次的调用参数
	 */
	public CoreLaunchParam getLastLaunchParam() {
		return lastLaunchParam;
	}

	/**
	 * 获取上次成功的 <tt>TokenId</tt>.
	 * 
	 * @return <tt>TokenId</tt>.
	 */
	public byte[] getLastTokenId() {
		// Non-null only after setLastTokenId; recordRedo uses it as the sign that a redo is
		// possible.
		return lastTokenId;
	}

	public NativeResource getNativeEntity(NativeResource nativeResource,
			OnNativeDownloadListener onNativeDownloadListener)
			throws Exception {
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);
		// Download errors are not caught here and go to the caller.
		return engineHelper.downloadResource(nativeResource,
				onNativeDownloadListener);
	}

	/**
	 * 获取本地资源列表。
	 * 
	 * @return {@code List<NativeResource>}
	 * @throws Exception
	 *             操作异常
	 */
	public List<NativeResource> getNativeEntityList() throws Exception {
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);
		// Exceptions from fetching the list propagate to the caller.
		return engineHelper.fetchResourceList();
	}

	/**
	 * 录音机句柄
	 */
	public IRecorder getRecorder() {
		return recorder;
	}

	/**
	 * 获取 SDK 版本信息.
	 * 
	 * @return 返回 SDK 版本信息.
	 */
	public String getSdkVersion() {

		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);

		String sdkVersion = "%s#%s.%s";
		String corePkVersion = getCommonSDKVersion();
		String javaVerson = "1.0";
		String nativeVersion = "20.1";
		sdkVersion = String.format(sdkVersion, corePkVersion, javaVerson,
				nativeVersion);
		return sdkVersion;
	}

	/**
	 * 获取序列号。No.1
	 * 
	 * @param context
	 * @return
	 */
	public synchronized String getSerialNumber(Context context) {
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);

		// With a null context and no initCore yet, application is null too, and the file lookup
		// below may throw NullPointerException, which is caught.
		if (context == null) {
			context = application;
		}

		// The volatile cache is read first, so after the first success no file or network work is
		// done.
		if (serialNumber != null) {
			return serialNumber;
		}

		File file = null;

		try {
			// A NullPointerException here leaves file null, and the method goes on to register a
			// new number.
			file = new File(FileHelper.getFilesDir(context), "serial_number");
		} catch (NullPointerException e) {
			// ignore
			e.printStackTrace();
		}

		// A saved file wins over registration; if reading it fails, serialNumber stays null and
		// null is returned without registering.
		if (file != null && file.exists()) {
			try {
				serialNumber = FileHelper.readFileAsString(file);
			} catch (IOException ignored) {
			}
			return serialNumber;
		}

		// Capacity one, cleared before each registration so a stale value cannot satisfy a waiting
		// offline recordStart.
		if (serialNumberQueue == null) {
			serialNumberQueue = new LinkedBlockingQueue<String>(1);
		}
		serialNumberQueue.clear();
		// Registration runs on the calling thread while this method holds the object lock, so
		// other synchronized calls wait for it.
		serialNumber = registerSerialNumber(context);

		try {
			// "" is offered when registration gives null so that a thread waiting in recordStart
			// wakes up instead of waiting the full 15 s; the offer itself waits up to 1 s for
			// room.
			serialNumberQueue.offer(serialNumber == null ? "" : serialNumber,
					1000L, TimeUnit.MILLISECONDS);
			// Only a real number is saved; a null result leaves no file, so the next call tries to
			// register again.
			if (serialNumber != null) {
				FileHelper.writeFileAsString(file, serialNumber);
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}

		return serialNumber;
	}

	/**
	 * 创建评测引擎。No.2
	 * 
	 * @param context
	 *            上下文
	 * @param createParam
	 *            引擎创建参数对象 {@code CoreCreateParam}
	 * @param onCreateProcessListener
	 *            监听器{@code OnCreateProcessListener}
	 * @see CoreCreateParam
	 */
	public void initCore(Context context, final CoreCreateParam createParam,
			final OnCreateProcessListener onCreateProcessListener) {
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);

		// Each missing argument throws IllegalParameterException with its own code, 912010 to
		// 912012, before any setup work runs.
		assertEmptyParameters(context, ErrorCode.getErrorMsg(912010, 2));
		assertEmptyParameters(createParam, ErrorCode.getErrorMsg(912011, 2));
		assertEmptyParameters(onCreateProcessListener,
				ErrorCode.getErrorMsg(912012, 2));

		// The permission request is asynchronous, so engine loading goes on even if the user has
		// not yet answered.
		checkPermission(context, createParam);

		// initSDK takes an offline flag, hence the negation of isOnline().
		initSDK(context, !createParam.isOnline());

		// Resources are prepared synchronously so they exist before LoadEngineTask runs.
		initRes(context, createParam);

		LogHelper.logDebug(
				null,
				String.format("%s.%s(%s:%d)", className, methodName, fileName,
						Thread.currentThread().getStackTrace()[medStackIndex]
								.getLineNumber())
						+ " load engine task submitted.");

		// initCore returns at once; success or failure of engine creation reaches the caller only
		// through onCreateProcessListener.
		executor.submit(new LoadEngineTask(this, context, createParam,
				onCreateProcessListener, className, methodName, fileName));

	}

	/**
	 * 是否是阻塞停止，默认早结束
	 * 
	 * @return true 阻塞停止
	 */
	public boolean isSynchronizedStop() {
		return synchronizedStop;
	}

	/**
	 * 窥视一下引擎正在做什么？
	 * 
	 * @return {@code Assignment}
	 */
	public Assignment peekAssignment() {
		// Returns the assignment holding the single slot without removing it, or null when the
		// slot is free.
		return assignmentQueue.peek();
	}

	/**
	 * 重新申请评测
	 * 
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            引擎
	 * @param onLaunchProcessListener
	 *            评测过程回调接口
	 */
	public void recordRedo(Context context, Engine coreEngine,
			OnLaunchProcessListener onLaunchProcessListener) {

		// Without a previous token id the call returns quietly and the listener is never called.
		if (getLastTokenId() == null) {
			return;
		}

		CoreLaunchParam lastLaunchParam = getLastLaunchParam();

		// The redo reuses the last launch parameters, which may be null if setLastLaunchParam was
		// never called.
		final Assignment assignment = new Assignment(AssignType.redo,
				coreEngine, lastLaunchParam);
		assignment.setOnLaunchProcessListener(onLaunchProcessListener);

		// Taking the single slot first is what keeps a redo from overlapping a recording,
		// synthesis or replay.
		if (offerAssignment(assignment)) {

			if (AIConfig.getInstance().isAndroidDebug()) {
				StringBuilder log = new StringBuilder();
				log.append("submit redo assignment ").append(assignment);
			}

			// The engine is passed twice because RedoTask's constructor takes it in two positions.
			executor.submit(
					new RedoTask(this, assignment, coreEngine, context,
							coreEngine, onLaunchProcessListener));

		} else {

			if (AIConfig.getInstance().isAndroidDebug()) {
				StringBuilder log = new StringBuilder();
				log.append("redo assignment offer failed! assignment in ");
				log.append(assignmentQueue.peek());
				log.append(" engine ");
				log.append(coreEngine.isRunning());
				log.append(" recorder ");
				log.append(recorder.isRunning());
			}

			// On refusal the new assignment is finished and, unlike recordStart, the listener gets
			// no onError here.
			assignment.finish();

			// remove() matches this instance only, so the assignment already holding the slot
			// stays in place.
			assignmentQueue.remove(assignment);

		}

	}

	/**
	 * 开始录音，参数式样同
	 * {@link CoreService#recordStart(Context, Engine, long, CoreLaunchParam, OnLaunchProcessListener)}
	 * 
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            核心引擎
	 * @param onLaunchProcessListener
	 *            评测启动回调
	 */
	public void recordStart(Context context, Engine coreEngine,
			CoreLaunchParam launchParam,
			OnLaunchProcessListener onLaunchProcessListener) {
		// Timeout 0 means the duration is worked out from the reference text; neither record-state
		// listener nor extension is used.
		recordStart(context, coreEngine, 0, launchParam,
				onLaunchProcessListener, null, null);
	}

	/**
	 * 停止录音，对应
	 * {@link CoreService#recordStart(Context, Engine, long, CoreLaunchParam, OnLaunchProcessListener)}
	 * 的录音停止
	 * 
	 * @param coreEngine
	 *            核心引擎
	 */
	public int recordStop(Engine coreEngine) {
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);

		// CoreEngineHelper does the stopping; -1 is the value treated as failure and is returned
		// to the caller unchanged.
		final int stopRecordRet = engineHelper.stopRecord(coreEngine);

		if (-1 == stopRecordRet) {
			LogHelper
					.logInfo(null,
							String.format(
									"%s.%s(%s:%d)",
									className,
									methodName,
									fileName,
									Thread.currentThread().getStackTrace()[medStackIndex]
											.getLineNumber())
									+ " record stop failed, engine is "
									+ coreEngine);
		}

		return stopRecordRet;
	}

	/**
	 * @param context
	 * @param onReplayListener
	 *            回放文件结束标记
	 */
	public void replayStart(Context context, OnReplayListener onReplayListener) {
		// Uses the recordFile field; if it was never set, the file check in the overload throws.
		replayStart(context, recordFile, onReplayListener);
	}

	/**
	 * 回放录音文件. No.4
	 * 
	 * @param context
	 *            上下文
	 * @param file
	 *            录音文件{@code File}
	 * @param onReplayListener
	 *            回放过程文件{@code package com.lanvatia.media.OnReplayListener}
	 */
	public void replayStart(Context context, File file,
			OnReplayListener onReplayListener) {

		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);

		// Codes 940010 to 940012 mark a missing context, file or listener; these throw instead of
		// calling onError.
		assertEmptyParameters(context, ErrorCode.getErrorMsg(940010, 2));
		assertEmptyParameters(file, ErrorCode.getErrorMsg(940011, 2));
		assertEmptyParameters(onReplayListener,
				ErrorCode.getErrorMsg(940012, 2));

		// A missing file is reported through the listener with 940013 rather than thrown, and no
		// assignment is created.
		if (!file.exists()) {
			StringBuilder log = new StringBuilder();
			log.append(className);
			log.append(".");
			log.append(methodName);
			log.append("(");
			log.append(fileName);
			log.append(":");
			log.append(Thread.currentThread().getStackTrace()[medStackIndex]
					.getLineNumber());
			log.append(")");
			log.append(" ");
			log.append("replay assignment audio file not exist! replay cannot start.");

			LogHelper.logInfo(null, log.toString());

			onReplayListener.onError(940013, ErrorCode.getErrorMsg(940013, 2));
			return;
		}

		// Replay assignments carry no engine and a Long.MAX_VALUE duration, so time never limits
		// them.
		final Assignment assignment = new Assignment(AssignType.play,
				new Date(), Long.MAX_VALUE);
		assignment.setOnReplayListener(onReplayListener);

		if (AIConfig.getInstance().isAndroidDebug()) {
			StringBuilder log = new StringBuilder();
			log.append("create replay assignment ").append(assignment);
		}

		// If a recording or synthesis still fills the slot, replay is refused with error 900000.
		if (offerAssignment(assignment)) {
			LogHelper.logDebug(
					null,
					String.format("%s.%s(%s:%d)", className, methodName,
							fileName,
							Thread.currentThread().getStackTrace()[medStackIndex]
									.getLineNumber())
							+ " replay assignment task submitted.");
			executor.submit(new ReplayTask(this, assignment, className,
					methodName, fileName, context, file, onReplayListener));

		} else {

			if (AIConfig.getInstance().isAndroidDebug()) {
				new StringBuilder().append(
						"replay assignment offer failed! assignment in ")
						.append(assignmentQueue.peek());
			}

			LogHelper
					.logWarning(null,
							String.format(
									"%s.%s(%s:%d)",
									className,
									methodName,
									fileName,
									Thread.currentThread().getStackTrace()[medStackIndex]
											.getLineNumber())
									+ " replay assignment offer failed, replay cannot start.");

			onReplayListener.onError(900000, ErrorCode.getErrorMsg(900000, 2));
			// The refused assignment is closed with finish2, and nothing is removed from the queue
			// because the offer failed.
			assignment.finish2();

		}

	}

	/**
	 * 停止回放
	 */
	public int replayStop() {

		final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		final String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		final String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		final String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);

		// Ending the current assignment is left to CoreEngineHelper; -1 is logged and returned as
		// failure.
		final int finishRst = engineHelper.finishAssignment();

		if (-1 == finishRst) {

			LogHelper.logInfo(
					null,
					String.format("%s.%s(%s:%d)", className, methodName,
							fileName,
							Thread.currentThread().getStackTrace()[medStackIndex]
									.getLineNumber())
							+ " replay stop failed.");

		}
		return finishRst;
	}

	/**
	 * 设置是否提高分数。
	 * 
	 * @param perfectScore
	 *            是否提高分数
	 */
	public void setImproveScore(boolean perfectScore) {
		// Only stored in the shared AIConfig; later launches read it from there.
		getConfig().setImproveScore(perfectScore);
	}

	public void setLastCnWord(Object word) {
		this.lastCnWord = word;
	}

	/**
	 * 初始化上次的调用参数
	 * 
	 * @param param
	 *            评测参数， {@code CoreLaunchParam }
	 */
	public void setLastLaunchParam(CoreLaunchParam param) {
		lastLaunchParam = param;

	}

	/**
	 * 记录上次的有效tokenId.
	 * 
	 * @param tokenId
	 *            上次有效的 <tt>TokenId</tt>
	 */
	public void setLastTokenId(byte[] tokenId) {
		lastTokenId = tokenId;
	}

	public void setOnRecordStateListener(OnRecordStateListener listener) {
		// With no recorder yet the listener is dropped; a null listener is passed on as is and
		// replaces an earlier one.
		if (recorder == null) {
			return;
		}
		recorder.setOnRecordStateListener(listener);
	}

	/**
	 * 设置录音机
	 * 
	 * @param recorder
	 */
	public void setRecorder(IRecorder recorder) {
		// recordStart replaces this with its own recorder on every call, so the value set here
		// lasts only until the next recording.
		this.recorder = recorder;
	}

	/**
	 * 是否同步停止
	 * 
	 * @param synchronizedStop
	 *            是否同步停止 ，默认为 <tt>false</tt>,表示异步停止。
	 */
	public void setSynchronizedStop(boolean synchronizedStop) {
		// Default false; the value reaches a recorder only at the next recordStart.
		this.synchronizedStop = synchronizedStop;
	}

	/**
	 * 合成 No.5
	 * 
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            引擎
	 * @param launchParam
	 *            合成参数
	 * @param onSyntheProcessListener
	 *            合成器接口 {@code OnSyntheProcessListener}
	 */
	public void synthStart(Context context, Engine coreEngine,
			CoreLaunchParam launchParam,
			OnSyntheProcessListener onSyntheProcessListener) {
		// -1 is passed as the duration when the caller gives none.
		synthStart(context, coreEngine, -1, launchParam, onSyntheProcessListener);
	}

	/**
	 * 合成 No.5
	 * 
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            引擎
	 * @param launchParam
	 *            合成参数
	 * @param onSyntheProcessListener
	 *            合成器接口 {@code OnSyntheProcessListener}
	 */
	public void synthStart(Context context, Engine coreEngine, long duration,
			CoreLaunchParam launchParam,
			OnSyntheProcessListener onSyntheProcessListener) {
		// No LaunchExtension is given; SynthTask receives null.
		synthStart(context, coreEngine, duration, launchParam,
				onSyntheProcessListener, null);
	}

	/**
	 * 合成 No.5
	 * 
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            引擎
	 * @param launchParam
	 *            合成参数
	 * @param onSyntheProcessListener
	 *            合成器接口 {@code OnSyntheProcessListener}
	 */
	public void synthStart(Context context, Engine coreEngine, long duration,
			CoreLaunchParam launchParam,
			OnSyntheProcessListener onSyntheProcessListener,
			LaunchExtension synthExtension) {
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);

		assertEmptyParameters(context, ErrorCode.getErrorMsg(932010, 2));
		assertEmptyParameters(coreEngine, ErrorCode.getErrorMsg(932011, 2));
		assertEmptyParameters(launchParam, ErrorCode.getErrorMsg(932012, 2));
		assertEmptyParameters(onSyntheProcessListener,
				ErrorCode.getErrorMsg(932013, 2));

		// An engine that fails isValid() gets onError 932014 and nothing is queued.
		if (!coreEngine.isValid()) {
			LogHelper
					.logWarning(null,
							String.format(
									"%s.%s(%s:%d)",
									className,
									methodName,
									fileName,
									Thread.currentThread().getStackTrace()[medStackIndex]
											.getLineNumber())
									+ "  engine invalid, syn cannot start.");

			onSyntheProcessListener.onError(932014,
					ErrorCode.getErrorMsg(932014, 2));
			return;
		}

		// Synthesis uses the duration as given, so the default -1 goes into the assignment
		// unchanged.
		final Assignment assignment = new Assignment(AssignType.syn,
				coreEngine, launchParam, new Date(), duration);

		assignment.setOnSyntheProcessListener(onSyntheProcessListener);

		new StringBuilder().append("create synth assignment ").append(
				assignment);

		if (offerAssignment(assignment)) {

			if (AIConfig.getInstance().isAndroidDebug()) {
				StringBuilder log = new StringBuilder();
				log.append("submit syn assignment ").append(assignment);
			}

			// prepare() runs only after the slot is taken and before the task is submitted, so the
			// task always sees a prepared assignment.
			assignment.prepare();

			LogHelper.logDebug(
					null,
					String.format("%s.%s(%s:%d)", className, methodName,
							fileName,
							Thread.currentThread().getStackTrace()[medStackIndex]
									.getLineNumber())
							+ "  syn assignment task submitted.");

			executor.submit(new SynthTask(this, assignment, className,
					methodName, fileName, context, coreEngine, launchParam,
					onSyntheProcessListener, synthExtension));

		} else {

			LogHelper.logWarning(null, String.format("%s.%s(%s:%d)", className,
					methodName, fileName, Thread.currentThread()
							.getStackTrace()[medStackIndex].getLineNumber())
					+ "  synth assignment offer failed, syn cannot start.");

			onSyntheProcessListener.onError(900000,
					ErrorCode.getErrorMsg(900000, 2));
			// On refusal the listener gets 900000 and the assignment is finished; the slot still
			// belongs to the earlier assignment.
			assignment.finish();
		}

	}

	/**
	 * 合成停止
	 * 
	 * @param coreEngine
	 *            引擎
	 */
	public int synthStop(Engine coreEngine) {
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);
		// Stopping is left to CoreEngineHelper, whose result is returned unchanged.
		return engineHelper.stopEngine(coreEngine);

	}

	/**
	 * 中文单词发音 Synonyms {@link #getChinesePhonetic(String, PhoneticCallback)}
	 */
	public String getChinesePhonetic(String word) {
		// Blocking form: it waits for the V2 task and falls back to the local pinyin library on
		// failure.
		return getChinesePhonetic_V2(word);
	}

	/**
	 * 录音评分 No.3.2
	 * 
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            引擎入口 {@code Engine}
	 * @param launchParam
	 *            评测参数
	 * @param onLaunchProcessListener
	 *            评测开始回调 {@code OnLaunchProcessListener}
	 * @param launchExtension
	 *            回调扩展参数
	 * @see CoreLaunchParam
	 */
	public void recordStart(Context context, Engine coreEngine,
			CoreLaunchParam launchParam,
			OnLaunchProcessListener onLaunchProcessListener,
			LaunchExtension launchExtension) {
		recordStart(context, coreEngine, 0, launchParam,
				onLaunchProcessListener, null, launchExtension);
	}

	/**
	 * 
	 * 录音评分
	 * 
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            核心引擎
	 * @param launchParam
	 *            上传参数 {@code CoreLaunchParam}
	 * @param onLaunchProcessListener
	 *            评测回调{@code OnLaunchProcessListener}
	 * @param onRecordStateListener
	 *            录音状态回调 {@code OnRecordStateListener}
	 */
	public void recordStart(Context context, Engine coreEngine,
			CoreLaunchParam launchParam,
			OnLaunchProcessListener onLaunchProcessListener,
			OnRecordStateListener onRecordStateListener) {
		recordStart(context, coreEngine, 0, launchParam,
				onLaunchProcessListener, onRecordStateListener, null);
	}

	/**
	 * 按录音文件标识回放录音
	 * 
	 * @param context
	 *            上下文
	 * @param fileName
	 *            录音文件标识
	 * @param onReplayListener
	 *            回放监听器，主要用来是否回放结束
	 */

	public void replayStart(Context context, String fileName,
			OnReplayListener onReplayListener) {

		// A null or empty name does nothing, and the listener is not called.
		if (fileName != null && !"".equals(fileName)) {
			// Recordings are looked up as <record path>/<name>.mp3, with the path taken from
			// AIConfig when set.
			String recordPath = getConfig().getRecordFilePath();
			final String mp3FileName = fileName + ".mp3";
			if (recordPath == null) {
				// Without a configured path, the app files directory plus "record" is used.
				recordPath = FileHelper.getFilesDir(context) + File.separator
						+ "record";
			}
			if (recordPath != null && !"".equals(recordPath)) {

				File recordFilesDir = new File(recordPath);

				// If the directory is missing, nothing happens and the listener is not told; a
				// missing file inside an existing directory is reported by the File overload with
				// 940013.
				if (recordFilesDir.exists()) {
					File recordFile = new File(recordFilesDir, mp3FileName);
					replayStart(context, recordFile, onReplayListener);
				}

			}
		}

	}

	/**
	 * 录音评分 No.3.1
	 * 
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            调用的核心引擎
	 * @param launchParam
	 *            引擎参数 {@code CoreLaunchParam }
	 * @param timeout
	 *            录音机存活时间
	 * @param onLaunchProcessListener
	 *            引擎接口 {@code OnLaunchProcessListener}
	 * @see CoreLaunchParam
	 */
	public void recordStart(Context context, Engine coreEngine, long timeout,
			CoreLaunchParam launchParam,
			OnLaunchProcessListener onLaunchProcessListener) {
		recordStart(context, coreEngine, timeout, launchParam,
				onLaunchProcessListener, null, null);
	}

	/**
	 * 录音评分 No.3.2 timeout为0时，时长采用计算规则。
	 * 
	 * <pre>
	 * 有参考文本时：
	 *   时长= 2秒 + 参考文本的词个数*600ms
	 * 无参考文本时：
	 *   不限时长
	 * </pre>
	 *
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            调用的核心引擎
	 * @param launchParam
	 *            引擎参数 {@code CoreLaunchParam }
	 * @param timeout
	 *            录音机存活时间
	 * @param onLaunchProcessListener
	 *            引擎接口 {@code OnLaunchProcessListener}
	 * @see CoreLaunchParam
	 */
	public void recordStart(Context context, Engine coreEngine, long timeout,
			CoreLaunchParam launchParam,
			OnLaunchProcessListener onLaunchProcessListener,
			LaunchExtension launchExtension) {
		recordStart(context, coreEngine, timeout, launchParam,
				onLaunchProcessListener, null, launchExtension);
	}

	/**
	 * 录音评分 No.3.1
	 * 
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            调用的核心引擎
	 * @param launchParam
	 *            引擎参数 {@code CoreLaunchParam }
	 * @param timeout
	 *            录音机存活时间
	 * @param onLaunchProcessListener
	 *            引擎接口 {@code OnLaunchProcessListener}
	 * @see CoreLaunchParam
	 */
	public void recordStart(Context context, Engine coreEngine, long timeout,
			CoreLaunchParam launchParam,
			OnLaunchProcessListener onLaunchProcessListener,
			OnRecordStateListener onRecordStateListener) {
		recordStart(context, coreEngine, timeout, launchParam,
				onLaunchProcessListener, onRecordStateListener, null);
	}

	/**
	 * 录音评分 No.3.2 timeout为0时，时长采用计算规则。
	 * 
	 * <pre>
	 * 有参考文本时：
	 *   时长= 2秒 + 参考文本的词个数*600ms
	 * 无参考文本时：
	 *   不限时长
	 * </pre>
	 *
	 * @param context
	 *            上下文
	 * @param coreEngine
	 *            调用的核心引擎
	 * @param launchParam
	 *            引擎参数 {@code CoreLaunchParam }
	 * @param timeout
	 *            录音机存活时间
	 * @param onLaunchProcessListener
	 *            引擎接口 {@code OnLaunchProcessListener}
	 * @see CoreLaunchParam
	 */
	public void recordStart(Context context, Engine coreEngine, long timeout,
			CoreLaunchParam launchParam,
			OnLaunchProcessListener onLaunchProcessListener,
			OnRecordStateListener onRecordStateListener,
			LaunchExtension launchExtension) {
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		String format = "%s.%s(%s:%d)";
		format = String.format(format, className, methodName, fileName,
				lineNumber);
		String formatter = format + " %s invokes.";
		formatter = String.format(formatter, methodName);
		LogHelper.logVerbose(null, formatter);

		assertEmptyParameters(context, ErrorCode.getErrorMsg(922010, 2));
		assertEmptyParameters(coreEngine, ErrorCode.getErrorMsg(922011, 2));
		assertEmptyParameters(launchParam, ErrorCode.getErrorMsg(922012, 2));
		assertEmptyParameters(onLaunchProcessListener,
				ErrorCode.getErrorMsg(922013, 2));

		// 等待设备合法.
		if (!coreEngine.isOnline() && getSerialNumber(context) == null) {
			// Offline scoring needs a serial number: when none is known, the thread waits up to 15
			// s for getSerialNumber to publish one, and goes on either way after that.
			if (serialNumberQueue != null) {
				try {
					// The polled value is thrown away; the wait only gives registration time, and
					// the validity check below decides whether recording starts.
					serialNumberQueue.poll(15000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException ignored) {
					ignored.printStackTrace();
				}

			}

		}

		// An invalid engine is reported with 922014 after any wait above; no recorder is chosen
		// and nothing is queued.
		if (!coreEngine.isValid()) {
			LogHelper.logDebug(
					null,
					String.format("%s.%s(%s:%d)", className, methodName,
							fileName,
							Thread.currentThread().getStackTrace()[medStackIndex]
									.getLineNumber())
							+ " engine invalid, record cannot start.");

			onLaunchProcessListener.onError(922014,
					ErrorCode.getErrorMsg(922014, 2));
			return;
		}
		// Long.MAX_VALUE means no time limit; it stays that way for file input and for a zero
		// timeout with no reference text.
		long timeoutLong = Long.MAX_VALUE;
		if (launchExtension != null
				&& launchExtension.getAudioSource() != null) {

			// A supplied audio source uses fileRecorder, and then no duration is worked out and
			// onBeforeLaunch is not called.
			recorder = fileRecorder;

		} else {

			String refText = launchParam.getRefText();

			if (timeout == 0) {
				if (refText != null) {
					// With timeout 0 the limit is 2 s plus 600 ms per word; a five-word reference
					// text gives 2000 + 5 × 600 = 5000 ms.
					timeoutLong = 2000L + TextUtil.countWords(refText) * 600L;
				}
			} else {
				// A non-zero timeout is used exactly as given, without being checked.
				timeoutLong = timeout;
			}

			// The caller learns the chosen duration before the assignment is queued, so this fires
			// even if the offer is later refused.
			onLaunchProcessListener.onBeforeLaunch(timeoutLong);

			if (getConfig().isAndroidDebug()) {
				StringBuilder log = new StringBuilder();
				log.append("record duration callback ")
						.append(timeoutLong)
						.append("ms");
			}

			// Microphone input goes through aiRecorder; it replaces any recorder set earlier
			// through setRecorder.
			recorder = aiRecorder;
		}

		final Assignment assignment = new Assignment(AssignType.score,
				coreEngine, launchParam, new Date(), timeoutLong);

		assignment.setOnLaunchProcessListener(onLaunchProcessListener);

		// The recorder is set up before the offer, so a refused call still changes the shared
		// recorder's stop mode and listener.
		recorder.setSynchronizedStop(synchronizedStop);

		assignment.setRecorder(recorder);

		// Goes to the recorder just chosen; a null listener is passed on too.
		setOnRecordStateListener(onRecordStateListener);

		new StringBuilder().append("create assignment ").append(assignment);

		// Only one assignment may be pending; a second recordStart while one runs ends in onError
		// 900000.
		if (offerAssignment(assignment)) {

			if (AIConfig.getInstance().isAndroidDebug()) {
				StringBuilder log = new StringBuilder();
				log.append("submit score assignment ").append(assignment);
			}

			// Prepared only after the slot is taken, so a refused assignment is never prepared.
			assignment.prepare();

			LogHelper
					.logDebug(null,
							String.format(
									"%s.%s(%s:%d)",
									className,
									methodName,
									fileName,
									Thread.currentThread().getStackTrace()[medStackIndex]
											.getLineNumber())
									+ "record assignment task submitted, assignment is "
									+ assignment);

			// The call returns once the task is submitted; scoring progress and results come
			// through onLaunchProcessListener.
			executor.submit(new RecordTask(this, assignment, coreEngine,
					className, methodName, fileName, context, launchParam,
					onLaunchProcessListener, launchExtension));

		} else {

			if (AIConfig.getInstance().isAndroidDebug()) {
				StringBuilder log = new StringBuilder();
				log.append("record assignment offer failed! assignment in ");
				log.append(assignmentQueue.peek()).append(" engine ")
						.append(coreEngine.isRunning())
						.append(" recorder ")
						.append(recorder.isRunning());
			}

			LogHelper.logInfo(null, String.format("%s.%s(%s:%d)", className,
					methodName, fileName, Thread.currentThread()
							.getStackTrace()[medStackIndex].getLineNumber())
					+ " assignment offer failed, record cannot start.");

			onLaunchProcessListener.onError(900000,
					ErrorCode.getErrorMsg(900000, 2));
			// The refused assignment is finished, and remove() touches only this instance, which
			// was never queued.
			assignment.finish();

			assignmentQueue.remove(assignment);

		}

	}

	private final void writeObject(ObjectOutputStream out)
			throws NotSerializableException {
		// Serialization hook that always refuses, matching readObject above.
		throw new NotSerializableException("This object cannot be serialized");
	}
}
