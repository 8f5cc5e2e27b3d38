package com.lanvatia.lame;

final class Lames{
	
	static {
		// The lanvatia_mp3lame library is loaded first, with mp3lame as the fallback; if the
		// fallback also fails, the class cannot be initialized.
		try {
			System.loadLibrary("lanvatia_mp3lame");
		} catch (UnsatisfiedLinkError e) {
			System.loadLibrary("mp3lame");
		}

		// The instance is created once, when the class is loaded after the library, so getInstance
		// never returns null.
		instance = new Lames();
	}
	
	private static Lames instance;
	
	private Lames(){
    }
	
	/**
	 * 获取唯一实例
	 */
	public static Lames getInstance() {
		return instance;
	}
	
	/**
	 * 调用ndk层 编码
	 */
	protected native int encode(short[] leftChannel, short[] rightChannel, int len, byte[] mp3buf);
	

	/**
	 * 编码结束调用
	 */
	protected native int flush(byte[] mp3buf);

	/**
	 * 释放编码资源
	 */
	protected native void close();


	/**
	 * 初始化编码格式
	 * @param inSamplerate           输入采样率
	 * @param inChannelCount      输入通道数
	 * @param outSamplerate        输出采样率
	 * @param outBitrate               输出音频比特率
	 * @param outQuality               编码质量
	 */
	protected native void init(int inSamplerate, int inChannelCount, int outSamplerate, int outBitrate, int outQuality);
}
