/*
 * Describes a synthesized audio file by directory and name, with optional reference text.
 */
package com.lanvatia.cube.output;

import java.io.File;

// 合成语音文件
public class SyntheFile extends FileResource {
	private String	refText;

	public SyntheFile(File syntheFile) {
		// Needs a file with a parent directory; the parent's absolute path becomes resDir, and the
		// reference text starts as null.
		this(syntheFile.getParentFile().getAbsolutePath(), syntheFile.getName(), null);
	}

	public String getRefText() {
		return refText;
	}

	public File getSyntheFile() {
		return new File(resDir, resName);
	}

	public void setRefText(String refText) {
		this.refText = refText;
	}

	public SyntheFile(String resDir, String resName) {
		this(resDir, resName, null);
	}

	public SyntheFile(String resDir, String resName, String refText) {
		super(resDir, resName);
		setRefText(refText);
	}

	@Override
	protected int delete() {
		return 0;
	}

	@Override
	protected boolean isExist() {
		return false;
	}
}
