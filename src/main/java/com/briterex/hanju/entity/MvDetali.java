package com.briterex.hanju.entity;

import java.util.List;

/**
 * An MV and the MVs recommended with it.
 */
public class MvDetali extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public void setD(D d) {
		this.d = d;
	}

	public static class D {

		MvInfo info;
		List<MvInfo> recommend;

		public MvInfo getInfo() {
			return info;
		}

		public void setInfo(MvInfo info) {
			this.info = info;
		}

		public List<MvInfo> getRecommend() {
			return recommend;
		}

		public void setRecommend(List<MvInfo> recommend) {
			this.recommend = recommend;
		}
	}
}
