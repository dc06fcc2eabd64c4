/*
 * Robolectric tests of the vehicle screens against an OaServer loaded from /docs.json.
 * rowsAtTheEnd waits for a list, scrolls it to its end through the given endpoint, and returns one
 * view's text from every data row. The fleet test filters by kind and opens a vehicle. Other tests
 * reach the borrow and dispatch screens from the title bar's popup menu and open one application.
 * The last checks that pausing and resuming after opening a record appends no page again.
 */
package com.evmedor.app.mainframe.homepage.vehicle_management;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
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

import java.util.ArrayList;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class VehicleListTest {

    /**
     * The Robolectric application, used to build intents and read the latest popup.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private OaServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, stopped in tearDown.
        server = Backend.start("/docs.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The text of a view of each row shown, once the list was scrolled to its end. */
    private List<String> rowsAtTheEnd(PullToRefreshListView pull, String endpoint, int id) {
        ListView list = pull.getRefreshableView();
        Backend.waitFor(() -> list.getAdapter() != null);
        // Loading every page before reading makes the result independent of page size.
        Backend.scrollToEnd(server, endpoint, pull, list);
        List<String> shown = new ArrayList<>();
        // The header is skipped by reading only the wrapped adapter.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < rows.getWrappedAdapter().getCount(); i++) {
            shown.add(((TextView) rows.getWrappedAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return shown;
    }

    private VehicleList open() {
        // Opened with an intent that has no extras.
        return Robolectric.buildActivity(VehicleList.class, new Intent(app, VehicleList.class)).setup().get();
    }

    private <T extends android.app.Activity> T fromMenu(VehicleList list, int item, Class<T> screen) {
        // The title bar's image opens a popup menu whose item starts the next screen.
        list.findViewById(R.id.right_img).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // Fails if the menu item started a different screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Job 7: the fleet, a page at a time, filtered by kind; a row opens the vehicle. */
    @Test
    public void fleetFilteredByKind() {
        VehicleList screen = open();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.messagelistview);
        // The whole fleet has two vehicles.
        assertEquals(List.of("浙A12345", "浙A67890"), rowsAtTheEnd(pull, "QueryCarList", R.id.license_plate_number));

        // The search dialog is opened only after its choices have arrived.
        Backend.clickOnceLoaded(screen.findViewById(R.id.search_linear)); // once GetEnums has answered its choices
        Dialog search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.type_vehicle_txt).performClick();
        ListView kinds = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist);
        // The kind popup offers three entries.
        assertEquals(3, kinds.getAdapter().getCount());
        // Entry 2 is the kind whose label the next line expects.
        shadowOf(kinds).performItemClick(2);
        assertEquals("面包车", ((TextView) search.findViewById(R.id.type_vehicle_txt)).getText().toString());
        search.findViewById(R.id.mydaily_sure).performClick();
        // The filtered reload leaves one vehicle.
        Backend.waitFor(() -> ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter().getCount() == 1);
        assertEquals(List.of("浙A67890"), rowsAtTheEnd(pull, "QueryCarList", R.id.license_plate_number));

        // Position 1 is the first data row, after the header.
        shadowOf(pull.getRefreshableView()).performItemClick(1);
        // The vehicle screen receives the record's ID, 2.
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("tci_id"));
    }

    /** Job 10: every borrow record, from the title bar's menu. */
    @Test
    public void borrowRecords() {
        VehicleInquiry inquiry = fromMenu(open(), R.id.vehicle_inquiry_s, VehicleInquiry.class);
        PullToRefreshListView pull = (PullToRefreshListView) inquiry.findViewById(R.id.messagelistview);
        // Both borrow records are listed with their states.
        assertEquals(List.of("已派车", "待派车"), rowsAtTheEnd(pull, "QueryBorrowCar", R.id.vehicle_state_s));
    }

    /** Job 11: the records waiting for dispatch, and one application. */
    @Test
    public void dispatchRecordsAndAnApplication() {
        VehicleDispatching dispatching = fromMenu(open(), R.id.vehicle_dispatching_s, VehicleDispatching.class);
        PullToRefreshListView pull = (PullToRefreshListView) dispatching.findViewById(R.id.messagelistview);
        // Only one record waits for dispatch.
        assertEquals(List.of("浙A67890"), rowsAtTheEnd(pull, "QueryBorrowCar", R.id.icense_number));

        shadowOf(pull.getRefreshableView()).performItemClick(1);
        // The application screen is built from the intent the tapped row started.
        VehicleApplication application = Robolectric.buildActivity(VehicleApplication.class,
                shadowOf(dispatching).getNextStartedActivity()).setup().get();
        ListView detail = (ListView) application.findViewById(R.id.applicationlist);
        // The detail list fills in only after the server answers.
        Backend.waitFor(() -> detail.getAdapter() != null);
        android.view.View row = detail.getAdapter().getView(0, null, detail);
        assertEquals("CB002", ((TextView) row.findViewById(R.id.application_number_w)).getText().toString());
        assertEquals("李四", ((TextView) row.findViewById(R.id.Driver_name)).getText().toString());
        assertEquals("本院-卫生局", ((TextView) row.findViewById(R.id.route_tt)).getText().toString());
    }

    @Test
    public void aRecordOpenedAndLeftLoadsNoPageTwice() throws Exception {
        for (int i = 10; i < 20; i++) {
            // Ten copies of record CB002 with new codes make the list longer than one page.
            server.insert("car_borrows", new JSONObject(server.find("car_borrows", "tcb_code", "CB002").toString()).put("tcb_code", "CB0" + i));
        }
        VehicleDispatching dispatching = fromMenu(open(), R.id.vehicle_dispatching_s, VehicleDispatching.class);
        PullToRefreshListView pull = (PullToRefreshListView) dispatching.findViewById(R.id.messagelistview);
        // The fixture record and its ten copies give eleven rows after scrolling.
        assertEquals(11, rowsAtTheEnd(pull, "QueryBorrowCar", R.id.icense_number).size());
        shadowOf(pull.getRefreshableView()).performItemClick(1);
        // Pausing and resuming the list, as happens when a record is opened and left, must not
        // load a page again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dispatching);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dispatching);
        // The count is unchanged, so no page was appended twice.
        assertEquals(11, rowsAtTheEnd(pull, "QueryBorrowCar", R.id.icense_number).size());
    }
}
