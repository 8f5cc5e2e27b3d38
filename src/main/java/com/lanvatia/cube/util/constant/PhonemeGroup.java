/*
 * Maps short ASCII phoneme keys to their written symbols under five notation columns, and returns
 * one symbol for a given key and column. A static list of PhonemeSpelling rows is built once at
 * class load. getPhoneme scans that list for the first row whose key equals the argument and
 * returns the field chosen by one of the int constants. Unknown keys, null or empty keys, and
 * column numbers outside the constants all give null.
 */
package com.lanvatia.cube.util.constant;

import java.util.ArrayList;
import java.util.List;

public class PhonemeGroup {
	/**
	 * Column selectors passed as the second argument of getPhoneme. Each value picks one symbol
	 * argument of PhonemeSpelling, in constructor order from INTERNATIONAL at 0 to KKUS at 4.
	 */
	public static final int INTERNATIONAL = 0;
	public static final int IPA88 = 1;
	public static final int IPA88UK = 2;
	public static final int KK = 3;
	public static final int KKUS = 4;
	/**
	 * Rows are kept in insertion order. Lookup returns the first row with a matching key, so a
	 * later row with the same key is never reached.
	 */
	private static List<PhonemeSpelling> phonemeMap=new ArrayList<PhonemeGroup.PhonemeSpelling>();
	static{
		// Each row lists the key, then the symbols for INTERNATIONAL, IPA88, IPA88UK, KK and KKUS.
		// For example, the "iy" row makes getPhoneme("iy", IPA88) return "i:" and getPhoneme("iy",
		// KKUS) return "[i]".
		phonemeMap.add(new PhonemeSpelling("ih", "ɪ","ɪ", "[ɪ]", "ɪ", "[ɪ]"));
		phonemeMap.add(new PhonemeSpelling("ax", "ə","ə", "[\u04d9]", "ə", "[ə]"));
		phonemeMap.add(new PhonemeSpelling("oh", "ɒ","ɒ", "[ɒ]", "ɑ", "[ɔ]"));
		phonemeMap.add(new PhonemeSpelling("uh", "ʊ","ʊ", "[ʊ]", "ʊ", "[ʊ]"));
		phonemeMap.add(new PhonemeSpelling("ah", "ʌ","ʌ", "[ʌ]", "ʌ", "[ʌ]"));
		phonemeMap.add(new PhonemeSpelling("eh", "e","e", "[e]", "ɛ", "[ɛ]"));
		phonemeMap.add(new PhonemeSpelling("ae", "æ","æ", "[æ]", "æ", "[æ]"));
		phonemeMap.add(new PhonemeSpelling("iy", "i","i:", "[i:]", "i", "[i]"));
		phonemeMap.add(new PhonemeSpelling("axr", "ɚ","", "", "", ""));
		phonemeMap.add(new PhonemeSpelling("ao", "ɔ","ɔː", "[ɔː]", "ɔ", "[ɔ]"));
		phonemeMap.add(new PhonemeSpelling("uw", "u","u\u02d0", "[u\u02d0]", "u", "[u]"));
		phonemeMap.add(new PhonemeSpelling("aa", "ɑ","ɑː", "[ɑ:]", "ɑ", "[ɑ]"));
		
		phonemeMap.add(new PhonemeSpelling("ey", "eɪ","eɪ", "[eɪ]", "eɪ", "[eɪ]"));
		phonemeMap.add(new PhonemeSpelling("ay", "aɪ","aɪ", "[aɪ]", "aɪ", "[aɪ]"));
		phonemeMap.add(new PhonemeSpelling("oy", "ɔɪ","ɔɪ", "[ɔɪ]", "ɔɪ", "[ɔɪ]"));
		phonemeMap.add(new PhonemeSpelling("aw", "aʊ","aʊ", "[aʊ]", "aʊ", "[aʊ]"));
		phonemeMap.add(new PhonemeSpelling("ow", "\u04d9\u028a","\u04d9\u028a", "[\u04d9\u028a]", "o", "[o]"));
		
		phonemeMap.add(new PhonemeSpelling("ia", "\u026a\u0259","\u026a\u0259", "[\u026a\u0259]", "ɪr", "[\u026a\u04d9]"));
		phonemeMap.add(new PhonemeSpelling("ea", "\u025b\u04d9","e\u0259", "[e\u0259]", "ɛr", ""));
		phonemeMap.add(new PhonemeSpelling("ua", "\u028a\u0259","\u028a\u0259", "[\u028a\u0259]", "\u028a\u0259", ""));
		
		// Consonant rows leave the IPA88UK and KKUS columns as empty strings, so getPhoneme
		// returns an empty string rather than null for those columns.
		phonemeMap.add(new PhonemeSpelling("p", "p","p", "", "p", ""));
		phonemeMap.add(new PhonemeSpelling("b", "b","b", "", "b", ""));
		
		phonemeMap.add(new PhonemeSpelling("t", "t","t", "", "t", ""));
		phonemeMap.add(new PhonemeSpelling("d", "d","d", "", "d", ""));
		
		phonemeMap.add(new PhonemeSpelling("k", "k","k", "", "k", ""));
		phonemeMap.add(new PhonemeSpelling("g", "g","g", "", "g", ""));
		
		phonemeMap.add(new PhonemeSpelling("f", "f", "f", "", "f", ""));
		phonemeMap.add(new PhonemeSpelling("v", "v", "v", "", "v", ""));
		
		phonemeMap.add(new PhonemeSpelling("th", "θ", "θ", "", "θ", ""));
		phonemeMap.add(new PhonemeSpelling("dh", "ð", "ð", "", "ð", ""));
		
		phonemeMap.add(new PhonemeSpelling("dh", "ð", "ð", "", "ð", ""));
		phonemeMap.add(new PhonemeSpelling("s", "s","s", "", "s", ""));
		
		phonemeMap.add(new PhonemeSpelling("z", "z","z", "", "z", ""));
		phonemeMap.add(new PhonemeSpelling("sh", "ʃ","ʃ", "", "ʃ", ""));
		
		phonemeMap.add(new PhonemeSpelling("zh", "ʒ", "ʒ", "", "ʒ", ""));
		phonemeMap.add(new PhonemeSpelling("ch", "tʃ","tʃ", "", "tʃ", ""));
		
		phonemeMap.add(new PhonemeSpelling("jh", "dʒ","dʒ", "", "dʒ", ""));
		phonemeMap.add(new PhonemeSpelling("hh", "h","h", "", "h", ""));
		
		phonemeMap.add(new PhonemeSpelling("m", "m","m", "", "m", ""));
		phonemeMap.add(new PhonemeSpelling("n", "n","n", "", "n", ""));
		
		phonemeMap.add(new PhonemeSpelling("ng", "ŋ","ŋ", "", "ŋ", ""));
		phonemeMap.add(new PhonemeSpelling("l", "l","l", "", "l", ""));
		
		phonemeMap.add(new PhonemeSpelling("r", "r","r", "", "r", ""));
		phonemeMap.add(new PhonemeSpelling("y", "j", "j", "", "j", ""));
		
		phonemeMap.add(new PhonemeSpelling("w", "w", "w", "", "w", ""));
	}
	/**
	 * Returns the symbol for key in the column chosen by phonemon, or null. For example,
	 * getPhoneme("ow", KK) finds the "ow" row and returns its KK symbol "o". Keys match
	 * case-sensitively, so "OW" gives null.
	 */
	public static String getPhoneme(String key,int phonemon){
		if(key==null||"".equals(key)){
			return null;
		}
		for(PhonemeSpelling spelling:phonemeMap){
			if(key.equals(spelling.getKey())){
				// The switch has no default. A phonemon outside 0 to 4 matches no case, the loop
				// moves on to later rows, and the method ends by returning null.
				switch(phonemon){
					case INTERNATIONAL:
						return spelling.getInternationalSymbol();
					case IPA88:
						return spelling.getIpa88Symbol();
					case IPA88UK:
						return spelling.getIpa88UkSymbol();
					case KK:
						return spelling.getKkSymbol();
					case KKUS:
						return spelling.getKkUsSymbol();
				}
			}
		}
		return null;
	}
	
	/**
	 * Only the constructor calls the setters. Since the class is private and nested, nothing
	 * outside PhonemeGroup can reach them.
	 */
	private static class PhonemeSpelling{
		private String key;
		private String internationalSymbol;
		private String ipa88Symbol;
		private String ipa88UkSymbol;
		private String kkSymbol;
		private String kkUsSymbol;
		public PhonemeSpelling(String key,String internationalSymbol, String ipa88Symbol,
				String ipa88UkSymbol, String kkSymbol, String kkUsSymbol) {
			setKey(key);
			setInternationalSymbol(internationalSymbol);
			setIpa88Symbol(ipa88Symbol);
			setIpa88UkSymbol(ipa88UkSymbol);
			setKkSymbol(kkSymbol);
			setKkUsSymbol(kkUsSymbol);
		}
		public String getIpa88UkSymbol() {
			return ipa88UkSymbol;
		}
		public String getKkSymbol() {
			return kkSymbol;
		}
		public String getKkUsSymbol() {
			return kkUsSymbol;
		}
		public void setInternationalSymbol(String internationalSymbol) {
			this.internationalSymbol = internationalSymbol;
		}
		public void setIpa88Symbol(String ipa88Symbol) {
			this.ipa88Symbol = ipa88Symbol;
		}
		public void setIpa88UkSymbol(String ipa88UkSymbol) {
			this.ipa88UkSymbol = ipa88UkSymbol;
		}
		public void setKkSymbol(String kkSymbol) {
			this.kkSymbol = kkSymbol;
		}
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public void setKkUsSymbol(String kkUsSymbol) {
			this.kkUsSymbol = kkUsSymbol;
		}
		public String getInternationalSymbol() {
			return internationalSymbol;
		}
		public String getIpa88Symbol() {
			return ipa88Symbol;
		}
	}
}
