/*
 * Holds what is needed to open a live room: business id, room URL, API host, room number and
 * sponsor token.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class GenseeLiveRoom extends BaseEntity {

    public int businessId;
    public String roomUrl;
    public String genseeLiveApiHost;
    public String roomNumber;
    public String sponsorToken;

}
