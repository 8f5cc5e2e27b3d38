/*
 * Network protocols, each carrying the integer that Cloud writes to its JSON protocol member.
 */
package com.lanvatia.cube.pattern;

/**
 * 网络协议
 * 
 * 
 */
public enum Protocol {
	/**
	 * websocket
	 */
	WEBSOCKET(1),

	/**
	 * http_chunked
	 */
	HTTP_CHUNKED(3);

	private int value;

	Protocol(int v){
		value = v;
	}

	public int getValue() {
		return value;
	}
}
