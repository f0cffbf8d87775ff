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

	public void setD(D d) {
		this.d = d;
	}

	public static class D {

		List<NewInfo> data;

		public List<NewInfo> getData() {
			return data;
		}

		public void setData(List<NewInfo> data) {
			this.data = data;
		}
	}
}
