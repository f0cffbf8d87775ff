/*
 * Runs the post requests of TribeHttpManage against the stub server in one scripted session. A
 * logged-in user publishes a post, pages the movie's post list, adds yin, reports, rewards and
 * deletes posts, then reads the star and discovery feeds. Each call hands a fresh Answer to the
 * manager and blocks in get() until the success callback fires, so the steps run strictly in
 * order. Later assertions depend on the server state that earlier steps left behind, such as the
 * new post heading the list.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.entity.AddYinData;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.DiscoryData;
import com.briterex.hanju.entity.SendTribeData;
import com.briterex.hanju.entity.TribeData;
import com.briterex.hanju.entity.TribeListData;
import com.briterex.hanju.ttkvod.tribe.TribeInfo;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TribeHttpManageTest extends StubServerTestBase {

    private final TribeHttpManage tribe = TribeHttpManage.getInstance();

    /**
     * Fetches one page of posts for target 101 with type 1, the same target and type the new post
     * uses, so that post can appear here; pageid 0 asks for the first page.
     */
    private TribeListData movieList(int pageid) {
        Answer a = new Answer();
        tribe.tribeList(pageid, 101, 1, a);
        return a.get();
    }

    @Test
    public void postsPagesStampsAndFind() {
        // Posting needs a logged-in account, and the base helper also stores it in the config so
        // the manager's requests carry this user.
        login("13800000001", "123456");
        Map<String, Object> params = XiangYueUrl.getParamsMap();
        params.put("title", "新帖");
        params.put("content", "结局猜想");
        params.put("target_id", 101);
        params.put("type", 1);
        params.put("point", 8);
        // pics is a JSON array held in a string; the first listed post is expected to give back
        // this url.
        params.put("pics", "[{\"url\":\"http://127.0.0.1/p.png\",\"width\":10,\"height\":10,\"isgif\":2}]");
        Answer a = new Answer();
        tribe.sendTribe(params, a);
        SendTribeData sent = a.get();
        assertEquals(1, sent.getD().getPublish_post());
        int postid = sent.getD().getPostid();

        TribeListData first = movieList(0);
        List<TribeInfo> posts = first.getD().getData();
        // Three posts are expected for the movie with the new one counted, and the new one must
        // come first.
        assertEquals(3, first.getD().getMoviePostNum());
        assertEquals(postid, posts.get(0).getId());
        assertEquals("http://127.0.0.1/p.png", posts.get(0).getPics().get(0).getUrl());
        // Passing the first post's id as pageid must yield a page that starts with the list's
        // second post, so pageid acts as a cursor, not a page number.
        assertEquals(posts.get(1).getId(), movieList(posts.get(0).getId()).getD().getData().get(0).getId());

        a = new Answer();
        // Adds yin 3 to post 62; the following tribeInfo must count one yin and list 3 first in
        // new_yin.
        tribe.addYin(62, 3, a);
        assertEquals(1, ((AddYinData) a.get()).getS());
        a = new Answer();
        tribe.tribeInfo(62, a);
        TribeInfo info = ((TribeData) a.get()).getD();
        assertEquals(1, info.getYin_num());
        assertEquals(3, (int) info.getNew_yin().get(0));
        a = new Answer();
        tribe.tribeHotList(1, 10, 101, a);
        // The hot list for the same target is expected to lead with post 61, not with the newest
        // post.
        assertEquals(61, ((TribeListData) a.get()).getD().getData().get(0).getId());

        a = new Answer();
        tribe.tribeReport(62, a);
        assertEquals(1, ((BaseEntity) a.get()).getS());
        a = new Answer();
        tribe.tribeReward(62, a);
        assertEquals(1, ((BaseEntity) a.get()).getS());
        a = new Answer();
        tribe.tribeInfo(62, a);
        assertEquals(5, ((TribeData) a.get()).getD().getReward_num());   // as the app counts it
        a = new Answer();
        tribe.deleteTribe(62, a);
        // Post 62 is not the logged-in user's own, so its delete is refused with the server's
        // error text, while the test's own post is deleted with status 1.
        assertEquals("只能删除自己的帖子", ((BaseEntity) a.get()).getErr_str());
        a = new Answer();
        tribe.deleteTribe(postid, a);
        assertEquals(1, ((BaseEntity) a.get()).getS());
        a = new Answer();
        // After that delete, the user's own list is expected to hold two posts.
        tribe.userTribeList(0, 0, a);
        assertEquals(2, ((TribeListData) a.get()).getD().getData().size());

        a = new Answer();
        // actorTribe(0, 2, 1) is expected to lead with post 63 and count one post, and discovery
        // must then feature the same post.
        tribe.actorTribe(0, 2, 1, a);
        TribeListData star = a.get();
        assertEquals(63, star.getD().getData().get(0).getId());
        assertEquals(1, star.getD().getStarPostNum());
        a = new Answer();
        tribe.discory(a);
        DiscoryData find = a.get();
        assertEquals(63, find.getD().getStarPostList().get(0).getId());
        assertTrue(find.getD().getTop3().getDisk().getId() > 0);
    }
}
