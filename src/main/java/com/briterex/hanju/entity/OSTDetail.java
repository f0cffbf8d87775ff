/*
 * Gson bean that pairs one soundtrack album, d.info, with its songs, d.data; either one is null
 * when the answer leaves it out.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.music.MusicInfo;
import java.util.List;

/**
 * An OST album and its tracks.
 */
public class OSTDetail extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		OSTInfo info;
		List<MusicInfo> data;

		public OSTInfo getInfo() {
			return info;
		}

		public List<MusicInfo> getData() {
			return data;
		}
	}
}
