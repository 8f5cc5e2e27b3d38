/*
 * Public-field record of one live room: its id, trial count, room and assistant page urls, start
 * time, replay flag, lecturer, viewer count and a status string; nothing here checks or derives
 * values.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class LiveRoomEn extends BaseEntity {
    public int id; //直播间id
    public int free_num;// 试听人数 ("free_num":0),
    public String assistant_room_url; //助教管理页面 ("assistant_room_url":""),
    public long begin_time;// "begin_time":0, 直播时间
    public boolean hasRecord; // 是否有回放
    public String name;// "name":"",
    public String lecturer_name;// "lecturer_name":
    public String record_infos;
    public String room_url;
    public int on_live_num;//直播中人数
    public String status;//   直播中:start;;直播结束:behind;回放模式:record;预约:reserve
}
