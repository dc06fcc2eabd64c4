/*
 * Robolectric tests for the archive-loan approval list (Archives) and its detail screen
 * (ArchivesDetail), run against an OaServer loaded from /archives.json. The results are read from
 * the server's archive_borrows rows. open checks the applicants shown, taps one, and builds the
 * detail from the intent the list started. Each decision finishes the detail and starts the list
 * again, and the test feeds that intent back into open. The first test covers a refused approval
 * with an empty day count, an approval as an electronic loan for five days, and a rejection. The
 * second test checks a title search after scrolling through all pages.
 */
package com.evmedor.app.mainframe.homepage.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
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
public class ArchivesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the approval list (HomePage tam_id 12, or the detail going back), checks the requests shown and taps one. */
    private ArchivesDetail open(Intent intent, List<String> expected, int row) {
        Archives list = Robolectric.buildActivity(Archives.class, intent).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.messagelistview)).getRefreshableView();
        Backend.waitFor(() -> lv.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        // Same offset as the other list tests: position 0 is the header, and data rows run from 1
        // to the wrapped count inclusive.
        for (int i = 1; i <= ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount(); i++) {
            shown.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.loanusername)).getText().toString());
        }
        assertEquals(expected, shown);
        // +1 turns the data index into a list position past the header.
        shadowOf(lv).performItemClick(row + 1);
        return Robolectric.buildActivity(ArchivesDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Job 12: one request approved as an electronic loan for five days, the other rejected. */
    @Test
    public void approveAndReject() throws Exception {
        OaServer server = Backend.start("/archives.json");
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Row 1 is 李四, whose request has tab_id 4 in the checks below.
        ArchivesDetail detail = open(new Intent(app, Archives.class), List.of("张三", "李四"), 1);
        // approved with the day count emptied: refused, the request stays as it was
        ((EditText) detail.findViewById(R.id.loandeday)).setText("");
        detail.findViewById(R.id.loanApproval_by).performClick();
        // Approving asks for confirmation, and exit_sure is that dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        // The detail finishes even when the approval is refused, so the wait is followed by a
        // check that nothing changed.
        Backend.waitFor(detail::isFinishing);
        JSONObject refused = server.find("archive_borrows", "tab_id", "4");
        // Joined as "state|day|returndate": state 1, day count 2 and an empty return date, the
        // same as before the attempt.
        assertEquals("1|2|", refused.getString("tab_state") + "|" + refused.getString("tab_day") + "|" + refused.getString("returndate"));

        // Both applicants are still listed because the refused approval left 李四's request pending.
        detail = open(shadowOf(detail).getNextStartedActivity(), List.of("张三", "李四"), 1);
        assertEquals("2023年度财务报告(DA-001)", ((TextView) detail.findViewById(R.id.loandetailname)).getText().toString());
        detail.findViewById(R.id.loandelayout).performClick();
        // The adtv2 choice sets the store name to 电子档案, which is saved as tab_store "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.adtv2).performClick();
        assertEquals("电子档案", ((TextView) detail.findViewById(R.id.loandestorename)).getText().toString());
        ((EditText) detail.findViewById(R.id.loandeday)).setText("5");
        detail.findViewById(R.id.loanApproval_by).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        Backend.waitFor(detail::isFinishing);
        JSONObject approved = server.find("archive_borrows", "tab_id", "4");
        // Joined as "state|store|day": state 2 (approved), store 2 and the five days entered.
        assertEquals("2|2|5", approved.getString("tab_state") + "|" + approved.getString("tab_store") + "|" + approved.getString("tab_day"));
        // Approval fills in a return date. Only its presence is checked, not its value.
        assertTrue(approved.getString("returndate").length() > 0);

        // With 李四 approved, only 张三 (tab_id 1) is left, at row 0.
        detail = open(shadowOf(detail).getNextStartedActivity(), List.of("张三"), 0);
        detail.findViewById(R.id.loannotApp_by).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        Backend.waitFor(detail::isFinishing);
        // Rejecting sets tab_state to "3".
        assertEquals("3", server.find("archive_borrows", "tab_id", "1").getString("tab_state"));
        server.stop();
    }

    /** A search confirmed after scrolling to the end starts again from the first page. */
    @Test
    public void searchesAfterScrollingToTheEnd() throws Exception {
        OaServer server = Backend.start("/archives.json");
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Archives list = Robolectric.buildActivity(Archives.class, new Intent(app, Archives.class)).setup().get();
        PullToRefreshListView pull = list.findViewById(R.id.messagelistview);
        ListView lv = pull.getRefreshableView();
        Backend.waitFor(() -> lv.getAdapter() != null);
        // Pages through every page served for getAuditingArchives before the search is made.
        Backend.scrollToEnd(server, "getAuditingArchives", pull, lv);

        list.findViewById(R.id.right_img).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.loantitle)).setText("财务");
        ShadowDialog.getLatestDialog().findViewById(R.id.loan_sure).performClick();
        // The wait passes once the list holds exactly the two rows matching 财务.
        Backend.waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 2);
        server.stop();
    }
}
