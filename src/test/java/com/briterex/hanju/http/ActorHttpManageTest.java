/*
 * Runs the actor requests in one fixed order as a logged-in user, so each step sees what the
 * earlier ones changed. The order is a follow, star value awards, then the value summary, rank,
 * info and star details, and finally an unfollow. A new Answer is made for every request.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.entity.ActorFllowData;
import com.briterex.hanju.entity.ActorInfoData;
import com.briterex.hanju.entity.AddStarValueData;
import com.briterex.hanju.entity.StartValueData;
import com.briterex.hanju.ttkvod.tribe.CommunitySupport;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;
import com.briterex.hanju.ttkvod.user.actor.http.PActorInfo;
import com.briterex.hanju.ttkvod.user.actor.http.PActorList;
import com.briterex.hanju.ttkvod.user.actor.http.PCollectedList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ActorHttpManageTest extends StubServerTestBase {

    @Test
    public void followRankTasksAndInfo() {
        ActorHttpManage actors = ActorHttpManage.getInstance();
        // The follow and star value calls below need a logged-in account.
        login("13800000002", "654321");
        Answer a = new Answer();
        actors.applyIsFollow(2, 1, a);
        assertEquals(0, ((ActorFllowData) a.get()).getD().getNumber());
        a = new Answer();
        actors.fetchActorsInMine(a);
        assertEquals("李月", ((PCollectedList) a.get()).getD().getData().get(0).getName());

        a = new Answer();
        actors.addStarValue(1, 0, 2, a);
        // The first award for this task gives 5; the identical call next gives 0, so the award is
        // granted once.
        assertEquals(5, ((AddStarValueData) a.get()).getD().getIsAddStarValue());
        a = new Answer();
        actors.addStarValue(1, 0, 2, a);
        assertEquals(0, ((AddStarValueData) a.get()).getD().getIsAddStarValue());
        a = new Answer();
        // Another award, this time for the video task; only its arrival is awaited.
        actors.addStarValue(2, 101, 2, a);   // a video watched from the star's works
        a.get();
        // A text post to the star's community counts toward the posting task checked below.
        CommunitySupport.publish(2, 2, "李月加油", null);
        a = new Answer();
        actors.getStarValueDesc(2, a);
        StartValueData value = a.get();
        // The day's total sums the awards made above, including those for the video and the text
        // post.
        assertEquals(12, value.getD().getToday_starValue());
        assertEquals(1, value.getD().getStarValue_desc().get(0).getIsFinish());
        assertEquals(1, value.getD().getStarValue_desc().get(1).getNum());   // the 看视频 row
        assertEquals(1, value.getD().getStarValue_desc().get(4).getNum());   // the 发文字帖 row
        a = new Answer();
        actors.actorRankLists(2, a);
        // After these points, star 2 heads the rank list.
        assertEquals(2, ((PCollectedList) a.get()).getD().getData().get(0).getId());

        a = new Answer();
        actors.fetchActorInfo(2, a);
        PActorInfo info = a.get();
        // Follow state set by the applyIsFollow call at the start of the test.
        assertEquals(1, info.getD().getMeta().getIs_follow());
        assertEquals(4, info.getD().getData().size());
        a = new Answer();
        actors.signDesc(2, a);
        assertEquals(1, ((ActorInfoData) a.get()).getD().getIs_sign());
        a = new Answer();
        actors.getStarInfo(2, a);
        assertEquals("李月", ((ActorInfoData) a.get()).getD().getName());
        a = new Answer();
        actors.fetchActors(1, 3, a);
        assertEquals(3, ((PActorList) a.get()).getD().getData().size());
        a = new Answer();
        // Unfollowing empties the followed list, as checked next.
        actors.applyIsFollow(2, 0, a);
        a.get();
        a = new Answer();
        actors.fetchActorsInMine(a);
        assertEquals(0, ((PCollectedList) a.get()).getD().getData().size());
    }
}
