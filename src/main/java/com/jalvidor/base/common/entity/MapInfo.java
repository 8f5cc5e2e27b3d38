/*
 * Holds a map type, an int id and three URL strings as public fields.
 */
package com.jalvidor.base.common.entity;

public class MapInfo extends BaseEntity {
    public String map_type;
    public int id;
    public String map_home_url;
    public String phase_detail_url;
    public String map_detail_url;
}
