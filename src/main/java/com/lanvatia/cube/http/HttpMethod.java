/*
 * Single-constant enum, so GET is the only request method it can express.
 */
package com.lanvatia.cube.http;

/**
 * HTTP 请求方法。
 */
public enum HttpMethod {
	GET
}
