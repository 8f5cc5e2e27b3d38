/*
 * Writes PCM blocks to a file on its own Looper thread. The recording thread calls enqueue, which
 * copies each block into a synchronized list. Blocks are written oldest first, either one per
 * periodic AudioRecord notification or all at once when MSG_FLUSH drains the list. After the drain
 * the handler fills in the WAV header sizes, closes the file and quits the looper, ending the
 * thread. getHandler waits until run has created the handler, so the thread must be started first.
 */
package com.lanvatia.media;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvatia.AIConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 写WAV线程
 */
public final class WavWriteThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
    public static final int MSG_FLUSH = 1;
    private RandomAccessFile file;
    private WriterHandler handler;
    /**
     * Counted down by run once the handler exists; getHandler waits on it so callers do not read
     * the handler before it is created.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);
    /**
     * A synchronized list because enqueue and save are called from different threads.
     */
    private List<PendingBuffer> pendingBuffers = Collections.synchronizedList(new ArrayList<WavWriteThread.PendingBuffer>());

    /**
     * Constructor
     * 
     * @param wavFile wav文件
     * @param channels 声道
     * @param bits bit
     * @param rate 采样率
     * @throws FileNotFoundException 
     */
    public WavWriteThread(File wavFile, int channels, int bits, int rate) throws FileNotFoundException {
        // A null file leaves the thread without an open file.
        if (null == wavFile) {
            return;
        }

        File dirs = wavFile.getParentFile();
        // If the parent directory is missing and cannot be created, FileNotFoundException is
        // thrown. An IOException from opening the file is rethrown as FileNotFoundException.
        if (!dirs.exists()) {
            if (!dirs.mkdirs()) {
                throw new FileNotFoundException();
            }
        }

        try {
            file = openWavFile(wavFile, channels, bits, rate);
        } catch (IOException e) {
            e.printStackTrace();
            FileNotFoundException fnfe = new FileNotFoundException(e.getMessage());
            fnfe.initCause(e);
            throw fnfe;
        }
    }

    private void closeFile() {
        // Header sizes are patched only in WAV mode; in other modes no header was written.
        if (AIConfig.getInstance().isAudioFormatWav()) {
            try {
                finishWavHeader(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            file.close();
            file = null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                    file = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes only the oldest pending block and returns how many remain, so callers can loop until
     * it returns 0. A failed write is printed and that block is dropped.
     */
    private int save() {
        if (pendingBuffers.size() > 0) {
            PendingBuffer buffer = pendingBuffers.remove(0);
            byte[] data = buffer.getData();
            int length = buffer.getLength();
            try {
                file.write(data, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return pendingBuffers.size();
        } else {
            return 0;
        }
    }

    public Handler getHandler() {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return handler;
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        save();
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        // Do nothing
    }

    @Override
    public void run() {
        // Looper.prepare must precede the handler so the handler binds to this thread's message
        // queue.
        Looper.prepare();
        handler = new WriterHandler(this);
        readyLatch.countDown();
        Looper.loop();
    }

    /**
     * 打开文件，写入wav文件头
     * 
     * @param f
     * @param channelNumber
     * @param bitSample
     * @param sampleRate
     * @return RandomAccessFile
     * @throws IOException
     */
    private RandomAccessFile openWavFile(File f, int channelNumber, int bitSample, int sampleRate) throws IOException {
        RandomAccessFile file;
        file = new RandomAccessFile(f, "rw");

        // In WAV mode a 44-byte little-endian header is written with both size fields zeroed until
        // finishWavHeader fills them; otherwise the file starts empty. reverseBytes is needed
        // because RandomAccessFile writes big-endian.
        if (AIConfig.getInstance().isAudioFormatWav()) {
            // WAV文件头 (44 bytes)
            file.writeBytes("RIFF"); // 00 - RIFF chunk id
            file.writeInt(0); // 04 - RIFF chunk size
            file.writeBytes("WAVE"); // 08 - RIFF type
            file.writeBytes("fmt "); // 12 - format chunk id
            file.writeInt(Integer.reverseBytes(16)); // 16 - format chunk
            // size (value = 16)
            file.writeShort(Short.reverseBytes((short) 1)); // 20 - format
            // tag (value =
            // 1)
            file.writeShort(Short.reverseBytes((short) channelNumber)); // 22
            // -
            // Channels
            file.writeInt(Integer.reverseBytes(sampleRate)); // 24 - Sample rate
            // For 16000 Hz, 1 channel and 16 bits this is 16000 * 1 * 16 / 8 = 32000 bytes per
            // second, and the block align below is 1 * 16 / 8 = 2.
            file.writeInt(Integer.reverseBytes(sampleRate * channelNumber * bitSample / 8)); // 28
            // -
            // bytes/sec
            file.writeShort(Short.reverseBytes((short) (channelNumber * bitSample / 8))); // 32
            // -
            // Block
            // align
            file.writeShort(Short.reverseBytes((short) bitSample)); // 34
            // -
            // bits/sample
            file.writeBytes("data"); // 36 - data chunk id
            file.writeInt(0); // 40 - data chunk size (filled in later)
        }

        return file;
    }

    private void finishWavHeader(RandomAccessFile file) throws IOException {
        try {
            // ...then the WAV header fields that depend on subchunk2Size
            file.seek(4); // Position of the ChunkSize field
            // RIFF size counts everything after the first 8 bytes and data size everything after
            // the 44-byte header: a 32044-byte file gets 32036 and 32000.
            file.writeInt(Integer.reverseBytes((int) (file.length() - 8)));

            file.seek(40); // Position of the Subchunk2Size field
            file.writeInt(Integer.reverseBytes((int) (file.length() - 44)));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close the file handle.
            file.close();
        }
    }

    static class WriterHandler extends Handler {
        SoftReference<WavWriteThread> mWR;

        public WriterHandler(WavWriteThread writer) {
            super();
            mWR = new SoftReference<WavWriteThread>(writer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FLUSH) {
                WavWriteThread writer = mWR.get();
                int size;
                // save returns the count left after writing one block, so three queued blocks give
                // 2, 1, 0 and all three are written before the file is closed.
                do {
                    size = writer.save();
                } while (size > 0);

                // Pending messages are dropped and the looper quits, so this thread ends after one
                // flush and the handler takes no further work.
                removeCallbacksAndMessages(null);
                writer.closeFile();
                getLooper().quit();
            }
            super.handleMessage(msg);
        }

    }

    /**
     * 加入待写入文件的数据队列
     */
    public void enqueue(byte[] data, int length) {
        pendingBuffers.add(new PendingBuffer(data, length));
    }

    /**
     * 内部类，用于缓存数据
     */
    private class PendingBuffer {
        private byte[] data;
        private int length;

        public PendingBuffer(byte[] data, int length) {
            // The data is cloned so the caller may reuse its array after enqueue returns; length
            // is how many of its bytes get written.
            this.data = data.clone();
            this.length = length;
        }

        public byte[] getData() {
            return data;
        }

        public int getLength() {
            return length;
        }
    }

}
