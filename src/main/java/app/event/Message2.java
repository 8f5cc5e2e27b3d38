/*
 * Generic event payload that pairs an int code with a data value of any type, and subclasses add
 * their own code ranges. Both fields are public and mutable, so receivers read them directly, and
 * toString prints both for logging.
 */
package app.event;

import com.jalvidor.base.common.entity.BaseEntity;

public class Message2<T> extends BaseEntity {
    public int code;
    public T data;

    /**
     * Codes here run 1 to 9, then 16 to 25, then 32 and 33. A new code that reuses any of these,
     * or a subclass value such as 0x101 or 0x201, can't be told apart by a receiver that switches
     * on code.
     */
    public static final int CODE_GETINfO_AGAIN = 1;
    public static final int CODE_LGPPROBLEM_BEST_ANSWER = 2;
    public static final int CODE_ELITE_USERINFO_UPDATE = 3;
    public static final int CODE_ELITE_TAB_CLICK = 4;
    public static final int CODE_ELITE_TAB_CLICK_UNDONE = 5;
    public static final int CODE_IDENTITY_INTO_EXAM = 6;
    public static final int CODE_REFRESH_MESSAGE = 7;
    public static final int CODE_GESTURE_FINISH = 8;
    public static final int CODE_FACE_COMPLETE = 9;
    //采集完成
    public static final int CODE_FACE_COMPLETE_FINISH = 16;
    //采集完成并成功
    public static final int CODE_FACE_COMPLETE_SUCCESS = 17;
    //重新采集
    public static final int CODE_RESTART_COLLECT = 18;

    public static final int CODE_DEP_CHOOSE = 19;

    public static final int CODE_DEP_CHOOSE_SEARCH = 20;

    public static final int CODE_SCREEN_OFF = 21;

    public static final int CODE_ADD_TOPIC_COMMENTS = 22;

    public static final int CODE_CLOSE_EXAM_MIANXUE = 23;
    //报名成功
    public static final int CODE_BAOMING_SUCCES = 24;

    public static final int CODE_REVIEW_SUCCES = 25;

    public static final int CODE_PRIVSCY_AGREE = 32;
    public static final int CODE_PRIVSCY_AGREE_NOT = 33;

    /**
     * Defaults code to 0, which matches none of the constants declared here or in the subclasses.
     */
    public Message2(T data) {
        this(0, data);
    }

    public Message2(int code, T data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        return "code=" + code +
                ", data=" + data;
    }
}
