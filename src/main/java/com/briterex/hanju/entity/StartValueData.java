/*
 * Gson bean of the star-value screen: d carries the level and value counters plus starValue_desc,
 * the list of tasks. Each task is a StarValueInfo whose setters let the client change type, name
 * and num after parsing.
 */
package com.briterex.hanju.entity;

import java.util.List;

/**
 * The user's star-value level with a star and the day's tasks.
 */
public class StartValueData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	/**
	 * Every counter defaults to 0 and the list to null when the answer omits them.
	 */
	public static class D {

		int is_follow;
		int curr_grade;
		int next_grade;
		int curr_value;
		int up_value;
		int next_value;
		int today_starValue;
		List<StarValueInfo> starValue_desc;

		public int getIs_follow() {
			return is_follow;
		}

		public int getCurr_grade() {
			return curr_grade;
		}

		public int getNext_grade() {
			return next_grade;
		}

		public int getCurr_value() {
			return curr_value;
		}

		public int getUp_value() {
			return up_value;
		}

		public int getNext_value() {
			return next_value;
		}

		public int getToday_starValue() {
			return today_starValue;
		}

		public List<StarValueInfo> getStarValue_desc() {
			return starValue_desc;
		}
	}

	/**
	 * One task: its type, value per time, times done of totalNum, isFinish 1 when done.
	 */
	public static class StarValueInfo {

		int type;
		String name;
		int value;
		int num;
		int totalNum;
		/**
		 * A server flag that nothing here derives from num and totalNum, so a task at 3 of 3 still
		 * reads unfinished while this is 0.
		 */
		int isFinish;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getValue() {
			return value;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getTotalNum() {
			return totalNum;
		}

		public int getIsFinish() {
			return isFinish;
		}
	}
}
