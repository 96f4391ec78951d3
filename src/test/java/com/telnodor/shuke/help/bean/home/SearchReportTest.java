/*
 * Saves three search entries for two member ids through LitePal. It then queries one member's
 * entries, deletes one entry and finally all of them, checking the counts after each step.
 */
package com.telnodor.shuke.help.bean.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The search history as the search screens keep it through LitePal (assets/litepal.xml). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchReportTest {

    @Test
    public void savedSearchIsFoundForItsMemberUntilDeleted() {
        LitePal.initialize(RuntimeEnvironment.getApplication());

        assertTrue(new SearchReport("水管维修", 7).save());
        assertTrue(new SearchReport("搬家", 7).save());
        assertTrue(new SearchReport("开锁", 8).save());

        // The member id is passed as the string "7" for the placeholder. Two of the three rows
        // match.
        List<SearchReport> mine = LitePal.where("member_id = ?", "7").find(SearchReport.class);
        assertEquals(2, mine.size());
        // The index checks rely on the rows coming back in the order they were saved.
        assertEquals("水管维修", mine.get(0).getSearchContext());
        assertEquals(7, mine.get(1).getMember_id());

        // A repeated search removes the old entry first, as SearchActivity does.
        assertEquals(1, mine.get(0).delete());
        assertEquals(1, LitePal.where("member_id = ?", "7").find(SearchReport.class).size());

        // deleteAll clears the entries of both members, so member 8's query is empty too.
        LitePal.deleteAll(SearchReport.class);
        assertTrue(LitePal.where("member_id = ?", "8").find(SearchReport.class).isEmpty());
    }
}
