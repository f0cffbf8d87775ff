/*
 * Gson bean of the notice list: d wraps a list of NotifyInfo, each holding an id, a title, a
 * summary and a creation time.
 */
package com.briterex.hanju.entity;

import java.util.List;

/**
 * The system notices.
 */
public class Notification extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		List<NotifyInfo> data;

		public List<NotifyInfo> getData() {
			return data;
		}
	}

	/**
	 * Declared static, so it is created without an enclosing Notification instance.
	 */
	public static class NotifyInfo {

		int id;
		String title;
		String summary;
		int create_time;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSummary() {
			return summary;
		}

		public int getCreate_time() {
			return create_time;
		}
	}
}
