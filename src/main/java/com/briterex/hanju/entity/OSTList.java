/*
 * Gson bean of a page of albums; getD().getData() is null when the answer has no list.
 */
package com.briterex.hanju.entity;

import java.util.List;

/**
 * A page of OST albums.
 */
public class OSTList extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		List<OSTInfo> data;

		public List<OSTInfo> getData() {
			return data;
		}
	}
}
