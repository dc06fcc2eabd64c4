/*
 * Robolectric tests for reaching and editing a customer's details, run against an OaServer loaded
 * from /customer.json. Before each test the login name, password, user id and real name are
 * cached. The first test broadcasts an opened push of type 26 and follows the started intent into
 * DailyDetail. The second goes from DailyDetail's hold button to DailyHosDetail and checks the
 * customer fields. The third edits the customer in DailyModify, checks the saved row field by
 * field, and checks that the details screen reopens with the new value. Each test calls
 * server.stop itself at its end.
 */
package com.evmedor.app.mainframe.homepage.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class DailyHosDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private OaServer server;

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Before
    public void logIn() throws Exception {
        // A new server for each test, so edits in one test are not seen by another.
        server = Backend.start("/customer.json");
        Config.cacheUserName(app, "zhangsan");
        Config.cacheUserPSW(app, "123456");
        Config.cacheUserID(app, "101");
        Config.cacheRealName(app, "张三");
    }

    @Test
    public void aPushOpensTheCustomersVisitReports() throws Exception {
        // Unlike the type 3 push in Process_DetailTest, attr here is the plain string "1".
        String extra = new JSONObject().put("type", 26).put("attr", "1").toString();
        // The broadcast goes out through the application with the package category, so it reaches
        // whatever receiver the app registers for that action instead of calling onReceive
        // directly.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        DailyDetail detail = Robolectric.buildActivity(DailyDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) detail.findViewById(R.id.timeworklist)).getRefreshableView();
        Backend.waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // With this fixture the reply under report 1 is written by 王五.
        assertEquals("王五：需求清单请发我", ((TextView) list.getExpandableListAdapter()
                .getChildView(1, 0, false, null, list).findViewById(R.id.reply_text2)).getText().toString());
        server.stop();
    }

    @Test
    public void showsTheCustomersDetails() throws Exception {
        DailyDetail detail = Robolectric.buildActivity(DailyDetail.class,
                new Intent(app, DailyDetail.class).putExtra("tci_id", "1").putExtra("name", "市中心医院")).setup().get();
        detail.findViewById(R.id.hold).performClick();
        DailyHosDetail hos = Robolectric.buildActivity(DailyHosDetail.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The fields are filled only after the server answers, so the wait holds until the
        // hospital name is no longer empty.
        Backend.waitFor(() -> !text(hos, R.id.customerhosname_edt).isEmpty());
        assertEquals("市中心医院", text(hos, R.id.customerhosname_edt));
        assertEquals("华东战区", text(hos, R.id.daily_x4));
        assertEquals("南京市", text(hos, R.id.daily_x6));
        // Several information systems are shown joined with a comma.
        assertEquals("HIS,LIS", text(hos, R.id.daily_x9));
        assertEquals("三级甲等", text(hos, R.id.hosdetail_lv_tv));
        assertEquals("HIS升级项目", text(hos, R.id.business_opportunity_tv));
        server.stop();
    }

    @Test
    public void editsTheCustomerKeepingWhatWasNotChanged() throws Exception {
        // Opened with only tci_id, the way DailyDetail's hold button passes it on.
        DailyHosDetail hos = Robolectric.buildActivity(DailyHosDetail.class,
                new Intent(app, DailyHosDetail.class).putExtra("tci_id", "1")).setup().get();
        Backend.waitFor(() -> !text(hos, R.id.customerhosname_edt).isEmpty());
        hos.findViewById(R.id.hold).performClick();
        DailyModify form = Robolectric.buildActivity(DailyModify.class, shadowOf(hos).getNextStartedActivity()).setup().get();
        // server.log records the requests made. The form's pickers need the GetEnums and GetSJ
        // answers before any choice can be made.
        Backend.waitFor(() -> server.log.toString().contains("GetEnums") && server.log.toString().contains("GetSJ"));
        assertEquals("钱科长", text(form, R.id.lenphin_edt));
        ((EditText) form.findViewById(R.id.tci_infophne_edt)).setText("13900000003");
        Daily_CreateTest.pick(form, R.id.business_person_ly, 1);
        // Opens the information-system dialog after picking, so the check box clicks below act on
        // its list.
        Daily_CreateTest.pick(form, R.id.info_system_ly, 1); // the systems' list, once loaded: LIS ticked alone
        ListView systems = ShadowDialog.getLatestDialog().findViewById(R.id.listview_Daily);
        // Clicking row 1's check box toggles it. The result checked below is S2/LIS alone.
        systems.getAdapter().getView(1, null, systems).findViewById(R.id.daily_check).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.daily_sure).performClick();
        form.findViewById(R.id.hold).performClick();
        // Saving asks for confirmation, and the form finishes once the save is done.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        Backend.waitFor(() -> form.isFinishing());

        JSONObject saved = server.find("customers", "tci_id", "1");
        assertEquals("13900000003", saved.getString("tci_infophone"));
        // The person picked from business_person_ly is saved as tci_sdid "103".
        assertEquals("103", saved.getString("tci_sdid"));
        assertEquals("SJ1", saved.getString("tci_sj"));
        // Fields the form did not touch keep their earlier values.
        assertEquals("HIS升级项目", saved.getString("tci_sjname"));
        assertEquals("S2|LIS", saved.getString("tci_hosinfosys") + "|" + saved.getString("tci_hosinfosysname"));
        // Still three customers, so the edit updated row 1 and did not add a row.
        assertEquals(3, server.rows("customers").size());
        Intent next = shadowOf(form).getNextStartedActivity();
        // After saving, the form reopens DailyHosDetail for the same tci_id.
        assertEquals(DailyHosDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tci_id"));
        DailyHosDetail shown = Robolectric.buildActivity(DailyHosDetail.class, next).setup().get();
        // The reopened details must show only LIS, where they showed "HIS,LIS" before the edit.
        Backend.waitFor(() -> text(shown, R.id.daily_x9).equals("LIS"));
        server.stop();
    }
}
