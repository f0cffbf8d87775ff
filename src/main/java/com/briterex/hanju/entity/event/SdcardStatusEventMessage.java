/*
 * Immutable message pairing two final booleans, isSdcardMounted and isCacheInSdcard, both fixed by
 * the constructor.
 */
package com.briterex.hanju.entity.event;

public class SdcardStatusEventMessage {

    public final boolean isSdcardMounted;

    public final boolean isCacheInSdcard;

    public SdcardStatusEventMessage(boolean isSdcardMounted, boolean isCacheInSdcard) {
        this.isSdcardMounted = isSdcardMounted;
        this.isCacheInSdcard = isCacheInSdcard;
    }
}
