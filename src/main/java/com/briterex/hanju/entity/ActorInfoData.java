/*
 * Response wrapper that adds one PLookActor payload, d, to the fields inherited from BaseEntity;
 * toString prints only d.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

public class ActorInfoData extends BaseEntity{

    PLookActor  d;

    public PLookActor getD() {
        return d;
    }

    public void setD(PLookActor d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "ActorInfoData{" +
                "d=" + d +
                '}';
    }
}
