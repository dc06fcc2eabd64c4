/*
 * Robolectric test for DailyDetail, run against an OaServer loaded from /daily.json. Groups hold a
 * customer's reports, and children hold the replies under each report. Tapping a reply opens the
 * comment bar, and sending stores a new daily_comments row addressed to that reply's author and
 * adds it under the same report. Tapping the user's own reply asks for confirmation and then
 * deletes it on the server and in the list. The hold button then opens DailyHosDetail for the same
 * tci_id.
 */
package com.evmedor.app.mainframe.homepage.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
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

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class DailyDetailTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsReportsAndRepliesAndWithdrawsOwnReply() throws Exception {
        OaServer server = Backend.start("/daily.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        // as DailyList's row tap builds it
        Intent intent = new Intent(app, DailyDetail.class).putExtra("tci_id", "1")
                .putExtra("name", "市中心医院").putExtra("tci_sysclassname", "HIS");
        DailyDetail detail = Robolectric.buildActivity(DailyDetail.class, intent).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) detail.findViewById(R.id.timeworklist)).getRefreshableView();
        Backend.waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The title lives in the window's decor view, which is searched here.
        assertEquals("市中心医院", text(detail.getWindow().getDecorView(), R.id.title_id));
        assertEquals(2, adapter.getGroupCount());
        assertEquals("演示系统", text(adapter.getGroupView(0, true, null, list), R.id.dailycontent));
        // Group 1, child 0 is the existing reply, shown as "author：text".
        assertEquals("李四：需求清单请发我", text(adapter.getChildView(1, 0, false, null, list), R.id.reply_text2));

        // getChildView builds a new row whose click listener comes from the adapter, so clicking
        // it acts like tapping the reply on screen.
        adapter.getChildView(1, 0, false, null, list).findViewById(R.id.reply_text2).performClick();
        Backend.waitFor(() -> detail.findViewById(R.id.comment_vg_lyt).getVisibility() == View.VISIBLE);
        ((EditText) detail.findViewById(R.id.edit_comment)).setText("已发 100%");
        detail.findViewById(R.id.send_content).performClick();
        // Sending adds the reply under report 1 when done, which makes two children.
        Backend.waitFor(() -> adapter.getChildrenCount(1) == 2);
        // Index 1 is the row added after the fixture's single comment.
        JSONObject reply = server.rows("daily_comments").get(1);
        assertEquals("1", reply.getString("tpc_type"));
        // A reply to a reply is stored with tpc_type "1" and targets user 102.
        assertEquals("102", reply.getString("tpc_tosdid"));
        // A reply is shown as "sender回复target：text".
        assertEquals("张三回复李四：已发 100%", text(adapter.getChildView(1, 1, false, null, list), R.id.reply_text2));

        adapter.getChildView(1, 1, false, null, list).findViewById(R.id.reply_text2).performClick();
        // Tapping the user's own reply opens a confirmation dialog instead of the comment bar.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        Backend.waitFor(() -> adapter.getChildrenCount(1) == 1);
        // The deletion also removed the row on the server, leaving the fixture's comment.
        assertEquals(1, server.rows("daily_comments").size());

        detail.findViewById(R.id.hold).performClick();
        // The hold button forwards tci_id "1" to DailyHosDetail.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DailyHosDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tci_id"));
        server.stop();
    }
}
