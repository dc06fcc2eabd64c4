package com.evmedor.app.mainframe.homepage.vehicle_management;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class VehicleListDatilTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVehicleItsBookingsAndLeadsToApplying() throws Exception {
        OaServer server = Backend.start("/docs.json");
        Application app = RuntimeEnvironment.getApplication();
        // as VehicleList's row tap builds it
        Intent intent = new Intent(app, VehicleListDatil.class).putExtra("tci_id", "1");
        VehicleListDatil datil = Robolectric.buildActivity(VehicleListDatil.class, intent).setup().get();
        ListView list = (ListView) datil.findViewById(R.id.vehicle_datil_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("浙A12345", text(row, R.id.license_plate_number_dd));
        assertEquals("空闲中", text(row, R.id.vehicle_state_d));
        assertEquals("张三", text(row, R.id.driver_name_d));

        datil.findViewById(R.id.vehicle_query_time).performClick();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView periods = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        assertEquals(1, periods.getAdapter().getCount());
        View period = periods.getAdapter().getView(0, null, periods);
        assertEquals("2024-03-02 08:00", text(period, R.id.tcb_startdate));
        assertEquals("4小时", text(period, R.id.tcb_when));

        datil.findViewById(R.id.vehicle_apply).performClick();
        Intent next = shadowOf(datil).getNextStartedActivity();
        assertEquals(VehicleList.class.getPackage().getName() + ".VehicleApplyNow", next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tci_id"));
        assertEquals("大众", next.getStringExtra("tci_brand"));
        assertEquals("浙A12345", next.getStringExtra("tci_code"));
        server.stop();
    }
}
