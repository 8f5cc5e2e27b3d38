/*
 * Holds a recognition result text, a generic word list, a word count, an audio duration and a
 * nested ServiceErrorEntity.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class WordRecognitionResult extends BaseEntity {
    public String request_id;
    public String result;
    public List<Object> WordList;
    public ServiceErrorEntity error;

    public int word_size;
    public int audio_duration;
}
