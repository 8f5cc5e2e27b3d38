/*
 * Core types the AI engine can run, each pairing a numeric value with the dotted type string used
 * for it. getCoreType maps a number back to a constant, getValue and getType expose the pair, and
 * toString returns the dotted string. Concatenating en_word_child into a string therefore yields
 * en.word.child. Values are written partly in hex and partly in decimal (213 to 216, 225 to 232,
 * 178, 179 and 182), and no two constants share a value.
 */
package com.lanvatia.core;

/**
 * AI 引擎中所有 Core 类型
 *
 */
public enum CoreType {

    /**
     * 英文儿童单词评测
     */
    en_word_child(0xB0, "en.word.child"),

    /**
     * 英文儿童句子评测
     */
    en_sent_child(0xB1, "en.sent.child"),

    /**
     * 英文单词发音校验
     */
    en_word_pron(0xB5, "en.word.pron"),

    /**
     * 中文原生全量识别
     */
    cn_pred_raw(0xB7, "cn.pred.raw"),

    /**
     * 中文发音评测
     */
    cn_pred_score(0xB8, "cn.pred.score"),

    /**
     * 英文普通单词评测
     */
    en_word_score(0xC0, "en.word.score"),

    /**
     * 英文普通句子评测
     */
    en_sent_score(0xC1, "en.sent.score"),

    /**
     * 英文停顿评测
     */
    en_pred_score(0xC2, "en.pred.exam"),

    /**
     * 中文单字词评测
     */
    cn_word_score(0xC3, "cn.word.score"),

    /**
     * 中文普通句评测，如果无评分则为ASR引擎
     */
    cn_sent_score(0xC4, "cn.sent.score"),

    /**
     * 中文ASR引擎，因音频朗读篇幅过长，需要后台服务端支持
     */
    cn_sent_rec(0xC8, "cn.sent.rec"),

    /**
     * 英文ASR引擎，可配置成支持说话人分离评估能力
     */
    en_sent_rec(0xC5, "en.sent.rec"),

    /**
     * 英文评测打分+ASR引擎，可配置成支持说话人分离评估能力
     */
    en_sent_recscore(0xC6, "en.sent.recscore"),

    /**
     * 英文嘈杂噪声对话模式评测
     */
    en_comm_cont(0xC7, "en.comm.cont"),

    /**
     * TTS合成引擎
     */
    en_sent_syn(213, "en.syn.sent"),

    /**
     * TTS合成引擎
     */
    cn_sent_syn(214, "cn.syn.sent"),

    /**
     * ASR中文原生识别引擎，含唤醒，端点检测功能
     */
    cn_sent_raw_new(178, "cn.sent.raw.new"),

    /**
     * ASR中文原生识别引擎
     */
    cn_word_raw_new(179, "cn.word.raw.new"),

    /**
     * ASR中文原生识别引擎，含唤醒，端点检测功能
     */
    cn_sent_raw(216, "cn.sent.raw"),

    /**
     * ASR中文原生识别引擎
     */
    cn_word_raw(215, "cn.word.raw"),

    /**
     * 多句评测信息流接口
     */
    en_strn_exam(225, "en.strn.exam"),

    /**
     * 情景问答信息流接口。（仅提供公版试题，支持英文）
     */
    en_scne_exam(226, "en.scne.exam"),

    /**
     * 问答流程多句评测接口
     */
    en_pqan_exam(227, "en.pqan.exam"),

    /**
     * 自由说信息流接口
     */
    en_q3a5_exam(228, "en.q3a5.exam"),

    /**
     * 开放短句问答评测接口
     */
    en_oesy_exam(229, "en.oesy.exam"),

    /**
     * 图片描述信息流接口
     */
    en_pict_exam(230, "en.pict.exam"),

    /**
     * 听力复述信息流接口
     */
    en_prtl_exam(231, "en.prtl.exam"),

    /**
     * 自由问答信息流接口
     */
    en_prtlex_exam(232, "en.prtlex.exam"),

    /**
     * 表情评测和情景评测
     */
    en_scneex_exam(182, "en.scneex.exam");

    /**
     * Numeric code for the core; getCoreType relies on these being distinct, since its switch has
     * one case per value.
     */
    private int value;
    /**
     * Dotted core name returned by both getType and toString.
     */
    private String type;

    CoreType(int value, String type) {
        this.value = value;
        this.type = type;
    }

    /**
     * 按数值查找 Core 类型，未知数值返回 en_word_score
     */
    public static CoreType getCoreType(int type) {
        // Every constant's value must be listed here by hand: a constant added without a case is
        // looked up as en_word_score. Case order is independent of declaration order, so 0xC5
        // returns en_sent_rec even though cn_sent_rec (0xC8) is declared before it, and 182 (0xB6)
        // returns en_scneex_exam.
        switch (type) {
            case 0xB0:
                return en_word_child;
            case 0xB1:
                return en_sent_child;
            case 0xB5:
                return en_word_pron;
            case 0xB7:
                return cn_pred_raw;
            case 0xB8:
                return cn_pred_score;
            case 0xC0:
                return en_word_score;
            case 0xC1:
                return en_sent_score;
            case 0xC2:
                return en_pred_score;
            case 0xC3:
                return cn_word_score;
            case 0xC4:
                return cn_sent_score;
            case 0xC5:
                return en_sent_rec;
            case 0xC6:
                return en_sent_recscore;
            case 0xC7:
                return en_comm_cont;
            case 0xC8:
                return cn_sent_rec;
            case 213:
                return en_sent_syn;
            case 214:
                return cn_sent_syn;
            case 178:
                return cn_sent_raw_new;
            case 179:
                return cn_word_raw_new;
            case 216:
                return cn_sent_raw;
            case 215:
                return cn_word_raw;
            case 225:
                return en_strn_exam;
            case 226:
                return en_scne_exam;
            case 227:
                return en_pqan_exam;
            case 228:
                return en_q3a5_exam;
            case 229:
                return en_oesy_exam;
            case 230:
                return en_pict_exam;
            case 231:
                return en_prtl_exam;
            case 232:
                return en_prtlex_exam;
            case 182:
                return en_scneex_exam;
            // Any unknown value, such as 0 or a negative number, returns en_word_score rather than
            // null, so callers cannot tell an unknown code from 0xC0.
            default:
                return en_word_score;
        }
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the dotted type rather than the constant name; use name() where the enum identifier
     * is needed, as with valueOf.
     */
    @Override
    public String toString() {
        return type;
    }

}
