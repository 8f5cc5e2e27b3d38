/*
 * Holds a ranked user's ids, names, photo URL, a float credit and a long rank.
 */
package com.jalvidor.base.common.entity;

public class UserRankEntry extends BaseEntity {
	public long user_id;
	public String photo_url;
	public long dept_id;
	public String dept_name;
	public String user_name;
	public float credit;
	public long rank;

}
