package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.tribe.TribeInfo;
import java.util.List;

/**
 * A page of posts, with the counts of the movie's and the star's posts and the top commenters.
 */
public class TribeListData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		List<TribeInfo> data;
		int moviePostNum;
		int starPostNum;
		int hasPic;
		int hasVideo;
		List<TTKAccount> jupin;

		public List<TribeInfo> getData() {
			return data;
		}

		public int getMoviePostNum() {
			return moviePostNum;
		}

		public int getStarPostNum() {
			return starPostNum;
		}

		public int getHasPic() {
			return hasPic;
		}

		public int getHasVideo() {
			return hasVideo;
		}

		public List<TTKAccount> getJupin() {
			return jupin;
		}
	}
}
