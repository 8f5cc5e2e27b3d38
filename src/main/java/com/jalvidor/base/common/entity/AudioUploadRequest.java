package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Audio upload request. Field names are capitalised to match the request keys, because Gson uses
 * field names when no SerializedName is given.
 */
public class AudioUploadRequest extends BaseEntity {

    //请求：录音文件上传
    public int ProjectId;
    public String Version;
    public String Action;//"UploadVoice",
    public int SubServiceType;//二级接入产品，当前默认都为 2
    public String EngSerViceType;//评测引擎：(英文评测 引擎：16k_en ，中文评测引擎：16k_zh，中英文评测引擎 :16k_zh_en)
    public String UsrAudioKey;//保证唯一性，推荐使用 GUID
    public String Data;//经过base64编码之后的数据
    public String VoiceFormat;//支持 wav 和 mp3: wav, mp3
    public int SourceType;

    /**
     * Length of the audio data.
     */
    public int DataLen;
}
