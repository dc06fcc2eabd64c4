/*
 * Robolectric tests of LeaveList against an OaServer loaded from /leave.json, as user 101 with
 * storage permission granted. The first test loads a first page of ten rows, scrolls to the end to
 * append the next page and opens a row, checking the workflow extras passed on. The second clones
 * a record under a different flow name, searches for it, cancels the search, and checks that
 * scrolling on still keeps the result filtered.
 */
package com.evmedor.app.mainframe.homepage.leave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class LeaveListTest {

    /**
     * Started in start and stopped in stop, around each test.
     */
    private OaServer server;

    @Before
    public void start() throws Exception {
        server = Backend.start("/leave.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pagedCopiesThenOneOpened() throws Exception {
        // The screen loads its first page as soon as it is set up.
        LeaveList leave = Robolectric.buildActivity(LeaveList.class).setup().get();
        PullToRefreshListView refresh = (PullToRefreshListView) leave.findViewById(R.id.messagelistview);
        ListView lv = refresh.getRefreshableView();
        Backend.waitFor(() -> lv.getAdapter() != null);
        // The wrapped adapter counts only data rows, without the list's header.
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertEquals(10, rows.getCount());
        // Joining the four fields of row 0 checks title, read state, time and sender in one
        // comparison.
        assertEquals("请假申请|未读|2024-05-11 09:00|李四", ((TextView) rows.getView(0, null, lv).findViewById(R.id.left_top)).getText() + "|"
                + ((TextView) rows.getView(0, null, lv).findViewById(R.id.wait_state)).getText() + "|"
                + ((TextView) rows.getView(0, null, lv).findViewById(R.id.wait_time)).getText() + "|"
                + ((TextView) rows.getView(0, null, lv).findViewById(R.id.right_top)).getText());

        // the user scrolls to the last row: the next page comes in below the first
        refresh.onScroll(lv, 0, lv.getCount(), lv.getCount());
        // Reaching the last row and coming to rest loads the next page.
        refresh.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page appends one row after the first ten.
        Backend.waitFor(() -> rows.getCount() == 11);
        assertEquals("2024-05-01 09:00", ((TextView) rows.getView(10, null, lv).findViewById(R.id.wait_time)).getText().toString());

        // Position 11 counts the header, so it is the appended row.
        shadowOf(lv).performItemClick(11);
        Intent detail = shadowOf(leave).getNextStartedActivity();
        // The detail screen receives the flow, node, work and FID of the record.
        assertEquals("001|102|501|0", detail.getStringExtra("FK_FLOW") + "|" + detail.getStringExtra("FK_NODE") + "|"
                + detail.getStringExtra("WORKID") + "|" + detail.getStringExtra("FID"));
    }

    @Test
    public void aCancelledSearchKeepsItsFilterForTheNextPage() throws Exception {
        // A copy of work 501 as 502 with another flow name, plus a copy of CC 1 pointing at it,
        // gives the search exactly one match.
        server.insert("works", new JSONObject(server.find("works", "workid", "501").toString()).put("workid", "502").put("flowname", "出差申请"));
        server.insert("ccs", new JSONObject(server.find("ccs", "mypk", "1").toString()).put("mypk", "12").put("workid", "502"));
        LeaveList leave = Robolectric.buildActivity(LeaveList.class).setup().get();
        PullToRefreshListView refresh = (PullToRefreshListView) leave.findViewById(R.id.messagelistview);
        ListView lv = refresh.getRefreshableView();
        Backend.waitFor(() -> lv.getAdapter() != null);
        // The adapter is replaced by a search, so the old one is kept to detect the change.
        Object before = lv.getAdapter();
        leave.findViewById(R.id.search_linear).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.my_archivetitle)).setText("出差");
        ShadowDialog.getLatestDialog().findViewById(R.id.myarch_sure).performClick();
        Backend.waitFor(() -> lv.getAdapter() != before);
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Only the copied record matches the search.
        assertEquals(1, rows.getCount());

        leave.findViewById(R.id.search_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myarch_cancel).performClick();
        // Scrolling to the end after the cancel still asks CCList for the filtered records.
        Backend.scrollToEnd(server, "CCList", refresh, lv);
        // The count stays 1, so the next page kept the search's filter.
        assertEquals(1, rows.getCount());
    }
}
