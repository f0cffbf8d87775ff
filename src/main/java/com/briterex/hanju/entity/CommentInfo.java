package com.briterex.hanju.entity;

import java.io.Serializable;

/**
 * 影评 (a movie comment of CommentList). No caller reads its fields yet.
 */
public class CommentInfo implements Serializable {
}
