/*
 * Runnable that looks up the pinyin of word through CoreService.getChinesePhonetic and gives both
 * the original word and the answer to the callback, on whatever thread runs it.
 */
package com.lanvatia.core;

/**
 * 在后台线程查询中文拼音，结果交给回调。
 */
class PhoneticTask implements Runnable {

	final CoreService service;
	final PhoneticCallback callback;
	final String word;

	PhoneticTask(CoreService service, PhoneticCallback callback, String word) {
		this.service = service;
		this.callback = callback;
		this.word = word;
	}

	@Override
	public void run() {
		callback.callback(word, service.getChinesePhonetic(word));
	}
}
