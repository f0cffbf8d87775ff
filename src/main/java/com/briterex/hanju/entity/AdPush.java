package com.briterex.hanju.entity;

/**
 * Time (s) of the last pushed ad.
 */
public class AdPush extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		int last_push_time;

		public int getLast_push_time() {
			return last_push_time;
		}
	}
}
