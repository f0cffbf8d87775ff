/*
 * Wraps one TribeInfo passed to the constructor; unlike the other messages here, the field can be
 * replaced through setTribeInfo.
 */
package com.briterex.hanju.entity.event;

import com.briterex.hanju.ttkvod.tribe.TribeInfo;

public class PostTribeEventMessage {
    TribeInfo tribeInfo;

    public PostTribeEventMessage(TribeInfo tribeInfo) {
        this.tribeInfo = tribeInfo;
    }

    public TribeInfo getTribeInfo() {
        return tribeInfo;
    }

    public void setTribeInfo(TribeInfo tribeInfo) {
        this.tribeInfo = tribeInfo;
    }
}
