/*
 * Server answer for one star: d.meta is the star as a PLookActor and d.data is the star's
 * MovieInfo list, read through the getters.
 */
package com.briterex.hanju.ttkvod.user.actor.http;

import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.MovieInfo;
import java.util.List;

/**
 * A star (meta) and their movies.
 */
public class PActorInfo extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		PLookActor meta;
		List<MovieInfo> data;

		public PLookActor getMeta() {
			return meta;
		}

		public List<MovieInfo> getData() {
			return data;
		}
	}
}
