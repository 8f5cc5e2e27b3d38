/*
 * Callable that gives the whole whitespace-free text to jpinyin at once, letting its dictionary
 * choose word readings. Syllables are separated by single spaces and tones are written as numbers.
 */
package com.lanvatia.core;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.concurrent.Callable;

/**
 * 按词语查询拼音，词典中的词语按词读音（如 "银行" 得 "yin2 hang2"）；空白不计。
 */
class PhoneticV2Task implements Callable<String> {

	final CoreService service;
	final String word;

	PhoneticV2Task(CoreService service, String word) {
		this.service = service;
		this.word = word;
	}

	@Override
	public String call() throws Exception {
		return PinyinHelper.convertToPinyinString(word.replaceAll("\\s", ""), " ", PinyinFormat.WITH_TONE_NUMBER);
	}
}
