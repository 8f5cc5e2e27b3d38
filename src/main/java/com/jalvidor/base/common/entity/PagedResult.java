/*
 * A generic page wrapper that pairs a list of items of type T with a PageMeta and a list of
 * strings called participle.
 */
package com.jalvidor.base.common.entity;

import java.util.ArrayList;
import java.util.List;

public class PagedResult<T> extends BaseEntity {
	private List<T> items;
	private PageMeta page;
	/**
	 * Starts as an empty ArrayList, so getParticiple returns a list until setParticiple replaces
	 * it, possibly with null.
	 */
	private List<String> participle = new ArrayList<String>(); // 分词

	public List<T> getItems() {
		return items;
	}

	/**
	 * The accessor pair is named PageInfoEn while the field is page, so JavaBeans introspection
	 * reports a property called pageInfoEn.
	 */
	public PageMeta getPageInfoEn() {
		return page;
	}


	public List<String> getParticiple() {
		return participle;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public void setPageInfoEn(PageMeta page) {
		this.page = page;
	}



	public void setParticiple(List<String> participle) {
		this.participle = participle;
	}

}
