/*
 * Static helpers around one app-private directory, lanvatia under the app's files dir, which
 * getFilesDir creates on demand; the config and log paths resolve inside it. Reads and writes pass
 * whole byte arrays, and readFully drains and closes every input stream it is given.
 */
package com.lanvatia.cube.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * SDK 的文件工具：应用内的文件位置、读写、解压与删除。
 */
public final class FileHelper {

	private FileHelper() {
	}

	/**
	 * SDK 的文件目录（应用 files 目录下的 lanvatia），不存在时创建。
	 */
	public static File getFilesDir(Context context) {
		File dir = new File(context.getFilesDir(), "lanvatia");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 下载的配置文件，每个 appKey 一份。
	 */
	public static File getConfigFile(Context context, String appKey) {
		return new File(getFilesDir(context), "config." + appKey + ".xml");
	}

	public static File getLogFile(Context context) {
		// Only the lanvatia directory is created here; the log subdirectory must exist before this
		// file can be written.
		return new File(getFilesDir(context), "log" + File.separator + "aiengine.log");
	}

	public static String readFileAsString(File file) throws IOException {
		return new String(readFully(new FileInputStream(file)), "UTF-8");
	}

	public static void writeFileAsString(File file, String text) throws IOException {
		writeFileAsBytes(file, text.getBytes("UTF-8"));
	}

	public static void writeFileAsBytes(File file, byte[] data) throws IOException {
		// Opening truncates an existing file, and the finally block closes the stream even when
		// write throws.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static void copyInputStreamToFile(InputStream in, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		writeFileAsBytes(file, readFully(in));
	}

	/**
	 * 把 zip 流解压到 dir；条目路径落在 dir 之外时抛出 IOException。流在返回前关闭。
	 */
	public static void unzip(InputStream in, File dir) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		try {
			// The trailing separator matters: with dir /a/b, a target /a/bc/x would pass a bare
			// prefix test on /a/b.
			String base = dir.getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				// Canonical paths resolve names like ../x, so such an entry falls outside base and
				// stops the unzip; entries already written stay on disk.
				if (!target.getCanonicalPath().startsWith(base)) {
					throw new IOException("zip entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Parents are created because an archive may list a file before, or without,
					// its directory entry.
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = zip.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
					}
				}
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * 删除文件或整个目录。
	 */
	public static void deldir(File file) {
		// listFiles returns null for a plain file, so recursion stops there; children go first
		// because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deldir(child);
			}
		}
		file.delete();
	}

	private static byte[] readFully(InputStream in) throws IOException {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
