/*
 * Holds a pronunciation evaluation response with scores, ids, status, an audio link, and sentence
 * and word lists. Each @SerializedName binds a snake_case JSON key to a camelCase private field,
 * and every field has a plain getter and setter.
 */
package com.jalvidor.base.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class PronunciationEvalEntity extends BaseEntity {

    @SerializedName("audio_url")
    private String audioUrl;

    /**
     * Scores use boxed Double, so a key missing from the JSON leaves the field null rather than
     * 0.0, and callers must check for null before unboxing.
     */
    @SerializedName("pron_accuracy") //发音
    private Double pronAccuracy;

    @SerializedName("pron_completion") //发音
    private Double pronCompletion;

    @SerializedName("pron_fluency")
    private Double pronFluency;

    @SerializedName("request_id")
    private String requestId;

    /**
     * Typed as List<Object>, so Gson fills the entries with generic maps and lists, and callers
     * must read them by key.
     */
    @SerializedName("sentence_info_set")
    private List<Object> sentenceInfoSet;

    @SerializedName("session_id")
    private String sessionId;

    /**
     * Status is kept as raw text, and the class does not check its value.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("suggested_score")
    private Double suggestedScore;//建议评分

    @SerializedName("words")
    private List<Object> words;

    public String getAudioUrl() {
        return audioUrl;
    }

    public Double getPronAccuracy() {
        return pronAccuracy;
    }

    public Double getPronCompletion() {
        return pronCompletion;
    }

    public Double getPronFluency() {
        return pronFluency;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<Object> getSentenceInfoSet() {
        return sentenceInfoSet;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns null when the response had no suggested_score key, so auto-unboxing the result into
     * a double throws NullPointerException.
     */
    public Double getSuggestedScore() {
        return suggestedScore;
    }

    public List<Object> getWords() {
        return words;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setPronAccuracy(Double pronAccuracy) {
        this.pronAccuracy = pronAccuracy;
    }

    public void setPronCompletion(Double pronCompletion) {
        this.pronCompletion = pronCompletion;
    }

    public void setPronFluency(Double pronFluency) {
        this.pronFluency = pronFluency;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSentenceInfoSet(List<Object> sentenceInfoSet) {
        this.sentenceInfoSet = sentenceInfoSet;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuggestedScore(Double suggestedScore) {
        this.suggestedScore = suggestedScore;
    }

    public void setWords(List<Object> words) {
        this.words = words;
    }
}
