/*
 * Collects files and text fields under keys, then request() sends them in one blocking POST. Files
 * become parts of a browser-compatible multipart body, and text fields become the URL query
 * string. Both maps are HashMaps, so a repeated key replaces the earlier value and the order of
 * parts is not fixed. The getters return the live maps, so edits made through them reach the next
 * request.
 */
package com.jalvidor.lib.util.upload;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

public class MultiPartRequest extends BaseClient implements IMultiPart {
	private Map<String, File> mFileMap;
	private Map<String, String> mStringMap;

	public MultiPartRequest(String url, IRequestCallback callback) {
		super(url, callback);
		mFileMap = new HashMap<String, File>();
		mStringMap = new HashMap<String, String>();
	}

	private HttpEntity createHttpEntity() {
		MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();
		reqEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		// With no files, the body is still built, as a multipart entity with no parts.
		if (mFileMap != null && !mFileMap.isEmpty()) {
			for (Map.Entry<String, File> entry : mFileMap.entrySet()) {
				reqEntity.addPart(entry.getKey(), new FileBody(entry.getValue()));
			}
		}
		return reqEntity.build();

	}

	private List<BasicNameValuePair> createNameValuePair() {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();
		if (mStringMap != null && !mStringMap.isEmpty()) {
			for (Map.Entry<String, String> entry : mStringMap.entrySet()) {
				try {
					nameValues.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return nameValues;
	}

	@Override
	public void addFileBody(String key, File file) {
		this.mFileMap.put(key, file);
	}

	@Override
	public void addStringBody(String key, String content) {
		this.mStringMap.put(key, content);
	}

	@Override
	public Map<String, File> getFileBody() {
		return this.mFileMap;
	}

	@Override
	public Map<String, String> getStringBody() {
		return this.mStringMap;
	}

	/**
	 * Runs on the caller's thread and reports through the callback given to the constructor;
	 * calling it again resends all the fields collected so far.
	 */
	public void request() {
		HttpEntity httpEntity = createHttpEntity();
		List<BasicNameValuePair> params = createNameValuePair();
		doPost(httpEntity, params);
	}
}
