/*
 * Carries a live-session invitation message between inviter and invitee, and stamps its creation
 * time and sender when it is constructed.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.lib.base.BaseApplication;

import com.jalvidor.base.common.entity.BaseEntity;
import app.helper.PrefStore;

public class LiveInviteEn extends BaseEntity {

    /**
     * 邀请人id
     */
    public String user_id;

    /**
     * 邀请人姓名
     */
    public String user_name;

    /**
     * 邀请人sdk_user_id
     */
    public String user_id_sdk;

    /**
     * 被邀请人id
     */
    public String invitee_id;

    /**
     * 互动记录id
     */
    public String record_id;

    /**
     * 消息类型
     * 101 发起邀请
     * 102 回复邀请
     */
    public int message_type;

    /**
     * 用户当前系统时间
     */
    public String create_time;

    public String live_start_time;

    public LiveInviteEn() {
        // Adds the stored sync_timestamp offset to the device clock, so a clock of 1000000 with an
        // offset of 500 gives the string 1000500.
        create_time = String.valueOf(System.currentTimeMillis() + PrefStore.getInstance().getLong("sync_timestamp"));
        user_id = UserInfo2.getInstance(BaseApplication.getInstance()).user_id;
    }
}
