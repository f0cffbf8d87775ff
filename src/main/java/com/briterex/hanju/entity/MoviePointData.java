/*
 * Gson bean whose d.point carries the rating; point stays 0 when the answer omits it.
 */
package com.briterex.hanju.entity;

/**
 * The user's rating of a movie (0-10).
 */
public class MoviePointData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		float point;

		public float getPoint() {
			return point;
		}

		public void setPoint(float point) {
			this.point = point;
		}
	}
}
