/*
 * Holds profile fields, namely four int counts, a header URL, an int is_expert, a level name, a
 * person name, a signature and a long user_id, each behind a plain getter and setter. Nothing is
 * derived or validated, so every value comes back exactly as it was set.
 */
package com.jalvidor.base.common.entity;

public class UserProfile2 extends BaseEntity {
	/**
	 * The counts default to 0 and accept negative values; nothing links one count to another.
	 */
	private int answer_count;
	private int blog_count;
	private int comment_count;
	private String header_url;
	/**
	 * is_expert is an int, not a boolean; the setter stores any value, and nothing here maps it to
	 * true or false.
	 */
	private int is_expert;
	private String level_name;
	private String person_name;
	private String personal_signature;
	private int topic_count;
	/**
	 * user_id is a long while the counts are int, so ids above Integer.MAX_VALUE fit; for example,
	 * 3000000000 is stored exactly.
	 */
	private long user_id;

	public int getAnswer_count() {
		return answer_count;
	}
	public int getBlog_count() {
		return blog_count;
	}
	public int getComment_count() {
		return comment_count;
	}
	public String getHeader_url() {
		return header_url;
	}
	public int getIs_expert() {
		return is_expert;
	}
	public String getLevel_name() {
		return level_name;
	}
	public String getPerson_name() {
		return person_name;
	}
	public String getPersonal_signature() {
		return personal_signature;
	}
	public int getTopic_count() {
		return topic_count;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setAnswer_count(int answer_count) {
		this.answer_count = answer_count;
	}
	public void setBlog_count(int blog_count) {
		this.blog_count = blog_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public void setHeader_url(String header_url) {
		this.header_url = header_url;
	}
	public void setIs_expert(int is_expert) {
		this.is_expert = is_expert;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}
	public void setPersonal_signature(String personal_signature) {
		this.personal_signature = personal_signature;
	}
	public void setTopic_count(int topic_count) {
		this.topic_count = topic_count;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

}
