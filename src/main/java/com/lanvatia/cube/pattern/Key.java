/*
 * Carries the app key and secret key copied from the AIConfig singleton at construction and
 * serializes them to JSON. When TextUtil.isRelease reports true, a null key aborts with
 * JSONException; otherwise a null value is passed to put, which in org.json leaves the key absent.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云服务ak,sk
 * 
 */
public class Key {

	private String appKey;

	private String secretKey;

	static final String TAG = Key.class.getSimpleName();

	private AIConfig mConfig;
	
	/**
	 * Values are copied once through the cached config, so later config changes do not reach an
	 * existing Key.
	 */
	public Key() {
		setAppKey(getConfig().getAppKey());
		setSecretKey(getConfig().getSecretKey());
	}

	public String getAppKey() {
		return appKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject key = new JSONObject();

		if (TextUtil.isRelease() && getAppKey() == null) {
			throw new JSONException("appkey null.");
		}
		key.put("appKey", getAppKey());

		if (TextUtil.isRelease() && getSecretKey() == null) {
			throw new JSONException("secretKey null.");
		}
		key.put("secretKey", getSecretKey());

		return key;
	}

	private AIConfig getConfig(){
		if(mConfig == null){
			mConfig = AIConfig.getInstance();
		}
		return mConfig;
	}
	@Override
	public String toString(){
		try{
			return toJsonObject().toString();	
		}catch(Exception e){
			return super.toString();
		}
	}
}
