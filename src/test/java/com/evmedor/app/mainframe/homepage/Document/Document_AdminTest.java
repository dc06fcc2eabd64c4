/*
 * Exercises the document screen against a backend seeded from JSON fixtures: the received and sent
 * tabs, their filter dialog with tab buttons, date pickers and a state popup, paging at the end of
 * a list, and the detail screen a row opens with its web form and step list. Before each test,
 * start caches user 101 and grants storage, and two tests swap the default fixture for
 * documents.json. The helpers share one pattern: click a view, then let Backend.waitFor poll until
 * the asynchronous answer has changed the list or the dialog. filter depends on shown to notice
 * that a new adapter has replaced the old one.
 */
package com.evmedor.app.mainframe.homepage.Document;

import static com.evmedor.app.mainframe.homepage.Process.prcess_detail.Process_DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class Document_AdminTest {

    private OaServer server;
    /**
     * The shared Robolectric application, used for the cached settings and for granting
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = Backend.start("/processdoc-data.json");
        // User 101 reappears as no=101 in the detail URLs checked below.
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens Document_Admin as HomePage does (tam_id 14), taps the first row of a tab, returns the intent it starts. */
    private Intent tapFirstRow(int tab, String title) {
        Document_Admin admin = Robolectric.buildActivity(Document_Admin.class, new Intent(app, Document_Admin.class)).setup().get();
        // Fragments are indexed by tab: 0 holds received documents and 1 holds sent ones.
        Fragment page = admin.getSupportFragmentManager().getFragments().get(tab);
        // PullToRefreshListView wraps the real ListView, and its counts include a header at
        // position 0.
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.messagelistview)).getRefreshableView();
        Backend.waitFor(() -> list.getAdapter() != null);
        // Header and footer rows are subtracted, so only data rows are counted; the one data row
        // sits at position 1.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()); // the user's one
        assertEquals(title, text(list, 1, R.id.document_title));
        shadowOf(list).performItemClick(1);
        return shadowOf(admin).getNextStartedActivity();
    }

    @Test
    public void receivedDocumentOpensWithItsFormAndTrack() {
        Intent intent = tapFirstRow(0, "关于防汛工作的通知");
        assertEquals(Document_Detail.class.getName(), intent.getComponent().getClassName());

        Document_Detail detail = Robolectric.buildActivity(Document_Detail.class, intent).setup().get();
        assertEquals("关于防汛工作的通知", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("李四  办公室拟办", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        // A pending received document loads the form URL built from the server address, flow,
        // node, work id and user; a handled one loads WFRpt.aspx with DoType=View instead.
        assertEquals("http://" + server.address() + "/ccflow/WF/MyFlow.aspx?FK_Flow=011&FK_Node=1102&WorkID=601&FID=0&no=101",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        ListView steps = (ListView) detail.findViewById(R.id.process_steplist);
        // The step list is filled by a later server answer, so the test waits for its adapter.
        Backend.waitFor(() -> steps.getAdapter() != null);
        assertEquals("收文登记", text(steps, 0, R.id.process_setpadtitle));
        assertEquals("李四", text(steps, 0, R.id.process_setpadname));
    }

    @Test
    public void sentDocumentCarriesItsStarter() {
        Intent intent = tapFirstRow(1, "关于召开院务会的通知");
        // The sent tab passes the title, starter and state to the detail screen as string extras.
        assertEquals("关于召开院务会的通知", intent.getStringExtra("biaoti"));
        assertEquals("王五", intent.getStringExtra("startername"));
        assertEquals("0", intent.getStringExtra("state"));
    }

    /** The title and badge of each row shown. */
    private static List<String> rows(ListView list) {
        List<String> shown = new ArrayList<>();
        // Starts at 1 to skip the header and stops before the footers; for example, a count of 4
        // with one footer reads positions 1 and 2. Each entry is "title|badge".
        for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
            shown.add(text(list, i, R.id.document_title) + "|" + text(list, i, R.id.document_state));
        }
        return shown;
    }

    private static Object shown(ListView list) {
        // Returns the adapter wrapped inside the header adapter, or null before the first load;
        // filter compares these objects by identity, so its wait ends only when a different
        // adapter object has been installed.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Opens the page's filter dialog on a tab, lets the dialog fill in, confirms it and waits for the new list. */
    private void filter(Fragment page, ListView list, int tab, java.util.function.Consumer<Dialog> fill) {
        page.getView().findViewById(R.id.search_linear).performClick();
        // The dialog that search_linear opens is the newest one, so getLatestDialog returns it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(tab).performClick();
        fill.accept(dialog);
        // Taken before confirming, so an adapter installed by an earlier load cannot end the wait.
        Object before = shown(list);
        dialog.findViewById(R.id.document_sure).performClick();
        Backend.waitFor(() -> shown(list) != before);
    }

    private static void pickDate(Dialog dialog, int field, int year, int month, int day) {
        dialog.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, as in DatePickerDialog: (2024, 4, 1) appears in the dialog
        // as 2024-05-01, which the test checks below.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> true);
    }

    /** Job 1: received documents, pending, handled in May, mine; a handled one opens with its report and steps. */
    @Test
    public void receivedDocumentsByTabAndDate() throws Exception {
        // The replacement server goes into the same field, so the @After step stops this one.
        server.stop();
        server = Backend.start("/documents.json");
        Document_Admin admin = Robolectric.buildActivity(Document_Admin.class, new Intent(app, Document_Admin.class)).setup().get();
        Fragment page = admin.getSupportFragmentManager().getFragments().get(0);
        PullToRefreshListView pull = (PullToRefreshListView) page.getView().findViewById(R.id.messagelistview);
        ListView list = pull.getRefreshableView();
        Backend.waitFor(() -> list.getAdapter() != null);
        // The first page holds the two pending received documents, each with badge 0.
        assertEquals(List.of("关于防汛工作的通知|0", "关于设备巡检的通知|0"), rows(list));
        // scrolled to the end: the next page is empty
        int asked = server.log.size();
        pull.onScroll(list, 0, list.getCount(), list.getCount());
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.waitFor(() -> server.log.size() > asked);

        filter(page, list, R.id.doc_button3, dialog -> { });
        assertEquals(List.of("关于设备巡检的通知|退回"), rows(list));

        // doc_button2 with a range from 2024-05-01 to 2024-05-31 leaves one document that is still
        // in progress.
        filter(page, list, R.id.doc_button2, dialog -> {
            pickDate(dialog, R.id.doc_diatxt, 2024, 4, 1);
            pickDate(dialog, R.id.doc_diatxt2, 2024, 4, 31);
            assertEquals("2024-05-01", ((TextView) dialog.findViewById(R.id.doc_diatxt)).getText().toString());
        });
        assertEquals(List.of("关于院感培训的通知|在途"), rows(list));

        filter(page, list, R.id.doc_button2, dialog -> {
            dialog.findViewById(R.id.document_archsp).performClick();
            // The state popup reuses the process_steplist id; its item 2 selects the state that
            // leaves the one completed document.
            ListView states = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist);
            shadowOf(states).performItemClick(2);
        });
        assertEquals(List.of("关于春季招聘的通知|完成"), rows(list));
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(admin).getNextStartedActivity();
        Document_Detail detail = Robolectric.buildActivity(Document_Detail.class, intent).setup().get();
        assertEquals("http://" + server.address() + "/ccflow/WF/WFRpt.aspx?FK_Flow=011&FK_Node=1104&WorkID=612&FID=0&no=101&DoType=View",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        ListView steps = (ListView) detail.findViewById(R.id.process_steplist);
        Backend.waitFor(() -> steps.getAdapter() != null);
        assertEquals("办公室拟办", text(steps, 0, R.id.process_setpadtitle));
    }

    /** Job 2: sent documents handled by the user; one opens with its steps. */
    @Test
    public void handledSentDocumentOpens() throws Exception {
        server.stop();
        server = Backend.start("/documents.json");
        Document_Admin admin = Robolectric.buildActivity(Document_Admin.class, new Intent(app, Document_Admin.class)).setup().get();
        Fragment page = admin.getSupportFragmentManager().getFragments().get(1);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.messagelistview)).getRefreshableView();
        // Waits until the sent list's first request has reached the server; otherwise the answer
        // to that first load could end the filter's wait before the filtered answer arrives.
        Backend.waitFor(() -> server.log.toString().contains("getallWfawen"));
        // Only a start date is picked here; no end date is set.
        filter(page, list, R.id.doc_button2, dialog -> pickDate(dialog, R.id.doc_diatxt, 2024, 4, 1));
        assertEquals(List.of("关于年终考核的通知|完成"), rows(list));
        shadowOf(list).performItemClick(1);
        Document_Detail detail = Robolectric.buildActivity(Document_Detail.class, shadowOf(admin).getNextStartedActivity()).setup().get();
        ListView steps = (ListView) detail.findViewById(R.id.process_steplist);
        Backend.waitFor(() -> steps.getAdapter() != null);
        assertEquals("科室核稿", text(steps, 0, R.id.process_setpadtitle));
    }
}
