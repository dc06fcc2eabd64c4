/*
 * Takes one user's archive-borrow requests through three steps: a pending one is revoked, an
 * approved one is returned and a rejected one is applied for again. Before each step, open
 * rebuilds the list, checks every row's title and state in order and taps one row. Because of that
 * check, each step also proves the previous step's change reached the list. Each step then acts on
 * the detail screen and waits for it to finish, and the server's archive_borrows records confirm
 * the returned state and the new request.
 */
package com.evmedor.app.mainframe.my_center.my_archives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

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
public class My_ArchivesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the list, checks its rows and taps one, as the user would; returns the detail screen. */
    private My_ArchivesDetail open(int row, List<String> expected) {
        My_Archives list = Robolectric.buildActivity(My_Archives.class).setup().get();
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        Backend.waitFor(() -> lv.getAdapter() != null);
        // The ListView wraps its adapter to add a header view, so the real rows are read from the
        // wrapped adapter.
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is inflated twice, once for each label, and turned into "title|state" so it
            // can be compared in order with the expected list.
            TextView title = (TextView) rows.getView(i, null, lv).findViewById(R.id.loantitle);
            shown.add(title.getText() + "|" + ((TextView) rows.getView(i, null, lv).findViewById(R.id.loanstate)).getText());
        }
        assertEquals(expected, shown);
        // Adding 1 skips the header view, so row 0 is the first data row.
        shadowOf(lv).performItemClick(row + 1);
        return Robolectric.buildActivity(My_ArchivesDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void revokeReturnAndApplyAgain() throws Exception {
        OaServer server = Backend.start("/archives.json");
        // User id 101 is cached here, and the request made again below is saved under sdid 101.
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        My_ArchivesDetail pending = open(0, List.of("2023年度财务报告(DA-001)|待审批", "基建项目合同(DA-002)|已通过", "设备采购档案(DA-003)|未通过"));
        // A pending request offers a revoke button, labelled 撤销申请.
        assertEquals("撤销申请", ((TextView) pending.findViewById(R.id.loanApproval_by)).getText().toString());
        pending.findViewById(R.id.loanApproval_by).performClick();
        Backend.waitFor(pending::isFinishing);

        // After the revoke, row 0's state has changed from 待审批 to 已撤销.
        My_ArchivesDetail approved = open(1, List.of("2023年度财务报告(DA-001)|已撤销", "基建项目合同(DA-002)|已通过", "设备采购档案(DA-003)|未通过"));
        approved.findViewById(R.id.loannotApp_by).performClick();
        Backend.waitFor(approved::isFinishing);
        // The returned request has tab_state "4" in its record, and the next listing shows it as
        // 已归还.
        assertEquals("4", server.find("archive_borrows", "tab_id", "2").getString("tab_state"));

        My_ArchivesDetail rejected = open(2, List.of("2023年度财务报告(DA-001)|已撤销", "基建项目合同(DA-002)|已归还", "设备采购档案(DA-003)|未通过"));
        rejected.findViewById(R.id.loanApproval_by).performClick();
        // The form for applying again comes up as a dialog, so the test polls until one is
        // showing.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog form = ShadowDialog.getLatestDialog();
        // The form already holds the rejected request's archive type.
        assertEquals("电子及纸质档案", ((TextView) form.findViewById(R.id.my_againname)).getText().toString());
        form.findViewById(R.id.my_againarchsp).performClick();
        ListView stores = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist);
        // Choosing position 1 of the store popup becomes tab_store "1" in the saved record.
        shadowOf(stores).performItemClick(1);
        ((EditText) form.findViewById(R.id.my_archagainday)).setText("5");
        ((EditText) form.findViewById(R.id.my_archagainreason)).setText("资产复核");
        form.findViewById(R.id.myarchagain_sure).performClick();
        Backend.waitFor(rejected::isFinishing);
        // The new request is stored as its own record with tab_id 5, and the rejected one is left
        // as it was.
        JSONObject again = server.find("archive_borrows", "tab_id", "5");
        // The fields are joined in one string so a single check covers archive code DA-003, user
        // 101, store 1, 5 days, the typed reason and state "1".
        assertEquals("DA-003|101|1|5|资产复核|1", again.getString("tai_code") + "|" + again.getString("sdid") + "|"
                + again.getString("tab_store") + "|" + again.getString("tab_day") + "|" + again.getString("tab_reason") + "|" + again.getString("tab_state"));
        server.stop();
    }
}
