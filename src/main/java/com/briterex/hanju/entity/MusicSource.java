package com.briterex.hanju.entity;

/**
 * The play address of a song or MV (d.play_source).
 */
public class MusicSource extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public void setD(D d) {
		this.d = d;
	}

	public static class D {

		String play_source;

		public String getPlay_source() {
			return play_source;
		}

		public void setPlay_source(String play_source) {
			this.play_source = play_source;
		}
	}
}
