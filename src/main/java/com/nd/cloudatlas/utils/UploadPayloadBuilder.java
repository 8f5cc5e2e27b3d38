/*
 * Converts a CollectedData batch into the JSON upload body: a root object whose data array holds
 * one node per login session, custom event, error and device record, in that order. Each node
 * carries a bussiness_type tag and a properties object, plus an ext_properties object when it has
 * content. The device id comes from DeviceInfoManager and the app id from CloudAtlasImpl.
 * buildUploadJson returns either a complete payload or null, when nothing was collected or any
 * JSONException occurs.
 */
package com.nd.cloudatlas.utils;

import android.text.TextUtils;

import com.nd.cloudatlas.CloudAtlasImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.nd.cloudatlas.utils.Logger;
import model.CollectedData;
import model.DeviceInfo;
import model.ErrorRecord;
import model.EventRecord;
import model.LoginRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadPayloadBuilder {
	
	/**
	 * Produces timestamps with milliseconds and a numeric zone offset such as +0800; Locale.US
	 * keeps the output independent of the device locale.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
	
	public static String buildUploadJson(CollectedData collectedData) {
		JSONObject root = new JSONObject();
		JSONArray data = null;
		try {
			String deviceId = DeviceInfoManager.getDeviceId();
			String sdpId = CloudAtlasImpl.getsAppId();
			data = new JSONArray();
			// data is attached before it is filled; later puts into the same JSONArray still
			// appear in root.
			root.put("data", data);
			
			JSONObject node;
			JSONObject properties;
			JSONObject jsonProperties;
			for(LoginRecord r : collectedData.getSessions()) {
				// A session status of 1 gives isLogin true and function_id 22; any other status
				// gives 21.
				data.put(buildLoginRecord(r, r.getSessionStatus() == 1, deviceId, sdpId));
			}
			
			for(EventRecord r : collectedData.getEvents()) {
				node = new JSONObject();
				node.put("bussiness_type", "custom_event_log");
				properties = new JSONObject();
				properties.put("event_tag", r.getId());
				properties.put("event_time", dateFormat.format(new Date(r.getTime())));
				properties.put("user_id", r.getUserId());
				properties.put("device_id", deviceId);
				if(r.getAppVer() != null) {
					properties.put("app_ver", r.getAppVer());
				}
				// An event with no value string gets ext_properties only when an app id is set.
				if(r.getValue() == null) {
					jsonProperties = new JSONObject();
					if(!TextUtils.isEmpty(CloudAtlasImpl.getsAppId())) {
						jsonProperties.put("ca_sdp_id", CloudAtlasImpl.getsAppId());
					}
					if(jsonProperties.length() > 0) {
						node.put("ext_properties", jsonProperties);
					}
				} else {
					// A value that is not a JSON object string throws JSONException here, which
					// drops the entire batch.
					jsonProperties = new JSONObject(r.getValue());
					// Reserved keys are lifted out of the value: ca_label becomes
					// properties.event_label and ca_int_value becomes properties.event_value. The
					// remaining keys stay as custom ext properties.
					String eventLabel = jsonProperties.optString("ca_label", null);
					if(eventLabel != null) {
						properties.put("event_label", eventLabel);
						jsonProperties.remove("ca_label");
					}
					
					String componentId = "";
					if(jsonProperties.has("ca_component_id")) {
						// Component and session ids are removed first and re-added after
						// ca_sdp_id, with session_id renamed to ca_session_id. For example, value
						// {"session_id":"s1","k":"v"} with app id A yields ext
						// {"k":"v","ca_sdp_id":"A","ca_session_id":"s1"}. Empty ids are not
						// re-added.
						componentId = jsonProperties.getString("ca_component_id");
						jsonProperties.remove("ca_component_id");
					}
					
					if(jsonProperties.has("ca_int_value")) {
						// optInt coerces numeric strings, so "12" becomes 12, while a non-numeric
						// value such as "abc" becomes 0.
						properties.put("event_value", jsonProperties.optInt("ca_int_value"));
						jsonProperties.remove("ca_int_value");
					}
					
					String sessionId = "";
					if(jsonProperties.has("session_id")) {
						sessionId = jsonProperties.getString("session_id");
						jsonProperties.remove("session_id");
					}
					
					if(!TextUtils.isEmpty(CloudAtlasImpl.getsAppId())) {
						jsonProperties.put("ca_sdp_id", CloudAtlasImpl.getsAppId());
					}
					
					if(!TextUtils.isEmpty(componentId)) {
						jsonProperties.put("ca_component_id", componentId);
					}
					if(!TextUtils.isEmpty(sessionId)) {
						jsonProperties.put("ca_session_id", sessionId);
					}
					if(jsonProperties.length() > 0) {
						node.put("ext_properties", jsonProperties);
					}
				}
				node.put("properties", properties);
				data.put(node);
			}
			
			for(ErrorRecord r : collectedData.getErrors()) {
				node = new JSONObject();
				node.put("bussiness_type", "exception_log");
				if(r.getValue() != null) {
					// An error value must also be a JSON object string; an empty object adds no
					// ext_properties.
					JSONObject ext = new JSONObject(r.getValue());
					if(ext.length() > 0) {
						node.put("ext_properties", ext);
					}
				}
				properties = new JSONObject();
				properties.put("ex_type", r.getType());
				properties.put("ex_time", dateFormat.format(new Date(r.getTime())));
				properties.put("ex_msg", r.getMsg());
				if(r.getAppVer() != null) {
					properties.put("app_ver", r.getAppVer());
				}
				node.put("properties", properties);
				data.put(node);
			}
			
			for(DeviceInfo d : collectedData.getDeviceInfos()) {
				node = new JSONObject();
				node.put("bussiness_type", "device");
				properties = new JSONObject();
				properties.put("device_id", deviceId);
				properties.put("model", d.getModel());
				properties.put("os_system", "android");
				properties.put("system_version", d.getSystemVersion());
				properties.put("screen_height", d.getScreenHeight());
				properties.put("screen_width", d.getScreenWidth());
				properties.put("brand", d.getBrand());
				properties.put("manufacturer", d.getManufacturer());
				properties.put("create_time", dateFormat.format(new Date(d.getValidSince())));
				properties.put("channel_id", d.getChannelId());
				
				jsonProperties = new JSONObject();
				jsonProperties.put("carrier", d.getCarrier());
				jsonProperties.put("cpu", d.getCpu());
				jsonProperties.put("lang", d.getLang());
				jsonProperties.put("cpu_corenumber", d.getCpuCoreNumber());
				jsonProperties.put("cpu_frequency", d.getCpuFrequency());
				jsonProperties.put("ram", d.getRam());
				jsonProperties.put("capacity", d.getCapacity());
				jsonProperties.put("network", d.getNetwork());
				if(!TextUtils.isEmpty(CloudAtlasImpl.getsAppId())) {
					jsonProperties.put("ca_sdp_id", CloudAtlasImpl.getsAppId());
				}
				// Unlike sessions and events, device nodes attach ext_properties without a length
				// check.
				node.put("ext_properties", jsonProperties);
				node.put("properties", properties);
				data.put(node);
			}
			
		} catch (JSONException e) {
			// Any JSON failure abandons the whole batch, reports error code 1 and returns null
			// rather than a partial payload.
			ErrorReporter.reportError(1);
			Logger.error("Convert local data to upload failed, abandon data", e);
			return null;
		}
		
		
		// Input with no sessions, events, errors or devices yields null instead of an empty data
		// array.
		if(data.length() == 0) {
			return null;
		}
		
		return root.toString();
		
	}

	/**
	 * Builds one login node. md5DeviceId and sdpId are looked up once by buildUploadJson and
	 * passed in for every session.
	 */
	private static JSONObject buildLoginRecord(LoginRecord r, boolean isLogin, String md5DeviceId, String sdpId) throws JSONException {
		JSONObject node = new JSONObject();
		node.put("bussiness_type", "login");
		JSONObject properties = new JSONObject();
		node.put("properties", properties);
		properties.put("function_id", isLogin ? 22 : 21);
		properties.put("create_time", dateFormat.format(new Date(r.getTime())));
		properties.put("user_id", r.getUserId());
		// app_ver is put without a null check; JSONObject.put with a null value removes the key,
		// so the field is simply absent in that case.
		properties.put("app_ver", r.getAppVer());
		properties.put("device_id", md5DeviceId);
		properties.put("session_id", r.getSessionId());
		if(r.getIp() != null) {
			properties.put("session_ip", r.getIp());
		}
		// putOpt skips null values, so is_register, gps and network_type appear only when the
		// record has them.
		properties.putOpt("is_register", r.getIsRegister());
		properties.putOpt("gps", r.getGps());
		properties.putOpt("network_type", r.getNetworkType());
		JSONObject ext = new JSONObject();
		if(!TextUtils.isEmpty(sdpId)) {
			ext.put("ca_sdp_id", sdpId);
		}
		ext.put("cur_battery", r.getBattery());
		ext.put("remain_ram", r.getRemainRam());
		if(!TextUtils.isEmpty(sdpId)) {
			ext.put("ca_sdp_id", sdpId);
		}
		if(ext.length() > 0) {
			node.put("ext_properties", ext);
		}
		return node;
	}	
	
	
}
