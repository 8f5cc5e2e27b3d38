/*
 * Wraps a recorded PCM file in a 44-byte RIFF/WAVE header on a new thread, writes the WAV file at
 * the path AudioFileUtil derives from the same base name, and deletes the PCM file afterwards. The
 * header describes 16 kHz mono 16-bit PCM, the format AudioRecorder captures in, since the raw
 * file carries no format of its own. Results come back through ConvertCallback on the worker
 * thread: either onSuccess, with elapsed milliseconds and the WAV path, or onError with a message.
 */
package audio;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WavConverter {

    public interface ConvertCallback {
        void onSuccess(long time, String filePath);
        void onError(String error);
    }

    /**
     * Returns at once. The PCM file is deleted only after a successful copy, so on any error it
     * stays in place.
     */
    public static void convertToWav(final Context context, final String filePath, final ConvertCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();//当前时间

                File pcmFile = new File(AudioFileUtil.getPcmFilePath(context, filePath));
                if (!pcmFile.exists()) {
                    callback.onError("文件不存在");
                    return;
                }
                // One channel, matching AudioRecorder's mono capture.
                int channels = 1;

                //PCM文件总byte
                int totalAudioLen = (int) pcmFile.length();
                // The RIFF size is the PCM length plus 36, which is the 44-byte header minus the
                // 8-byte RIFF id and size fields, so 320000 bytes of PCM give 320036. For mono
                // 16-bit audio, blockAlign is 1*16/8 = 2 and avgBytesPerSec is 2*16000 = 32000.
                WaveHeader header = new WaveHeader();
                // RIFF 块大小，即：PCM文件总byte + 36
                header.fileLength = totalAudioLen + 36;
                // fmt 块长度
                header.fmtHdrLength = 16;
                // 每个采样的位数
                header.bitsPerSample = 16;
                // 音频格式：PCM
                header.formatTag = 1;
                // 通道数即：声道数
                header.channels = channels;
                // 采样率
                header.samplesPerSec = 16000;
                // 一个采样 sizeInBits 的 byte
                header.blockAlign = (short) (channels * 16 / 8);
                //音频数据传送速率,单位：byte
                header.avgBytesPerSec = header.blockAlign * 16000;
                //音频数据byte位数
                header.dataHdrLength = totalAudioLen;

                byte[] buffer = null;
                try {
                    buffer = header.getHeader();
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError("WaveHeader getHeader异常");
                    return;
                }

                // Any header other than the standard 44 bytes would put the data at the wrong
                // offset, so conversion stops here.
                if (buffer.length != 44) {
                    callback.onError("WaveHeader头部不是44个字节不进行转换文件");
                    return;
                }
                String wavFilePath = AudioFileUtil.getWavFilePath(context, filePath);
                File wavFile = new File(wavFilePath);
                // A stale WAV file with the same name is removed before the new one is written.
                if (wavFile.exists()) {
                    wavFile.delete();
                }
                OutputStream os = null;
                try {
                    //一个写入字节流的步骤
                    byte[] data = new byte[1024 * 4];
                    // The header is written first, then the PCM data is copied unchanged in 4 KB
                    // chunks until read returns -1.
                    os = new BufferedOutputStream(new FileOutputStream(wavFile));
                    //先写入wav头，再将 PCM 数据写入到wav中
                    os.write(buffer, 0, buffer.length); //将构建好的wavheader写入到wav中
                    InputStream fi = new BufferedInputStream(new FileInputStream(pcmFile));
                    int read = fi.read(data);
                    while (read != -1) {
                        os.write(data, 0, read); //将本次读到的data写入到wav中
                        read = fi.read(data);
                    }
                    fi.close();
                    os.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    callback.onError("文件未找到");
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError("文件io异常");
                    return;
                }
                // The elapsed time covers header building and copying, and is measured before the
                // PCM file is deleted.
                long endTime = System.currentTimeMillis();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("makePCMFileToWAVFile  success!").append(new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date()));
                //转换完成后删除pcm
                pcmFile.delete();
                callback.onSuccess(endTime - time, wavFilePath);
            }
        }).start();
    }
}
