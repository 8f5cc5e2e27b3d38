/*
 * Notice record held in public fields. Like ForceAnnouncement it is Serializable and shares most
 * of that class's fields, but it has a picture and a read count instead of a publisher and a force
 * flag.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import java.io.Serializable;

public class NoticeEntity extends BaseEntity implements Serializable{

    public int item_id;
    public String title;
    public String pic;
    public String begin_time;
    public String cate_name;
    /**
     * read_num is a String, so the count is kept as text.
     */
    public String read_num;
    public String content_text;
    public int read_status;

}
