/*
 * Codes are stored explicitly, so reordering the constants changes ordinal() but never getValue();
 * LanvatiaEvaluator maps constants with a switch, not by code.
 */
package app.speech.common;

/**
 * 评测类型；value 为网页传来的评测类型码（refTextType）。
 */
public enum EvalType {
    CN_WORD(0),
    CN_SENT(1),
    EN_WORD(2),
    EN_SENT(3),
    EN_PRED(4),
    // 透传：参考文本即完整的评测参数 JSON
    PASS_THROUGH(5);

    private final int value;

    EvalType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
