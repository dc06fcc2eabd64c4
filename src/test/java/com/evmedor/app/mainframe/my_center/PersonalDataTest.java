/*
 * Walks the personal data screen from start to finish. The screen opens from the personal tab and
 * fills a seven-row list. Row 3 is edited in PersonalBasic and row 6 in Change_PersonalMessage,
 * and each edit screen is built from the intent the list started, saved with its hold control and
 * checked against the server's records. Only the first edit's result is passed back, so that the
 * list can be seen reloading. The screen then goes back home, and the static HomePageFragment.type
 * is reset at the end because it outlives the test.
 */
package com.evmedor.app.mainframe.my_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.ContactDetailBean;
import com.evmedor.app.mainframe.homepage.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    @Test
    public void showsTheProfileAndReloadsAfterAnEdit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OaServer server = Personal_CenterTest.logIn(app);
        HomePageFragment home = Personal_CenterTest.personalTab(app);
        PersonalData data = Personal_CenterTest.open(home, R.id.change_head, PersonalData.class);
        // Opening the data screen finishes the home screen behind it.
        assertTrue(home.isFinishing());
        ListView list = (ListView) data.findViewById(R.id.personal_list);
        // The list is filled after loading, so the test polls until an adapter is set.
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals("张三", ((TextView) data.findViewById(R.id.personal_name)).getText().toString());
        // Department, title and gender share one label, each pair separated by two spaces.
        assertEquals("信息科  工程师  男", ((TextView) data.findViewById(R.id.personal_dept)).getText().toString());
        assertEquals(7, list.getAdapter().getCount());

        // Row 3 is the email row, as the extras below show; this click sets the static
        // PersonalData.state to 5.
        shadowOf(list).performItemClick(3);
        ShadowActivity.IntentForResult edit = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(PersonalBasic.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(5, PersonalData.state);
        assertEquals("电子邮箱", edit.intent.getStringExtra("tadname"));
        assertEquals("zs@example.com", edit.intent.getStringExtra("value"));
        // Built from the exact intent the list started, the edit screen receives the field name
        // and its current value.
        PersonalBasic basic = Robolectric.buildActivity(PersonalBasic.class, edit.intent).setup().get();
        ((EditText) basic.findViewById(R.id.changemessage)).setText("new@example.com");
        basic.findViewById(R.id.hold).performClick();
        Backend.waitFor(basic::isFinishing);
        assertEquals("new@example.com", server.find("basicinfo", "SDID", "101").getString("TSEMAIL"));
        // The edit screen's result code and intent are passed back by hand, because activities
        // built separately do not deliver results to each other.
        shadowOf(data).receiveResult(edit.intent, shadowOf(basic).getResultCode(), shadowOf(basic).getResultIntent());
        // After the result the list reloads, and row 3's item then carries the new value in
        // getTaidesc.
        Backend.waitFor(() -> "new@example.com".equals(((ContactDetailBean) list.getAdapter().getItem(3)).getTaidesc()));

        // Row 6 is a contact field: it opens a different editor, keyed by tadid "2".
        shadowOf(list).performItemClick(6);
        Intent contact = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Change_PersonalMessage.class.getName(), contact.getComponent().getClassName());
        assertEquals("2", contact.getStringExtra("tadid"));
        assertEquals("办公电话", contact.getStringExtra("tadname"));
        Change_PersonalMessage change = Robolectric.buildActivity(Change_PersonalMessage.class, contact).setup().get();
        ((EditText) change.findViewById(R.id.changemessage)).setText("88000202");
        change.findViewById(R.id.hold).performClick();
        Backend.waitFor(change::isFinishing);
        // This editor saves to the contactinfo table rather than to basicinfo.
        assertEquals("88000202", server.where("contactinfo", "tadid", "2").get(0).getString("taidesc"));

        // back: the home screen again, on the personal tab
        data.findViewById(R.id.er_wei_ma).performClick();
        // The er_wei_ma control here acts as a way back, starting the home screen again.
        assertEquals(HomePageFragment.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
        // After the way back, the static HomePageFragment.type reads 0.
        assertEquals(0, HomePageFragment.type);
        HomePageFragment.type = 1; // as a new start of the app has it
        server.stop();
    }
}
