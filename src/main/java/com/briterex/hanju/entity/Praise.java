/*
 * Gson bean of a like answer; d.up comes back with status, and both stay 0 when the answer omits
 * them.
 */
package com.briterex.hanju.entity;

/**
 * Answer to a like: status 1 liked.
 */
public class Praise extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		int status;
		int up;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getUp() {
			return up;
		}
	}
}
