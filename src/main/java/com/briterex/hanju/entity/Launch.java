/*
 * Gson bean for the launch answer; d stays null until an answer with a d object is parsed, and any
 * key the answer omits keeps its Java default, null or 0.
 */
package com.briterex.hanju.entity;

/**
 * The launch picture: image, link and seconds to show.
 */
public class Launch extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		String pic;
		String url;
		int time;

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}
	}
}
