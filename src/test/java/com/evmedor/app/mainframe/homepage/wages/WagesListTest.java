/*
 * Drives the wages screens against a server started from /payroll.json: the year list in
 * WagesList, the payslip WagesDetail opens from a period row, and the Wage list with a checkbox
 * per period. The user ID and storage permission are set before any screen is built. Each adapter
 * is read only after waiting for it, because the lists are filled from a server reply. One test
 * covers all three screens in order and stops the server at its end.
 */
package com.evmedor.app.mainframe.homepage.wages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.wages_new.Wage;
import com.evmedor.app.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class WagesListTest {

    /**
     * Joins the text of two TextViews in one row as "first|second", so a single assertion checks a
     * label and its value together. A missing id gives null, and getText on it throws
     * NullPointerException.
     */
    private static String text(View row, int a, int b) {
        return ((TextView) row.findViewById(a)).getText() + "|" + ((TextView) row.findViewById(b)).getText();
    }

    @Test
    public void yearsPeriodsAndOnePayslip() throws Exception {
        OaServer server = Backend.start("/payroll.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WagesList list = Robolectric.buildActivity(WagesList.class).setup().get();
        ExpandableListView years = (ExpandableListView) list.findViewById(android.R.id.list);
        // Reading the adapter before it is set would hand null to every call below.
        Backend.waitFor(() -> years.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = years.getExpandableListAdapter();
        // Group 0 is the newer year, so groups run newest first. Each header row shows the year
        // and its total line.
        assertEquals("2024|总计：10230.5", text(adapter.getGroupView(0, true, null, years), R.id.wages_year, R.id.wages_total));
        assertEquals("2023|总计：6000.0", text(adapter.getGroupView(1, true, null, years), R.id.wages_year, R.id.wages_total));
        // Both year groups start expanded, so child rows can be built without expanding them
        // first.
        assertTrue(years.isGroupExpanded(0) && years.isGroupExpanded(1));
        // Child 0 of group 0 is the first period of 2024. Passing a null convertView builds a
        // fresh row.
        View period = adapter.getChildView(0, 0, false, null, years);
        assertEquals("2024-02|5230.5", text(period, R.id.wages_month, R.id.wages_money));

        // Clicking the row layout starts WagesDetail. The started intent is handed to a new
        // activity so that it gets the same extras.
        period.findViewById(R.id.wageslayout).performClick();
        WagesDetail detail = Robolectric.buildActivity(WagesDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView items = (ListView) detail.findViewById(android.R.id.list);
        Backend.waitFor(() -> items.getAdapter() != null);
        // The ListView has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // gives positions without headers, where index 1 is the second payslip line.
        ListAdapter rows = ((HeaderViewListAdapter) items.getAdapter()).getWrappedAdapter();
        assertEquals(3, rows.getCount());
        assertEquals("绩效|880.5", text(rows.getView(1, null, items), R.id.wages_entry, R.id.wages_mon));

        // the payroll list with a checkbox per period: ticking one ticks only that one
        Wage wage = Robolectric.buildActivity(Wage.class).setup().get();
        ExpandableListView periods = (ExpandableListView) wage.findViewById(android.R.id.list);
        Backend.waitFor(() -> periods.getExpandableListAdapter() != null);
        ExpandableListAdapter ticks = periods.getExpandableListAdapter();
        assertEquals("2023|总计：6000.0", text(ticks.getGroupView(1, true, null, periods), R.id.wages_year, R.id.wages_total));
        ((CheckBox) ticks.getChildView(0, 0, false, null, periods).findViewById(R.id.cd_cb)).performClick();
        // The row is built again after the click, with no view to reuse, so the checked state must
        // come from the adapter's data. The unchecked sibling at child 1 shows that the tick
        // belongs to one period only.
        assertTrue(((CheckBox) ticks.getChildView(0, 0, false, null, periods).findViewById(R.id.cd_cb)).isChecked());
        assertFalse(((CheckBox) ticks.getChildView(0, 1, true, null, periods).findViewById(R.id.cd_cb)).isChecked());
        server.stop();
    }
}
