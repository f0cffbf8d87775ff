/*
 * Checks that PushMessage.getPushType maps each push event name to its type constant, with -1 for
 * any name it doesn't know. It also checks that getPushTitle gives a title for an event, which is
 * empty for show_ad.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.entity.push.PushMessage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PushMessageTest {

    @Test
    public void eventsMapToTypesAndTitles() {
        assertEquals(PushMessage.PUSH_TYPE_MOVIE_COMMENT, PushMessage.getPushType("comment"));
        assertEquals(PushMessage.PUSH_TYPE_UPDATE_MSG, PushMessage.getPushType("favorite_movie_update"));
        assertEquals(PushMessage.PUSH_TYPE_SYSTEM_MSG, PushMessage.getPushType("announcement"));
        assertEquals(PushMessage.PUSH_TYPE_SHOW_AD, PushMessage.getPushType("show_ad"));
        assertEquals(PushMessage.PUSH_SERVER_CHAT, PushMessage.getPushType("service_chat"));
        assertEquals(PushMessage.PUSH_NOTIFY, PushMessage.getPushType("notify"));
        assertEquals(PushMessage.PUSH_PARSE, PushMessage.getPushType("praise"));
        // A name outside the mapped set falls through to -1.
        assertEquals(-1, PushMessage.getPushType("other"));
        assertEquals("点赞消息", PushMessage.getPushTitle("praise"));
        assertEquals("", PushMessage.getPushTitle("show_ad"));
    }
}
