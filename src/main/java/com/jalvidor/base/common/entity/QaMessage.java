/*
 * Q&A channel message counts, with the author's id, name and avatar URL.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 类描述：社区-问答频道中，包含消息提醒信息
 */
public class QaMessage extends BaseEntity {

    public int author_id;
    public long id;
    public String author_header_url;
    public String author_name;
    public int to_answer_msg_count;
    public int qa_msg_count;
}
