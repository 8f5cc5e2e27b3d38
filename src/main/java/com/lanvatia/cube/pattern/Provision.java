/*
 * Holds the provision file path taken from the AIConfig singleton at construction and serializes
 * it as the "provision" member.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云服务provision
 * 
 */
public class Provision {
	
	/**
	 * 证书文件路径
	 */
	private String provisionPath;

	private AIConfig mConfig;
	
	public Provision() {
		setProvisionPath(getConfig().getProvisionFile());
	}

	public String getProvisionPath() {
		return provisionPath;
	}

	public void setProvisionPath(String provisionPath) {
		this.provisionPath = provisionPath;
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject provision = new JSONObject();

		// Only null is rejected; the file is not checked on disk, and toString falls back to
		// Object's form on this error.
		if (getProvisionPath() == null) {
			throw new JSONException("provision file not exist!");
		}

		provision.put("provision", getProvisionPath());
		
		return provision;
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
