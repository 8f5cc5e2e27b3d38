/*
 * Buffers log records in a deque and appends them to the log file on one background thread.
 * getInstance creates the shared queue and starts its writer thread once. Records are inserted at
 * the head and taken from the head, so when several are waiting the newest is written first.
 */
package com.lanvatia.cube.util.logger;

import com.lanvatia.core.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingDeque;

public class LogQueue extends LinkedBlockingDeque implements Runnable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "LoggerQueue";
	private static LogQueue instance;
	
	public static LogQueue getInstance(){
		if(instance == null) {
			synchronized (LogQueue.class) {
				if(instance == null) {
					instance = new LogQueue();
		            new Thread(instance).start();
				}
			}
		}
		return instance;
	}
	
	@Override
	public Object take() throws InterruptedException {
		return takeRecord();
	}
	
	/**
	 * Blocks until a record arrives. On interruption it returns null, which run skips.
	 */
	public LogRecord takeRecord(){
		LogRecord record = null;
		try {
			record = (LogRecord) super.take();
		} catch (InterruptedException e) {
		}
		return record;
	}
	
	@Override
	public boolean offerFirst(Object object) {
		return offerRecord((LogRecord)object);
	}
	
	public boolean offerRecord(LogRecord record){
		synchronized (this) {
			return super.offerFirst(record);
		}

	}

	@Override
	public void run() {
		// Creates missing parent directories, then opens the file in append mode so earlier
		// content is kept. Any exception, including a failed write, ends the loop and the thread,
		// after which queued records are no longer written.
		File file = new File(AppPaths.logFilePath);
		File parentFile = file.getParentFile();
		if(parentFile != null && !parentFile.exists())
			parentFile.mkdirs();

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			while ( true ) {
				LogRecord record = takeRecord();
				if (record != null) {
					String content = record.toString();
					out.write(content.getBytes());
				}
			}
		} catch(Exception e) {
		} finally {
			if(out != null){
				try {
					out.close();
				} catch(Exception e) {
				}
			}
		}
	}

}
