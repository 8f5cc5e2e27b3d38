/*
 * Announcement record held in public fields. It is Serializable and has only String and primitive
 * fields, and it differs from NoticeEntity by having a publisher and a force flag instead of a
 * picture and a read count.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import java.io.Serializable;

public class ForceAnnouncement extends BaseEntity implements Serializable {

    public int item_id;
    public String title;
    public String publisher;
    public String begin_time;
    public String cate_name;
    public String content_text;
    public int read_status;
    public boolean force;
}
