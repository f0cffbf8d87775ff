package com.briterex.hanju.entity;

/**
 * Answer to saving a play position: the server's history id.
 */
public class SaveHistory extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
