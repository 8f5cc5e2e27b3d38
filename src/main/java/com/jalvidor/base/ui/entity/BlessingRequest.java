package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A birthday blessing sent to a colleague.
 */
public class BlessingRequest extends BaseEntity {
    public int receiver;
    public String content;

    /**
     * The constructor only stores both values; neither the receiver id nor the content is checked
     * for null or range.
     */
    public BlessingRequest(int receiver, String content) {
        this.receiver = receiver;
        this.content = content;
    }
}
