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

	public static class D {

		MvInfo info;
		List<MvInfo> recommend;

		public MvInfo getInfo() {
			return info;
		}

		public List<MvInfo> getRecommend() {
			return recommend;
		}
	}
}
