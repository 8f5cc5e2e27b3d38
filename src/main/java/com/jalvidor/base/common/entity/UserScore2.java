package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 用户积分
 */
public class UserScore2 extends BaseEntity {
	/**
	 * 经验值
	 */
	public String experience;
	/**
	 * 金币
	 */
	public String gold;
	/**
	 * 积分
	 */
	public float score;
}
