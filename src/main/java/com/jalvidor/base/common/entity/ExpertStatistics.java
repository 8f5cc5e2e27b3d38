/*
 * Holds two integer counts, expertNbr and userNbr, behind plain getters and setters; both are zero
 * until set.
 */
package com.jalvidor.base.common.entity;

public class ExpertStatistics extends BaseEntity {
	private int expertNbr;
	private int userNbr;

	public int getExpertNbr() {
		return expertNbr;
	}
	public int getUserNbr() {
		return userNbr;
	}
	public void setExpertNbr(int expertNbr) {
		this.expertNbr = expertNbr;
	}
	public void setUserNbr(int userNbr) {
		this.userNbr = userNbr;
	}

}
