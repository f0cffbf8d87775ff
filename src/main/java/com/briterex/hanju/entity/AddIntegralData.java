package com.briterex.hanju.entity;

/**
 * Points granted for an action (0 when the day's share is used up).
 */
public class AddIntegralData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		int score;

		public int getScore() {
			return score;
		}
	}
}
