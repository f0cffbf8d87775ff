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

	public void setD(D d) {
		this.d = d;
	}

	public static class D {

		List<MvInfo> data;
		List<MovieInfo> banner;

		public List<MvInfo> getData() {
			return data;
		}

		public void setData(List<MvInfo> data) {
			this.data = data;
		}

		public List<MovieInfo> getBanner() {
			return banner;
		}

		public void setBanner(List<MovieInfo> banner) {
			this.banner = banner;
		}
	}
}
