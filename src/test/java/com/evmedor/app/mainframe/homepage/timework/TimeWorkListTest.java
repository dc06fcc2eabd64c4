/*
 * Checks the report list a leader sees for one person, id 103, where each day's report is a group
 * and its comments are children. The first test adds a comment, deletes it, is refused deleting an
 * older one, then searches by date after scrolling to the end. The second loads a second page and
 * checks that comments stay with their own day. open sets the pull and list fields that child and
 * both tests rely on.
 */
package com.evmedor.app.mainframe.homepage.timework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class TimeWorkListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PullToRefreshExpandableListView pull;
    private ExpandableListView list;

    /** TimeWorkList of 王五 as TimeWorkDept opens it, for the leader 张三. */
    private TimeWorkList open() {
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The ID extra names whose reports are shown; the cached user 101 is the one who comments.
        TimeWorkList screen = Robolectric.buildActivity(TimeWorkList.class,
                new Intent(app, TimeWorkList.class).putExtra("ID", "103")).setup().get();
        pull = (PullToRefreshExpandableListView) screen.findViewById(R.id.timeworklist);
        list = pull.getRefreshableView();
        // Returns only once the first load has produced an adapter.
        Backend.waitFor(() -> list.getExpandableListAdapter() != null);
        return screen;
    }

    private View child(int group, int child) {
        // Builds the child row fresh on each call and returns its reply text view, which callers
        // both read and tap.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(R.id.reply_text2);
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so callers pass calendar months and 5 becomes 4.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks, so the confirmed date reaches the field.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void commentsDeletesWithinThreeMinutesAndSearchesByDate() throws Exception {
        OaServer server = Backend.start("/timework.json");
        TimeWorkList screen = open();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        View day = adapter.getGroupView(0, true, null, list);
        assertEquals("2024-05-07", ((TextView) day.findViewById(R.id.tw_date)).getText().toString());
        assertEquals("所属项目:网络改造", ((TextView) day.findViewById(R.id.tw_pm_project)).getText().toString());

        day.findViewById(R.id.dailyreplyImg).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the comment box opens
        ((EditText) screen.findViewById(R.id.edit_comment)).setText("已通知各科室");
        screen.findViewById(R.id.send_content).performClick();
        // The new comment shows once group 0 has two children; on the server, the second comment
        // row is the new one.
        Backend.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
        JSONObject mine = server.rows("day_comments").get(1);
        // The comment is stored with type 0 and is addressed to the report's owner, 103.
        assertEquals("0", mine.getString("TDC_TYPE"));
        assertEquals("103", mine.getString("TDC_TOSDID"));
        assertEquals("张三：已通知各科室", ((TextView) child(0, 1)).getText().toString());

        // just written: deleted; written long ago: refused
        child(0, 1).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting asks for confirmation, and exit_sure confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        Backend.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        child(0, 0).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        // The older comment is past the three-minute limit, so a refusal toast shows and the
        // server still holds one row.
        Backend.waitFor(() -> "删除失败，此条评论或回复已超过三分钟！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.rows("day_comments").size());

        // scrolled to the end first: the search still starts from the first page
        Backend.scrollToEnd(server, "GetDailyAndComment", (AbsListView.OnScrollListener) pull, list);
        // right_img opens the search dialog. Setting both ends to 2024-05-06 must give that one
        // day, even though the list had paged on.
        screen.findViewById(R.id.right_img).performClick();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pickDate(form.findViewById(R.id.start_time_search), 2024, 5, 6);
        pickDate(form.findViewById(R.id.end_time_search), 2024, 5, 6);
        form.findViewById(R.id.mydaily_sure).performClick();
        // A single group proves the search replaced the list rather than adding to the scrolled
        // pages.
        Backend.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("巡检门诊网络", ((TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.tw_am_centent)).getText().toString());
        server.stop();
    }

    @Test
    public void theNextPageKeepsEachDaysComments() throws Exception {
        OaServer server = Backend.start("/timework.json");
        // Adds eleven April reports for 103, one per day, so together with the server's own days
        // the list runs past one page.
        for (int d = 1; d <= 11; d++) {
            server.insert("day_reports", new JSONObject().put("SDID", "103").put("NAME", "王五").put("TDS_DAY", String.format("2024-04-%02d", d))
                    .put("TDS_AM", "值班" + d));
        }
        server.insert("day_comments", new JSONObject().put("SDID", "103").put("TDS_DAY", "2024-04-01").put("TDC_SDID", "101")
                .put("TDC_TOSDID", "103").put("TDC_TYPE", "0").put("TDC_CONTENT", "辛苦").put("TDC_CREATEDATE", "2024-04-01 18:00:00"));
        open();
        // The first page holds 10 days.
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        // scrolled to the bottom
        ((AbsListView.OnScrollListener) pull).onScroll(list, 0, 10, 10);
        ((AbsListView.OnScrollListener) pull).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // onScroll reported first item 0 with 10 visible of 10, that is, the bottom; the idle
        // state then asks for the next page, making 13 groups.
        Backend.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 13);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 0 keeps its one comment and group 10 has none. The 2024-04-01 comment sits on the
        // last group, 12, so joined pages keep each comment on its day.
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(0, adapter.getChildrenCount(10));
        assertEquals("张三：辛苦", ((TextView) child(12, 0)).getText().toString());
        server.stop();
    }
}
