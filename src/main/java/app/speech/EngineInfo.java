package app.speech;

// 引擎的信息。
public class EngineInfo {
    // 引擎的名字
    public String name;

    // 引擎的版本
    public String version;
}
