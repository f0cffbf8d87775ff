/*
 * Gson maps the answer's d.data onto Num entries, each pairing a movie id (mid) with a count (num)
 * that setNum can overwrite.
 */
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

	public static class D {

		List<Num> data;

		public List<Num> getData() {
			return data;
		}
	}

	public static class Num {

		int mid;
		int num;

		public int getMid() {
			return mid;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}
}
