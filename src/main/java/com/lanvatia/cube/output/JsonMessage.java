/*
 * Carries one evaluation result as raw bytes, together with the record ID bytes and the task it
 * belongs to. On request it turns them into a trimmed ID string or a JsonResult.
 */
package com.lanvatia.cube.output;

import com.lanvatia.cube.Assignment;

/**
 * 封装与{@link Assignment 评测任务}对应的JSON结果（对应{@link JsonResult}），可通过{@link #getRecordId()}取出JSON所属的录音ID
 */
public class JsonMessage {
	private String recordId;
	private byte[] id;
	private byte[] data;
	/**
	 * Number of valid bytes at the start of data; the rest of the array is ignored.
	 */
	private int size;

	private Assignment assignment;

	/**
	 * @param id
	 *            所属的录音ID
	 * @param data
	 *            本次评测任务的JSON结果
	 * @param size
	 *            JSON结果在data中的有效长度
	 * @param assignment
	 *            对应的任务记录
	 */
	public JsonMessage(byte[] id, byte[] data, int size, Assignment assignment) {
		super();
		this.id = id;
		this.data = data;
		this.size = size;
		this.assignment = assignment;
	}

	/**
	 * 取出对应的任务记录assignment
	 * 
	 * @return 任务记录
	 */
	public Assignment getAssignment() {
		return assignment;
	}

	/**
	 * 本次评测任务的JSON结果
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * 所属的录音ID
	 */
	public byte[] getId() {
		return id;
	}

	/**
	 * 所属录音的ID，首次调用时由id转换并缓存
	 */
	public String getRecordId() {
		// Decoded once with the platform charset and cached, so a later setId call does not change
		// the returned value.
		if (recordId == null) {
			recordId = new String(id).trim();
		}
		return recordId;
	}

	public int getSize() {
		return size;
	}

	public void setAssignment(Assignment assignment) {
		this.assignment = assignment;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * 生成用于解析评测结果的{@link JsonResult 封装类}
	 * 
	 * @return 封装类
	 */
	public JsonResult toJsonResult() {
		// Only the first size bytes are decoded and then trimmed; for example, a 1024-byte buffer
		// with size 40 yields at most a 40-byte string.
		return new JsonResult(new String(data, 0, size).trim());
	}

	@Override
	public String toString() {
		return null;
	}
}
