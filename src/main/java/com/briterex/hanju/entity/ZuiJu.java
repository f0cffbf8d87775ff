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

	public void setD(D d) {
		this.d = d;
	}

	public static class D {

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

		public void setYuehuo(List<MovieInfo> yuehuo) {
			this.yuehuo = yuehuo;
		}

		public List<MovieInfo> getShuimu() {
			return shuimu;
		}

		public void setShuimu(List<MovieInfo> shuimu) {
			this.shuimu = shuimu;
		}

		public List<MovieInfo> getJinyao() {
			return jinyao;
		}

		public void setJinyao(List<MovieInfo> jinyao) {
			this.jinyao = jinyao;
		}

		public List<MovieInfo> getJintu() {
			return jintu;
		}

		public void setJintu(List<MovieInfo> jintu) {
			this.jintu = jintu;
		}

		public List<MovieInfo> getTuri() {
			return turi;
		}

		public void setTuri(List<MovieInfo> turi) {
			this.turi = turi;
		}

		public List<MovieInfo> getRiri() {
			return riri;
		}

		public void setRiri(List<MovieInfo> riri) {
			this.riri = riri;
		}

		public List<MovieInfo> getMon() {
			return mon;
		}

		public void setMon(List<MovieInfo> mon) {
			this.mon = mon;
		}

		public List<MovieInfo> getTue() {
			return tue;
		}

		public void setTue(List<MovieInfo> tue) {
			this.tue = tue;
		}

		public List<MovieInfo> getWed() {
			return wed;
		}

		public void setWed(List<MovieInfo> wed) {
			this.wed = wed;
		}

		public List<MovieInfo> getThu() {
			return thu;
		}

		public void setThu(List<MovieInfo> thu) {
			this.thu = thu;
		}

		public List<MovieInfo> getFri() {
			return fri;
		}

		public void setFri(List<MovieInfo> fri) {
			this.fri = fri;
		}

		public List<MovieInfo> getSat() {
			return sat;
		}

		public void setSat(List<MovieInfo> sat) {
			this.sat = sat;
		}

		public List<MovieInfo> getSun() {
			return sun;
		}

		public void setSun(List<MovieInfo> sun) {
			this.sun = sun;
		}
	}
}
