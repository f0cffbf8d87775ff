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

	public void setD(D d) {
		this.d = d;
	}

	public static class D {

		List<ImagePath> data;

		public List<ImagePath> getData() {
			return data;
		}

		public void setData(List<ImagePath> data) {
			this.data = data;
		}
	}
}
