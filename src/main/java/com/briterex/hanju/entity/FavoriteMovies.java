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

	public void setD(D d) {
		this.d = d;
	}

	public static class D {

		List<MovieInfo> data;

		public List<MovieInfo> getData() {
			return data;
		}

		public void setData(List<MovieInfo> data) {
			this.data = data;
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

		public void setMid(int mid) {
			this.mid = mid;
		}

		public int getFavorite_time() {
			return favorite_time;
		}

		public void setFavorite_time(int favorite_time) {
			this.favorite_time = favorite_time;
		}
	}
}
