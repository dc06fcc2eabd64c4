/*
 * Checks the vehicle screens: the detail of one vehicle with its bookings and the button that
 * leads to applying, then the application form. The second test picks people through
 * ChooseAddressee and is refused while fields are empty. It then chooses a driver from a popup,
 * sets start and end times and checks the computed length, saves, and reads the new booking row
 * from the test server.
 */
package com.evmedor.app.mainframe.homepage.vehicle_management;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.mailbox.ChooseAddressee;
import com.evmedor.app.mainframe.homepage.mailbox.SendMail;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class VehicleListDatilTest {

    /**
     * Reads a TextView's text by id inside any view, whether a list row or a window's decor view.
     */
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
        // The booked periods show in an AlertDialog list whose rows are custom views.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView periods = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        assertEquals(1, periods.getAdapter().getCount());
        View period = periods.getAdapter().getView(0, null, periods);
        assertEquals("2024-03-02 08:00", text(period, R.id.tcb_startdate));
        // The booking length shows in hours.
        assertEquals("4小时", text(period, R.id.tcb_when));

        datil.findViewById(R.id.vehicle_apply).performClick();
        Intent next = shadowOf(datil).getNextStartedActivity();
        // The expected name is VehicleList's package plus the simple name, so the check compares
        // names, not a class reference.
        assertEquals(VehicleList.class.getPackage().getName() + ".VehicleApplyNow", next.getComponent().getClassName());
        // The vehicle's id, brand and plate go to the form as extras.
        assertEquals("1", next.getStringExtra("tci_id"));
        assertEquals("大众", next.getStringExtra("tci_brand"));
        assertEquals("浙A12345", next.getStringExtra("tci_code"));
        server.stop();
    }

    /**
     * Year fixed at 2024; month 4 is May, because DatePickerDialog counts months from 0. Minutes
     * are set here as well as the hour.
     */
    private static void pickTime(View field, int day, int hour, int minute) {
        field.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 4, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> true);
    }

    /** Job 9: applying for the vehicle; a form missing a field is refused, a full one is saved. */
    @Test
    public void applyingForTheVehicle() throws Exception {
        OaServer server = Backend.start("/docs.json");
        Application app = RuntimeEnvironment.getApplication();
        SendMail.state = 3; // a schedule's people were picked earlier in the run
        Intent intent = new Intent(app, VehicleApplyNow.class).putExtra("tci_id", "1").putExtra("tci_brand", "大众").putExtra("tci_code", "浙A12345");
        VehicleApplyNow apply = Robolectric.buildActivity(VehicleApplyNow.class, intent).setup().get();
        apply.findViewById(R.id.getpople_lay).performClick();
        ChooseAddressee choose = Robolectric.buildActivity(ChooseAddressee.class, shadowOf(apply).getNextStartedActivity()).setup().get();
        choose.findViewById(R.id.Allpersonnel).performClick();
        // After choosing, the chooser starts VehicleApplyNow again, so the form is rebuilt from
        // that Intent and must still show the vehicle.
        Intent back = shadowOf(choose).getNextStartedActivity();
        assertEquals(VehicleApplyNow.class.getName(), back.getComponent().getClassName());
        apply = Robolectric.buildActivity(VehicleApplyNow.class, back).setup().get();
        assertEquals("全体人员", text(apply.getWindow().getDecorView(), R.id.vehicle_man_s));
        // The vehicle reads as brand and plate joined by -.
        assertEquals("大众-浙A12345", text(apply.getWindow().getDecorView(), R.id.select_vehicle_s));

        apply.findViewById(R.id.right_linear_vehicle).performClick();
        assertEquals("请填写完整的用车信息", ShadowToast.getTextOfLatestToast());

        VehicleApplyNow form = apply;
        Backend.waitFor(() -> { // the drivers' list, once QueryCarStaff has answered
            form.findViewById(R.id.driver_s).performClick();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            // Each try opens the driver popup and counts its entries. A popup opened too early is
            // dismissed so the next try opens a fresh one, and the loop ends once more than two
            // entries are there.
            boolean loaded = ((ListView) popup.getContentView().findViewById(R.id.process_steplist)).getAdapter().getCount() > 2;
            if (!loaded) {
                popup.dismiss();
            }
            return loaded;
        });
        ListView drivers = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist);
        // Index 2 is picked, which is why the list must hold more than two entries; the driver's
        // phone fills in from that entry.
        shadowOf(drivers).performItemClick(2);
        assertEquals("13800000102", text(apply.getWindow().getDecorView(), R.id.driver_phone_number_s));
        pickTime(apply.findViewById(R.id.start_time_of_car_s), 6, 9, 0);
        pickTime(apply.findViewById(R.id.end_time_of_car_s), 6, 17, 30);
        // 9:00 to 17:30 on the same day gives 0 days, 8 hours and 30 minutes.
        assertEquals("0天8小时30分钟", text(apply.getWindow().getDecorView(), R.id.length_vehicle_s));
        ((EditText) apply.findViewById(R.id.route_s)).setText("本院-分院");
        ((EditText) apply.findViewById(R.id.estimated_mileage_s)).setText("40");
        ((EditText) apply.findViewById(R.id.vehicle_cause_s)).setText("接送专家");
        apply.findViewById(R.id.right_linear_vehicle).performClick();
        // A toast shows success, and the form is then cleared, as the emptied route shows.
        Backend.waitFor(() -> "申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(apply.getWindow().getDecorView(), R.id.route_s));
        JSONObject row = server.find("car_borrows", "tcb_code", "CB003");
        // The stored length drops the zero-day part shown on screen, and the start is the picked
        // 2024-05-06 09:00. The new booking is stored in the state 待派车.
        assertEquals("1|102|李四|2024-05-06 09:00|8小时30分钟|接送专家|待派车", row.getString("tci_id") + "|" + row.getString("tcb_sdid") + "|"
                + row.getString("tcb_sdidname") + "|" + row.getString("tcb_startdate") + "|" + row.getString("tcb_length") + "|"
                + row.getString("tcb_reason") + "|" + row.getString("tcb_state"));
        server.stop();
    }
}
