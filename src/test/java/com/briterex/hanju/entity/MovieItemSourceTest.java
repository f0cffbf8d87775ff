/*
 * Parses two JSON replies with MovieItemSource.analysis and checks how getQualityPath reads
 * play_source. Plain string lists give a path for a quality level, while lists of objects give
 * none.
 */
package com.briterex.hanju.entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MovieItemSourceTest {

    @Test
    public void plainListsGiveQualityPathWithFallback() throws Exception {
        MovieItemSource s = MovieItemSource.analysis("{\"s\":1,\"d\":{\"type\":1,\"url\":\"u\",\"play_source\":"
                + "{\"sd\":[\"sd1\"],\"normal\":[],\"high\":[\"h1\",\"h2\"],\"user_agent\":\"ua\"}}}");
        assertEquals(1, s.getS());
        // err_str is absent from this JSON, yet it reads as an empty string.
        assertEquals("", s.getErr_str());
        assertEquals("u", s.getD().getUrl());
        assertEquals("ua", s.getD().getPlay_source().getUser_agent());
        // Level 3 reads the sd list here.
        assertArrayEquals(new String[]{"sd1"}, s.getQualityPath(3));
        // normal is empty: falls on to high
        assertArrayEquals(new String[]{"h1", "h2"}, s.getQualityPath(2));
    }

    @Test
    public void realSourceListsGiveNoQualityPath() throws Exception {
        MovieItemSource s = MovieItemSource.analysis("{\"s\":1,\"err_str\":\"e\",\"d\":{\"type\":2,\"play_source\":"
                + "{\"sd\":[{\"url\":\"x\",\"duration\":5,\"filesize\":7}]}}}");
        assertEquals("e", s.getErr_str());
        // Object entries land in getSd_t instead of the plain lists, which is why
        // getQualityPath(3) returns null below.
        assertEquals("x", s.getD().getPlay_source().getSd_t().get(0).getUrl());
        assertEquals(5, s.getD().getPlay_source().getSd_t().get(0).getDuration());
        assertNull(s.getQualityPath(3));
    }
}
