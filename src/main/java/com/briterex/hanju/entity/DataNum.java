package com.briterex.hanju.entity;

import java.util.List;

/**
 * Episode counts of the asked movies.
 */
public class DataNum extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public void setD(D d) {
		this.d = d;
	}

	public static class D {

		List<Num> data;

		public List<Num> getData() {
			return data;
		}

		public void setData(List<Num> data) {
			this.data = data;
		}
	}

	public static class Num {

		int mid;
		int num;

		public int getMid() {
			return mid;
		}

		public void setMid(int mid) {
			this.mid = mid;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}
}
