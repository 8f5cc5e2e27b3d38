/*
 * Holds a file's directory and name, plus a byte size that is read from the file the first time it
 * is needed; subclasses add their own data to this pair.
 */
package com.lanvatia.cube.output;

import java.io.File;

/*
 * 文件资源的基类
 */
public class FileResource extends AbsResource {
	protected String	resDir;				// 资源目录
	protected String	resName;			// 资源名称
	protected long		size;				// 资源大小

	public String getResDir() {
		return resDir;
	}

	public String getResName() {
		return resName;
	}

	/**
	 * 资源大小，未设定时读取文件长度
	 */
	public long getSize() {
		// Zero means unset, so the length is read from disk; a missing file also reads as 0, so
		// the check repeats on every call, and any exception leaves size at 0.
		if (0L == size) {
			try {
				setSize(new File(resDir, resName).length());
			} catch (Exception e) {}
		}
		return size;
	}

	public void setResDir(String resDir) {
		this.resDir = resDir;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return resDir + File.separator + resName;
	}

	public FileResource() {

	}

	/**
	 * 文件资源的构造方法
	 */
	public FileResource(String resDir, String resName) {
		setResDir(resDir);
		setResName(resName);
	}

	/**
	 * 仅供api内部使用
	 */
	protected int delete() {
		return 0;
	}

	/**
	 * 判断资源是否存在
	 */
	protected boolean isExist() {
		return false;
	}
}
