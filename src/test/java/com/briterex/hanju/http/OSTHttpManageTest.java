/*
 * Checks the OST and MV requests. The list order follows the second argument, and album tracks are
 * linked to their MV. Play addresses for songs and MVs are built on the server's base address, and
 * MV details are read back with their recommendations.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.entity.MusicSource;
import com.briterex.hanju.entity.MvDetali;
import com.briterex.hanju.entity.MvList;
import com.briterex.hanju.entity.OSTDetail;
import com.briterex.hanju.entity.OSTList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OSTHttpManageTest extends StubServerTestBase {

    @Test
    public void ostsMvsAndSignedSources() {
        OSTHttpManage ost = OSTHttpManage.getInstance();
        Answer a = new Answer();
        ost.ostList(1, 1, a);
        OSTList byPlays = a.get();
        assertEquals(12, byPlays.getD().getData().get(0).getId());
        a = new Answer();
        // The second sort order puts an entry with num 2 first.
        ost.ostList(1, 2, a);
        assertEquals(2, ((OSTList) a.get()).getD().getData().get(0).getNum());
        a = new Answer();
        ost.ostInfo(11, 0, a);
        OSTDetail album = a.get();
        assertEquals("迟到的信", album.getD().getData().get(0).getName());
        assertEquals(21, album.getD().getData().get(0).getMv_id());

        a = new Answer();
        // Type 1 resolves a song id and type 2 an MV id; both give a .wav address under media/ on
        // the server.
        ost.parseMusic(1, 1101, a);
        MusicSource song = a.get();
        assertEquals(server.getBaseUrl() + "media/ost_1101.wav", song.getD().getPlay_source());
        a = new Answer();
        ost.parseMusic(2, 22, a);
        assertEquals(server.getBaseUrl() + "media/mv_22.wav", ((MusicSource) a.get()).getD().getPlay_source());

        a = new Answer();
        ost.mvList(1, 1, a);
        MvList mvs = a.get();
        assertEquals(22, mvs.getD().getData().get(0).getId());
        assertEquals(3, mvs.getD().getBanner().size());
        a = new Answer();
        ost.mvInfo(21, a);
        MvDetali mv = a.get();
        assertEquals("春日信笺 OST", mv.getD().getInfo().getOst_name());
        assertEquals(2, mv.getD().getRecommend().size());
        // The MV detail reports one comment.
        assertEquals(1, mv.getD().getInfo().getComment_num());
    }
}
