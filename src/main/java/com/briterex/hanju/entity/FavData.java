package com.briterex.hanju.entity;

/**
 * Answer to adding or removing a favourite; isFirst_collect 1 the first time (points).
 */
public class FavData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		int isFirst_collect;
		int score;

		public int getIsFirst_collect() {
			return isFirst_collect;
		}

		public int getScore() {
			return score;
		}
	}
}
