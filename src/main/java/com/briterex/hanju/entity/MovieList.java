package com.briterex.hanju.entity;

import java.util.List;

/**
 * A page of movies (c=movie&a=list, recentEnd).
 */
public class MovieList extends BaseEntity {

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
