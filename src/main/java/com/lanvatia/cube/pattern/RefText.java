/*
 * Builds the reference text of a request in one of three shapes. toJsonObject gives textProns
 * priority, then wordList, each serialized by its own class. Only when both are null does it build
 * an object from qid, role, the lm list, para and question, skipping null members. The string
 * constructors parse input into one of the first two shapes: JSON with text and prons becomes
 * TextProns, and a plain word:pron string becomes a WordList.
 */
package com.lanvatia.cube.pattern;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefText {
	private String qid;
	/** 多角色合作内容，角色名称 */
	private String role;
	/** 多角色合作外教内容 */
	private List<LmText> lmTextList;

	/** 多角色合作文章范文 */
	private String para;
	/** 多角色合作准备回答的题目 */
	private String question;

	/** 句子＋音素时该属性有效 */
	private TextProns textProns;
	/** 单词时该字段有效 */
	private WordList wordList;
	
	public RefText() {
	}
	
	public String getQid() {
		return qid;
	}

	
	public String getRole() {
		return role;
	}
	public String getPara() {
		return para;
	}
	public String getQuestion() {
		return question;
	}

	public WordList getWordList() {
		return wordList;
	}

	public List<LmText> getLmTextList() {
		return lmTextList;
	}

	public TextProns getTextProns() {
		return textProns;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}
	
	public void setRole(String role) {
		this.role = role;
	}
	
	public void setLmTextList(List<LmText> lmTextList) {
		this.lmTextList = lmTextList;
	}
	public void setPara(String para) {
		this.para = para;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setTextProns(TextProns textProns) {
		this.textProns = textProns;
	}

	public void setWordList(WordList wordList) {
		this.wordList = wordList;
	}

	public JSONObject toJsonObject() {
		JSONObject refText = null;
		try {
			if (getTextProns() != null) {
				// Checked first, so an object holding both textProns and wordList serializes only
				// textProns.
				return textProns.toJsonObject();
			} else if (getWordList() != null) {
				return wordList.toJsonObject();
			}

			refText = new JSONObject();
			if (getQid() != null) {
				refText.put("qid", getQid());
			}
			if (role != null) {
				refText.put("role", getRole());
			}
			if (getLmTextList() != null) {
				JSONArray lm = new JSONArray();
				
				for(LmText lmText : lmTextList){
					lm.put(lmText.toJsonObject());
				}
				refText.put("lm", lm);		
			}
			if (getPara() != null) {
				refText.put("para", getPara());
			}
			if (getQuestion() != null) {
				refText.put("question", getQuestion());		
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null element in the lm list, returns null instead of
			// throwing.
			return null;
		}
		return refText;
	}
	
	public RefText(String qid,String role,List<LmText> lmTextList,String para,String question) {
		setQid(qid);
		setRole(role);
		setLmTextList(lmTextList);
		setPara(para);
		setQuestion(question);	
	}
	
	public RefText(WordList wordList) {
		setWordList(wordList);
	}

	public RefText(TextProns textProns) {
		setTextProns(textProns);
	}
	
	/**
	 * Delegates with isJson false, so the string is read in the plain word:pron form.
	 */
	public RefText(String refTextStr) {
		this(refTextStr,false);
	}
	
	public RefText(String refTextStr,boolean isJson) {
		if(isJson){
			TextProns textProns = new TextProns();	
			try{
				// Expects an object like {"text": "...", "prons": [["a","b"],["c"]]}; each inner
				// array becomes one Pron.
				JSONObject refTextJson = new JSONObject(refTextStr);
				textProns.setText(refTextJson.getString("text"));
				
				JSONArray pronArray = refTextJson.getJSONArray("prons");
				if(pronArray != null && pronArray.length() > 0 ){
					Pron[] prons = new Pron[pronArray.length()];
					for (int i = 0; i < pronArray.length(); i++) {
						JSONArray pronJson = pronArray.getJSONArray(i);
						// An empty inner array is skipped, leaving a null slot at that index of
						// prons.
						if(pronJson == null || pronJson.length() <= 0 ){
							continue;
						}				
						Pron pron = new Pron();	
						String[] phones = new String[pronJson.length()];
						for(int j = 0;j < pronJson.length(); j++){
							String phone = pronJson.getString(j);
							phones[j] = phone;
						}
						pron.setPhoneme(phones);	
						prons[i] = pron;		
					}
					textProns.setProns(prons);
				}
				this.setTextProns(textProns);
			}catch(JSONException e){
				this.setTextProns(textProns);
			}
		}else{
			// A null string in plain mode leaves every member null, so toJsonObject yields an
			// empty object.
			if(refTextStr != null){
				// Words are separated by single spaces, each written as word:pron; alternative
				// pronunciations are joined by _ and phonemes within one by -. For example,
				// "ab:a-b_a-c" gives word ab with two Prons, [a,b] and [a,c]. A string of only
				// spaces yields no words.
				String[] spaceSplitWords = refTextStr.split(" ");
				if(spaceSplitWords.length == 0)
					return ;
				WordPron[] wordProns = new WordPron[spaceSplitWords.length];
				for(int i = 0;i < spaceSplitWords.length; i++){
					String[] spaceSplitWord = spaceSplitWords[i].split(":");
					// A word that does not split into exactly two parts on ':' stops parsing,
					// leaving wordList unset, so the whole string is dropped rather than partly
					// used.
					if(spaceSplitWord.length != 2){
						return ;
					}
					String word = spaceSplitWord[0];
					String prons = spaceSplitWord[1];
					String[] underlineSplitProns = prons.split("_");
					if(underlineSplitProns.length == 0){
						return;
					}
					
					Pron[] pronArray = new Pron[underlineSplitProns.length];
					for(int j = 0;j < underlineSplitProns.length; j++){
						String proStr = underlineSplitProns[j];
						String[] phoneNames = proStr.split("-");
						Pron pron = new Pron(phoneNames);
						pronArray[j] = pron;
					}
					WordPron wordPron = new WordPron(word,pronArray);
					wordProns[i] = wordPron;				
				}
				this.setWordList(new WordList(wordProns)); 
			}
		}

	}

}
