package com.briterex.hanju.entity;

import java.util.List;

/**
 * The user's favourite movies, oldest first.
 */
public class FavoriteMovies extends BaseEntity {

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

	/**
	 * One favourite: the movie id and when it was added (s).
	 */
	public static class FavoriteMoviesData {

		int mid;
		int favorite_time;

		public int getMid() {
			return mid;
		}

		public int getFavorite_time() {
			return favorite_time;
		}
	}
}
