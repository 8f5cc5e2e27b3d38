package com.lanvatia;

import com.lanvatia.media.AudioFormat;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 当前 SDK 需要的配置数据实体类
 *
 */
public final class AIConfig {
	static final String TAG = "AIConfig";
	/**
	 * The only instance is built eagerly when the class loads, so getInstance needs no locking and
	 * never returns null.
	 */
	private static AIConfig instance = new AIConfig();
	/**
	 * 开发者专属唯一的 Application Key
	 */
	private String appKey;
	/**
	 * 开发者专属唯一的 Secret Key
	 */
	private String secretKey;
	/**
	 * 开发者指定唯一标识，一般为用户的账号名
	 */
	private String userId;
	/**
	 * SDK 的日志开关
	 */
	private boolean debugEnable;
	/**
	 * SDK 的日志存储路径
	 */
	private String logPath;
	/**
	 * 云服务的音频文件下载路径
	 */
	private String downloadFilePath;
	/**
	 * 动态授权文件存储路径，需指定项目使用权限
	 */
	private String provisionFile;
	/**
	 * 输入录音文件的输出路径，一般用于保存当前录音用户语音
	 */
	private String recordFilePath;
	/**
	 * 输入合成音频的输出路径
	 */
	private String syntheFilePath;
	/**
	 * 翻译接口的超时时间配置
	 */
	private int translateTimeout;
	/**
	 * 放宽评测的开关
	 */
	private boolean reviseScore;
	/**
	 * 提高评测的开关
	 */
	private boolean improveScore;
	/**
	 * Android 端调试输出开关
	 */
	private boolean androidDebug;
	/**
	 * 本地资源的存储路径
	 */
	private String resDirectory;
	/**
	 * 合成音频的文件输出格式
	 */
	private AudioFormat audioFormat;
	/**
	 * Native VAD 资源文件
	 */
	private String vadRes;
	/**
	 * 放宽评测的系数，设定值为 0.5f - 2.0f, 默认为1.0f
	 */
	private float relaxationFactor;

	/**
	 * Defaults are set through the setters so they pass the same checks as user values: the
	 * relaxation factor starts at 1.0, inside its 0.5 to 2.0 range, and the format starts as MP3.
	 */
	private AIConfig() {
		this.setReviseScore(true);
		this.setImproveScore(true);
		this.setAndroidDebug(false);
		this.setRelaxationFactor(1.0f);
		this.setTranslateTimeout(5000);
		this.setAudioFormat(AudioFormat.mp3);
	}

	/**
	 * Deserializing would build a second instance outside the singleton, so reading always throws.
	 */
	private void readObject(ObjectInputStream stream) throws NotSerializableException {
		throw new NotSerializableException("This object cannot be deserialized");
	}

	/**
	 * Writing is refused to match readObject, so a config holding the keys never reaches a stream.
	 */
	private void writeObject(ObjectOutputStream stream) throws NotSerializableException {
		throw new NotSerializableException("This object cannot be serialized");
	}

	/**
	 * Cloning would also produce a second instance, so it always throws.
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * 获取单例实例
	 * 
	 * @return AIConfig单例
	 */
	public static AIConfig getInstance() {
		return instance;
	}

	/**
	 * 获取 Application Key
	 * 
	 * @return Application Key
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * 获取音频文件输出格式，未设置时为 MP3
	 *
	 * @return AudioFormat
	 */
	public AudioFormat getAudioFormat() {
		// The field is read once into a local so the null check and the return see the same value.
		AudioFormat audioFormat = this.audioFormat;
		return audioFormat == null ? AudioFormat.mp3 : audioFormat;
	}

	/**
	 * 获取音频文件后缀
	 *
	 * @return 文件后缀
	 */
	public String getAudioSuffix() {
		// Any format other than MP3 or WAV gets ".pcm", including any constant added to
		// AudioFormat later.
		if (this.getAudioFormat() == AudioFormat.mp3) {
			return ".mp3";
		}
		if (this.getAudioFormat() == AudioFormat.wav) {
			return ".wav";
		}
		return ".pcm";
	}

	/**
	 * 获取下载后的音频文件路径
	 * 
	 * @return 文件路径
	 */
	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	/**
	 * 检查提高录音评测分数的开关状态
	 *
	 * @return 提高录音评测的状态
	 */
	public boolean getImproveScroe() {
		return this.improveScore;
	}

	/**
	 * 存储 SDK 日志的路径
	 * 
	 * @return 文件路径
	 */
	public String getLogPath() {
		return logPath;
	}

	/**
	 * 获取动态授权文件路径，一般用于定向发放服务授权
	 * 
	 * @return 文件路径
	 */
	public String getProvisionFile() {
		return provisionFile;
	}

	/**
	 * 获取输入录音的原始纯语音文件路径
	 * 
	 * @return 文件路径
	 */
	public String getRecordFilePath() {
		return recordFilePath;
	}

	/**
	 * 获取配置的评测的放宽评测系数
	 * 
	 * @return 系数数值
	 */
	public float getRelaxationFactor() {
		return this.relaxationFactor;
	}

	/**
	 * 获取放置资源
	 *
	 * @return 资源路径
	 */
	public String getResDirectory() {
		return this.resDirectory;
	}

	/**
	 * 获取配置的 Secrete Key 信息
	 * 
	 * @return 密钥字符串
	 */
	public String getSecretKey() {
		return secretKey;
	}

	/**
	 * 获取合成音频的存储路径
	 * 
	 * @return 存储路径
	 */
	public String getSyntheFilePath() {
		return syntheFilePath;
	}

	/**
	 * 获取翻译调度超时配置
	 * 
	 * @return 超时时间（毫秒）
	 */
	public int getTranslateTimeout() {
		return translateTimeout;
	}

	/**
	 * 获取开发者唯一标识
	 * 
	 * @return 开发者标识字符串
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 获取 Native VAD 资源路径
	 * @return 资源路径
	 */
	public String getVadRes() {
		return this.vadRes;
	}

	/**
	 * 检查 Android 日志输出状态
	 * 
	 * @return 状态
	 */
	public boolean isAndroidDebug() {
		return androidDebug;
	}

	/**
	 * 检查当前输出格式是否为 MP3
	 *
	 * @return 是否 MP3
	 */
	public boolean isAudioFormatMp3() {
		return AudioFormat.mp3 == this.getAudioFormat();
	}

	/**
	 * 检查当前输出格式是否为 WAV
	 *
	 * @return 是否 WAV
	 */
	public boolean isAudioFormatWav() {
		return AudioFormat.wav == this.getAudioFormat();
	}

	/**
	 * 检查当前调试模式状态
	 * 
	 * @return 调试模式状态
	 */
	public boolean isDebugEnable() {
		return debugEnable;
	}


	/**
	 * 检查放宽评测标准的状态
	 * @return 放宽评测标准的状态
	 */
	public boolean isReviseScore() {
		return this.reviseScore;
	}

	/**
	 * 设定是否输出 Android 端的日志,默认为 false
	 * 
	 * @param androidDebug 是否输出 Android 端的日志
	 */
	public void setAndroidDebug(boolean androidDebug) {
		this.androidDebug = androidDebug;
	}

	/**
	 * 指定设置 Application Key
	 * 
	 * @param appKey Application Key
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * 设置音频文件输出格式
	 *
	 * @param af AudioFormat
	 */
	public void setAudioFormat(AudioFormat af) {
		// A null argument is ignored rather than stored, so the previous format, MP3 at first,
		// stays in effect.
		if (af == null) {
			return;
		}
		this.audioFormat = af;
	}

	/**
	 * 指定设置调试模式
	 * 
	 * @param debugEnable 是否开启调试模式
	 */
	public void setDebugEnable(boolean debugEnable) {
		this.debugEnable = debugEnable;
	}

	/**
	 * 指定设置音频文件下载路径
	 * 
	 * @param downloadFilePath 路径
	 */
	public void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}

	/**
	 * 设置提高录音评测分数的开关
	 * 
	 * @param improveScore 是否提高录音评测分数
	 */
	public void setImproveScore(boolean improveScore) {
		this.improveScore = improveScore;
	}

	/**
	 * 指定设置存储 SDK 日志的路径
	 * 
	 * @param logPath 路径地址
	 */
	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	/**
	 * 指定设置动态授权文件，一般用作定向发放授权
	 * 
	 * @param provisionFile 文件路径
	 */
	public void setProvisionFile(String provisionFile) {
		this.provisionFile = provisionFile;
	}

	/**
	 * 指定录音文件输出路径
	 * 
	 * @param recordFilePath 录音文件输出路径
	 */
	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}

	/**
	 * 设置放宽标准系数，限定在 0.5f - 2.0f 之间
	 * @param relaxationFactor 放宽标准系数
	 */
	public void setRelaxationFactor(float relaxationFactor) {
		// Out-of-range values are clamped instead of rejected. For example 0.3 becomes 0.5 and 3.0
		// becomes 2.0, and values inside the range are stored unchanged.
		if (relaxationFactor < 0.5f) {
			relaxationFactor = 0.5f;
		}
		if (relaxationFactor > 2.0f) {
			relaxationFactor = 2.0f;
		}
		this.relaxationFactor = relaxationFactor;
	}

	/**
	 * 资源存储根目录
	 * @param resDirectory 根目录地址
	 */
	public void setResdirectory(String resDirectory) {
		this.resDirectory = resDirectory;
	}

	/**
	 * 设置放宽评测标准
	 * @param reviseScore 放宽评测标准
	 */
	public void setReviseScore(boolean reviseScore) {
		this.reviseScore = reviseScore;
	}

	/**
	 * 指定设置 Secrete Key
	 * 
	 * @param secretKey Secrete Key
	 */
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	/**
	 * 指定设置语音合成文件输出路径
	 * 
	 * @param syntheFilePath 输出路径
	 */
	public void setSyntheFilePath(String syntheFilePath) {
		this.syntheFilePath = syntheFilePath;
	}

	/**
	 * 设置翻译接口的超时时间
	 * 
	 * @param timeout 超时时间（毫秒）
	 */
	public void setTranslateTimeout(int timeout) {
		// No range check is applied, so zero or negative timeouts are stored as given.
		translateTimeout = timeout;
	}

	/**
	 * 指定设置客户下单位内唯一标识
	 * 
	 * @param userId 唯一标识
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 设置 Native VAD 的资源存储路径
	 * @param res VAD 资源在存储路径
	 */
	public void setVadRes(String res) {
		this.vadRes = res;
	}

	@Override
	public String toString() {
		// The field dump, which includes the secret key, is built only when Android debug output
		// is on. Otherwise the default Object form is returned.
		if (this.isAndroidDebug()) {
			return "{\n" + "\"appKey\":\"" + appKey + "\"\n" + "\"secretKey\":\"" + secretKey + "\"\n" + "\"userId\":\"" + userId + "\"\n" + "\"isDebugEnable\":\"" + debugEnable + "\""
					+ "\n" + "\"logPath\":\"" + logPath + "\"\n" + "\"provisionFile\":\"" + provisionFile + "\"\n" + "\"downloadFilePath\":\"" + downloadFilePath + "\"\n" + "\"recordFilePath\":\"" + recordFilePath + "\""
					+ "\n" + "}";
		}
		return super.toString();
	}

	/**
	 * @see #setAppKey(String)
	 * @param appKey Application Key
	 * @return this instance
	 */
	public AIConfig withAppKey(String appKey) {
		this.setAppKey(appKey);
		return this;
	}

	/**
	 * @see #setAudioFormat(AudioFormat)
	 * @param af AudioFormat
	 * @return this instance
	 */
	public AIConfig withAudioFormat(AudioFormat af) {
		this.setAudioFormat(af);
		return this;
	}

	/**
	 * @see #setDebugEnable(boolean)
	 * @param debugEnable Debug Enable
	 * @return this instance
	 */
	public AIConfig withDebugEnable(boolean debugEnable) {
		this.setDebugEnable(debugEnable);
		return this;
	}

	/**
	 * @see #setDownloadFilePath(String)
	 * @param downloadFilePath Download File Path
	 * @return this instance
	 */
	public AIConfig withDownloadFilePath(String downloadFilePath) {
		this.setDownloadFilePath(downloadFilePath);
		return this;
	}

	/**
	 * @see #setImproveScore(boolean)
	 * @param improveScore Improve Score
	 * @return this instance
	 */
	public AIConfig withImproveScroe(boolean improveScore) {
		this.setImproveScore(improveScore);
		return this;
	}

	/**
	 * 
	 * @see #setLogPath(String)
	 * @param logPath Log Path
	 * @return this instance
	 */
	public AIConfig withLogPath(String logPath) {
		this.setLogPath(logPath);
		return this;
	}

	/**
	 * @see #setProvisionFile(String)
	 * @param provisionFile Provision File
	 * @return this instance
	 */
	public AIConfig withProvisionFile(String provisionFile) {
		this.setProvisionFile(provisionFile);
		return this;
	}

	/**
	 * @see #setRecordFilePath(String)
	 * @param recordFilePath Record File Path
	 * @return this instance
	 */
	public AIConfig withRecordFilePath(String recordFilePath) {
		this.setRecordFilePath(recordFilePath);
		return this;
	}

	/**
	 * This takes no argument and sets the resource directory to its current value, so it changes
	 * nothing.
	 */
	public AIConfig withResDirectory() {
		this.setResdirectory(this.resDirectory);
		return this;
	}

	/**
	 * @see #setSecretKey(String)
	 * @param secretKey Secret Key
	 * @return this instance
	 */
	public AIConfig withSecretKey(String secretKey) {
		this.setSecretKey(secretKey);
		return this;
	}

	/**
	 * @see #setSyntheFilePath(String)
	 * @param syntheFilePath Synthe File Path
	 * @return this instance
	 */
	public AIConfig withSyntheFilePath(String syntheFilePath) {
		this.setSyntheFilePath(syntheFilePath);
		return this;
	}

	/**
	 * @see #setUserId(String)
	 * @param userId User ID
	 * @return this instance
	 */
	public AIConfig withUserId(String userId) {
		this.setUserId(userId);
		return this;
	}
}
