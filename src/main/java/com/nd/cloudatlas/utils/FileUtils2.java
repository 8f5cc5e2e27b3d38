/*
 * Static helpers that delete, read and overwrite a single file, reporting each failure as an
 * IOException. readFileBytesByPath and writeFileBytes build on readFileBytes and deleteFile.
 */
package com.nd.cloudatlas.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具
 */
public class FileUtils2 {
    /**
     * 删除文件
     * @param file 需要删除的文件
     */
    public static void deleteFile(File file) throws IOException {
        // A null or missing file is not an error. A directory is refused rather than deleted.
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("target file is directory:" + file.getAbsolutePath());
            }
            if (!file.delete()) {
                throw new IOException("fail to delete dir:" + file.getAbsolutePath());
            }
        }
    }

    /**
     * 获取一个文件，读取字节数组
     * @param file 文件对象
     * @return 字节
     */
    public static byte[] readFileBytes(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }

        // The buffer starts at the file's length and grows if needed; data is copied in 1024-byte
        // chunks until read returns -1.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(file));

            int count;
            byte[] buffer = new byte[1024];

            while ((count = bis.read(buffer, 0, 1024)) != -1) {
                bos.write(buffer, 0, count);
            }
        } finally {
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(bos);
        }
        return bos.toByteArray();
    }

    /**
     * 获取一个文件，读取字节数组
     * @param path 文件对象路径
     * @return 字节
     */
    public static byte[] readFileBytesByPath(String path) throws IOException {
        File aFile = new File(path);
        return readFileBytes(aFile);
    }

    /**
     * 写文件
     * @param file 文件对象
     * @param data 需要写入的数据
     */
    public static void writeFileBytes(File file, byte[] data) throws IOException {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;

        try {
            // An existing file is deleted and a missing one is created empty. Either way the
            // append-mode stream below starts from an empty file, so the file ends up holding
            // exactly data.
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    throw new IOException("create targetFile failed");
                }
            } else {
                deleteFile(file);
            }

            fos = new FileOutputStream(file, true);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            bos.flush();
        } finally {
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(fos);
        }
    }
}
