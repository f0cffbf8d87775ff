/*
 * Immutable message carrying one final boolean, isChange, set at construction.
 */
package com.briterex.hanju.entity.event;

public class ChangeCachePathEventMessage {

    public final boolean isChange;

    public ChangeCachePathEventMessage(boolean isChange) {
        this.isChange = isChange;
    }
}
