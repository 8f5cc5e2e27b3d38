/*
 * Bundles search keywords, types, a paging index and size, and a current type, filled through four
 * constructors.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class SearchCondition extends BaseEntity{
	public String current_type;
	public List<String> keywords;
	public int size;
	public int index;
	public List<String> types;
	
	/**
	 * Leaves index and size at 0 and current_type null.
	 */
	public SearchCondition(List<String> keywords, List<String> types) {
		this.keywords = keywords;
		this.types = types;
	}
	
	public SearchCondition(int index, int size, List<String> keywords) {
		this.index = index;
		this.size = size;
		this.keywords = keywords;
	}
	
	/**
	 * Chains to the three-argument constructor, so index, size and keywords are set there before
	 * types is assigned.
	 */
	public SearchCondition(int index, int size, List<String> keywords, List<String> types) {
		this(index, size, keywords);
		this.types = types;
	}
	
	public SearchCondition(int index, int size, List<String> keywords, List<String> types, String current_type) {
		this(index, size, keywords, types);
		this.current_type = current_type;
	}
}
