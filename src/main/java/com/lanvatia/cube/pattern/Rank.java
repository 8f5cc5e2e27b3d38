/*
 * Each constant stores its declared integer, 4 or 100, and rank() returns it.
 */
package com.lanvatia.cube.pattern;

/**
 * 评分分制。
 */
public enum Rank {
	rank4(4), rank100(100);

	private final int rank;

	Rank(int rank) {
		this.rank = rank;
	}

	public int rank() {
		return rank;
	}
}
