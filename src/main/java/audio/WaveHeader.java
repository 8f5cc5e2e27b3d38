/*
 * Callers fill the public fields, and getHeader writes them in RIFF order. Nothing is derived or
 * checked, so avgBytesPerSec and blockAlign must already agree with the other fields.
 */
package audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The 44-byte header of a PCM WAV file (RIFF, fmt and data chunk headers), written little-endian.
 */
public class WaveHeader {
    public int fileLength;
    public int fmtHdrLength;
    public short formatTag;
    public int channels;
    public int samplesPerSec;
    public int avgBytesPerSec;
    public short blockAlign;
    public short bitsPerSample;
    public int dataHdrLength;

    /**
     * Under RIFF, fileLength is the whole file size minus 8 and dataHdrLength is the PCM byte
     * count, so both must be known before the header is written.
     */
    public byte[] getHeader() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes("US-ASCII"));
        writeInt(out, fileLength);
        out.write("WAVEfmt ".getBytes("US-ASCII"));
        writeInt(out, fmtHdrLength);
        writeShort(out, formatTag);
        writeShort(out, channels);
        writeInt(out, samplesPerSec);
        writeInt(out, avgBytesPerSec);
        writeShort(out, blockAlign);
        writeShort(out, bitsPerSample);
        out.write("data".getBytes("US-ASCII"));
        writeInt(out, dataHdrLength);
        return out.toByteArray();
    }

    /**
     * ByteArrayOutputStream.write keeps only the low 8 bits, so this writes the low byte and then
     * the next one; writeInt does this twice, turning 0x12345678 into 78 56 34 12.
     */
    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v);
        writeShort(out, v >> 16);
    }
}
