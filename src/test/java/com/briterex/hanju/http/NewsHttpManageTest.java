/*
 * Loads the first page of category 1 news and checks that every row is in that category. It then
 * pages on from the first row's id and expects the old second row to head the next page. Finally
 * it loads one article with its recommendations.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.entity.NewsData;
import com.briterex.hanju.entity.NewsInfoData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewsHttpManageTest extends StubServerTestBase {

    @Test
    public void listFiltersAndPagesThenItem() {
        Answer list = new Answer();
        NewsHttpManage.getInstance().getNewList(0, 1, list);
        NewsData data = list.get();
        assertEquals(2, data.getD().getData().size());
        for (NewInfo info : data.getD().getData()) {
            assertEquals(1, info.getCate());
        }
        // the next page starts after the last id shown
        Answer next = new Answer();
        // Passing an id as the first argument starts the page after it, so page two begins at the
        // old second row.
        NewsHttpManage.getInstance().getNewList(data.getD().getData().get(0).getId(), 1, next);
        NewsData page2 = next.get();
        assertEquals(data.getD().getData().get(1).getId(), page2.getD().getData().get(0).getId());

        Answer item = new Answer();
        NewsHttpManage.getInstance().getNewInfo(31, item);
        NewsInfoData info = item.get();
        assertEquals("《春日信笺》收视创新高", info.getD().getInfo().getTitle());
        assertFalse(info.getD().getRecomment().isEmpty());
        // The article carries a non-empty pdid.
        assertTrue(info.getD().getInfo().getPdid().length() > 0);
    }
}
