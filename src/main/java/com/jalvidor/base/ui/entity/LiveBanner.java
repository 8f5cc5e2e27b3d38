/*
 * Describes one live banner: an image URL, the item it opens (biz_id, biz_type, biz_name) and
 * whether the user has entered it.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class LiveBanner extends BaseEntity {
    /**
     * HomeLiveBannerFragment ignores clicks on a banner unless this is positive.
     */
    private long biz_id;
    private String biz_name;
    /**
     * HomeLiveBannerFragment matches meeting, open and live here to pick the label icon and page
     * title.
     */
    private String biz_type;
    /**
     * When true a click opens the play screen, otherwise the detail screen.
     */
    private boolean has_entered;
    private long id;
    private String img;

    public long getBiz_id() {
        return this.biz_id;
    }

    public String getBiz_name() {
        return this.biz_name;
    }

    public String getBiz_type() {
        return this.biz_type;
    }

    public long getId() {
        return this.id;
    }

    public String getImg() {
        return this.img;
    }

    public boolean isHas_entered() {
        return this.has_entered;
    }

    public void setBiz_id(long biz_id) {
        this.biz_id = biz_id;
    }

    public void setBiz_name(String biz_name) {
        this.biz_name = biz_name;
    }

    public void setBiz_type(String biz_type) {
        this.biz_type = biz_type;
    }

    public void setHas_entered(boolean has_entered) {
        this.has_entered = has_entered;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
