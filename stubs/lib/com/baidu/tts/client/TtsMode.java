// Stand-in for Baidu TTS's TtsMode: online, offline or mixed synthesis.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
