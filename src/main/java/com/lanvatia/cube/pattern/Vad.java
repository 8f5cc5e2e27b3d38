/*
 * Holds settings for the vad block and writes them in two shapes: toCreateJsonObject for the
 * create stage, with the resource path, speechLowSeek, sample rate and strip flag, and
 * toLaunchJsonObject for the launch stage, with only the enable flag and refDuration. The resource
 * path comes from the shared AIConfig instance when the object is constructed.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.TextUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Vad {

    /**
     * Fetched lazily from AIConfig.getInstance() by getConfig and then kept, so both uses in the
     * constructor read the same instance.
     */
    private AIConfig mConfig;
    private boolean strip;
    private boolean vadEnable;
    private int sampleRate;
    private int speechLowSeek;
    private String vadPath;
    private long refDuration;

    /**
     * Defaults are strip off, refDuration 0, speechLowSeek 60 and sampleRate 16000; vadPath
     * becomes the absolute form of the configured resource only when one is configured, otherwise
     * it stays null.
     */
    public Vad(boolean enable) {
        setStrip(false);
        setRefDuration(0L);
        setVadEnable(enable);
        setSpeechLowSeek(60);
        setSampleRate(16000);
        if (getConfig().getVadRes() != null)
            setVadPath(new File(getConfig().getVadRes()).getAbsolutePath());
    }

    private AIConfig getConfig() {
        if (mConfig == null) {
            mConfig = AIConfig.getInstance();
        }
        return mConfig;
    }

    public long getRefDuration() {
        return refDuration;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSpeechLowSeek() {
        return speechLowSeek;
    }

    public boolean getStrip() {
        return strip;
    }

    public String getVadPath() {
        return vadPath;
    }

    public boolean isVadEnable() {
        return vadEnable;
    }

    public void setRefDuration(long refDuration) {
        this.refDuration = refDuration;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSpeechLowSeek(int speechLowSeek) {
        this.speechLowSeek = speechLowSeek;
    }

    public void setStrip(boolean strip) {
        this.strip = strip;
    }

    public void setVadEnable(boolean vadEnable) {
        this.vadEnable = vadEnable;
    }

    public void setVadPath(String vadPath) {
        this.vadPath = vadPath;
    }

    /**
     * 第一阶段create时，vad中的字段结构及典型值如下：
     * vad {
     * 		"enable": 1,
     * 		"res": "/sdcard/FTP/daemon/res/vad-en.bin",
     * 		"speechLowSeek": 60,
     * 		"sampleRate": 16000,
     * 		"strip": 0
     * 	}
     */
    public JSONObject toCreateJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("enable", isVadEnable() ? 1 : 0);
        // In a release build an enabled vad with no path fails with JSONException; outside
        // release, or when disabled, a null path is put, and org.json drops the res key instead of
        // storing null.
        if (TextUtil.isRelease() && isVadEnable() && getVadPath() == null) {
            throw new JSONException("vad not exist!");
        }
        json.put("res", getVadPath());
        json.put("speechLowSeek", getSpeechLowSeek());
        json.put("sampleRate", getSampleRate());
        json.put("strip", getStrip() ? 1 : 0);
        return json;
    }


    /**
     * 第二阶段，launch时vad里面的字段结构及典型值如下：
     * "vad":{
     * 		"vadEnable": 1,
     * 		"refDuration": 0
     * }
     */
    public JSONObject toLaunchJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // refDuration is written as a long; its default of 0 comes from the constructor.
        json.put("vadEnable", isVadEnable() ? 1 : 0);
        json.put("refDuration", getRefDuration());
        return json;
    }

}
