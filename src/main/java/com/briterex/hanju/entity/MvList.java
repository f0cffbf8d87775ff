package com.briterex.hanju.entity;

import java.util.List;

/**
 * A page of MVs, with the banner movies.
 */
public class MvList extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		List<MvInfo> data;
		List<MovieInfo> banner;

		public List<MvInfo> getData() {
			return data;
		}

		public List<MovieInfo> getBanner() {
			return banner;
		}
	}
}
