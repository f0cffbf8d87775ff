package com.briterex.hanju.ttkvod.info;

/**
 * The movie's comment list adapter, which MovieScrollInfoView.setAdapter accepts. The detail
 * screen shows posts (TribeFragment) instead, so nothing builds one.
 */
public class CommentAdapter {
}
