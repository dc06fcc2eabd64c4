/*
 * A Robolectric test opens the customer form from DailyList against an OaServer loaded from
 * /customer.json. It waits for the form's enum lookups. It checks that an empty name is refused,
 * then fills the name, picks a choice in each picker, ticks every information system and confirms
 * the save. The saved customers row must hold the codes behind the chosen labels and the text as
 * typed, and the form must finish and return to DailyList. pick is package-visible so other
 * daily-form tests can reuse it.
 */
package com.evmedor.app.mainframe.homepage.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class Daily_CreateTest {

    /** Opens a picker of the form, once its choices have arrived, and taps its entry at this position. */
    static void pick(Activity form, int field, int position) {
        // Each try opens the picker; if its list does not yet reach the wanted position, the
        // dialog is dismissed and the try repeats until the choices have arrived.
        Backend.waitFor(() -> {
            form.findViewById(field).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            boolean loaded = ((ListView) picker.findViewById(R.id.listview_Daily)).getAdapter().getCount() > position;
            if (!loaded) {
                picker.dismiss();
            }
            return loaded;
        });
        // The dialog left open by the successful try is the latest one.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_Daily);
        shadowOf(choices).performItemClick(position);
    }

    @Test
    public void refusesAnEmptyNameThenSavesTheNewCustomer() throws Exception {
        OaServer server = Backend.start("/customer.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        Config.cacheRealName(app, "张三");
        DailyList list = Robolectric.buildActivity(DailyList.class).setup().get();
        list.findViewById(R.id.right_img).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        Daily_Create form = Robolectric.buildActivity(Daily_Create.class, next).setup().get();
        // Both lookups must have reached the server, and idling the main looper then applies their
        // answers to the form.
        Backend.waitFor(() -> server.log.toString().contains("GetEnums") && server.log.toString().contains("GetSJ"));
        ShadowLooper.idleMainLooper();

        // Saving with no name must stop at the toast.
        form.findViewById(R.id.hold).performClick();
        assertEquals("请输入客户名称！", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.customername_edt)).setText("江北医院");
        pick(form, R.id.zhanqu_ly, 0);
        pick(form, R.id.shengfen_ly, 0);
        pick(form, R.id.shi_xian_ly, 0);
        pick(form, R.id.sys_Manufacturer_ly, 0);
        pick(form, R.id.demand_classify_ly, 0);
        // Position 1 of the system-type picker is stored as the code S2.
        pick(form, R.id.sys_type_ly, 1);
        pick(form, R.id.business_opportunity_ly, 0);
        pick(form, R.id.hos_lv_ly, 0);
        // Position 14 of this picker is stored as 2015.
        pick(form, R.id.his_online_ly, 14);
        form.findViewById(R.id.info_system_ly).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.all_check).performClick();
        // The second idle lets the list redraw its rows as ticked before confirming.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list redraws its rows, ticked
        ShadowDialog.getLatestDialog().findViewById(R.id.daily_sure).performClick();
        // Ticking all gives both labels, which are saved as their codes S1,S2.
        assertEquals("HIS,LIS", ((TextView) form.findViewById(R.id.info_system_tv)).getText().toString());
        ((EditText) form.findViewById(R.id.lenphin_edt)).setText("孙科长");
        ((EditText) form.findViewById(R.id.tci_infophne_edt)).setText("13900000009");
        ((EditText) form.findViewById(R.id.hospitail_detail)).setText("新建HIS, 院方称'年底上线'");
        form.findViewById(R.id.hold).performClick();
        // Saving asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        Backend.waitFor(() -> form.isFinishing());

        JSONObject saved = server.find("customers", "tci_hospitalname", "江北医院");
        assertEquals("101", saved.getString("tci_sdid"));
        assertEquals("C1", saved.getString("tci_city"));
        assertEquals("S2", saved.getString("tci_sysclass"));
        assertEquals("S1,S2", saved.getString("tci_hosinfosys"));
        assertEquals("SJ1", saved.getString("tci_sj"));
        assertEquals("2015", saved.getString("tci_hissystime"));
        // A comma and quotes in the details are stored exactly as typed.
        assertEquals("新建HIS, 院方称'年底上线'", saved.getString("tci_details"));
        // Finishing the form starts DailyList.
        assertEquals(DailyList.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }
}
