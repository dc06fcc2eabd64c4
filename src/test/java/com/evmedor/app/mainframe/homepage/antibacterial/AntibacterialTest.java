/*
 * Robolectric tests for the antibacterial-application list (Antibacterial) and its detail screen
 * (AntibacterialDetail), run against an OaServer loaded from /antidrugs.json. Each test first
 * rewrites every APPLY_DATE to today, so the rows fall inside the list's time window. open renders
 * every data row, compares them with the expected list, taps one, and builds the detail from the
 * intent the list started. A decision on the detail finishes it and starts the list again, and the
 * test chains that intent back into open to check what is left.
 */
package com.evmedor.app.mainframe.homepage.antibacterial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class AntibacterialTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the list (HomePage tam_id 13, push 24, or the detail going back), checks the pending applications and taps one. */
    private AntibacterialDetail open(Intent intent, List<String> expected, int row) {
        Antibacterial list = Robolectric.buildActivity(Antibacterial.class, intent).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.messagelistview)).getRefreshableView();
        Backend.waitFor(() -> lv.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        // Position 0 of the HeaderViewListAdapter is the pull-to-refresh header, so data rows run
        // from 1 up to the wrapped count inclusive. With two applications that means positions 1
        // and 2.
        for (int i = 1; i <= ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // Each row is flattened to "patient|status" so the whole list can be compared in one
            // assertEquals.
            shown.add(((TextView) v.findViewById(R.id.antipatient)).getText() + "|" + ((TextView) v.findViewById(R.id.antitype)).getText());
        }
        assertEquals(expected, shown);
        // row is a data index, and +1 skips the header. For example, row 1 clicks position 2.
        shadowOf(lv).performItemClick(row + 1);
        // Robolectric does not launch started activities on its own, so the detail is built from
        // the intent the list recorded.
        return Robolectric.buildActivity(AntibacterialDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Job 13: this week's pending applications; one agreed to, the other disagreed with. */
    @Test
    public void agreeAndDisagree() throws Exception {
        OaServer server = Backend.start("/antidrugs.json");
        for (JSONObject a : server.rows("antidrugs")) { // applied today
            // The first 10 characters, the yyyy-MM-dd part, are replaced by today's date and the
            // rest is kept. For example, "2024-05-06 09:30" becomes today + " 09:30".
            a.put("APPLY_DATE", LocalDate.now() + a.getString("APPLY_DATE").substring(10));
        }
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AntibacterialDetail detail = open(new Intent(app, Antibacterial.class),
                List.of("钱七(住院号:Z1002 -- 床标号:5)|申请中", "赵六(住院号:Z1001 -- 床标号:12)|申请中"), 1);
        assertEquals("重症肺炎", ((TextView) detail.findViewById(R.id.clinical_diagnosis)).getText().toString());
        detail.findViewById(R.id.agree).performClick();
        // The decision is sent asynchronously, and the screen finishes only after it is done, so
        // the wait keeps the server check from running too early.
        Backend.waitFor(detail::isFinishing);
        // Agreeing stores FLAG "1". Disagreeing, checked below, stores "0".
        assertEquals("1", server.find("antidrugs", "ORDER_NO", "O1001").getString("FLAG"));

        // Only 钱七 is still pending, so row 0 is the one tapped.
        detail = open(shadowOf(detail).getNextStartedActivity(), List.of("钱七(住院号:Z1002 -- 床标号:5)|申请中"), 0);
        detail.findViewById(R.id.notagree).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("0", server.find("antidrugs", "ORDER_NO", "O1002").getString("FLAG"));
        server.stop();
    }

    /** Searches one department after scrolling to the end, then all of them again. */
    @Test
    public void searchesByDepartmentAfterScrollingToTheEnd() throws Exception {
        OaServer server = Backend.start("/antidrugs.json");
        for (JSONObject a : server.rows("antidrugs")) {
            a.put("APPLY_DATE", LocalDate.now() + a.getString("APPLY_DATE").substring(10));
        }
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Antibacterial list = Robolectric.buildActivity(Antibacterial.class, new Intent(app, Antibacterial.class)).setup().get();
        PullToRefreshListView pull = list.findViewById(R.id.messagelistview);
        ListView lv = pull.getRefreshableView();
        Backend.waitFor(() -> lv.getAdapter() != null);
        // Pages through the list, which Backend ties to the getallAntiDrug request, so that the
        // department search below starts from a scrolled-to-end state.
        Backend.scrollToEnd(server, "getallAntiDrug", pull, lv);

        Backend.clickOnceLoaded(list.findViewById(R.id.right_img)); // once the departments have come
        // The department field opens a popup whose list reuses the process_steplist id.
        ShadowDialog.getLatestDialog().findViewById(R.id.meet_department_s).performClick();
        // Popup item 2 is 外科, as the title check below shows.
        shadowOf((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist)).performItemClick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.meeting_sure_s).performClick();
        TextView title = list.findViewById(R.id.title_id);
        assertEquals("外科", title.getText().toString());
        // The department filter leaves one application.
        Backend.waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1);

        list.findViewById(R.id.right_img).performClick();
        // Confirming without choosing a department goes back to every department, and both rows
        // return.
        ShadowDialog.getLatestDialog().findViewById(R.id.meeting_sure_s).performClick();
        assertEquals("全部科室", title.getText().toString());
        Backend.waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 2);
        server.stop();
    }
}
