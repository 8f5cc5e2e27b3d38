/*
 * Records mono 16-bit PCM from the default audio source with AudioRecord and passes it to a writer
 * thread that saves MP3 (LameThread plus the native LAME encoder) or WAV (WavWriteThread), as
 * AIConfig selects. start() builds the recorder with up to three initRecorder attempts, runs
 * RecordLoopTask with this object on a new thread, then spins until the recorder reports
 * recording. stop() clears running and joins that thread. stop() also sets isInterrupted, and
 * start() refuses while it is set, so reset() has to be called between a stop() and the next
 * start().
 */
package com.lanvatia.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogHelper;
import com.lanvatia.lame.LameProxy;
import com.lanvatia.lame.LameThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AIRecorder implements IRecorder {
		
	private static final String TAG = "AIRecorder" ;
	/**
	 * 音频来源设置，详细参考{@link MediaRecorder.AudioSource}
	 */
	private final int audioSource = MediaRecorder.AudioSource.DEFAULT;
	/**
	 * 采样频率设置
	 */
	private final int sampleRateInHz = 0x3E80;
	/**
	 * 音频通道数：单通道、双通道，详细参考{@link AudioFormat}
	 */
	private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	/**
	 * 音频格式，详细参考{@link AudioFormat}
	 */
	private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * lame质量参数，值越小，音质越高，传输码率也越大
	 */
	private final int lameQuality = 5;
	/**
	 * lame通道数设置，1：单通道，2：双通道，如与channelConfig配置有关，如AudioFormat.CHANNEL_IN_MONO，则为1
	 */
	private final int lameChannel = 1;
	/**
	 * lame输出音频的比特率参数，此处是32kbp
	 */
	private final int lameOutBitrate = 32;
	/**
	 * 录音音频间回调间隔时间，单位毫秒。录音器的分辨率，与音频大小相关
	 */
	private int interval = 50;
	
	AudioRecord recorder;
	WavWriteThread audioThread;

	LameThread lameThread;

	short[] buffer;
	/**
	 * Stack-trace index used by every log message here to pick the frame whose class, method, file
	 * and line are printed.
	 */
	int medStackIndex = 2;
	/**
	 * Polled by start()'s wait loop and cleared by stop(), which may run on other threads, so it
	 * is volatile to make those writes visible without locking.
	 */
	volatile boolean running;

	/**
	 * 是否异步中断录音
	 */
	boolean isInterrupted;
	/**
	 * 成功停止的回调接口
	 */
	private OnRecordStateListener onRecordStateListener;

	/**
	 * When true, stop() creates countDownLatch and waits on it after joining the loop thread.
	 */
	private boolean synchronizedStop;
	private Thread thread;
	/**
	 * 同步器
	 */
	CountDownLatch countDownLatch;

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	/**
	 * On failure it returns with recorder either null or not STATE_INITIALIZED; start() checks
	 * that state and may retry.
	 */
	private void initRecorder(final File mRecordFile){
		// Each log line is formatted as Class.method(File:line) from the frame at medStackIndex,
		// with getStackTrace called once per field.
		int currentLine = 0;
		String currentClassName = "";
		String currentFileName = "";
		String currentMethodName = "";
		currentLine = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		currentClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		currentFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		currentMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sb = new StringBuilder();
		sb.append(currentClassName).append(".").append(currentMethodName)
				.append("(").append(currentFileName).append(":")
				.append(currentLine).append(")");
		sb.append(" ").append(currentMethodName).append(" invokes.");
		LogHelper.logVerbose(null,  sb.toString());
		
		try {
			running = false;

			// 每个回调间隔的音频字节数
			int statusPerInterval = interval * (sampleRateInHz * 16) / 1000 / 8;
			//验证需要的最小缓冲区大小
			int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
			// 设置不申请的缓存大小
			int bufferSizeInBytes = minBufferSize * 30;
			// 实例化AudioRecord对象
			int bufferSize = Math.max(minBufferSize, statusPerInterval);
			// statusPerInterval is the byte count for one 50 ms interval: 50 * (16000 * 16) / 1000
			// / 8 = 1600. bufferSize takes the larger of that and the platform minimum, and
			// frameSize is rounded up to a multiple of 160 to match the notification period; e.g.
			// bufferSize 1700 gives frameSize 850, 850 % 160 = 50, so frameSize becomes 960 and
			// bufferSize 1920. AudioRecord itself gets bufferSizeInBytes, thirty times the
			// minimum.
			int frameSize = bufferSize / 2;
			if (frameSize % 160 != 0) {
				frameSize += (160 - frameSize % 160);
				bufferSize = frameSize * 2;
			}
			// 实例化AudioRecord对象
			if (recorder != null) {
				// Releasing the old AudioRecord first keeps a retry from start() from holding two
				// native recorders.
				recorder.release();
				recorder = null;
			}
			recorder = new AudioRecord(audioSource, sampleRateInHz,
					channelConfig, audioFormat, bufferSizeInBytes);
			// Leaves recorder non-null but uninitialized and buffer unallocated; the next pass of
			// start()'s retry loop releases it.
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				return;
			}
			buffer = new short[bufferSize];
				if (AIConfig.getInstance().isAudioFormatMp3()) {
					lameThread = new LameThread(mRecordFile, bufferSize);
					// 开启写数据线程，接收到数采数据后，会自动回写到文件
					lameThread.start();
					recorder.setRecordPositionUpdateListener(lameThread, lameThread.getHandler());
					// 160 frames of mono 16-bit audio at 16000 Hz puts 10 ms between position
					// callbacks.
					recorder.setPositionNotificationPeriod(160);
					try {
						// The output keeps the input sample rate, with one channel, 32 kbps and
						// quality 5; an UnsatisfiedLinkError is only printed, so initRecorder
						// still ends with a live recorder.
						LameProxy.init(sampleRateInHz, lameChannel, sampleRateInHz, lameOutBitrate, lameQuality);
					} catch (UnsatisfiedLinkError e) {
						e.printStackTrace();
					}
				} else {
					// 开启写数据线程
					audioThread = new WavWriteThread(mRecordFile, 1, 16,
							sampleRateInHz);
					audioThread.start();
					recorder.setRecordPositionUpdateListener(audioThread,
							audioThread.getHandler());
					//每160个short元素回调PositionNotification,保证短时间内调用Handler的响应的次数，有助于效率提升。
					recorder.setPositionNotificationPeriod(160);
				}
				}catch (FileNotFoundException e) {
					// Reached when building the LameThread or WavWriteThread for the file throws;
					// nulling recorder makes start() count this attempt as failed.
					if (recorder != null) {
						recorder.release();
						recorder = null;
					}
					e.printStackTrace();
					currentLine = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					currentClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
					currentFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
					currentMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
					sb = new StringBuilder();
					sb.append(currentClassName).append(".").append(currentMethodName)
							.append("(").append(currentFileName).append(":")
							.append(currentLine).append(")");
					sb.append(" ").append(currentMethodName).append(" record file not exist,please check!");
					LogHelper.logWarning(e,   sb.toString());
				}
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
		int currentLine = 0;
		String currentClassName = "";
		String currentFileName = "";
		String currentMethodName = "";
		currentLine = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		currentClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		currentFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		currentMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sb = new StringBuilder();
		sb.append(currentClassName).append(".").append(currentMethodName)
				.append("(").append(currentFileName).append(":")
				.append(currentLine).append(")");
		sb.append(" ").append(currentMethodName).append(" invokes.");
		LogHelper.logVerbose(null,  sb.toString());

		// The only state reset() changes; clearing it re-enables start().
		isInterrupted = false;
	}

	@Override
	public void setOnRecordStateListener(OnRecordStateListener onRecordListener) {
		this.onRecordStateListener = onRecordListener;
	}

	@Override
	public void setSynchronizedStop(boolean synchronizedStop) {
		this.synchronizedStop = synchronizedStop;
	}
	
	/**
	 * Returns 0 when already running or when the recorder reaches RECORDSTATE_RECORDING, and -1
	 * when interrupted, after three failed initializations, or when recording has not begun once
	 * the wait ends.
	 */
	@Override
	public int start(final File mRecordFile, final OnRecordListener mOnRecordListener) {
		int currentLine = 0;
		String currentClassName = "";
		String currentFileName = "";
		String currentMethodName = "";
		currentLine = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		currentClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		currentFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		currentMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sb = new StringBuilder();
		sb.append(currentClassName).append(".").append(currentMethodName)
				.append("(").append(currentFileName).append(":")
				.append(currentLine).append(")");
		sb.append(" ").append(currentMethodName).append(" invokes.");
		LogHelper.logVerbose(null,  sb.toString());

		// Callbacks are detached before the flush message and release, and -1 is returned until
		// reset() clears the flag.
		if (isInterrupted) {
			if (recorder != null) {
				recorder.setRecordPositionUpdateListener(null, null);
				//interrupt lamethread
				if (lameThread != null){
					// MSG_FLUSH is sent to the lame thread's handler before the recorder is
					// released.
					Message msg = Message.obtain(lameThread.getHandler(), LameThread.MSG_FLUSH);
					msg.sendToTarget();
				}
				recorder.release();
				recorder = null;
			}
			currentLine = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			currentClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
			currentFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
			currentMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
			sb = new StringBuilder();
			sb.append(currentClassName).append(".").append(currentMethodName)
					.append("(").append(currentFileName).append(":")
					.append(currentLine).append(")");
			sb.append(" record start, but interripted, maybe an error arrived!");
			LogHelper.logInfo(null,  sb.toString());
			
			return -1;
		}
		// 录音已经开始，则直接返回
		if (running) {
			return 0;
		}

		if (null != onRecordStateListener){
			// Fires before the recorder exists, so it also fires on calls that end in -1.
			onRecordStateListener.onStart();
		}
		
		// 实例化录音进程
		int initTime = 3;
		// The do-while with --initTime != 0 makes at most three passes (initTime 3, 2, 1) and
		// stops early once the state is STATE_INITIALIZED.
		do {
			if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				initRecorder(mRecordFile);
			}else{
				break;
			}
		} while (--initTime != 0);
		
		if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			currentLine = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			currentClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
			currentFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
			currentMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
			sb = new StringBuilder();
			sb.append(currentClassName).append(".").append(currentMethodName)
					.append("(").append(currentFileName).append(":")
					.append(currentLine).append(")");
			sb.append(" recorder state not initialized, record cannot continue.");
			LogHelper.logInfo(null,  sb.toString());
			// Called without a null check, so mOnRecordListener must be non-null when
			// initialization can fail.
			mOnRecordListener.onError(923010, ErrorCode.getErrorMsg(923010, 2));
			return -1;
		}
		// These names are the ones captured at the top of start(), since the failure branch that
		// reassigns them returns first.
		Runnable loopTask = new RecordLoopTask(this, currentClassName, currentMethodName, currentFileName, mRecordFile, mOnRecordListener);
		thread = new Thread(loopTask);
		thread.start();
		
		int yield = 32767;
		// && binds tighter than ||, so looping continues while running is false within the budget,
		// or while the recorder exists but is not recording; that second clause ignores the
		// budget, so the yield == 0 check inside ends it after at most 32767 yields.
		while (yield != 0 && !running || recorder != null && recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			/**
			 * 如果启动后又紧接着调用了stop()，或者AudioRecord已经停止，则会导致recorder线程循环退出，所以这时也能自然结束yield()的无限循环.
			 */
			if (isInterrupted) {
				break;
			} else if (yield == 0) {
				break;
			} else {
				Thread.yield();
			}
			yield--;
		}
		
		if (recorder == null) {
			return -1;
		}else if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			return 0;
		} else {
			return -1;
		}
	}

	@Override
	public int stop() {
		int currentLine = 0;
		String currentClassName = "";
		String currentFileName = "";
		String currentMethodName = "";
		currentLine = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		currentClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		currentFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		currentMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sb = new StringBuilder();
		sb.append(currentClassName).append(".").append(currentMethodName)
				.append("(").append(currentFileName).append(":")
				.append(currentLine).append(")");
		sb.append(" ").append(currentMethodName).append(" invokes.");
		LogHelper.logVerbose(null,  sb.toString());
		if (null != onRecordStateListener){
			onRecordStateListener.onStop();
		}
		isInterrupted = true;
		int code = 0;
		if (isRunning()) {
			try {
				if (isSynchronizedStop()){
					// Created before running is cleared, so the latch already exists when the loop
					// thread can see the stop.
					countDownLatch = new CountDownLatch(1);
				}
				//将running设置成false，让再线程中的msg exit
				running = false;
				//阻塞的调用start的线程
				thread.join();
				// use the interruptable countdown latch, with 1000 mills seconds time out
				if (synchronizedStop){
					// A timeout only makes await return false, so code stays 0; -1 comes only from
					// an exception thrown by join or await.
					countDownLatch.await(1000,  TimeUnit.MILLISECONDS);
				}
			} catch (Exception e) {
				code = -1;
			}
		}
		return code;
	}
	
}
