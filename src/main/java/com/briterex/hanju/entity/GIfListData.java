package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.tribe.ImagePath;
import java.util.List;

/**
 * A page of the user's GIFs of a movie.
 */
public class GIfListData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		List<ImagePath> data;

		public List<ImagePath> getData() {
			return data;
		}
	}
}
