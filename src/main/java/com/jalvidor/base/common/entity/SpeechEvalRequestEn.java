/*
 * Holds the parameters of one streaming speech evaluation request, with public fields named
 * exactly like the keys in the commented sample above them.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class SpeechEvalRequestEn extends BaseEntity {
//    "Action":"StartEval",// StartEval开始评测，EvalQuery结果查询
//    "Version":"3.0",
//    "SessionId":"769447c8-141d-4f23-8ba7-888a541ce121",
//    "SeqId":0,
//    "UserVoiceData":"base64编码数据",
//    "IsEnd":0,// 0，不是最后一帧 1，最后一帧
//    "RefText":"hello",//评测文本
//    "WorkMode":1,//流式
//    "EvalMode":3,//0:单词，1常规模式12345，2.段落模式5，3.词组语练模式
//    "ScoreCoeff":1.0,//评价精度
//    "ServerType":0,
//    "VoiceFileType":3,//音频 格式，0：PCM，3：mp3格式
//    "VoiceEncodeType":1

    public String Action;
    public String Version;
    public String SessionId;
    public int SeqId;
    /**
     * A String field, so the audio bytes must already be encoded before being set.
     */
    public String UserVoiceData;
    public int IsEnd;
    public String RefText;
    public int WorkMode;
    public int EvalMode;
    public double ScoreCoeff;
    public int ServerType;
    public int VoiceFileType;
    public int VoiceEncodeType;
}
