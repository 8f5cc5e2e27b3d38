/*
 * Describes the cloud service endpoint and serializes it to JSON. Every constructor chains into
 * the five-argument one, which enables the service and sets each field; the defaults are
 * WEBSOCKET, 20 and 60 for the two timeouts, and an empty server list. toJsonObject writes enable
 * as 1 or 0 and requires a server. It writes protocol as its numeric value and writes serverList
 * only when non-null.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云服务参数
 * 
 */
public class Cloud {

	/**
	 * 连接超时时间
	 */
	private int connectTimeout;

	/**
	 * 云服务是否可用？
	 */
	private boolean enable;

	/**
	 * 网络协议
	 */
	private Protocol protocol;

	/**
	 * 指定服务
	 */
	private String server;

	/**
	 * 定制服务列表
	 */
	private String serverList;

	private int serverTimeout;

	public Cloud(String server) {
		// Chains through the protocol constructor, giving connectTimeout 20, serverTimeout 60 and
		// an empty serverList.
		this(server, Protocol.WEBSOCKET);
	}

	public Cloud(String server, int connectTimeout, int serverTimeout) {
		// Resolves to the (String, String, int, int) constructor, which supplies WEBSOCKET.
		this(server, "", connectTimeout, serverTimeout);
	}

	public Cloud(String server, Protocol protocol) {
		this(server, protocol, 20, 60);
	}

	public Cloud(String server, Protocol protocol, int connectTimeout,
			int serverTimeout) {
		this(server, protocol, "", connectTimeout, serverTimeout);
	}

	public Cloud(String server, Protocol protocol, String serverList,
			int connectTimeout, int serverTimeout) {
		setEnable(true);
		setServer(server);
		setProtocol(protocol);
		setServerList(serverList);
		setConnectTimeout(connectTimeout);
		setServerTimeout(serverTimeout);
	}

	public Cloud(String server, String serverList,
			int connectTimeout, int serverTimeout) {
		this(server, Protocol.WEBSOCKET, serverList, connectTimeout, serverTimeout);
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public String getServer() {
		return server;
	}

	public String getServerList() {
		return serverList;
	}

	public int getServerTimeout() {
		return serverTimeout;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServerList(String serverList) {
		this.serverList = serverList;
	}

	public void setServerTimeout(int serverTimeout) {
		this.serverTimeout = serverTimeout;
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject cloud = new JSONObject();
		cloud.put("enable", isEnable() ? 1 : 0);

		// A null server aborts serialization, and toString then returns Object's default form
		// instead of JSON.
		if (getServer() == null) {
			throw new JSONException("cloud server is null.");
		}
		cloud.put("server", getServer());

		if (getProtocol() != null) {
			// Emits the enum's number, e.g. 1 for WEBSOCKET and 3 for HTTP_CHUNKED.
			cloud.put("protocol", getProtocol().getValue());
		}

		// The chained constructors pass "", so the key appears as an empty string unless
		// setServerList(null) was called.
		if (getServerList() != null) {
			cloud.put("serverList", getServerList());
		}

		cloud.put("connectTimeout", getConnectTimeout());

		cloud.put("serverTimeout", getServerTimeout());

		return cloud;
	}

	@Override
	public String toString() {
		try {
			return toJsonObject().toString();
		} catch (Exception e) {
			return super.toString();
		}
	}

}
