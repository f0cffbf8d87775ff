/*
 * Gson bean of a news page; getD().getData() yields the NewInfo items, or null when the answer has
 * no list.
 */
package com.briterex.hanju.entity;

import java.util.List;

/**
 * A page of news.
 */
public class NewsData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		List<NewInfo> data;

		public List<NewInfo> getData() {
			return data;
		}
	}
}
