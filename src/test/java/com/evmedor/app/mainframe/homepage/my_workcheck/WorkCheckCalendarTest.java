/*
 * Checks the attendance calendar under Robolectric against a fixture server, using punches
 * inserted for today and for the 15th of the previous month. day finds the in-month cell for a
 * date, and loads counts /getKqCalendar requests in the server log. loaded waits for a given count
 * with no dialog showing, and every month change must raise that count by one. The test opens the
 * current month, moves forward with a tap on a next-month cell, swipes back twice, and then taps
 * the 15th to show that day's punch.
 */
package com.evmedor.app.mainframe.homepage.my_workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class WorkCheckCalendarTest {

    /** The in-month cell of that day. */
    public static TextView day(SignCalendar calendar, int day) {
        // Starts at child 1, so the first row of the calendar view is never searched.
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                // Only black-text cells count as days of the shown month, and the first text line
                // must be the day number; a punched day has more text after it, such as "●".
                if (cell.getCurrentTextColor() == Color.BLACK && cell.getText().toString().split("\n")[0].equals("" + day)) {
                    return cell;
                }
            }
        }
        // Fails when the shown month has no black cell with that number.
        throw new AssertionError("no day " + day);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int loads(OaServer server) {
        // Counts while holding the server object's lock, shared with any code that synchronizes on
        // the same server.
        synchronized (server) {
            return (int) server.log.stream().filter(l -> l.endsWith("/getKqCalendar")).count();
        }
    }

    private static void loaded(OaServer server, int n) {
        // Waits for exactly n calendar requests and for the latest dialog to be hidden, so the
        // list and cells reflect that load.
        Backend.waitFor(() -> loads(server) == n && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void punch(OaServer server, String type, Calendar day, String time, String address, String state) throws Exception {
        // Stores the date as yyyy-MM-dd, and the creation time is that date plus the given time.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // Each punch belongs to user "101", the one cached, so the calendar's requests return it.
        server.insert("punches", new JSONObject().put("sdid", "101").put("tpc_type", type).put("tpc_date", date)
                .put("tpc_createdate", date + " " + time).put("tpc_address", address).put("tpc_state", state));
    }

    @Test
    public void showsMyMonthADaysPunchesAndTheMonthsAround() throws Exception {
        OaServer server = Backend.start("/attendance.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        Calendar now = Calendar.getInstance();
        Calendar last = (Calendar) now.clone();
        // The day is set to 15 before stepping back a month, so that date exists in the previous
        // month and can be tapped later.
        last.set(Calendar.DAY_OF_MONTH, 15);
        last.add(Calendar.MONTH, -1);
        Calendar next = (Calendar) now.clone();
        // Moving to the 1st before adding a month keeps the result inside the next month.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        punch(server, "0", now, "08:01:10", "门诊楼", "正常");
        // Type "1" is the one shown as "下班", checked on list row 1 below.
        punch(server, "1", now, "16:30:00", "门诊楼", "早退");
        punch(server, "0", last, "08:20:00", "人民路1号", "迟到");

        // as HomePage opens menu tam_id 10
        WorkCheckCalendar screen = Robolectric.buildActivity(WorkCheckCalendar.class, new Intent(app, WorkCheckCalendar.class)).setup().get();
        TextView title = screen.findViewById(R.id.title_id);
        SignCalendar calendar = screen.findViewById(R.id.popupwindow_calendar);
        ListView list = screen.findViewById(R.id.canlendarmylistview);
        loaded(server, 1);
        assertEquals(month.format(now.getTime()), title.getText().toString());
        // Today's cell must end with the "●" marker because it has punches.
        assertTrue(day(calendar, now.get(Calendar.DAY_OF_MONTH)).getText().toString().endsWith("●"));
        assertEquals(2, list.getAdapter().getCount());
        View out = list.getAdapter().getView(1, null, list);
        assertEquals("下班 早退 门诊楼", text(out, R.id.typename) + " " + text(out, R.id.tpc_state) + " " + text(out, R.id.tpc_address));
        assertTrue(text(out, R.id.tpc_createdate).startsWith("签到时间：") && text(out, R.id.tpc_createdate).endsWith("16:30:00"));

        // the grid's last cell is a day of the next month
        ViewGroup lastRow = (ViewGroup) calendar.getChildAt(calendar.getChildCount() - 1);
        // Tapping the next month's day in the last cell switches to the next month, which is load
        // 2.
        lastRow.getChildAt(6).performClick();
        loaded(server, 2);
        assertEquals(month.format(next.getTime()), title.getText().toString());
        // Each right swipe goes back one month: next to current is load 3, and current to previous
        // is load 4.
        swipeRight(screen);
        loaded(server, 3);
        swipeRight(screen);
        loaded(server, 4);
        assertEquals(month.format(last.getTime()), title.getText().toString());
        // After a month change, the punch list stays hidden until a day is tapped.
        assertEquals(View.GONE, list.getVisibility());

        // Tapping the 15th shows that day's single punch, the late one inserted for the previous
        // month.
        day(calendar, 15).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("迟到", text(list.getAdapter().getView(0, null, list), R.id.tpc_state));
        server.stop();
    }

    private static void swipeRight(Activity screen) {
        // The three events share one down time and move 200 pixels to the right over 40 ms at a
        // fixed height, which the screen reads as a swipe to the previous month.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 20, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 220, 20, 0));
    }
}
