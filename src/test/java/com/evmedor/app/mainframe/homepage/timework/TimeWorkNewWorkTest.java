/*
 * Checks writing today's daily report. The department screen's button opens the form, and the form
 * fills in an address from a location given through a system property. Saving stores the morning's
 * content, project and address on the server row for today.
 */
package com.evmedor.app.mainframe.homepage.timework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.Tools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class TimeWorkNewWorkTest {

    /**
     * The location property is process-wide, so it is cleared after the test to keep it from other
     * tests.
     */
    @After
    public void noFix() {
        System.clearProperty("baidu.location");
    }

    @Test
    public void submitsTheMorningOfTodaysReportWithTheAddress() throws Exception {
        OaServer server = Backend.start("/timework.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        Config.cacheTDID(app, "11");
        Config.cacheRealName(app, "张三");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Latitude, longitude and address, separated by commas; the form shows only the address
        // part.
        System.setProperty("baidu.location", "32.05,118.78,南京市鼓楼区中山路1号");
        // HomePage opens the department screen for tam_id 36
        TimeWorkDept dept = Robolectric.buildActivity(TimeWorkDept.class).setup().get();
        // right_linear_z starts TimeWorkNewWork, whose Intent is taken from the department screen.
        dept.findViewById(R.id.right_linear_z).performClick();
        TimeWorkNewWork form = Robolectric.buildActivity(TimeWorkNewWork.class, shadowOf(dept).getNextStartedActivity()).setup().get();
        TextView address = (TextView) form.findViewById(R.id.timework_address);
        // The address arrives after the form is built, so it is awaited.
        Backend.waitFor(() -> address.getText().length() > 0);
        assertEquals("南京市鼓楼区中山路1号", address.getText().toString());
        // Picks the morning half, so the content is saved as TDS_AM and the project as
        // TDS_AMPROJECT.
        form.findViewById(R.id.timework_am).performClick();
        ((EditText) form.findViewById(R.id.timework_centent)).setText("检修核心交换机");
        ((EditText) form.findViewById(R.id.timework_project)).setText("网络改造");
        form.findViewById(R.id.hold).performClick();
        Backend.waitFor(form::isFinishing);

        // Today's row is found by the date text Tools.getNowTime gives, and it belongs to the
        // cached user 101.
        JSONObject today = server.find("day_reports", "TDS_DAY", Tools.getNowTime());
        assertEquals("101", today.getString("SDID"));
        assertEquals("检修核心交换机", today.getString("TDS_AM"));
        assertEquals("网络改造", today.getString("TDS_AMPROJECT"));
        assertEquals("南京市鼓楼区中山路1号", today.getString("TDS_POSITION"));
        server.stop();
    }
}
