/*
 * Holds the user id sent as the "userId" member of a JSON object, resolved once at construction
 * from the shared AIConfig singleton. The constructor flag decides what happens when the
 * configured id is null or empty: either fall back to the device id from CoreService, or throw
 * IllegalUserIdException.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.cube.crash.IllegalUserIdException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发者信息
 *
 */
public class App {

	private String userId;
	private AIConfig mConfig;

	/**
	 * @param useDeviceId 为true时，配置中的userId为空则使用设备id；为false时，配置中的userId为空则抛出异常。
	 */
	public App(boolean useDeviceId) {
		String id = getConfig().getUserId();
		if(useDeviceId){
			if(id == null || "".equals(id)){
				setUserId(CoreService.getInstance().getDeviceId(null));
			}else{
				setUserId(id);
			}
		}else{
			if(id == null || "".equals(id)){
				throw new IllegalUserIdException();
			}else{
				setUserId(id);
			}
		}
	}
	
	/**
	 * Caches the AIConfig singleton on first use; the constructor reaches it through here before
	 * any field is set.
	 */
	private AIConfig getConfig(){
		if(mConfig == null){
			mConfig = AIConfig.getInstance();
		}
		return mConfig;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		// Null or empty input becomes "android_sdk", so getUserId never returns null or empty,
		// even when the device id fallback yields null.
		this.userId = userId != null && !"".equals(userId) ? userId : "android_sdk";
	}
	
	public JSONObject toJsonObject() throws JSONException {
		JSONObject app = new JSONObject();

		app.put("userId", getUserId());


		return app;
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
