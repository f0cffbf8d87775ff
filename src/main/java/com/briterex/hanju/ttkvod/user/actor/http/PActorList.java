/*
 * Server answer for a page of stars, with the PLookActor entries under d.data next to the
 * BaseEntity status.
 */
package com.briterex.hanju.ttkvod.user.actor.http;

import com.briterex.hanju.entity.BaseEntity;
import java.util.List;

/**
 * A page of stars.
 */
public class PActorList extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		List<PLookActor> data;

		public List<PLookActor> getData() {
			return data;
		}
	}
}
