/*
 * Same shape as PActorList: a BaseEntity status plus the PLookActor entries under d.data, read
 * through getD().getData().
 */
package com.briterex.hanju.ttkvod.user.actor.http;

import com.briterex.hanju.entity.BaseEntity;
import java.util.List;

/**
 * A list of stars (followed, ranking).
 */
public class PCollectedList extends BaseEntity {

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
