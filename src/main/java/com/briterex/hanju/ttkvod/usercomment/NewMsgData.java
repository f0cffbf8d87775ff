package com.briterex.hanju.ttkvod.usercomment;

import com.briterex.hanju.entity.BaseEntity;

/**
 * The newest comment, like and notice for the message screen.
 */
public class NewMsgData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public void setD(D d) {
		this.d = d;
	}

	public static class D {

		Msg comment;
		Msg praise;
		Msg notify;

		public Msg getComment() {
			return comment;
		}

		public void setComment(Msg comment) {
			this.comment = comment;
		}

		public Msg getPraise() {
			return praise;
		}

		public void setPraise(Msg praise) {
			this.praise = praise;
		}

		public Msg getNotify() {
			return notify;
		}

		public void setNotify(Msg notify) {
			this.notify = notify;
		}
	}

	/**
	 * nickname and content of a comment or like, summary of a notice.
	 */
	public static class Msg {

		String nickname;
		String content;
		String summary;
		int create_time;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public int getCreate_time() {
			return create_time;
		}

		public void setCreate_time(int create_time) {
			this.create_time = create_time;
		}
	}
}
