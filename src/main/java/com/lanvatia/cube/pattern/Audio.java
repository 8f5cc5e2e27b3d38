/*
 * Holds audio stream parameters and serializes them to a JSON object. The constructor fills
 * defaults (wav, one channel, 2 bytes per sample, 16000 Hz, speex compression), so a bare instance
 * already yields a complete object.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频参数
 * 
 */
public class Audio {

	private AudioType audioType;

	private int channel;

	private int sampleBytes;

	private int sampleRate;
	
	private AudioCompress compress;

	public Audio() {
		setAudioType(AudioType.wav);
		setChannel(1);
		setSampleBytes(2);
		setSampleRate(16000);
		setCompress(AudioCompress.speex);
	}

	public AudioType getAudioType() {
		return audioType;
	}

	public int getChannel() {
		return channel;
	}
	
	public AudioCompress getCompress() {
		return compress;
	}

	public int getSampleBytes() {
		return sampleBytes;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setAudioType(AudioType audioType) {
		this.audioType = audioType;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public void setCompress(AudioCompress compress) {
		this.compress = compress;
	}

	public void setSampleBytes(int sampleBytes) {
		this.sampleBytes = sampleBytes;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject audio = new JSONObject();
		
		
		audio.put("audioType", getAudioType());
		
		// 声道，1是mono(单声道)，2是stereo(双声道)
		audio.put("channel", getChannel());
		
		// Bytes per sample; the default 2 means 16-bit samples.
		audio.put("sampleBytes", getSampleBytes());
		
		// 音频采样率
		audio.put("sampleRate", getSampleRate());
		
		// toString is called on compress directly, so a null compress raises NullPointerException
		// rather than JSONException; the toString below catches either and falls back to Object's
		// form.
		audio.put("compress", getCompress().toString());
		

		return audio;
	}
	@Override
	public String toString(){
		try{
			return toJsonObject().toString();	
		}catch(Exception e){
			return super.toString();
		}
	}

}
