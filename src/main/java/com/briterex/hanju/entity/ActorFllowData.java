package com.briterex.hanju.entity;

/**
 * Answer to following a star: the user's fan number.
 */
public class ActorFllowData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		int number;

		public int getNumber() {
			return number;
		}
	}
}
