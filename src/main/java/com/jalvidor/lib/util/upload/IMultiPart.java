/*
 * Collects the named file parts and text parts of an upload and exposes both collections for
 * reading.
 */
package com.jalvidor.lib.util.upload;

import java.io.File;
import java.util.Map;

public interface IMultiPart {
	public void addFileBody(String key, File file);

	public void addStringBody(String key, String content);

	public Map<String, java.io.File> getFileBody();

	public Map<String, String> getStringBody();
}
