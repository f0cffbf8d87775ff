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

	public void setD(D d) {
		this.d = d;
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

		public void setData(List<TribeInfo> data) {
			this.data = data;
		}

		public int getMoviePostNum() {
			return moviePostNum;
		}

		public void setMoviePostNum(int moviePostNum) {
			this.moviePostNum = moviePostNum;
		}

		public int getStarPostNum() {
			return starPostNum;
		}

		public void setStarPostNum(int starPostNum) {
			this.starPostNum = starPostNum;
		}

		public int getHasPic() {
			return hasPic;
		}

		public void setHasPic(int hasPic) {
			this.hasPic = hasPic;
		}

		public int getHasVideo() {
			return hasVideo;
		}

		public void setHasVideo(int hasVideo) {
			this.hasVideo = hasVideo;
		}

		public List<TTKAccount> getJupin() {
			return jupin;
		}

		public void setJupin(List<TTKAccount> jupin) {
			this.jupin = jupin;
		}
	}
}
