/*
 * Feeds raw PCM bytes through PcmResampler in memory and reads the result back as 16-bit
 * little-endian samples; the conversion runs inside the constructor, so the object itself is never
 * used.
 */
package media;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

/** The resampler behind the audio test screen: rate and sample size conversion of raw PCM. */
public class PcmResamplerTest {

    private static byte[] pcm16(short... samples) {
        byte[] b = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            b[2 * i] = (byte) samples[i];
            b[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return b;
    }

    private static short sample16(byte[] b, int i) {
        // The low byte is masked to 0..255 and the high byte keeps its sign, so (short) -1000,
        // written as 0x18, 0xFC, reads back as -1000.
        return (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
    }

    private static byte[] resample(byte[] in, int from, int to, int inBytes, int outBytes, int length) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PcmResampler(new ByteArrayInputStream(in), out, from, to, inBytes, outBytes, 1, length, 0, 0, true);
        return out.toByteArray();
    }

    @Test
    public void halvingTheRateAveragesPairsOfSamples() throws Exception {
        // At half the rate each output sample is the mean of two inputs: (1000 + 3000) / 2 = 2000
        // and (-2000 + -4000) / 2 = -3000, so 8 bytes in give 4 bytes out.
        byte[] out = resample(pcm16((short) 1000, (short) 3000, (short) -2000, (short) -4000), 16000, 8000, 2, 2, Integer.MAX_VALUE);
        assertEquals(4, out.length);
        assertEquals(2000, sample16(out, 0));
        assertEquals(-3000, sample16(out, 1));
    }

    @Test
    public void convertsSampleSizeAndStopsAtTheLengthLimit() throws Exception {
        // unsigned 8-bit 192 is half of full scale; only the first two bytes are read
        byte[] out = resample(new byte[]{(byte) 192, (byte) 64, (byte) 255}, 8000, 8000, 1, 2, 2);
        // Unsigned bytes are centred at 128 and scaled by 256: (192 - 128) * 256 = 16384 and (64 -
        // 128) * 256 = -16384.
        assertEquals(4, out.length);
        assertEquals(16384, sample16(out, 0));
        assertEquals(-16384, sample16(out, 1));
    }
}
