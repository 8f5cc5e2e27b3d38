/*
 * Holds three paging numbers, each with a plain getter and setter. Values are stored unchecked, so
 * current_size can exceed total_size if it is set that way.
 */
package com.jalvidor.base.common.entity;

public class PageMeta extends BaseEntity{
	/**
	 * 当前页码
	 */
	private int current_index;
	/**
	 * 当前页数量
	 */
	private int current_size;
	/**
	 * 总数
	 */
	private int total_size;
	
	public int getCurrent_index() {
		return current_index;
	}

	public int getCurrent_size() {
		return current_size;
	}

	public int getTotal_size() {
		return total_size;
	}

	public void setCurrent_index(int current_index) {
		this.current_index = current_index;
	}

	public void setCurrent_size(int current_size) {
		this.current_size = current_size;
	}

	public void setTotal_size(int total_size) {
		this.total_size = total_size;
	}
	
	
}
