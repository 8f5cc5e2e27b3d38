/*
 * Describes a recorded audio file by directory and name, plus its reference text and the
 * evaluation result attached after scoring; cloning is refused.
 */
package com.lanvatia.cube.output;

import java.io.File;

/**
 * 项目中录制的语音文件资源
 */
public final class RecordFile extends FileResource {
	protected String	id;				// 语音id
	private String		refText;			// 语音文本
	/**
	 * Stays null until setJsonResult is called.
	 */
	private JsonResult	jsonResult;		// 评测结果

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	public JsonResult getJsonResult() {
		return jsonResult;
	}

	/**
	 * 返回结果的录音文件
	 */
	public File getRecordFile() {
		return new File(resDir, resName);
	}

	public String getRefText() {
		return refText;
	}

	public void setJsonResult(JsonResult jsonResult) {
		this.jsonResult = jsonResult;
	}

	public void setRefText(String refText) {
		this.refText = refText;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public RecordFile(File recordFile) {
		// The file must have a parent directory; the parent's absolute path becomes resDir, so a
		// relative file is resolved against the working directory.
		this(recordFile.getParentFile().getAbsolutePath(), recordFile.getName());
	}

	/**
	 * 录音文件资源的构造方法
	 */
	public RecordFile(String resDir, String resName) {
		this(resDir, resName, null);
	}

	/**
	 * 录音文件资源的构造方法
	 */
	public RecordFile(String resDir, String resName, String refText) {
		super(resDir, resName);
		setRefText(refText);
	}

	@Override
	public int delete() {
		return 0;
	}

	@Override
	protected boolean isExist() {
		return false;
	}

}
