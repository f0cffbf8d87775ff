/*
 * PushBody subtype with one int commid; PushMessage.initBody parses extra JSON into it.
 */
package com.briterex.hanju.entity.push;

public class CommentPushBody extends PushBody {

    private int commid;

    public int getCommid() {
        return commid;
    }

    public void setCommid(int commid) {
        this.commid = commid;
    }
}
