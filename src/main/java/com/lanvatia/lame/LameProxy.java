package com.lanvatia.lame;

/**
 * Static entry point that forwards every call to the single Lames instance. Call init first, then
 * encode, then flush, and close last.
 */
public final class LameProxy {

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	/**
	 * 释放编码资源
	 */
	public static void close() {
		Lames.getInstance().close();
	}
	
	/**
	 * 调用ndk层 编码 wav转换为MP3
	 */
	public static int encode(short[] leftChannel, short[] rightChannel, int len, byte[] mp3buf) {
		// Returns the value from the native encoder, which writes its output into mp3buf.
		return Lames.getInstance().encode(leftChannel, rightChannel, len, mp3buf);
	}
	
	/**
	 * encode时，最后调用
	 */
	public static int flush(byte[] mp3buf) {
		return Lames.getInstance().flush(mp3buf);
	}
	
	/**
	 * 初始化编码格式
	 * @param inSampleRate   输入采样率
	 * @param inChannel     输入通道数
	 * @param outSampleRate 输出采样率
	 * @param outBitrate    输出音频比特率
	 * @param quality       编码质量
	 */
	public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
		Lames.getInstance().init(inSampleRate, inChannel, outSampleRate, outBitrate, quality);
	}
}
