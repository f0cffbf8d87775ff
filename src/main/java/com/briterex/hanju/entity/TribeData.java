/*
 * Here d is the TribeInfo itself, with no wrapper class.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.tribe.TribeInfo;

/**
 * One post.
 */
public class TribeData extends BaseEntity {

	TribeInfo d;

	public TribeInfo getD() {
		return d;
	}
}
