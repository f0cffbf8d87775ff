package com.briterex.hanju.entity;

/**
 * The play address of a song or MV (d.play_source).
 */
public class MusicSource extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		String play_source;

		public String getPlay_source() {
			return play_source;
		}
	}
}
