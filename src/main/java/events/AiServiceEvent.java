/*
 * Immutable event carrying only a type string, which subscribers compare to tell the stages apart.
 */
package events;

/**
 * AI 服务请求过程的 EventBus 事件：请求发出、成功或失败。
 */
public class AiServiceEvent {

    private final String type;

    public AiServiceEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
