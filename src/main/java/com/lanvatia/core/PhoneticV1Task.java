/*
 * Callable that converts text with jpinyin one character at a time, so each character gets its
 * standalone reading with a tone number.
 */
package com.lanvatia.core;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.concurrent.Callable;

/**
 * 逐字查询拼音（不考虑词语中的多音字），如 "你好" 得 "ni3 hao3"；空白不计。
 */
class PhoneticV1Task implements Callable<String> {

	final CoreService service;
	final String word;

	PhoneticV1Task(CoreService service, String word) {
		this.service = service;
		this.word = word;
	}

	@Override
	public String call() throws Exception {
		StringBuilder phonetic = new StringBuilder();
		// Characters are joined by single spaces, with the space added only before the second and
		// later ones, so no leading space appears.
		for (char c : word.replaceAll("\\s", "").toCharArray()) {
			if (phonetic.length() > 0) {
				phonetic.append(' ');
			}
			// Each call sees a single character, so jpinyin can't pick a reading from the
			// surrounding word.
			phonetic.append(PinyinHelper.convertToPinyinString(String.valueOf(c), "", PinyinFormat.WITH_TONE_NUMBER));
		}
		return phonetic.toString();
	}
}
