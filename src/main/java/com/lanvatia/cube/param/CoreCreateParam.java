/*
 * Assembles the engine creation parameters as JSON. They come either from component objects for
 * key, provision, cloud, native resources, VAD and logging, set up by the preset constructors, or
 * from a caller's raw JSON string. The online constructors build a Cloud and no Native, and the
 * offline one does the reverse. In raw-string mode the isManual flag makes the guarded getters
 * return null, 0 or false and the guarded setters do nothing, because no component objects exist.
 * getCoreCreateParams is the output path: it returns the stored raw string if there is one,
 * otherwise it serializes the components afresh on each call, so setter changes made beforehand
 * are included.
 */
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.pattern.Cloud;
import com.lanvatia.cube.pattern.Key;
import com.lanvatia.cube.pattern.Native;
import com.lanvatia.cube.pattern.Prof;
import com.lanvatia.cube.pattern.Protocol;
import com.lanvatia.cube.pattern.Provision;
import com.lanvatia.cube.pattern.Vad;

import config.ApiConfig;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理创建引擎的json参数的解析和封装，主要是通过设定方法和自动转换实现的，你可以直接读取到现成的json配置信息。
 */
public class CoreCreateParam extends CoreParam {
	static final String TAG = "CoreCreateParam";

	private Key _key;
	private Provision _provision;
	private Cloud _cloud;
	private Native _native;
	private Prof _prof;
	private Vad _vad;

	/**
	 * Rebuilt from scratch by every getCoreCreateParams call; insertJson writes into it, so it
	 * must be created before insertJson runs.
	 */
	private volatile JSONObject engineParams;

	/**
	 * Set only by the raw-string constructor; in that case every component field stays null.
	 */
	private boolean isManual;

	/**
	 * 默认的在线评测参数
	 */
	public CoreCreateParam() {
		// Uses the server address from ApiConfig, with VAD switched off.
		setNative(null); // 不需要设定任何离线资源包
		setOnline(true);
		setKey(new Key());
		setProvision1(new Provision());
		setCloud(new Cloud(ApiConfig.SPEECH_WS_URL));
		setVad(new Vad(false));
		setProf(new Prof());
	}

	/**
	 * 在线评测参数
	 */
	public CoreCreateParam(String server, int connectTimeout, int serverTimeout, boolean vadEnable) {
		// Online mode leaves _native null, so getNativeResources and the native setters throw
		// NullPointerException.
		setNative(null); // 不需要设定任何离线资源包
		setOnline(true);
		setKey(new Key());
		setProvision1(new Provision());
		setCloud(new Cloud(server, connectTimeout, serverTimeout));
		setVad(new Vad(vadEnable));
		setProf(new Prof());
	}

	/**
	 * 离线评测参数
	 */
	public CoreCreateParam(List<NativeResource> natives, boolean vadEnable) {
		// Offline mode leaves _cloud null, so the cloud getters other than isCloudEnable and the
		// cloud setters that do not check isManual throw NullPointerException.
		setCloud(null); // 不需要设置在线地址，连接超时，服务超时
		setOnline(false);
		setKey(new Key());
		setNative(new Native(natives));
		setProvision1(new Provision());
		setVad(new Vad(vadEnable));

		setProf(new Prof());
	}

	/**
	 * 自定义的创建参数，通常适合个性化的引擎配置
	 * 
	 * @param createParams
	 *            创建参数
	 */
	public CoreCreateParam(String createParams) {
		super();
		isManual = true;
		setJsonConfig(createParams);
		try {
			JSONObject paramsObject = new JSONObject(createParams);
			// The engine counts as online exactly when the JSON has a top-level cloud key; appKey,
			// secretKey and userId are copied into the shared config when they are present.
			setOnline(paramsObject.has("cloud"));
			if (paramsObject.has("appKey")) {
				getConfig().setAppKey(paramsObject.getString("appKey"));
			}
			if (paramsObject.has("secretKey")) {
				getConfig().setSecretKey(paramsObject.getString("secretKey"));
			}
			if (paramsObject.has("userId")) {
				getConfig().setUserId(paramsObject.getString("userId"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private Cloud getCloud() {
		return _cloud;
	}

	private Key getKey() {
		return _key;
	}

	private Native getNative() {
		return _native;
	}

	private Prof getProf() {
		return _prof;
	}

	private Provision getProvision1() {
		return _provision;
	}

	private Vad getVad() {
		return _vad;
	}

	/**
	 * Copies each top-level pair into engineParams; a key that is already present is overwritten,
	 * so a provision field would replace a key field with the same name.
	 */
	private void insertJson(JSONObject jObject) throws JSONException {
		if (jObject != null) {
			Iterator<String> keys = jObject.keys(); // may not be ordered
			String key;
			while (keys.hasNext()) {
				key = keys.next();
				engineParams.put(key, jObject.get(key));
			}
		}
	}

	private void setCloud(Cloud cloud) {
		this._cloud = cloud;
	}

	private void setKey(Key key) {
		this._key = key;
	}

	private void setNative(Native nat) {
		this._native = nat;
	}

	private void setProf(Prof prof) {
		this._prof = prof;
	}

	private void setProvision1(Provision provision) {
		this._provision = provision;
	}

	private void setVad(Vad vad) {
		this._vad = vad;
	}

	public String getAppKey() {
		return isManual ? null : getKey().getAppKey();
	}

	public int getCloudConnectTimeout() {
		return isManual ? 0 : getCloud().getConnectTimeout();
	}

	public Protocol getCloudProtocol() {
		return isManual ? null : getCloud().getProtocol();
	}

	public String getCloudServer() {
		return isManual ? null : getCloud().getServer();
	}

	public String getCloudServerList() {
		return isManual ? null : getCloud().getServerList();
	}

	public int getCloudServerTimeout() {
		return isManual ? 0 : getCloud().getServerTimeout();
	}

	@Override
	public String getCoreCreateParams() throws JSONException {
		// A raw configuration string takes precedence and is returned unchanged, ignoring all
		// component objects.
		if (jsonConfig != null) {
			return jsonConfig;
		}
		engineParams = new JSONObject();
		// Key and provision fields are merged at the top level, while the other components are
		// nested under cloud, native, vad and prof.
		if (_key != null) {
			insertJson(getKey().toJsonObject());
		}
		if (_provision != null) {
			insertJson(getProvision1().toJsonObject());
		}
		if (_cloud != null) {
			engineParams.put("cloud", getCloud().toJsonObject());
		}
		if (_native != null) {
			engineParams.put("native", getNative().toJsonObject());
		}
		if (_vad != null) {
			engineParams.put("vad", getVad().toCreateJsonObject());
		}
		if (_prof != null) {
			engineParams.put("prof", getProf().toJsonObject());
		}

		return engineParams.toString();
	}

	@Override
	public String getCoreLaunchParams() throws JSONException {
		// Creation parameters cannot serve as launch parameters, so this always fails.
		throw new JSONException("Forbiddened.");
	}

	public List<NativeResource> getNativeResources() {
		return isManual ? null : getNative().getNativeResources();
	}

	public String getProfOutput() {
		return isManual ? null : getProf().getOutput();
	}

	public String getProvision() {
		return isManual ? null : getProvision1().getProvisionPath();
	}

	public String getSecretKey() {
		return isManual ? null : getKey().getSecretKey();
	}

	/**
	 * Cloud takes precedence over native: an online setup reports a fixed list of seven types
	 * whatever native resources exist.
	 */
	public CoreType[] getSupportCoreTypes() {
		if (_cloud != null) {
			return new CoreType[] { CoreType.en_word_score, CoreType.en_sent_score, CoreType.en_pred_score,
					CoreType.en_sent_syn, CoreType.cn_word_score, CoreType.cn_sent_score, CoreType.cn_sent_syn };
		} else if (_native != null) {
			List<NativeResource> natives = _native.getNativeResources();
			if (natives != null && !natives.isEmpty()) {
				CoreType[] coreTypes = new CoreType[natives.size()];
				for (NativeResource nativeResource : natives) {
					// Each slot is found with indexOf, which returns the first equal element, so
					// two equal resources share one slot and leave a later slot null; for example,
					// resources [A, B] yield [typeOfA, typeOfB].
					coreTypes[natives.indexOf(nativeResource)] = nativeResource.getCoreType();
				}
				return coreTypes;
			}
		}
		// Reached in raw-string mode, when there is neither a cloud nor a native setup, or when
		// the resource list is null or empty.
		return null;
	}

	public String getVadResPath() {
		return isManual ? null : getVad().getVadPath();
	}

	public int getVadSampleRate() {
		return isManual ? 0 : getVad().getSampleRate();
	}

	public int getVadSpeechLowSeek() {
		return isManual ? 0 : getVad().getSpeechLowSeek();
	}

	public boolean isCloudEnable() {
		// Also checks for a null Cloud, because the offline constructor sets none.
		return isManual || _cloud == null ? false : getCloud().isEnable();
	}

	public boolean isNativeEnable() {
		// Also checks for a null Native, because the online constructors set none.
		return isManual || _native == null ? false : getNative().isEnable();
	}

	public boolean isProfEnable() {
		return isManual ? false : getProf().isEnable();
	}

	public boolean isVadEnable() {
		return isManual ? false : getVad().isVadEnable();
	}

	public boolean isVadStrip() {
		return isManual ? false : getVad().getStrip();
	}

	/**
	 * 设定开发者在网站注册生成的唯一凭证
	 * 
	 * @param appKey
	 *            开发者注册的ID
	 */
	public void setAppKey(String appKey) {
		// Has no isManual check, so it needs a constructor that created a Key; the raw-string
		// constructor does not create one.
		getKey().setAppKey(appKey);
	}

	/**
	 * 设置连接服务器的超时时间，单位为毫秒
	 * 
	 * @param ms
	 *            毫秒时间
	 * @see Cloud#setConnectTimeout(int)
	 */
	public void setCloudConnectTimeout(int ms) {
		if (!isManual) {
			getCloud().setConnectTimeout(ms);
		}
	}

	/**
	 * 创建的引擎是否允许在线评测
	 * 
	 * @param isEnable
	 *            true表示允许
	 */
	public void setCloudEnable(boolean isEnable) {
		// Like the other unguarded cloud setters, this needs an online setup that has a Cloud
		// object.
		getCloud().setEnable(isEnable);
	}

	/**
	 * 设置在线评测使用的协议
	 * 
	 * @param protocol
	 *            评测协议
	 * @see Cloud#setProtocol(Protocol)
	 */
	public void setCloudProtocol(Protocol protocol) {
		getCloud().setProtocol(protocol);
	}

	/**
	 * 设置在线评测的服务器
	 * 
	 * @param server
	 *            ip或域名
	 * 
	 * @see Cloud#setServer(String)
	 */
	public void setCloudServer(String server) {
		getCloud().setServer(server);
	}

	/**
	 * @see Cloud#setServerList(String)
	 */
	public void setCloudServerList(String serverList) {
		getCloud().setServerList(serverList);
	}

	/**
	 * 设置在线评测服务器的超时时间，单位为毫秒
	 * 
	 * @param ms
	 *            毫秒时间
	 * @see Cloud#setServerTimeout(int)
	 */
	public void setCloudServerTimeout(int ms) {
		if (!isManual) {
			getCloud().setServerTimeout(ms);
		}
	}

	public void setNativeEnable(boolean isEnable) {
		if (!isManual) {
			getNative().setEnable(isEnable);
		}
	}

	public void setNativeResources(List<NativeResource> nativeResources) {
		if (!isManual) {
			getNative().setNativeResources(nativeResources);
		}
	}
	
	/**
	 * 是否记录日志
	 */
	public void setProfEnable(boolean isEnable) {
		if (!isManual) {
			getProf().setEnable(isEnable);
		}
	}

	/**
	 * 设定日志记录文件的路径
	 */
	public void setProfOutput(String profOutput) {
		if (!isManual) {
			getProf().setOutput(profOutput);
		}
	}

	/**
	 * 设置授权文件路径
	 * 
	 * @param provisionPath
	 *            授权文件路径
	 * @see Provision#setProvisionPath(String)
	 */
	public void setProvision(String provisionPath) {
		// Unguarded: in raw-string mode there is no Provision object to update.
		getProvision1().setProvisionPath(provisionPath);
	}

	/**
	 * 设定开发者在网站注册生成的唯一密钥
	 * 
	 * @param secretKey
	 *            唯一密钥
	 * @see Key#setSecretKey(String)
	 */
	public void setSecretKey(String secretKey) {
		// Unguarded like setAppKey; the new value appears in the next getCoreCreateParams result.
		getKey().setSecretKey(secretKey);
	}

	/**
	 * 设置是否启用VAD
	 * 
	 * @param vadEnable
	 *            true表示启用VAD
	 * @see Vad#setVadEnable(boolean)
	 */
	public void setVadEnable(boolean vadEnable) {
		// Ignored in raw-string mode, where the VAD settings come only from the supplied JSON.
		if (!isManual) {
			getVad().setVadEnable(vadEnable);
		}
	}

	/**
	 * 设置VAD资源所在的路径
	 * 
	 * @param vadPath
	 *            VAD资源路径
	 * @see Vad#setVadPath(String)
	 */
	public void setVadResPath(String vadPath) {
		if (!isManual) {
			getVad().setVadPath(vadPath);
		}
	}

	/**
	 * @see Vad#setSampleRate(int)
	 */
	public void setVadSampleRate(int sampleRate) {
		if (!isManual) {
			getVad().setSampleRate(sampleRate);
		}
	}

	/**
	 * @see Vad#setSpeechLowSeek(int)
	 */
	public void setVadSpeechLowSeek(int speechLowSeek) {
		if (!isManual) {
			getVad().setSpeechLowSeek(speechLowSeek);
		}
	}

	/**
	 * @see Vad#setStrip(boolean)
	 */
	public void setVadStrip(boolean strip) {
		// Ignored in raw-string mode, like the other VAD setters.
		if (!isManual) {
			getVad().setStrip(strip);
		}
	}
}
