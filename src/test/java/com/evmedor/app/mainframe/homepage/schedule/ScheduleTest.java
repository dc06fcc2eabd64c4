/*
 * Drives the schedule screens through Robolectric against a local test server: the month calendar
 * with its marked days, an item's detail screen reached from a day row or from an opened push
 * notification, and the form for a new item. setUp moves every server schedule row into the
 * current month, so the fixed day numbers 19, 20 and 21 always fall on the calendar shown. It also
 * registers Events as the device calendar and grants both calendar permissions. Each test starts
 * the next screen by hand from the Intent the previous one fired, then checks both the views and
 * the rows the server holds afterwards.
 */
package com.evmedor.app.mainframe.homepage.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.mailbox.ChooseAddressee;
import com.evmedor.app.utils.Config;
import com.evmedor.app.view.SignCalendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /** The device's calendar, as far as the schedule screens use it: the titles of the events written. */
    public static class Events extends ContentProvider {
        /**
         * Titles in insertion order. query and insert touch only this list, so it is the whole
         * state of the fake calendar.
         */
        final List<String> titles = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, projection, selection and sort: every query, on any calendar table,
            // gets one title column with every title recorded so far.
            MatrixCursor cursor = new MatrixCursor(new String[]{"title"});
            for (String title : titles) {
                cursor.addRow(new Object[]{title});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only inserts into a path ending in events are recorded; inserts into any other path
            // are accepted but not stored.
            if (uri.getPath().endsWith("events")) {
                titles.add(values.getAsString("title"));
            }
            // The returned id is the count of recorded titles, so the first event gets id 1. An
            // insert into another path returns the current count without adding to it.
            return ContentUris.withAppendedId(uri, titles.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The yyyy-MM text of the current month, formatted once per test instance. The title bar and
     * the item dates are compared against it.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());
    private OaServer server;
    private Events device;

    @Before
    public void setUp() throws Exception {
        server = Backend.start("/schedule.json");
        // substring(7) drops the first seven characters, the year and month, and keeps the -DD
        // HH:mm tail. So a tail like -19 14:00 is put after the current month, and each row keeps
        // its day and time.
        for (JSONObject item : server.rows("schedules")) { // this month's items
            item.put("taistartdate", month + item.getString("taistartdate").substring(7))
                    .put("taienddate", month + item.getString("taienddate").substring(7));
        }
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers Events under the platform calendar authority, so calendar content URIs resolve
        // to this fake. device keeps the instance so its titles can be read.
        device = Robolectric.setupContentProvider(Events.class, "com.android.calendar");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds a day cell by its exact text, scanning rows from child 1 so the calendar's first child
     * is never searched. A marked day reads as its number, a newline and ●, so a search for 20
     * does not match a marked 20. Returns null when no cell matches.
     */
    private static TextView day(SignCalendar calendar, String text) {
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (((TextView) row.getChildAt(c)).getText().toString().equals(text)) {
                    return (TextView) row.getChildAt(c);
                }
            }
        }
        return null;
    }

    /** Opens Schedule (HomePage tam_id 9), taps the 20th and returns the rows of that day. */
    private ListView dayTwenty(Schedule schedule) {
        SignCalendar calendar = (SignCalendar) schedule.findViewById(R.id.popupwindow_calendar);
        // Day 20 is marked only once the month's items are shown, so waiting on the mark also
        // waits for them to load.
        Backend.waitFor(() -> day(calendar, "20\n●") != null);
        day(calendar, "20\n●").performClick();
        return (ListView) schedule.findViewById(R.id.canlendarmylistview);
    }

    private static String row(ListView list, int i, int id) {
        // getView is called with a null convertView, so each call inflates a fresh row rather than
        // reading the one on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Fills a date-then-time field: the tap opens a date picker, confirming it opens a time
     * picker, and the minutes are always set to 0.
     */
    private static void pickTime(View field, int day, int hour) {
        field.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Year and month come from today's calendar, so the picked day lies in the month setUp
        // moved the items into.
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker shows only after the date is confirmed, so it is awaited before the
        // cast.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> true);
    }

    /** Job 4: the month's marks, one day's items (one spanning two days), copied into the device calendar. */
    @Test
    public void monthAndDay() {
        Schedule schedule = Robolectric.buildActivity(Schedule.class, new Intent(app, Schedule.class)).setup().get();
        // The title bar shows the yyyy-MM of the current month.
        assertEquals(month, ((TextView) schedule.findViewById(R.id.title_id)).getText().toString());
        SignCalendar calendar = (SignCalendar) schedule.findViewById(R.id.popupwindow_calendar);
        Backend.waitFor(() -> day(calendar, "20\n●") != null);
        // Day 21 has no mark, so tapping it shows the no-items text; tapping day 20 afterwards
        // must clear it.
        day(calendar, "21").performClick();
        TextView none = schedule.findViewById(R.id.notcheck_x);
        assertEquals(app.getString(R.string.notsche_t), none.getText().toString());
        ListView list = dayTwenty(schedule);
        assertEquals("", none.getText().toString());
        // Day 19 is marked too, because the second item runs from the 19th into the 20th.
        assertTrue(day((SignCalendar) schedule.findViewById(R.id.popupwindow_calendar), "19\n●") != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("科室周会", row(list, 0, R.id.taititle_x));
        // A spanning item shows its full start and end, each with date and time, joined by ~.
        assertEquals(month + "-19 14:00 ~ " + month + "-20 17:00", row(list, 1, R.id.star_endtdate));
        // Titles reach device.titles only through an insert on the events path, so this proves the
        // screen copied the item into the calendar.
        assertTrue(device.titles.contains("设备验收"));
    }

    /** Job 5: an item opened from its day and marked finished. */
    @Test
    public void itemFinished() throws Exception {
        Schedule schedule = Robolectric.buildActivity(Schedule.class, new Intent(app, Schedule.class)).setup().get();
        ListView list = dayTwenty(schedule);
        // The open button sits inside the first row the adapter builds. Tapping it starts
        // SeeSchedule, whose Intent is taken next.
        list.getAdapter().getView(0, null, list).findViewById(R.id.seesch_id).performClick();
        SeeSchedule see = Robolectric.buildActivity(SeeSchedule.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("科室周会", ((EditText) see.findViewById(R.id.newscheduleteile)).getText().toString());
        assertEquals("未完成", ((TextView) see.findViewById(R.id.state_x)).getText().toString());
        // On this screen right_linear marks the item finished; the server row is read only after
        // the screen closes.
        see.findViewById(R.id.right_linear).performClick();
        Backend.waitFor(see::isFinishing);
        // The row with taiid 1 now holds taistate 1, against the unfinished state the screen
        // showed.
        assertEquals("1", server.find("schedules", "taiid", "1").getString("taistate"));
    }

    /** Job 5 from push type 10: the item the push names, finished. */
    @Test
    public void itemOfAPushFinished() throws Exception {
        // Besides the user id cached in setUp, the push path is given a cached user name and
        // password.
        Config.cacheUserName(app, "zhangsan");
        Config.cacheUserPSW(app, "123456");
        // The push extra is JSON whose attr field is itself a JSON string naming taiid 2, with
        // type 10 as the push kind.
        String extra = new JSONObject().put("type", 10).put("attr", "{\"taiid\":\"2\"}").toString();
        // The notification-opened broadcast carries the app's package name as its category.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        // Peeking leaves the Intent queued, so getNextStartedActivity below still returns it.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent push = shadowOf(app).getNextStartedActivity();
        assertEquals(SeeSchedule.class.getName(), push.getComponent().getClassName());
        SeeSchedule see = Robolectric.buildActivity(SeeSchedule.class, push).setup().get();
        TextView title = (EditText) see.findViewById(R.id.newscheduleteile);
        // The title fills in after the screen is built, so it is awaited rather than read at once.
        Backend.waitFor(() -> title.getText().length() > 0);
        assertEquals("设备验收", title.getText().toString());
        // The assignees show as names joined by a comma.
        assertEquals("张三,李四", ((TextView) see.findViewById(R.id.taskallocation)).getText().toString());
        see.findViewById(R.id.right_linear).performClick();
        Backend.waitFor(see::isFinishing);
        assertEquals("1", server.find("schedules", "taiid", "2").getString("taistate"));
    }

    /** Job 6: a new item for all staff, shown on its day afterwards. */
    @Test
    public void newItemForAllStaff() throws Exception {
        Schedule schedule = Robolectric.buildActivity(Schedule.class, new Intent(app, Schedule.class)).setup().get();
        // right_linear on the schedule screen starts NewSchedule.
        schedule.findViewById(R.id.right_linear).performClick();
        NewSchedule form = Robolectric.buildActivity(NewSchedule.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.newscheduleteile)).setText("消防演练");
        ((EditText) form.findViewById(R.id.schedule_content_x)).setText("全院消防演练");
        // Start at 15:00 and end at 16:00, both on the 20th of the current month.
        pickTime(form.findViewById(R.id.start_time), 20, 15);
        pickTime(form.findViewById(R.id.end_time), 20, 16);
        form.findViewById(R.id.addtaskallocation).performClick();
        // Picking all personnel in the chooser starts NewSchedule again with the choice, so the
        // form is rebuilt from that Intent. The times and text typed before must still be there,
        // as the checks below and the saved title show.
        ChooseAddressee choose = Robolectric.buildActivity(ChooseAddressee.class, shadowOf(app).getNextStartedActivity()).setup().get();
        choose.findViewById(R.id.Allpersonnel).performClick();
        form = Robolectric.buildActivity(NewSchedule.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("全体人员", ((TextView) form.findViewById(R.id.taskallocation)).getText().toString());
        assertEquals(month + "-20 15:00", ((TextView) form.findViewById(R.id.start_time)).getText().toString());
        form.findViewById(R.id.right_linear).performClick();
        assertNull(ShadowToast.getTextOfLatestToast()); // no completion time asked of an unfinished item
        // Saving starts a new activity; the lines below read what the save wrote.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        JSONObject item = server.find("schedules", "taititle", "消防演练");
        // createsdid is the cached user 101 and the all-staff choice is stored as sdid 101,102.
        // The end is the picked 16:00 on the 20th, and taistate 0 marks the item unfinished.
        assertEquals("101|101,102|" + month + "-20 16:00|0", item.getString("createsdid") + "|" + item.getString("sdid") + "|"
                + item.getString("taienddate") + "|" + item.getString("taistate"));
        assertTrue(device.titles.contains("消防演练"));
        // The save started Schedule. On its 20th, the new item is the third row, index 2, after
        // the two items from the server.
        ListView list = dayTwenty(Robolectric.buildActivity(Schedule.class, shadowOf(app).getNextStartedActivity()).setup().get());
        assertEquals("消防演练", row(list, 2, R.id.taititle_x));
    }
}
