/*
 * Plain holder for one int type with a getter and setter.
 */
package com.briterex.hanju.entity.push;

public class AddCommentPush {
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
