/*
 * Walks through the whole outpatient booking flow using only the app's own screens, with no server
 * started. The path is department, doctor, day grid, confirmation (where a card is added through
 * Found_Card and returned as an activity result), booking result, booking records, and one
 * booking's detail. next moves between screens by checking the class of the intent each screen
 * started and then building that activity, since Robolectric only records started intents. row
 * renders one adapter row and reads a TextView from it, and it works for both the ListViews and
 * the grid.
 */
package com.evmedor.app.mainframe.homepage.bespeakregister;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeptListTest {

    private static <T extends Activity> T next(Activity from, Class<T> kind) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong destination fails here with both class names shown, before any attempt to build
        // it.
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    private static String row(AdapterView<?> list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void bookADoctorThenMyBookings() {
        DeptList depts = Robolectric.buildActivity(DeptList.class).setup().get();
        ListView deptList = (ListView) depts.findViewById(android.R.id.list);
        // The department text ends in "---0". Position 1 is the row that is asserted and then
        // clicked.
        assertEquals("肾病门诊---0", row(deptList, 1, R.id.loan_tename));
        shadowOf(deptList).performItemClick(1);
        DoctorList doctors = next(depts, DoctorList.class);
        ListView doctorList = (ListView) doctors.findViewById(android.R.id.list);
        assertEquals("王明---0", row(doctorList, 1, R.id.doctorname));
        shadowOf(doctorList).performItemClick(1);
        BespeakDetail days = next(doctors, BespeakDetail.class);
        AdapterView<?> grid = (AdapterView<?>) days.findViewById(R.id.bespeakGridView);
        assertEquals("12/23", row(grid, 3, R.id.bespeaktime));
        // An AdapterView's performItemClick takes a view, a position and an id. The view is null
        // because the grid's listener is expected to use only the position, where 3 is 12/23.
        grid.performItemClick(null, 3, 3);
        Binding_Card confirm = next(days, Binding_Card.class);

        confirm.findViewById(R.id.bindingcard_ly).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.add_card).performClick();
        Intent add = shadowOf(confirm).getNextStartedActivity();
        // The add-card intent is kept in add because receiveResult below must be given that same
        // request intent.
        Found_Card card = Robolectric.buildActivity(Found_Card.class, add).setup().get();
        card.findViewById(R.id.foundselect_2).performClick();
        card.findViewById(R.id.hold).performClick();
        // Pressing hold after choosing foundselect_2 sets the static Found_Card.resultCode as the
        // card screen's result.
        assertEquals(Found_Card.resultCode, shadowOf(card).getResultCode());
        // Hands Found_Card's result back to the confirmation screen, as returning from it would,
        // so binding_sumit can go ahead with the new card.
        shadowOf(confirm).receiveResult(add, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        confirm.findViewById(R.id.binding_sumit).performClick();
        BespeakConf done = next(confirm, BespeakConf.class);
        assertEquals("预约结果", ((TextView) done.findViewById(R.id.title_id)).getText().toString());

        done.findViewById(R.id.right_img).performClick();
        BespeakRecord record = next(done, BespeakRecord.class);
        ListView bookings = (ListView) record.findViewById(android.R.id.list);
        // The booking's fee is shown with the ￥ sign and one decimal place.
        assertEquals("￥9.0", row(bookings, 1, R.id.dotor_type));
        shadowOf(bookings).performItemClick(1);
        next(record, MyBespeakDetail.class);
    }
}
