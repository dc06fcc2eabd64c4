/*
 * Robolectric tests for Process_Management's tabs of workflow documents, run against OaServer
 * loaded from processdoc-data.json. The tabs are pending approvals, handled flows, the user's own
 * applications, and a fourth tab that appears only when a CcAddition is passed. Helpers open the
 * screen, find a tab's fragment, read list rows as "|"-joined text once a new adapter arrives, and
 * tap a row to capture the Intent it starts. Detail screens are then built from that Intent, and
 * the URL their WebView loads is fetched from the server to check the page it serves.
 */
package com.evmedor.app.mainframe.homepage.Process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.Process.prcess_detail.Process_Detail;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.mainframe.homepage.cc.CcDatil;
import com.evmedor.app.mainframe.homepage.cc.CcList;
import com.evmedor.app.mainframe.wait_handle.Wait_Examination;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class Process_ManagementTest {

    private OaServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // The server goes up first so its address is saved in Config before any screen reads it.
        server = Backend.start("/processdoc-data.json");
        Config.cacheUserID(app, "101");
        // The real name and department are what the detail header shows for the user's own
        // application, "张三  信息科" below.
        Config.cacheRealName(app, "张三");
        Config.cacheDeptName(app, "信息科");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Process_Management as HomePage starts it for tam_id 4, with IsCCList's Addition. */
    private Process_Management open(String ccAddition) {
        // A null addition leaves the fourth tab hidden; "传阅" or "抄送" shows it with that label and
        // a CcList page.
        Intent intent = new Intent(app, Process_Management.class).putExtra("CcAddition", ccAddition);
        return Robolectric.buildActivity(Process_Management.class, intent).setup().get();
    }

    private static Fragment tab(Process_Management a, Class<? extends Fragment> kind) {
        // Looks the page up by class among the fragments the manager holds, and fails the test if
        // none matches.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    /** The page the pager shows after clicking a tab button. */
    private static Fragment click(Process_Management a, int button) {
        a.findViewById(button).performClick();
        // The page is read back through the pager's adapter at its current index, so the result
        // follows whatever the click selected.
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_my_ex);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static ListView list(Fragment f) {
        // The pull-to-refresh widget wraps the real ListView, and getRefreshableView returns it.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.messagelistview)).getRefreshableView();
    }

    /** Each row's texts of these views, "|"-joined, once a (new) adapter is set. */
    private static List<String> rows(ListView lv, Object before, int... ids) {
        // Passing the previous adapter makes this wait for a refresh to replace it; passing null
        // waits only for the first load.
        Backend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter() != before);
        // The pull-to-refresh list adds a header, so the ListView holds a HeaderViewListAdapter;
        // rows are read from the adapter it wraps.
        ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, lv);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                // No separator goes before the first text, and an empty TextView still adds its
                // "|", so texts "出差申请", "完成" and "" give "出差申请|完成|".
                text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static Intent tap(Process_Management a, ListView lv, int row) {
        // Position row + 1 skips the header view at position 0 of the ListView.
        shadowOf(lv).performItemClick(row + 1);
        // Returns the Intent the tap started, or null if it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String page(String url) throws Exception {
        // A real HTTP fetch from the server, decoded as UTF-8; try-with-resources closes the
        // stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void pickDate(View dateView, int year, int month, int day) {
        dateView.performClick();
        // The click is expected to have opened a DatePickerDialog as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and (2024, 4, 31) picks 31 May 2024.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the callbacks queued on the main looper so the chosen date is written back to the
        // view before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pendingApprovalsSearchedByTitleAndDatesAndOneOpened() throws Exception {
        Process_Management a = open(null);
        // Without a CcAddition the fourth tab button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.my_ex_select_4).getVisibility());
        ListView lv = list(tab(a, Wait_Examination.class));
        int[] ids = {R.id.wait_flowname, R.id.wait_title, R.id.wait_state, R.id.wait_time};
        assertEquals(4, rows(lv, null, ids).size()); // 501, 504 and the two documents to handle

        tab(a, Wait_Examination.class).getView().findViewById(R.id.search_linear).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.my_archivetitle)).setText("请假");
        // The range 2024-05-01 to 2024-05-31 keeps the 请假 document dated 2024-05-06.
        pickDate(search.findViewById(R.id.my_archstardate), 2024, 4, 1);
        pickDate(search.findViewById(R.id.my_archenddate), 2024, 4, 31);
        // Kept so that rows() waits for the adapter the search installs, not the current one.
        Object before = lv.getAdapter();
        search.findViewById(R.id.myarch_sure).performClick();
        // The title and both dates narrow the four rows to one.
        assertEquals(Arrays.asList("请假申请|李四请假三天|在途|2024-05-06 09:30"), rows(lv, before, ids));

        Intent intent = tap(a, lv, 0);
        assertEquals(Process_Detail.class.getName(), intent.getComponent().getClassName());
        Process_Detail detail = Robolectric.buildActivity(Process_Detail.class, intent).setup().get();
        assertEquals("李四  内科", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        String form = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The form URL is built from the address saved in Config plus flow 001, node 102 and work
        // 501.
        assertEquals("http://" + server.address() + "/ccflow/WF/MyFlow.aspx?FK_Flow=001&FK_Node=102&WorkID=501&FID=0", form);
        // The page served for the form includes the leave-days field.
        assertTrue(page(form).contains("请假天数"));
    }

    @Test
    public void handledFlowOpensWithItsAttachment() throws Exception {
        Process_Management a = open(null);
        // my_ex_select_2 opens the handled tab.
        ListView lv = list(click(a, R.id.my_ex_select_2));
        assertEquals(Arrays.asList("采购申请|采购打印机|在途|院长审批", "出差申请|张三赴省厅出差|完成|结束"),
                rows(lv, null, R.id.wait_flowname, R.id.wait_title, R.id.wait_state, R.id.wait_name));

        Process_Detail detail = Robolectric.buildActivity(Process_Detail.class, tap(a, lv, 0)).setup().get();
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("http://" + server.address() + "/ccflow/WF/WFRpt.aspx?FK_Flow=003&FK_Node=303&WorkID=503&"));
        ListView files = (ListView) detail.findViewById(R.id.process_steplist_att);
        // The attachment list is filled after a request, so it starts without an adapter.
        Backend.waitFor(() -> files.getAdapter() != null);
        // The attachment list has no header, so position 0 is its first file.
        shadowOf(files).performItemClick(0);
        // Tapping a file opens a dialog; Online_reading_x picks online reading, which starts
        // WebPage.
        ShadowDialog.getLatestDialog().findViewById(R.id.Online_reading_x).performClick();
        Intent read = shadowOf(detail).getNextStartedActivity();
        WebPage web = Robolectric.buildActivity(WebPage.class, read).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The view URL carries the file path under /DataUser/503 together with the flow's work id
        // and node.
        assertEquals("http://" + server.address() + "/p/contacts/service/OAMobileService/flowFileView"
                + "?filefullname=/DataUser/503/list.txt&workid=503&fk_node=303", url);
        // The file's text comes back from the server.
        assertTrue(page(url).contains("激光打印机两台"));
    }

    @Test
    public void myApplicationsFilteredByStateAndOneOpened() {
        Process_Management a = open(null);
        // my_ex_select_3 opens the user's own applications.
        Fragment myApply = click(a, R.id.my_ex_select_3);
        ListView lv = list(myApply);
        int[] ids = {R.id.wait_flowname, R.id.wait_state, R.id.wait_applyname};
        assertEquals(Arrays.asList("出差申请|在途|李四", "出差申请|完成|"), rows(lv, null, ids));

        myApply.getView().findViewById(R.id.search_linear).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // my_archsp opens a popup list of states rather than a dialog, so the list is found
        // through the latest popup window.
        search.findViewById(R.id.my_archsp).performClick();
        ListView states = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist);
        shadowOf(states).performItemClick(2); // 完成
        Object before = lv.getAdapter();
        search.findViewById(R.id.myarch_sure).performClick();
        assertEquals(Arrays.asList("出差申请|完成|"), rows(lv, before, ids));

        Intent intent = tap(a, lv, 0);
        // workid travels as a string extra; 502 is the finished application.
        assertEquals("502", intent.getStringExtra("workid"));
        Process_Detail detail = Robolectric.buildActivity(Process_Detail.class, intent).setup().get();
        // The header shows the cached real name and department of the signed-in user, two spaces
        // apart.
        assertEquals("张三  信息科", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
    }

    @Test
    public void aCancelledSearchKeepsItsFilterForTheNextPage() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Makes ten copies of work 501 as 600 to 609 and ten of work 503 as 700 to 709, titled
            // 待办0 to 待办9 and 经办0 to 经办9. Each copy is a new JSONObject parsed from the found
            // record's text.
            server.insert("works", new JSONObject(server.find("works", "workid", "501").toString()).put("workid", "60" + i).put("title", "待办" + i));
            server.insert("works", new JSONObject(server.find("works", "workid", "503").toString()).put("workid", "70" + i).put("title", "经办" + i));
            // Each 700-series work gets a tracks row naming user 101.
            server.insert("tracks", new JSONObject().put("workid", "70" + i).put("sdid", "101"));
        }
        Process_Management a = open(null);
        // Each entry holds a tab's button, the endpoint its pages come from, the search title, and
        // the only title expected to match.
        Object[][] tabs = {{R.id.my_ex_select_1, "getwait", "三天", "李四请假三天"}, {R.id.my_ex_select_2, "getAfterRunning", "采购", "采购打印机"}};
        for (Object[] tab : tabs) {
            Fragment f = click(a, (Integer) tab[0]);
            ListView lv = list(f);
            // With 14 pending and 12 handled works, 10 rows means the first page stops at ten.
            assertEquals(10, rows(lv, null, R.id.wait_title).size());
            f.getView().findViewById(R.id.search_linear).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.my_archivetitle)).setText((String) tab[2]);
            Object before = lv.getAdapter();
            ShadowDialog.getLatestDialog().findViewById(R.id.myarch_sure).performClick();
            // The title search leaves only the original document.
            assertEquals(Arrays.asList(tab[3]), rows(lv, before, R.id.wait_title));

            f.getView().findViewById(R.id.search_linear).performClick();
            // Cancelling the dialog this time must not clear the filter set by the accepted
            // search.
            ShadowDialog.getLatestDialog().findViewById(R.id.myarch_cancel).performClick();
            // Loads the next page through the list's scroll listener, and waits until the server
            // logs another request to the tab's endpoint.
            Backend.scrollToEnd(server, (String) tab[1], (PullToRefreshListView) f.getView().findViewById(R.id.messagelistview), lv);
            // Only the filtered row remains, so the next-page request kept the search's title.
            assertEquals(Arrays.asList(tab[3]), rows(lv, null, R.id.wait_title));
        }
    }

    @Test
    public void copiesAndCirculationsOpenFromTheirTab() throws Exception {
        // Both labels lead to the same CcList page and the same data.
        for (String mode : new String[] {"传阅", "抄送"}) {
            Process_Management a = open(mode);
            assertEquals(mode, ((TextView) a.findViewById(R.id.my_ex_select_4)).getText().toString());
            // With the extra tab present, the third button still opens My_Apply.
            assertTrue(click(a, R.id.my_ex_select_3) instanceof My_Apply);
            Fragment cc = click(a, R.id.my_ex_select_4);
            assertTrue(mode, cc instanceof CcList);
            ListView lv = list(cc);
            assertEquals(Arrays.asList("采购申请|未读|李四|院长审批"),
                    rows(lv, null, R.id.left_top, R.id.wait_state, R.id.right_top, R.id.wait_name));

            Intent intent = tap(a, lv, 0);
            // CcDatil opens the copy of work 503 in view mode, DoType=View.
            CcDatil detail = Robolectric.buildActivity(CcDatil.class, intent).setup().get();
            String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals("http://" + server.address() + "/ccflow/WF/WFRpt.aspx?FK_Flow=003&FK_Node=303&WorkID=503&FID=0&DoType=View", url);
            // The served report includes the approval step by 张三.
            assertTrue(page(url).contains("科室审批 张三 通过"));
        }
    }
}
