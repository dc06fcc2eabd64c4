/*
 * Drives the meeting screens under Robolectric against a local OaServer started from a meeting
 * JSON fixture. Each test checks a tab's rows, the intent a tapped row starts, and the detail
 * screen built from that intent. open reaches a tab screen through MeetingCentreTest's helpers,
 * and list finds a tab's ListView among the activity's fragments. rows reads every row's three
 * text fields joined by "|", and tap clicks a row and returns the intent it started. setUp caches
 * user "101", which later shows up as no=101 in the approval form URL, and every test gets its own
 * server, stopped in tearDown.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class MeetingTabsTest {
    /**
     * Recreated for each test in setUp, so a change one test makes to server.data does not reach
     * the next test.
     */
    private OaServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start("/meeting.json");
        app = RuntimeEnvironment.getApplication();
        // Caches the signed-in user that the screens send to the backend; "101" reappears in the
        // expected form URL of the approval test.
        Config.cacheUserID(app, "101");
        // Grants storage permission through Robolectric's application shadow before any screen
        // starts, so screens that check it find it already granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Stops this test's server so that the next setUp can start a fresh one.
        server.stop();
    }

    /** Taps the meeting centre's entry and starts the tab screen it opens, titled by the entry. */
    private FragmentActivity open(Class<? extends Activity> screen, String entry) {
        // The result of tapping the entry in the centre screen is launched as the tab screen, and
        // the cast holds only for screens built on FragmentActivity.
        FragmentActivity a = (FragmentActivity) MeetingCentreTest.open(screen, MeetingCentreTest.tap(MeetingCentreTest.centre(), entry));
        // The screen's title must equal the entry text that opened it, so a wrong entry fails here
        // rather than in a later lookup.
        assertEquals(entry, ((TextView) a.findViewById(R.id.title_id)).getText().toString());
        return a;
    }

    /**
     * Finds the first fragment that is an instance of the tab class and returns the inner ListView
     * of its pull-to-refresh list; if no fragment matches, it fails with the tab's simple name.
     */
    private static ListView list(FragmentActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.messagelistview)).getRefreshableView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The rows' three lines, once the tab's list has loaded. */
    private static List<String> rows(FragmentActivity a, Class<? extends Fragment> tab) {
        // Passes a condition that calls list again on every check, so it stays valid even if the
        // fragment's list view is replaced while loading.
        Backend.waitFor(() -> list(a, tab).getAdapter() != null);
        ListView lv = list(a, tab);
        // The pull-to-refresh list wraps its rows in a HeaderViewListAdapter; unwrapping it means
        // index 0 here is the first data row, not the header.
        ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row with a null convertView, so every row is inflated fresh and keeps no
            // state from the previous one.
            android.view.View row = adapter.getView(i, null, lv);
            rows.add(((TextView) row.findViewById(R.id.pend_top)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.pend_center_right)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.pend_bottom_right)).getText());
        }
        // Each entry reads "title|middle|bottom", for example "护理质量分析会|二楼会议室|..." for the
        // attended-meeting tab.
        return rows;
    }

    private static Intent tap(FragmentActivity a, Class<? extends Fragment> tab, int row) {
        // Adds 1 to reach the outer list's position, because position 0 there is the header: row 0
        // is clicked at position 1.
        shadowOf(list(a, tab)).performItemClick(row + 1);
        // Takes the intent that the click started from Robolectric's record of started activities,
        // leaving the activity itself unlaunched.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void pendingConferenceShowsAttendedAndMissedMeetings() {
        FragmentActivity a = open(PendingConferenceFragment.class, "参会");
        assertEquals(Arrays.asList("护理质量分析会|二楼会议室|2024-04-25 14:00"), rows(a, HaveTakenPartInList.class));
        assertEquals(Arrays.asList("信息化建设推进会|三楼第一会议室|2024-05-10 09:00"), rows(a, UncommittedList.class));
        // Tapping the second selector must move the pager to page 1, the second of its zero-based
        // pages.
        a.findViewById(R.id.my_ex_select_2).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager_my_ex)).getCurrentItem());

        // The attended tab's first row must start the detail screen with WorkID "502" and the
        // typeState value this tab sets.
        Intent detail = tap(a, HaveTakenPartInList.class, 0);
        assertEquals(Meeting_DetailFragment.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra("WorkID"));
        assertEquals("canhuiyican", detail.getStringExtra("typeState"));
    }

    @Test
    public void supervisionMattersShowsToDoAndDone() {
        FragmentActivity a = open(SupervisionMattersFragment.class, "督办事项");
        assertEquals(Arrays.asList("门诊楼消防整改|李四|2024-05-02 08:30"), rows(a, NeedDealtlList.class));
        assertEquals(Arrays.asList("病历归档督查|李四|2024-04-10 08:30"), rows(a, HaveDone.class));
        // The to-do tab marks its detail intent with its own typeState value, checked here on its
        // first row.
        assertEquals("dubanshixiangdaiban", tap(a, NeedDealtlList.class, 0).getStringExtra("typeState"));
    }

    @Test
    public void pendingApprovalOpensTheMeetingDetailWithItsFormAndSteps() throws Exception {
        FragmentActivity a = open(PendingApprovalListFragment.class, "会议审批");
        assertEquals(Arrays.asList("护理质量分析会|李四|2024-04-20 14:00"), rows(a, ApprovedList.class));
        assertEquals(Arrays.asList("信息化建设推进会|李四|2024-05-06 09:00"), rows(a, PendingApprovalList.class));
        Intent intent = tap(a, PendingApprovalList.class, 0);

        // Launches the detail screen from the intent the row click produced, so it sees exactly
        // the extras that the list passed.
        FragmentActivity detail = Robolectric.buildActivity(Meeting_DetailFragment.class, intent).setup().get();
        assertEquals("会议室申请", ((TextView) detail.findViewById(R.id.title_id)).getText().toString());
        assertEquals("2024-05-06 09:00", ((TextView) detail.findViewById(R.id.meeting_tabs_info)).getText().toString());
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The form URL combines the server address with flow and node numbers and the row's WorkID
        // 501, and ends with no=101 from the cached user.
        assertEquals("http://" + server.address() + "/ccflow/WF/MyFlow.aspx?FK_Flow=012&FK_Node=1202&WorkID=501&FID=0&no=101", url);
        // Fetches the form over HTTP from the test server and checks that the page names the
        // meeting, showing that the URL resolves to this row's form.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("信息化建设推进会"));
        }
        ListView steps = (ListView) detail.findViewById(R.id.process_steplist);
        // The step list fills in later than the rest of the screen, so its adapter is awaited
        // before row 0 is read.
        Backend.waitFor(() -> steps.getAdapter() != null);
        android.view.View step = steps.getAdapter().getView(0, null, steps);
        assertEquals("院办审批", ((TextView) step.findViewById(R.id.process_setpadtitle)).getText().toString());
        assertEquals("张三", ((TextView) step.findViewById(R.id.process_setpadname)).getText().toString());
        assertEquals("未读-待审批", ((TextView) step.findViewById(R.id.process_ispass)).getText().toString());
    }

    @Test
    public void additionOneOpensTheChangChunDetailWithTheMeetingHandedOver() throws Exception {
        // Changing the settings in the server's data before the screen opens makes this run see
        // meetingAddition "1", so row taps go to ChangChunMeetDetail.
        server.data.getJSONObject("settings").put("meetingAddition", "1");
        FragmentActivity a = open(PendingConferenceFragment.class, "参会");
        // The rows are not used; the call only waits until the uncommitted tab's list has loaded,
        // so the tap that follows hits a real row.
        rows(a, UncommittedList.class);
        Intent intent = tap(a, UncommittedList.class, 0);
        assertEquals(ChangChunMeetDetail.class.getName(), intent.getComponent().getClassName());

        // Each label is expected as a fixed prefix plus the meeting's field, and the time line
        // joins the start and end times with " 至 ".
        Activity detail = Robolectric.buildActivity(ChangChunMeetDetail.class, intent).setup().get();
        assertEquals("会议主题：信息化建设推进会", ((TextView) detail.findViewById(R.id.changchun_reason)).getText().toString());
        assertEquals("会议室：三楼第一会议室", ((TextView) detail.findViewById(R.id.changchun_rmname)).getText().toString());
        assertEquals("申请人：李四", ((TextView) detail.findViewById(R.id.changchun_startername)).getText().toString());
        assertEquals("会议时间：2024-05-10 09:00 至 2024-05-10 11:00", ((TextView) detail.findViewById(R.id.changchun_date)).getText().toString());
        assertEquals("参会领导：王院长", ((TextView) detail.findViewById(R.id.changchun_lingdao)).getText().toString());
        assertEquals("参会人员：张三,李四", ((TextView) detail.findViewById(R.id.changchun_renyuan)).getText().toString());
    }
}
