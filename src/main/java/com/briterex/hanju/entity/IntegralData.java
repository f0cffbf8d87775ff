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

	public static class D {

		int integral;
		List<IntegralInfo> data;

		public int getIntegral() {
			return integral;
		}

		public List<IntegralInfo> getData() {
			return data;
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

		public String getDesc() {
			return desc;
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
	}
}
