package com.jalvidor.lib.util;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamTools {
    /**
     * @Title: inputStream2String
     * @Description InputStream 转化为 字符串
     * @param is
     * @return
     * @throws IOException
     */
    public static String inputStream2String(InputStream is) throws IOException {
        // Uses the platform's default charset.
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        while ((line = in.readLine()) != null) {
            // readLine drops the line breaks, so lines are joined with no separator.
            buffer.append(line);
        }
        return buffer.toString();
    }

    /**
     * @Title: String2InputStream
     * @Description : 字符串 转化位 InputStream
     * @param str
     * @return
     */
    public static InputStream String2InputStream(String str) {
        // Encodes with the default charset.
        return new ByteArrayInputStream(str.getBytes());
    }

    /**
     * @param inStream
     * @return
     * @throws Exception
     * @描述：读取输入流的全部数据并关闭输入流
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // read bytes from the input stream and store them in buffer
        while ((len = inStream.read(buffer)) != -1) {
            // write bytes from the buffer into output stream
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * @param bm
     * @param needRecycle 是否将bitmap回收掉
     * @return
     * @Title: bmpToByteArray
     * @Description: 将Bitmap转换成PNG字节数组
     */
    public static byte[] bmpToByteArray(Bitmap bm, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, output);
        // The bitmap is recycled only after compress has finished with it.
        if (needRecycle) {
            bm.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
