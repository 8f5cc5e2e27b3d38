/*
 * Singleton whose two public methods each start a new thread, do blocking MediaExtractor or
 * MediaCodec work there, and post the callback to the main looper through one shared Handler.
 * extractAudio copies the compressed samples, prefixing each with an ADTS header built from the
 * track's sample-rate index and channel count. extractPcm feeds a decoder through decode and
 * writes its raw output, so it can read the file extractAudio produced. Each call releases its
 * extractor and codec in finally, whatever the outcome.
 */
package extractor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * 从视频中取出音轨：extractAudio 把 AAC 音轨写成带 ADTS 头的 .aac 文件，extractPcm 把 .aac 解码为
 * 16 位 PCM。两者都在后台线程执行，回调（耗时毫秒数）在主线程送出。
 */
public final class AudioExtractor {

    private static final AudioExtractor INSTANCE = new AudioExtractor();
    /**
     * The position in this table is the ADTS sampling-frequency index written into the header; for
     * example, 44100 is index 4 and 16000 is index 8.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever worker posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AudioExtractor() {
    }

    public static AudioExtractor getInstance() {
        return INSTANCE;
    }

    public interface AacCallback {
        void onSuccess(long consume);

        void onFailure(String errorMsg);
    }

    public interface PcmCallback {
        void onSuccess(long consume, int sampleRate);

        void onFailure(String errorMsg);
    }

    public void extractAudio(final String videoPath, final String aacPath, final AacCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long start = System.currentTimeMillis();
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(videoPath);
                    MediaFormat format = selectAudioTrack(extractor);
                    // The format keys are read before any sample; a track without them throws and
                    // the error is reported through onFailure.
                    int rateIndex = rateIndex(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                    int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    // One 256 KiB buffer is reused for every sample, and clear() resets it after
                    // each copy.
                    ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
                    OutputStream out = new FileOutputStream(aacPath);
                    try {
                        int size;
                        // readSampleData returns a negative size once the selected track has no
                        // more samples, which ends the loop.
                        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                            // frameLength includes the 7 header bytes, so a 371-byte sample is
                            // written with a frameLength of 378.
                            out.write(adtsHeader(size + 7, rateIndex, channels));
                            byte[] frame = new byte[size];
                            buffer.get(frame, 0, size);
                            buffer.clear();
                            out.write(frame);
                            extractor.advance();
                        }
                    } finally {
                        out.close();
                    }
                    final long consume = System.currentTimeMillis() - start;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(consume);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null exception message into the text "null",
                            // so the callback never receives null.
                            callback.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    // Runs on success and on failure alike; at this point the callback has only
                    // been posted, not yet run.
                    extractor.release();
                }
            }
        }).start();
    }

    public void extractPcm(final String aacPath, final String pcmPath, final PcmCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long start = System.currentTimeMillis();
                MediaExtractor extractor = new MediaExtractor();
                MediaCodec codec = null;
                try {
                    extractor.setDataSource(aacPath);
                    MediaFormat format = selectAudioTrack(extractor);
                    final int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                    codec.configure(format, null, null, 0);
                    codec.start();
                    decode(extractor, codec, pcmPath);
                    final long consume = System.currentTimeMillis() - start;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(consume, sampleRate);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    if (codec != null) {
                        codec.release();
                    }
                    extractor.release();
                }
            }
        }).start();
    }

    /**
     * Pumps the codec until it emits END_OF_STREAM. Each pass queues at most one input sample (or,
     * once the extractor is empty, an empty buffer flagged end-of-stream) and drains at most one
     * output buffer, waiting up to 10 ms for each. Negative output indices are skipped and the
     * loop continues.
     */
    private static void decode(MediaExtractor extractor, MediaCodec codec, String pcmPath) throws IOException {
        OutputStream out = new FileOutputStream(pcmPath);
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The presentation time comes from the extractor, and advance moves to
                            // the next sample only after this one has been queued.
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    byte[] pcm = new byte[info.size];
                    ByteBuffer output = codec.getOutputBuffer(outIndex);
                    // Output bytes start at info.offset and span info.size; the final
                    // END_OF_STREAM buffer may be empty and then writes nothing.
                    output.position(info.offset);
                    output.get(pcm);
                    out.write(pcm);
                    // The buffer goes back to the codec after copying; false means it is not
                    // rendered to a surface.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * Picks and selects the first track whose MIME type starts with audio/, so later reads come
     * only from that track; a file with no audio throws, which reaches onFailure.
     */
    private static MediaFormat selectAudioTrack(MediaExtractor extractor) throws IOException {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(i);
                return format;
            }
        }
        throw new IOException("no audio track");
    }

    /**
     * An unlisted rate falls back to index 4, so the header then claims 44100 Hz.
     */
    private static int rateIndex(int sampleRate) {
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                return i;
            }
        }
        return 4;
    }

    /**
     * 7 字节 ADTS 头（AAC LC，无 CRC），frameLength 含头长度。
     */
    private static byte[] adtsHeader(int frameLength, int rateIndex, int channels) {
        // Bits are packed most significant first. Byte 2 holds profile 1 in its top two bits, then
        // the 4-bit rate index and the high channel bit; frameLength's 13 bits span bytes 3 to 5
        // as 2, 8 and 3 bits. For frameLength 378, index 4 and 2 channels, bytes 2 to 5 are 0x50,
        // 0x80, 0x2F and 0x5F.
        return new byte[]{
                (byte) 0xFF,
                (byte) 0xF1,
                (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2)),
                (byte) (((channels & 3) << 6) | (frameLength >> 11)),
                (byte) ((frameLength & 0x7FF) >> 3),
                (byte) (((frameLength & 7) << 5) | 0x1F),
                (byte) 0xFC};
    }
}
