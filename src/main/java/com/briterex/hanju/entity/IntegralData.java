package com.briterex.hanju.entity;

import java.util.List;

/**
 * The user's points and a page of their history.
 */
public class IntegralData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public void setD(D d) {
		this.d = d;
	}

	public static class D {

		int integral;
		List<IntegralInfo> data;

		public int getIntegral() {
			return integral;
		}

		public void setIntegral(int integral) {
			this.integral = integral;
		}

		public List<IntegralInfo> getData() {
			return data;
		}

		public void setData(List<IntegralInfo> data) {
			this.data = data;
		}
	}

	/**
	 * One grant: action type, points, the action's text and name, time (s).
	 */
	public static class IntegralInfo {

		int id;
		int type;
		int score;
		String desc;
		String name;
		int create_time;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCreate_time() {
			return create_time;
		}

		public void setCreate_time(int create_time) {
			this.create_time = create_time;
		}
	}
}
