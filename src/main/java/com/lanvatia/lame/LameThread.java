/*
 * Queued PCM buffers are shared between the producer, the AudioRecord periodic callback that
 * encodes one buffer at a time, and the looper thread that drains the rest on MSG_FLUSH.
 * getHandler() blocks until run() has created the handler, so start() must come first or the
 * caller waits forever.
 */
package com.lanvatia.lame;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 写MP3线程：录音线程送来的 PCM 数据在本线程用 LAME 编码后写入文件；收到消息 1 时编码剩余数据、
 * flush 并关闭文件，然后结束线程。用法与 WavWriteThread 相同。
 */
public final class LameThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
	public static final int MSG_FLUSH = 1;
	private final FileOutputStream out;
	private final byte[] mp3Buffer;
	private final List<short[]> pendingBuffers = Collections.synchronizedList(new ArrayList<short[]>());
	private final CountDownLatch readyLatch = new CountDownLatch(1);
	private Handler handler;

	/**
	 * @param mp3File mp3文件
	 * @param bufferSize 每次送入的最大采样数
	 */
	public LameThread(File mp3File, int bufferSize) throws FileNotFoundException {
		// The mp3 buffer below is sized from bufferSize, e.g. 1024 gives 7200 + 1280 = 8480 bytes,
		// and is reused for every encode and the final flush.
		File dirs = mp3File.getParentFile();
		if (!dirs.exists() && !dirs.mkdirs()) {
			throw new FileNotFoundException();
		}
		out = new FileOutputStream(mp3File);
		// LAME 要求的输出缓冲：1.25 倍采样数再加 7200 字节
		mp3Buffer = new byte[(int) (7200 + bufferSize * 1.25)];
	}

	/**
	 * 加入待编码的数据，复制前 length 个采样。
	 */
	public void addPcmData(short[] data, int length) {
		// The copy lets the caller refill its array at once; only the first length samples are
		// kept.
		pendingBuffers.add(Arrays.copyOf(data, length));
	}

	/**
	 * 等待线程建好 Handler 后返回，须先 start()。
	 */
	public Handler getHandler() {
		try {
			// If interrupted, the wait ends early and the returned handler may still be null.
			readyLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return handler;
	}

	/**
	 * 编码并写出一段数据，返回剩余段数。
	 */
	private int encodeNext() {
		if (pendingBuffers.isEmpty()) {
			return 0;
		}
		short[] data = pendingBuffers.remove(0);
		// The same samples go in as both channel arguments, and the returned length decides what
		// write stores.
		int length = LameProxy.encode(data, data, data.length, mp3Buffer);
		write(length);
		return pendingBuffers.size();
	}

	private void write(int length) {
		if (length > 0) {
			try {
				out.write(mp3Buffer, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void finish() {
		while (encodeNext() > 0) {
			// 写完所有待编码数据
		}
		write(LameProxy.flush(mp3Buffer));
		LameProxy.close();
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		encodeNext();
	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {
		// Do nothing
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_FLUSH) {
					// Dropping queued messages first means nothing else runs on this looper after
					// the file is closed.
					removeCallbacksAndMessages(null);
					finish();
					getLooper().quit();
				}
			}
		};
		readyLatch.countDown();
		Looper.loop();
	}
}
