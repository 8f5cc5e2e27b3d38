/*
 * All the work happens in the constructor, which holds the whole input and output in memory. Raw
 * bytes are split per channel into doubles in [-1, 1), and each output frame is computed from the
 * source position f·srcRate/dstRate. Gain and optional peak scaling are then applied before the
 * samples are quantised back to integers. The object keeps no state afterwards.
 */
package media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Converts raw little-endian PCM from one sample rate and sample size to another; the work is done
 * by the constructor, reading the input stream to its end (or to {@code length} bytes) and writing
 * the converted samples to the output stream. Downsampling averages the input over each output
 * interval, upsampling interpolates linearly.
 */
public class PcmResampler {

    /**
     * @param in        source PCM
     * @param out       where the converted PCM goes
     * @param srcRate   source sample rate (Hz)
     * @param dstRate   target sample rate (Hz)
     * @param srcBytes  bytes per source sample (1 = unsigned 8 bit, 2..4 signed)
     * @param dstBytes  bytes per target sample
     * @param channels  interleaved channels
     * @param length    most source bytes to read
     * @param att       attenuation in dB
     * @param dither    dither type; 0 for none, otherwise a triangular dither of one step
     * @param twoPass   scale the result down when it would clip, instead of clipping it
     */
    public PcmResampler(InputStream in, OutputStream out, int srcRate, int dstRate, int srcBytes, int dstBytes,
                        int channels, int length, double att, int dither, boolean twoPass) throws IOException {
        // Widths outside 1 to 4 bytes are rejected because decode and encode only handle those
        // widths.
        if (srcRate <= 0 || dstRate <= 0 || channels <= 0 || srcBytes < 1 || srcBytes > 4 || dstBytes < 1 || dstBytes > 4) {
            throw new IllegalArgumentException("unsupported format");
        }
        byte[] raw = readAll(in, length);
        // A trailing partial frame is dropped; for example, 1001 bytes of 16-bit stereo give 250
        // frames.
        int frames = raw.length / (srcBytes * channels);
        double[][] src = new double[channels][frames];
        for (int f = 0, p = 0; f < frames; f++) {
            for (int c = 0; c < channels; c++, p += srcBytes) {
                src[c][f] = decode(raw, p, srcBytes);
            }
        }
        // The value is widened to long before multiplying so a long input cannot overflow; for
        // example, 44100 frames converted from 44100 to 16000 Hz give 16000 frames.
        int outFrames = (int) ((long) frames * dstRate / srcRate);
        double ratio = (double) srcRate / dstRate;
        // att is in decibels, so 6 dB gives a gain of about 0.501.
        double gain = Math.pow(10, -att / 20);
        double[][] dst = new double[channels][outFrames];
        double peak = 0;
        for (int c = 0; c < channels; c++) {
            for (int f = 0; f < outFrames; f++) {
                // A ratio above 1 (downsampling) averages the source samples under each output
                // interval; a ratio of 1 or below interpolates. For 48000 to 16000 Hz the ratio is
                // 3, so output frame 2 averages source frames 6, 7 and 8.
                double v = ratio > 1 ? average(src[c], f * ratio, (f + 1) * ratio) : interpolate(src[c], f * ratio);
                dst[c][f] = v * gain;
                peak = Math.max(peak, Math.abs(dst[c][f]));
            }
        }
        // With twoPass, a peak of 1.25 scales every sample by 0.8 so nothing clips; otherwise
        // out-of-range values are clamped below.
        double scale = twoPass && peak > 1 ? 1 / peak : 1;
        // Full scale for the target width, for example 32768 for 2 bytes, so samples are clamped
        // to [-32768, 32767].
        double full = 1L << (dstBytes * 8 - 1);
        // A fixed seed, so the same input always produces the same dithered output.
        Random random = new Random(0);
        byte[] buf = new byte[outFrames * channels * dstBytes];
        for (int f = 0, p = 0; f < outFrames; f++) {
            for (int c = 0; c < channels; c++, p += dstBytes) {
                double v = dst[c][f] * scale * full;
                if (dither != 0) {
                    // Subtracting two uniform values gives noise in (-1, 1) steps that peaks at 0;
                    // it is added before rounding.
                    v += random.nextDouble() - random.nextDouble();
                }
                long s = Math.round(Math.max(-full, Math.min(full - 1, v)));
                encode(buf, p, dstBytes, s);
            }
        }
        out.write(buf);
        out.flush();
    }

    private static byte[] readAll(InputStream in, int length) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Stops at length bytes or at the end of the stream, and never asks for more than remains;
        // a length of 0 reads nothing.
        while (bytes.size() < length && (n = in.read(buf, 0, (int) Math.min(buf.length, (long) length - bytes.size()))) != -1) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** One sample as a value in [-1, 1). */
    private static double decode(byte[] b, int p, int size) {
        if (size == 1) {
            // 8-bit samples are unsigned: 0 gives -1.0, 128 gives 0 and 255 gives about 0.992.
            return ((b[p] & 0xff) - 128) / 128.0;
        }
        long v = 0;
        for (int i = 0; i < size; i++) {
            v |= (long) (b[p + i] & 0xff) << (8 * i);
        }
        // Shifting left and then arithmetically right sign-extends the sample; for 2 bytes, 0xFFFF
        // becomes -1 and decodes to -1/32768.
        v = (v << (64 - 8 * size)) >> (64 - 8 * size);
        return v / (double) (1L << (8 * size - 1));
    }

    private static void encode(byte[] b, int p, int size, long s) {
        if (size == 1) {
            // Adds the 128 offset back for unsigned 8-bit; the other widths are written low byte
            // first.
            b[p] = (byte) (s + 128);
            return;
        }
        for (int i = 0; i < size; i++) {
            b[p + i] = (byte) (s >> (8 * i));
        }
    }

    private static double interpolate(double[] x, double pos) {
        int i = (int) pos;
        // Past the last pair, the last available sample is held instead of reading beyond the
        // array.
        if (i + 1 >= x.length) {
            return x[Math.min(i, x.length - 1)];
        }
        // t is the fractional part, so position 2.25 gives 0.75·x[2] + 0.25·x[3].
        double t = pos - i;
        return x[i] * (1 - t) + x[i + 1] * t;
    }

    private static double average(double[] x, double from, double to) {
        int start = (int) from;
        // The end index rounds up and is capped at the array length; an interval lying entirely
        // past the data yields 0.
        int end = Math.min(x.length, (int) Math.ceil(to));
        double sum = 0;
        for (int i = start; i < end; i++) {
            sum += x[i];
        }
        return end > start ? sum / (end - start) : 0;
    }
}
