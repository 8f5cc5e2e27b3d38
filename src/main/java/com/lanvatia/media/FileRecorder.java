/*
 * Implements IRecorder by running FileReplayTask with this object on its own thread, giving it
 * package access to buffer, the RandomAccessFile, running and the listeners. start() resets any
 * open file, stores the new file and listener, starts the task and yields up to 32767 times
 * waiting for running; stop() clears running, joins the thread and, when synchronizedStop is set,
 * waits up to 1000 ms on countDownLatch.
 */
package com.lanvatia.media;

import com.lanvatia.AIConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class FileRecorder implements IRecorder {

	private static final String TAG = "FileRecorder";
	/**
	 * 此处在模拟文件录音，需要分隔文件
	 */
	byte[] buffer;
	/**
	 * recorder保存的文件结构，此处在模拟文件录音
	 */
	RandomAccessFile recorder;
	/**
	 * 当前的录音线程状态<br>
	 * volatile必须，由于非协同执行时，一个线程中修改的值，不会马上在另一个线程得到更新。此处设成volatile即可
	 */
	volatile boolean running;
	/**
	 * 缓冲区大小
	 */
	private int bufferSize;
	private AIConfig config;
	/**
	 * 录音保存的文件
	 */
	File mRecordFile;
	/**
	 * 录音的回调函数
	 */
	OnRecordListener mOnRecordListener;
	/**
	 * 录音启动、停止的回调函数
	 */
	OnRecordStateListener onRecordStateListener;
	/**
	 * 是否为同步停止
	 */
	private boolean synchronizedStop;
	/**
	 * 阻塞的启动线程
	 */
	private Thread thread;
	/**
	 * 同步器
	 */
	private CountDownLatch countDownLatch;
	/**
	 * Creates a new instance of the recorder replay class.
	 */
	public FileRecorder() {
		// buffer is sized after the clamp, giving 1024 bytes; a later setBufferSize changes
		// bufferSize but not this array.
		setBufferSize(1024);
		buffer = new byte[getBufferSize()];
	}

	/**
	 * @return the bufferSize
	 */
	public int getBufferSize() {
		return this.bufferSize;
	}
	/**
	 * @return the config
	 */
	public AIConfig getConfig() {
		if (this.config == null) {
			this.config = AIConfig.getInstance();
		}

		return this.config;
	}

	@Override
	public boolean isRunning() {
		return running;
	}
	
	@Override
	public boolean isSynchronizedStop() {
		return synchronizedStop;
	}

	
	@Override
	public void reset() {
		// With no open file, running, mRecordFile and the listener keep their values.
		if (recorder == null) {
			return;
		}

		try {
			running = false;
			recorder.close();
			recorder = null;
			mRecordFile = null;
			mOnRecordListener = null;
		} catch (IOException e) {
			// If close() throws, recorder, mRecordFile and the listener stay set.
			running = false;
		}
	}

	/**
	 * 设置分批次读取的缓冲区大小，最小为128
	 * @param bufferSize the bufferSize to set
	 */
	public void setBufferSize(int bufferSize) {
		// Values below 128 are raised, e.g. 64 becomes 128.
		this.bufferSize = Math.max(bufferSize, 128);
	}
	
	@Override
	public void setOnRecordStateListener(OnRecordStateListener onRecordListener) {
		this.onRecordStateListener = onRecordListener;
	}
	
	@Override
	public void setSynchronizedStop(boolean synchronizedStop) {
		this.synchronizedStop = synchronizedStop;
	}
	
	@Override
	public int start(final File mRecordFile, final OnRecordListener mOnRecordListener) {

		AIConfig config = this.getConfig();
		boolean logging = config.isAndroidDebug();

		// 录音已经开始，则直接返回
		if (this.isRunning()) {
			return 0;
		}

		// reset() nulls mRecordFile and mOnRecordListener, so the new values are stored only after
		// it.
		this.reset();
		
		this.mRecordFile = mRecordFile;
		this.mOnRecordListener = mOnRecordListener;
		// 启动线程
		thread = new Thread(new FileReplayTask(this));
		thread.start();

		int yield = 32767;
		// start() returns 0 whether or not running turned true within the 32767 yields.
		while (!running&&yield!=0) {
			Thread.yield();
			yield--;
		}
		return 0;
	}

	
	@Override
	public int stop() {
		int code = 0;
		// Returns 0 when not running or after a latch timeout; -1 only when join or await throws.
		if (isRunning()) {
			try {
				if (isSynchronizedStop()){
					countDownLatch = new CountDownLatch(1);
				}
				running = false;
				thread.join();
				// use the interruptable countdown latch, with 1000 mills seconds time out
				if (isSynchronizedStop()){
					countDownLatch.await(1000,  TimeUnit.MILLISECONDS);
				}
			} catch (Exception e) {
				code = -1;
			}
		}
		return code;
	}

	
}
