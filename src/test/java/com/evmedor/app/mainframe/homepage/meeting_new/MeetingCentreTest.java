/*
 * Robolectric tests for the meeting centre MeetingList_New and the screens its entries open:
 * applications, circulation, agenda. The file also holds public static helpers that
 * MeetingListTest and MeetingSignInTest reuse. centre builds the centre and waits for its entries,
 * tap clicks an entry by name, and open builds the started screen. list, rows and texts read a
 * pull-to-refresh list. scrollToEnd triggers the next page, and page fetches a loaded URL straight
 * from the test server. The helpers hold no state of their own; scrollToEnd reads the request log
 * of the server it is given.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.MeetingListNewBean;
import com.evmedor.app.utils.Config;
import com.evmedor.app.view.SignCalendar;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class MeetingCentreTest {
    private OaServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Backend.start("/meeting.json");
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The meeting centre as HomePage's menu tam_id 39 opens it, once its entries have loaded. */
    public static MeetingList_New centre() {
        Application app = RuntimeEnvironment.getApplication();
        MeetingList_New centre = Robolectric.buildActivity(MeetingList_New.class, new Intent(app, MeetingList_New.class)).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.messagelist);
        // tap reads entries through this adapter, so it must not be called before this wait
        // succeeds.
        Backend.waitFor(() -> list.getAdapter() != null);
        return centre;
    }

    /** Taps the centre's entry of that name; the screen it starts. */
    public static Intent tap(MeetingList_New centre, String name) {
        // This list has no header wrapper, so adapter positions are used directly as click
        // positions.
        ListView list = (ListView) centre.findViewById(R.id.messagelist);
        for (int i = 0; i < list.getCount(); i++) {
            // The loop does not stop at a match and clicks every entry with that name. With no
            // match, getNextStartedActivity returns null.
            if (((MeetingListNewBean) list.getAdapter().getItem(i)).getName().equals(name)) {
                shadowOf(list).performItemClick(i);
            }
        }
        return shadowOf(centre).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Asserts the intent's target first, so a misrouted tap fails clearly instead of building
        // the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.messagelistview)).getRefreshableView();
    }

    /** The list's rows (without the pull-to-refresh header), once it has an adapter. */
    public static ListAdapter rows(ListView list) {
        Backend.waitFor(() -> list.getAdapter() != null);
        // Throws ClassCastException if the adapter is not header-wrapped; the wrapped adapter is
        // the one replaced on each reload.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The text of those views of each row, joined by "|". */
    public static List<String> texts(ListView list, int... ids) {
        ListAdapter rows = rows(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes each call inflate a fresh row, so rows never share recycled
            // views.
            View row = rows.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                TextView view = (TextView) row.findViewById(id);
                // The separator depends on the text built so far, not on the index. With ids (a,
                // b), a hidden and b showing "x", the result is "x", not "|x".
                text.append(text.length() == 0 ? "" : "|").append(view.getVisibility() == View.VISIBLE ? view.getText() : "");
            }
            texts.add(text.toString());
        }
        return texts;
    }

    /** Scrolls the list to its last row, as the user does, and lets the next page's request be answered. */
    public static void scrollToEnd(OaServer server, ListView list) {
        // Taking the log size before scrolling lets the wait detect the request that this scroll
        // causes.
        int requests = server.log.size();
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // Reports rows 0 to count-1 as visible out of count in total, meaning the last row is on
        // screen.
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.waitFor(() -> server.log.size() > requests);
        // After the request is logged, a fixed 1000 ms is allowed for the reply to be applied; no
        // other completion signal is awaited.
        long answered = System.currentTimeMillis() + 1000;
        Backend.waitFor(() -> System.currentTimeMillis() > answered);
    }

    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Fetches over HTTP from the test server, decodes the body as UTF-8, and closes the
            // stream through try-with-resources.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void centreShowsItsEntriesWithTheUsersPendingCounts() {
        MeetingList_New centre = centre();
        ListView list = (ListView) centre.findViewById(R.id.messagelist);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView count = (TextView) row.findViewById(R.id.meeting_num);
            entries.add(((TextView) row.findViewById(R.id.meeting_title)).getText() + "|"
                    + (count.getVisibility() == View.VISIBLE ? count.getText() : ""));
        }
        // The first five entries show a count of 1 for user 101; the agenda and scan entries show
        // none.
        assertEquals(Arrays.asList("参会|1", "我的申请|1", "传阅|1", "督办事项|1", "会议审批|1", "会议议程|", "扫码签到|"), entries);
    }

    @Test
    public void myApplicationsAreSearchedAndOneOpened() throws Exception {
        MyApplication a = open(MyApplication.class, tap(centre(), "我的申请"));
        ListView list = list(a);
        assertEquals(Arrays.asList("科室周例会|会议时间:2024-05-08 10:00|正在申请中", "信息安全总结会|会议时间:2024-03-01 09:00|已通过审核"),
                texts(list, R.id.pend_top, R.id.meeting_time, R.id.meeting_state));
        scrollToEnd(server, list);

        a.findViewById(R.id.search_linear).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.meeting_topic_name)).setText("总结");
        // Captured before confirming so that the wait ends only on a new adapter object.
        ListAdapter before = rows(list);
        search.findViewById(R.id.myarch_sure).performClick();
        Backend.waitFor(() -> rows(list) != before);
        assertEquals(Arrays.asList("信息安全总结会"), texts(list, R.id.pend_top));

        // Position 1 is the first data row, after the pull-to-refresh header.
        shadowOf(list).performItemClick(1);
        Meeting_DetailFragment detail = open(Meeting_DetailFragment.class, shadowOf(a).getNextStartedActivity());
        assertEquals("会议室申请", ((TextView) detail.findViewById(R.id.title_id)).getText().toString());
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // Unlike the old list's link for the same WorkID, this one adds no=101, the cached user
        // ID.
        assertEquals("http://" + server.address() + "/ccflow/WF/WFRpt.aspx?WorkID=504&FK_Flow=012&FK_Node=1203&DoType=View&no=101", url);
        assertTrue(page(url).contains("信息安全总结会"));
    }

    @Test
    public void circulatedMeetingIsOpenedAndMarkedRead() throws Exception {
        CirculateList a = open(CirculateList.class, tap(centre(), "传阅"));
        ListView list = list(a);
        assertEquals(Arrays.asList("会议室申请|zhangsan|2024-05-07 10:00", "会议室申请|zhangsan|2024-04-21 11:00"),
                texts(list, R.id.pend_top, R.id.pend_center_right, R.id.pend_bottom_right));

        shadowOf(list).performItemClick(1);
        Meeting_DetailFragment detail = open(Meeting_DetailFragment.class, shadowOf(a).getNextStartedActivity());
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://" + server.address() + "/ccflow/WF/WFRpt.aspx?FK_Flow=012&FK_Node=1202&WorkID=501&FID=0&DoType=CC&CCID=9001", url);
        assertTrue(page(url).contains("信息化建设推进会"));
        // Checked right after the detail opens, with no wait: record 9001's sta must already read
        // "1".
        assertEquals("1", server.find("meeting_cc", "mypk", "9001").getString("sta"));
    }

    private static TextView day(SignCalendar calendar, String text) {
        // Starts at child 1, skipping the calendar's first child, and matches cell text exactly;
        // returns null if no cell matches.
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (((TextView) row.getChildAt(c)).getText().toString().equals(text)) {
                    return (TextView) row.getChildAt(c);
                }
            }
        }
        return null;
    }

    @Test
    public void agendaShowsTheMonthsMeetingsAndOneIsCancelled() throws Exception {
        // The agenda opens on the current month, as the title assertion shows, so the meeting is
        // moved into this month.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        JSONObject weekly = server.find("meeting_flows", "workid", "503");
        // Edits the server's record before the centre is opened. The wait at the end reads wfstate
        // from this same object.
        weekly.put("rrsdate", month + "-20 15:00").put("rredate", month + "-20 16:00");
        Meeting_Agenda a = open(Meeting_Agenda.class, tap(centre(), "会议议程"));
        assertEquals(month, ((TextView) a.findViewById(R.id.title_id)).getText().toString());
        SignCalendar calendar = (SignCalendar) a.findViewById(R.id.popupwindow_calendar);
        // A day with a meeting shows a second line "●", so "20\n●" matches only once the month's
        // meetings are marked.
        Backend.waitFor(() -> day(calendar, "20\n●") != null);
        day(calendar, "21").performClick();
        TextView none = a.findViewById(R.id.notcheck_x);
        // Day 21 has no meeting, so the placeholder text appears.
        assertEquals("没有数据", none.getText().toString());

        day(calendar, "20\n●").performClick();
        // Selecting a day that has meetings clears the placeholder text.
        assertEquals("", none.getText().toString());
        ListView meetings = (ListView) a.findViewById(R.id.canlendarmylistview);
        View row = meetings.getAdapter().getView(0, null, meetings);
        assertEquals("科室周例会", ((TextView) row.findViewById(R.id.typename)).getText().toString());
        // Only the hours of rrsdate and rredate are shown: "15:00-16:00".
        assertEquals("会议时间：15:00-16:00", ((TextView) row.findViewById(R.id.tpc_createdate)).getText().toString());
        shadowOf(meetings).performItemClick(0);
        assertEquals("503", shadowOf(a).getNextStartedActivity().getStringExtra("WorkID"));

        row.findViewById(R.id.meeting_cancel).performClick();
        // Cancelling should set wfstate to "-2" on workid 503's record.
        Backend.waitFor(() -> weekly.optString("wfstate").equals("-2"));
    }
}
