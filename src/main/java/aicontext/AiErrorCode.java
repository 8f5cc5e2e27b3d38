/*
 * Enumerates error codes, each with a code string and a user-facing message. Several codes are
 * built by appending a suffix to the code of a family constant, so that family constant must stay
 * declared above them.
 */
package aicontext;

public enum AiErrorCode {

    //连接器 错误码
    AI_CONNECTOR_NETWORK_NOT_ENABLE("AI_CONNECTOR/NETWORK_NOT_ENABLE", "网络不可用,请检查网络设置"),
    AI_CONNECTOR_NETWORK_TIME_OUT("AI_CONNECTOR/NETWORK_TIME_OUT", "网络超时"), // 连接器初始化错误码前缀 AI_CONNECTOR_INIT_ERROR
    AI_CONNECTOR_INIT_ERROR("AI_CONNECTOR_INIT_EROOR", "连接器初始化出错"),
    /**
     * Yields "AI_CONNECTOR_INIT_EROOR/TIME_OUT", with the prefix spelling taken from
     * AI_CONNECTOR_INIT_ERROR.
     */
    AI_CONNECTOR_INIT_TIME_OUT(AI_CONNECTOR_INIT_ERROR.getCode() + "/TIME_OUT", "连接器初始化超时"),
    AI_CONNECTOR_INIT_PARAM_ERROR(AI_CONNECTOR_INIT_ERROR.getCode() + "/PARAM_ERROR", "连接器初始化参数错误"),
    AI_CONNECTOR_INIT_UNAUTHORIZED(AI_CONNECTOR_INIT_ERROR.getCode() + "/UNAUTHORIZED", "为保障AI连接器正常运行，请将禁止的相关权限开启，否则无法正常运行！"),

    // 语音合成 ,语音合成错误码前缀 AI_TTS_ERROR
    AI_TTS_ERROR("AI_TTS_ERROR", "语音合成出错"),
    AI_TTS_INIT_PARAM_ERROR(AI_TTS_ERROR.getCode() + "/INIT_PARAM_ERROR", "语音合成初始化参数错误,请检查appid等配置"),

    // 引擎错误码
    AI_ENGINE_BUSY("AI_ENGINE_BUSY", "引擎忙"),

    // 未知错误
    AI_UNKNOWN_ERROR("AI_ERROR/UNKNOWN", "未知错误"),

    // 语音识别
    AI_ASR_ERROR("AI_ASR_ERROR", "语音识别出错");

    /**
     * 错误码
     */
    private String code;
    /**
     * 错误消息
     */
    private String message;

    /**
     * Enum constants are built in declaration order, which is what lets later constants read
     * getCode of earlier ones.
     */
    AiErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
