/*
 * Gson shape of the hot-search answer: the movies are in d.data.
 */
package com.briterex.hanju.entity;

import java.util.List;

/**
 * The hot searches.
 */
public class HotMovie extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		List<MovieInfo> data;

		public List<MovieInfo> getData() {
			return data;
		}
	}
}
