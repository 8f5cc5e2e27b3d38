/*
 * Small stream helpers. closeQuietly closes any Closeable, ignoring null and logging rather than
 * rethrowing an IOException. readStreamToString reads an InputStream fully into memory and returns
 * it as text, using closeQuietly on its buffer.
 */
package com.nd.cloudatlas.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import com.nd.cloudatlas.utils.Logger;

public class IoUtils {

	public static void closeQuietly(Closeable closeable) {
		if(closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}
	
	public static String readStreamToString(InputStream inputStream) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[1024];
			int len;
			while((len = inputStream.read(buf)) != -1) {
				bao.write(buf, 0, len);
			}
		} catch (IOException e) {
			Logger.error(e.getMessage(), e);
		} finally {
			IoUtils.closeQuietly(bao);
		}
		// After a read error this still returns whatever bytes arrived before the failure, not
		// null.
		return bao.toString();
	}
	
}
