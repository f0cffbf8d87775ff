/*
 * Exercises MovieManage in two tests. The first covers catalogue calls that need no login: home,
 * filtered and paged lists, search, details, play sources and counts. The second covers user
 * calls: a refused favourite, then login, adding, listing and deleting favourites, saving history,
 * rating and one-time likes. Steps in the user test depend on their order, since each reads back
 * what the earlier ones stored.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.DataNum;
import com.briterex.hanju.entity.DiskListData;
import com.briterex.hanju.entity.FavData;
import com.briterex.hanju.entity.FavoriteMovies;
import com.briterex.hanju.entity.History;
import com.briterex.hanju.entity.IsFavorite;
import com.briterex.hanju.entity.JuPinListData;
import com.briterex.hanju.entity.MovieData;
import com.briterex.hanju.entity.MovieFavData;
import com.briterex.hanju.entity.MovieIndex;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MovieItemSource;
import com.briterex.hanju.entity.MovieList;
import com.briterex.hanju.entity.MoviePointData;
import com.briterex.hanju.entity.SaveHistory;
import com.briterex.hanju.entity.SearchList;
import com.briterex.hanju.entity.ZuiJu;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MovieManageTest extends StubServerTestBase {

    private final MovieManage movies = MovieManage.getInstance();

    @Test
    public void catalogueCalls() throws Exception {
        Answer a = new Answer();
        movies.homeIndex(a);
        MovieIndex home = a.get();
        assertEquals("釜山列车", home.getD().getHot().get(0).getName());
        assertFalse(home.getD().getSp().isEmpty());
        a = new Answer();
        movies.findIndex(a);
        assertEquals(4, ((MovieIndex) a.get()).getD().getStar().size());

        // The filter map is reused: the second call keeps order but clears tag and asks for page 3
        // with a page size of 2.
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("tag", "爱情");
        filter.put("order", 1);
        filter.put("page", 1);
        a = new Answer();
        movies.movieList(filter, 2, a);
        List<MovieInfo> love = ((MovieList) a.get()).getD().getData();
        assertEquals(2, love.size());
        assertEquals(101, love.get(0).getId());
        filter.put("tag", "");
        filter.put("pagesize", 2);
        filter.put("page", 3);
        a = new Answer();
        movies.movieList(filter, 2, a);
        // With a page size of 2, a single row on page 3 means five films match without a tag.
        assertEquals(1, ((MovieList) a.get()).getD().getData().size());

        a = new Answer();
        movies.recentEnd(1, a);
        // Every returned film must be marked as finished.
        for (MovieInfo m : ((MovieList) a.get()).getD().getData()) {
            assertEquals(1, m.getIs_end());
        }
        a = new Answer();
        movies.BingeWatching(2, a);
        assertEquals(101, ((ZuiJu) a.get()).getD().getYuehuo().get(0).getId());

        a = new Answer();
        movies.search("釜山", "id,name", 0, "index.php?c=search&a=index", a);
        SearchList found = a.get();
        assertEquals("釜山列车", found.getD().getData().get(0).getName());
        a = new Answer();
        movies.search("李月", "", 0, "index.php?c=search&a=index", a);
        assertEquals("李月", ((SearchList) a.get()).getD().getStar().get(0).getName());
        a = new Answer();
        // Searching with 7 as the third argument returns disk entries rather than films.
        movies.search("釜山", "", 7, "index.php?c=search&a=index", a);
        assertEquals(52, ((SearchList) a.get()).getD().getDisk().get(0).getId());

        a = new Answer();
        movies.movieInfo(101, 0, a);
        MovieData info = a.get();
        assertEquals(8, info.getD().getPlay_data().size());
        assertEquals(10103, info.getD().getPlay_data().get(2).getId());
        assertEquals(11, info.getD().getOst().getId());
        a = new Answer();
        movies.getPlaySource(10103, false, a);
        // The first path is an address on the server; reading its first four bytes checks that it
        // serves a RIFF media file.
        String path = ((MovieItemSource) a.get()).getQualityPath()[0];
        InputStream media = new URL(path).openStream();
        byte[] head = new byte[4];
        assertEquals(4, media.read(head));
        media.close();
        assertEquals("RIFF", new String(head, "US-ASCII"));
        a = new Answer();
        // An unknown episode id gives s 0 instead of a source.
        movies.getPlaySource(10199, false, a);
        assertEquals(0, ((MovieItemSource) a.get()).getS());

        a = new Answer();
        movies.movieDataNum(new int[]{101, 102}, a);
        assertEquals(20, ((DataNum) a.get()).getD().getData().get(1).getNum());
        a = new Answer();
        movies.diskList(51, a);
        assertEquals(52, ((DiskListData) a.get()).getD().getData().get(0).getId());
        a = new Answer();
        movies.jupinList(101, a);
        assertEquals(2, ((JuPinListData) a.get()).getD().getData().size());
    }

    @Test
    public void userCalls() {
        Answer a = new Answer();
        movies.favoriteMovie(101, 1, a);
        // Before login the call is refused with an error string.
        assertEquals("请先登录", ((FavData) a.get()).getErr_str());
        login("13800000001", "123456");

        a = new Answer();
        movies.favoriteMovie(101, 1, a);
        // The first favourite of this film is flagged as such.
        assertEquals(1, ((FavData) a.get()).getD().getIsFirst_collect());
        a = new Answer();
        movies.favoriteMovie(201, 1, a);
        a.get();
        a = new Answer();
        movies.isFavorite(101, a);
        assertEquals(1, ((IsFavorite) a.get()).getD().getIs_favorite());
        a = new Answer();
        movies.favoriteMovieList(a);
        assertEquals(2, ((FavoriteMovies) a.get()).getD().getData().size());
        a = new Answer();
        // Ids are joined with commas to delete both favourites at once.
        movies.deleteFavorite("101,201", a);
        a.get();
        a = new Answer();
        movies.favoriteMovieList(a);
        assertTrue(((FavoriteMovies) a.get()).getD().getData().isEmpty());

        History history = new History();
        history.setId(101);
        history.setPosition(5000);
        a = new Answer();
        movies.requestSaveHistory(history, a);
        // A saved history record comes back with a positive id.
        assertTrue(((SaveHistory) a.get()).getD().getId() > 0);
        a = new Answer();
        movies.getUserToMidPoint(101, a);
        // The point read back is compared with no tolerance.
        assertEquals(10f, ((MoviePointData) a.get()).getD().getPoint(), 0f);
        a = new Answer();
        movies.requestMovieInfoFav(101, a);
        assertEquals(1, ((MovieFavData) a.get()).getD().getIs_point());

        a = new Answer();
        movies.idolParse(2, a);
        assertEquals(1, ((BaseEntity) a.get()).getS());
        a = new Answer();
        // A second idolParse on the same id returns 0, so it counts only once.
        movies.idolParse(2, a);
        assertEquals(0, ((BaseEntity) a.get()).getS());
        a = new Answer();
        movies.searchNulMovieRecord("没有的剧", 2, a);
        assertEquals(1, ((BaseEntity) a.get()).getS());
        a = new Answer();
        movies.diskReportError(51, a);
        assertEquals(1, ((BaseEntity) a.get()).getS());
    }
}
