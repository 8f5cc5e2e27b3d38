/*
 * value holds the scale, 4 or 100; LanvatiaEvaluator tests only for RANK_4, so every other value
 * scores out of 100.
 */
package app.speech.common;

/**
 * 评分分制：4 分制或百分制。
 */
public enum RankType {
    RANK_4(4),
    RANK_100(100);

    private final int value;

    RankType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
