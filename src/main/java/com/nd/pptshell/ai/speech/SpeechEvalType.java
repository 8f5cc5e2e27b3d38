/*
 * Speech evaluation engine kinds, each carrying a fixed integer code that getCode returns.
 */
package com.nd.pptshell.ai.speech;

public enum SpeechEvalType {
    TYPE_CS(0),//驰声引擎
    TYPE_XS(1),//先声引擎
    TYPE_CS_FILE(2);//驰声文件评测引擎
    private int code;

    SpeechEvalType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
