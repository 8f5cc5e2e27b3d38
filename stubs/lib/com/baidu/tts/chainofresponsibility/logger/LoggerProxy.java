// Stand-in for Baidu TTS's LoggerProxy: switches the SDK's log; this stand-in has none.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    public static void printable(boolean printable) {
    }
}
