/*
 * Routes font data through the filesystem: raw resources or streams are copied into a new,
 * uniquely named hidden file in the app cache directory, and files or content Uris are
 * memory-mapped read-only into ByteBuffers. loadFromResource chains createTempFile,
 * copyResourceToFile and the private mapFile, then deletes the temp file whatever the outcome. The
 * mapping it returns stays usable after the file is unlinked, as memory maps do on Linux.
 */
package font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 字体相关底层 IO & 映射工具。
 * 功能：
 * 1. 资源字体复制到临时文件并映射 ByteBuffer（loadFromResource）。
 * 2. InputStream -> 临时文件 方式的通用拷贝（createTempFile / copyStreamToFile）。
 * 3. Uri -> 内存映射（mapUriToBuffer）。
 * 4. 关闭流等通用工具（closeQuietly）。
 * 说明：
 * - 失败时返回 null 或 false，调用处决定兜底策略。
 */
public class FontFileUtils {

    /**
     * 常用关闭工具，吞掉关闭期间异常。
     */
    public static void closeQuietly(Closeable closeable) {
        // Accepts null, so finally blocks can pass streams that never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 将指定 raw 资源拷贝为临时文件后映射为只读 ByteBuffer。
     * 流程：createTempFile -> copyResourceToFile -> mapFile -> 删除临时文件。
     * 失败任一步骤直接返回 null。
     */
    public static ByteBuffer loadFromResource(Context context, Resources resources, int id) {
        File tempFile = createTempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (!copyResourceToFile(tempFile, resources, id)) {
                return null;
            }
            return mapFile(tempFile);
        } finally {
            // Runs on every path, including after a successful map.
            tempFile.delete();
        }
    }

    /**
     * 拷贝 raw 资源内容到目标文件。
     */
    public static boolean copyResourceToFile(File file, Resources res, int id) {
        // openRawResource throws Resources.NotFoundException for an unknown id. It is not caught
        // here, so it reaches the caller instead of a false result.
        InputStream is = null;
        try {
            is = res.openRawResource(id);
            return copyStreamToFile(file, is);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * 将输入流内容复制到目标文件（覆盖写）。
     * 返回 true 表示完整写入成功；false 表示 IO 异常。
     */
    public static boolean copyStreamToFile(File file, InputStream is) {
        // Disk writes are allowed on this thread only while copying, and the previous policy is
        // restored in the finally block even when copying fails.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream fos = null;
        try {
            // Append is off, so any existing content is truncated first.
            fos = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = is.read(buffer)) != -1) {
                fos.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            new StringBuilder().append("Error copying resource contents to temp file: ").append(e.getMessage());
        } finally {
            closeQuietly(fos);
            StrictMode.setThreadPolicy(oldPolicy);
        }
        return false;
    }

    /**
     * 在 cache 目录创建临时字体文件：命名规则 .font{PID}-{TID}-N。
     * 若 100 次仍无法创建则返回 null。
     */
    public static File createTempFile(Context context) {
        final File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Names are unique per process and thread: with pid 1234 and tid 1240, the candidates are
        // .font1234-1240-0 through .font1234-1240-99. createNewFile returns false for a name that
        // already exists, so the loop moves to the next index, and an IOException does the same.
        final String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; ++i) {
            File file = new File(cacheDir, prefix + i);
            try {
                //在指定的目录下创建一个新的空文件，如果文件不存在并且成功创建了文件，方法会返回true
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * 将 Uri 对应的文件映射为只读 ByteBuffer。
     * 采用只读方式映射整个文件。
     */
    public static ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        // try-with-resources closes the descriptor and the stream on every path; a
        // MappedByteBuffer stays valid after its channel is closed.
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * 使用 FileInputStream 的 FileChannel 对文件只读映射到 ByteBuffer。
     */
    private static ByteBuffer mapFile(File file) {
        try (FileInputStream stream = new FileInputStream(file)) {
            FileChannel channel = stream.getChannel();
            long size = channel.size();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
        } catch (IOException e) {
        }
        return null;
    }
}
