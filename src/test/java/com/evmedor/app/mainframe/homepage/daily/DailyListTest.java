/*
 * Robolectric test for the customer list (DailyList), opened with dailyAddition "1" against an
 * OaServer loaded from /customer.json. It checks the two customers' row fields, then filters
 * through the search dialog, first by a type and a staff member chosen from popup lists and then
 * by a name fragment. Finally it taps a row and checks the extras passed to DailyDetail. count
 * gives the number of data rows, so every wait compares against a real customer count.
 */
package com.evmedor.app.mainframe.homepage.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class DailyListTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int count(ListView rows) {
        // Returns -1 while no adapter is set, so a wait for 0 or more rows cannot pass early.
        // Otherwise header and footer views are subtracted. For example, an adapter count of 4
        // with one header and one footer gives 2.
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    @Test
    public void leaderBrowsesFiltersAndOpensACustomer() throws Exception {
        OaServer server = Backend.start("/customer.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        // as HomePage builds it for tam_id 16 after CustomerInformationQuery answered Addition 1
        DailyList list = Robolectric.buildActivity(DailyList.class,
                new Intent(app, DailyList.class).putExtra("dailyAddition", "1")).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.messagelistview)).getRefreshableView();
        Backend.waitFor(() -> count(rows) == 2);
        // Position 1 is the first data row, after the pull-to-refresh header.
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("市中心医院", text(first, R.id.dailyhosname));
        assertEquals("王五", text(first, R.id.dailyhospelname));
        assertEquals("演示系统", text(first, R.id.dailycontent));
        // dailynum shows "1" for 市中心医院.
        assertEquals("1", text(first, R.id.dailynum));
        assertEquals("城东医院", text(rows.getAdapter().getView(2, null, rows), R.id.dailyhosname));

        // the search strip: staff 王五 of 信息科
        list.findViewById(R.id.search_linear).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // The type field starts at 全部.
        assertEquals("全部", text(search.getWindow().getDecorView(), R.id.projecttype));
        search.findViewById(R.id.projecttype).performClick();
        // Popup item 1 is taken as the type, which is 信息科 according to the comment above.
        shadowOf((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist)).performItemClick(1);
        search.findViewById(R.id.pername).performClick();
        // Popup item 2 in the staff popup is 王五, as the next assertion confirms.
        shadowOf((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist)).performItemClick(2);
        assertEquals("王五", text(search.getWindow().getDecorView(), R.id.pername));
        search.findViewById(R.id.mydaily_sure).performClick();
        // Filtering by 王五 under that type leaves only 城东医院.
        Backend.waitFor(() -> count(rows) == 1);
        assertEquals("城东医院", text(rows.getAdapter().getView(1, null, rows), R.id.dailyhosname));

        // by name, all departments
        list.findViewById(R.id.search_linear).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.projectname)).setText("中心");
        ShadowDialog.getLatestDialog().findViewById(R.id.mydaily_sure).performClick();
        // The check looks at both the count and the hospital, because the previous result also had
        // exactly one row.
        Backend.waitFor(() -> count(rows) == 1 && "市中心医院".equals(text(rows.getAdapter().getView(1, null, rows), R.id.dailyhosname)));

        // Position 1 is the only data row, 市中心医院.
        shadowOf(rows).performItemClick(1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DailyDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tci_id"));
        assertEquals("市中心医院", next.getStringExtra("name"));
        // The row's name and system class are passed to DailyDetail along with tci_id.
        assertEquals("HIS", next.getStringExtra("tci_sysclassname"));
        server.stop();
    }
}
