/*
 * Checks the shift screen for user 101. It loads this month's shifts from the test server, lists
 * the current day's shift, ends other days' cells with their shift abbreviation, and lists a
 * tapped day's shift. Flinging a month away and back must rebuild the list with the picked day's
 * shift only once.
 */
package com.evmedor.app.mainframe.homepage.scheduling;

import static com.evmedor.app.mainframe.homepage.my_workcheck.WorkCheckCalendarTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.evmedor.app.view.SignCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class SchedulingTest {

    /**
     * Joins the first row's type, time, place and remark texts, each followed by |, so an empty
     * remark still leaves its separator.
     */
    private static String shift(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.sclclasstype, R.id.sclworktime, R.id.sclworkplace, R.id.sclgpsremarks}) {
            s.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    @Test
    public void showsMyShiftsOfTheMonth() throws Exception {
        OaServer server = Backend.start("/attendance.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();
        Calendar night = (Calendar) now.clone();
        // The night shift goes on the 20th when today is on or before the 15th, and on the 5th
        // otherwise. So it never falls on today, and with the next day it stays inside this month.
        night.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) <= 15 ? 20 : 5);
        Calendar after = (Calendar) night.clone();
        after.add(Calendar.DAY_OF_MONTH, 1);
        server.insert("shifts", new JSONObject().put("sdid", "101").put("twpname", "白班").put("abbreviation", "白")
                .put("startdate", f.format(now.getTime())).put("starttime", "08:00").put("enddate", f.format(now.getTime()))
                .put("endtime", "17:00").put("swplocation", "门诊3楼").put("swpremark", "带教实习生"));
        // This shift ends on the next day, which the list shows with a next-day prefix before the
        // end time.
        server.insert("shifts", new JSONObject().put("sdid", "101").put("twpname", "夜班").put("abbreviation", "夜")
                .put("startdate", f.format(night.getTime())).put("starttime", "20:00").put("enddate", f.format(after.getTime()))
                .put("endtime", "08:00").put("swplocation", "急诊科").put("swpremark", ""));

        // as HomePage opens menu tam_id 11
        Scheduling screen = Robolectric.buildActivity(Scheduling.class, new Intent(app, Scheduling.class)).setup().get();
        ListView list = screen.findViewById(R.id.canlendarmylistview);
        // The list has no adapter until the month's shifts have arrived.
        Backend.waitFor(() -> list.getAdapter() != null);
        SignCalendar calendar = screen.findViewById(R.id.popupwindow_calendar);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(now.getTime()), ((TextView) screen.findViewById(R.id.title_id)).getText().toString());
        // Before any tap the list holds today's day shift, with place and remark after their
        // labels.
        assertEquals("白班|08:00 ~ 17:00|位置：门诊3楼|备注：带教实习生|", shift(list));
        // A day with a shift ends its cell text with the shift's abbreviation.
        assertTrue(day(calendar, night.get(Calendar.DAY_OF_MONTH)).getText().toString().endsWith("夜"));

        day(calendar, night.get(Calendar.DAY_OF_MONTH)).performClick();
        assertEquals("夜班|20:00 ~ 次日:08:00|位置：急诊科|备注：|", shift(list));

        // a month on and back again: the list holds the picked day's shift once
        Object shown = list.getAdapter();
        // The first fling moves from x 300 to x 100 and the second from 100 back to 300; the list
        // is hidden while the other month is shown.
        screen.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0), 0, 0);
        Backend.waitFor(() -> list.getVisibility() == View.GONE);
        screen.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0), 0, 0);
        // Compared by identity: a new adapter object proves the list was rebuilt after returning,
        // not left as it was.
        Backend.waitFor(() -> list.getAdapter() != shown);
        // Exactly one row, so the picked day's shift is not added a second time.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("夜班|20:00 ~ 次日:08:00|位置：急诊科|备注：|", shift(list));
        server.stop();
    }
}
