/*
 * Gson bean of the schedule. d holds thirteen lists of MovieInfo: six named for broadcast slots
 * and seven for the weekdays mon to sun, each null when the answer omits its key.
 */
package com.briterex.hanju.entity;

import java.util.List;

/**
 * The airing schedule: dramas by broadcast slot, other types by weekday.
 */
public class ZuiJu extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		/**
		 * Field names must match the JSON keys exactly, since no annotation renames them; renaming
		 * a field silently leaves its list null.
		 */
		List<MovieInfo> yuehuo;
		List<MovieInfo> shuimu;
		List<MovieInfo> jinyao;
		List<MovieInfo> jintu;
		List<MovieInfo> turi;
		List<MovieInfo> riri;
		List<MovieInfo> mon;
		List<MovieInfo> tue;
		List<MovieInfo> wed;
		List<MovieInfo> thu;
		List<MovieInfo> fri;
		List<MovieInfo> sat;
		List<MovieInfo> sun;

		public List<MovieInfo> getYuehuo() {
			return yuehuo;
		}

		public List<MovieInfo> getShuimu() {
			return shuimu;
		}

		public List<MovieInfo> getJinyao() {
			return jinyao;
		}

		public List<MovieInfo> getJintu() {
			return jintu;
		}

		public List<MovieInfo> getTuri() {
			return turi;
		}

		public List<MovieInfo> getRiri() {
			return riri;
		}

		public List<MovieInfo> getMon() {
			return mon;
		}

		public List<MovieInfo> getTue() {
			return tue;
		}

		public List<MovieInfo> getWed() {
			return wed;
		}

		public List<MovieInfo> getThu() {
			return thu;
		}

		public List<MovieInfo> getFri() {
			return fri;
		}

		public List<MovieInfo> getSat() {
			return sat;
		}

		public List<MovieInfo> getSun() {
			return sun;
		}
	}
}
