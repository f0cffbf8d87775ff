/*
 * Seeds two play records into HistoryModel and checks that HanJuHistoryActivity lists them newest
 * first with the point reached. It then opens a movie with a tap, deletes one selected row, and
 * finally selects all and deletes the rest. After each delete the same model is queried, so the
 * database is checked and not only the adapter.
 */
package com.briterex.hanju.ttkvod.his;

import android.view.View;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.sql.model.HistoryModel;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.briterex.hanju.ttkvod.home.HomeTests.opened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 播放记录: the latest first with the point reached; open; edit, select, delete. */
@RunWith(RobolectricTestRunner.class)
public class HanJuHistoryActivityTest {

    /**
     * Joins the name and progress texts of a freshly built row with a space.
     */
    private static String row(HanJuHistoryActivity his, int position) {
        View row = his.adapter.getView(position, null, his.hisListView);
        return ((TextView) row.findViewById(R.id.hisName)).getText() + " "
                + ((TextView) row.findViewById(R.id.hisProgress)).getText();
    }

    @Test
    public void listsOpensAndDeletesWhatWasPlayed() {
        HistoryModel model = new HistoryModel(RuntimeEnvironment.getApplication(), 0);
        // 725000 ms is 12 min 5 s, matching the 12:05 asserted below, and 3725000 ms is 1 h 2 min
        // 5 s, matching 1:02:05. The second record's later time, 1490000500, puts it first.
        model.insertHistory(101, "春日信笺", 1, 3600000, 1, 725000, 10103, "3", 1490000000, 3, "", 0);
        model.insertHistory(201, "釜山列车", 1, 7200000, 1, 3725000, 20101, "正片", 1490000500, 0, "", 0);
        HanJuHistoryActivity his = Robolectric.buildActivity(HanJuHistoryActivity.class).setup().get();
        assertEquals(2, his.adapter.getCount());
        assertEquals("釜山列车 看到 1:02:05", row(his, 0));
        // A record with episode "3" reads 看到第3集; the one with 正片 shows no episode label.
        assertEquals("春日信笺 看到第3集 12:05", row(his, 1));
        // Outside edit mode a tap opens the movie screen with MOVIE_ID 101.
        his.hisListView.performItemClick(null, 1, 101);
        assertEquals(101, opened(his, MovieScrollBaseActivity.class).getIntExtra(MovieScrollBaseActivity.MOVIE_ID, 0));

        his.hisEditBtn.performClick();
        assertEquals(View.VISIBLE, his.selectMenuLayout.getVisibility());
        // In edit mode the same kind of tap selects row 0, movie 201, and the delete button counts
        // it.
        his.hisListView.performItemClick(null, 0, 201);
        assertEquals("删除(1)", his.deleteAll.getText().toString());
        his.deleteAll.performClick();
        // Deleting removes 201 from both adapter and database and closes the selection menu.
        assertEquals(1, his.adapter.getCount());
        assertEquals(null, model.select(201));
        assertEquals(View.GONE, his.selectMenuLayout.getVisibility());

        his.hisEditBtn.performClick();
        his.selectAll.performClick();
        his.deleteAll.performClick();
        assertEquals(0, model.selectAll().size());
        // With every record gone, the empty view shows and the edit button hides.
        assertEquals(View.VISIBLE, his.emptyView.getVisibility());
        assertEquals(View.GONE, his.hisEditBtn.getVisibility());
        // The start from the first tap was already taken by opened, so null here means no tap in
        // edit mode started a screen.
        assertEquals(null, shadowOf(his).getNextStartedActivity());
    }
}
