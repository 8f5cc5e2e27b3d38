/*
 * Lists local engine resources and serializes them to JSON keyed by core type. toJsonObject writes
 * enable as 1 or 0. For each NativeResource it resolves the resource directory and name into an
 * absolute path under "resDirPath", and adds a "reslm" entry when both language-model parts are
 * present. In release mode a missing core type or a nonexistent resource file aborts with
 * JSONException.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.util.TextUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地服务参数
 * 
 */
public class Native {

	private boolean enable;
	
	private List<NativeResource> nativeResources;
	
	static final String TAG = Native.class.getSimpleName();

	public Native(List<NativeResource> nativeResources) {
		setEnable(true);
		setNativeResources(nativeResources);
	}
	
	public List<NativeResource> getNativeResources() {
		return nativeResources;
	}
	
	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public void setNativeResources(List<NativeResource> nativeResources) {
		this.nativeResources = nativeResources;
	}
	
	public JSONObject toJsonObject() throws JSONException {
		JSONObject natives = new JSONObject();		
		natives.put("enable", isEnable() ? 1 : 0);
		
		// A null or empty list still yields a valid object holding only enable.
		if(nativeResources == null || nativeResources.isEmpty()){
			return natives;
		}
		
		for (NativeResource nativeResource : nativeResources) {
			CoreType coreType = nativeResource.getCoreType();			
			String resPath = nativeResource.getResDir();
			String resName = nativeResource.getResName();		
			String lmResPath = nativeResource.getLmResDir();
			String lmResName = nativeResource.getLmResName();

			if (TextUtil.isRelease() && coreType == null) {
				throw new JSONException("CoreType undefined.");
			}

			File res = null;
			try{
				// File's two-string constructor throws NullPointerException for a null child name;
				// that is turned into a JSONException naming the core type.
				res = new File(resPath,resName);
			}catch (Exception e) {
				throw new JSONException(coreType + " resource not exist!");
			}
				
			if (TextUtil.isRelease() && !res.exists()) {
				throw new JSONException("native resource of " + coreType + " not exist!");
			}
			JSONObject resDir = new JSONObject();

			resDir.put("resDirPath", res.getAbsolutePath());
			
			if(lmResPath != null && lmResName != null){
				resDir.put("reslm", new File(lmResPath,lmResName).getAbsoluteFile());
			}
	
			// Keys come from CoreType's toString, so two resources with the same core type leave
			// only the later one's entry.
			natives.put(coreType.toString(), resDir);
		}
		
		return natives;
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
