/*
 * Receives the text that was asked about together with its pinyin, as PhoneticTask delivers them.
 */
package com.lanvatia.core;

/**
 * 中文拼音查询结果回调，phonics 形如 "ni3 hao3"。
 */
public interface PhoneticCallback {
	void callback(String refText, String phonics);
}
