// Stand-in for Baidu TTS's SpeechError: a synthesis error's code and text.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;
}
