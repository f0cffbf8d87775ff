package com.briterex.hanju.entity;

/**
 * Whether the movie is among the user's favourites (is_favorite 1).
 */
public class IsFavorite extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		int is_favorite;

		public int getIs_favorite() {
			return is_favorite;
		}

		public void setIs_favorite(int is_favorite) {
			this.is_favorite = is_favorite;
		}
	}
}
