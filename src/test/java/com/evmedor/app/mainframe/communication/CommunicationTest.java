/*
 * Robolectric tests for the contacts screens, run end to end against OaServer loaded from
 * contacts.json. They cover the hospital department tree, the personal address book kept in the
 * local database, the phone's own contacts, photo enlargement and the home search. Each test opens
 * HomePageFragment on its contacts tab, or builds a detail activity from an Intent, and then
 * drives clicks. It waits with Backend.waitFor because answers come back on a background thread.
 * setUp caches user 101 and allows storage; tearDown stops the server and resets the static type
 * fields, so one test's tab choice does not carry into the next.
 */
package com.evmedor.app.mainframe.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.mainframe.login.HomePageAnimation;
import com.evmedor.app.utils.Config;
import com.evmedor.app.view.EnlargeImg;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
    private OaServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be running and its address saved in Config before any screen is built,
        // so that screens built afterwards find it.
        server = Backend.start("/contacts.json");
        app = RuntimeEnvironment.getApplication();
        // The cached user ID 101 stands for the signed-in account.
        Config.cacheUserID(app, "101");
        // Storage is granted up front so the screens do not stop at a permission request; the
        // personal-book test denies it again to cover that path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        // Static fields survive between tests in the same JVM, so the 6 set by contactsTab is
        // reset here.
        HomePageFragment.type = 1;
        HomePageAnimation.type = 1;
    }

    /** The home screen on its contacts tab, as HomePage's menu entry tam_id 6 opens it. */
    private HomePageFragment contactsTab() {
        // Set before the activity is built so that it opens on the contacts tab.
        HomePageFragment.type = 6;
        return Robolectric.buildActivity(HomePageFragment.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void walksTheDepartmentsAndCallsAColleague() {
        HomePageFragment home = contactsTab();
        ListView list = home.findViewById(R.id.listview_Daily);
        // The department list is filled only after the server answers, so the adapter stays null
        // until then.
        Backend.waitFor(() -> list.getAdapter() != null);
        // There are two top-level departments, and row 1, 行政后勤, has nobody in it.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("行政后勤", text(list.getAdapter().getView(1, null, list), R.id.file_name));
        // performItemClick with a null view passes only the position and id to the listener.
        list.performItemClick(null, 1, 1);
        assertEquals("该部门下没有人员", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 0, 0);
        // Each drill-down changes the list after a request, so the test waits for the expected
        // first row rather than for a new adapter.
        Backend.waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.file_name).equals("内科"));
        list.performItemClick(null, 0, 0);
        Backend.waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.file_name).equals("李四"));
        assertEquals("(lisi)", text(list.getAdapter().getView(0, null, list), R.id.username_id));
        // Clicking a person rather than a department starts the detail card.
        list.performItemClick(null, 0, 0);

        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(Communication_Detail.class.getName(), card.getComponent().getClassName());
        // com is "hos" for a colleague reached through the department tree, against "per" for the
        // personal book below; sdid 102 is 李四.
        assertEquals("hos", card.getStringExtra("com"));
        assertEquals("102", card.getStringExtra("sdid"));
        Communication_Detail detail = Robolectric.buildActivity(Communication_Detail.class, card).setup().get();
        ListView lines = detail.findViewById(R.id.hostdetail_list);
        // The card's contact lines also come from the server, so the list has no adapter until the
        // answer arrives.
        Backend.waitFor(() -> lines.getAdapter() != null);
        assertEquals("李四", ((TextView) detail.findViewById(R.id.host_name)).getText().toString());
        assertEquals("主治医师", ((TextView) detail.findViewById(R.id.host_company)).getText().toString());
        // 李四 has two lines; row 0 is the mobile number, and that row holds its own call and SMS
        // buttons.
        assertEquals(2, lines.getAdapter().getCount());
        View mobile = lines.getAdapter().getView(0, null, lines);
        assertEquals("13800000102", text(mobile, R.id.taidesc));
        mobile.findViewById(R.id.hostdetail_call).performClick();
        // The call button starts an Intent whose data is a tel: URI of the number; the test reads
        // the next started activity instead of placing a call.
        assertEquals("tel:13800000102", shadowOf(detail).getNextStartedActivity().getData().toString());
        mobile.findViewById(R.id.hostdetail_sms).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        // SMS uses ACTION_SENDTO with an smsto: URI of the same number.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000102", sms.getData().toString());
    }

    /** The local contact table as HomePageFragment fills it from getSearch (the database outlives a test). */
    private void contactTable(SearchBean... rows) {
        // Clearing first keeps rows from an earlier test out of this one; a new DBManager is made
        // for each call.
        new DBManager(app).delete_txl();
        new DBManager(app).inserInfo(new ArrayList<>(Arrays.asList(rows)));
    }

    @Test
    public void aRefreshOfTheBookEndsQuietlyAfterTheUserHasLeftIt() {
        // A single personal entry gives the book something to show while it refreshes.
        contactTable(new SearchBean(1, 7, 3, "法律顾问", "王律师", "wls", "flgw", "", "", "", "", "", ""));
        HomePageFragment home = contactsTab();
        // com_select_2 switches the contacts tab to the personal book.
        home.findViewById(R.id.com_select_2).performClick();
        Backend.pullDown(home.findViewById(R.id.pull_expandable));
        // The pull must have started a refresh, otherwise leaving the tab would test nothing.
        assertTrue(((PullToRefreshBase<?>) home.findViewById(R.id.pull_expandable)).isRefreshing());
        // Leaves for another home tab while the refresh is still running.
        home.findViewById(R.id.homeselect_1).performClick();
        long done = System.currentTimeMillis() + 2500;
        // Keeps the main looper running for 2.5 s so the refresh's answer lands after the tab is
        // gone; the test passes when nothing throws in that time.
        Backend.waitFor(() -> System.currentTimeMillis() > done);
    }

    @Test
    public void opensAnEntryOfThePersonalAddressBook() {
        contactTable(new SearchBean(1, 7, 3, "法律顾问", "王律师", "wls", "flgw", "", "", "", "", "", ""));
        HomePageFragment home = contactsTab();
        home.findViewById(R.id.com_select_2).performClick();
        ExpandableListView book = home.findViewById(R.id.head_expandable);
        // Group 0 shows the group name of the local row before any refresh.
        assertEquals("法律顾问", text(book.getExpandableListAdapter().getGroupView(0, false, null, book), R.id.group_name));
        // the user pulls the book down to refresh it: each group still shows once
        Backend.pullDown(home.findViewById(R.id.pull_expandable));
        ExpandableListAdapter before = book.getExpandableListAdapter();
        // A finished refresh installs a new adapter, so waiting for it to differ from the old one
        // waits for the refresh to end.
        Backend.waitFor(() -> book.getExpandableListAdapter() != before);
        assertEquals(1, book.getExpandableListAdapter().getGroupCount());
        // Position 0 is the group header and expands it; after that, position 1 is its first
        // child, the 王律师 entry.
        book.performItemClick(null, 0, 0);
        book.performItemClick(null, 1, 1);

        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals("per", card.getStringExtra("com"));
        // sdid and tdid come from the SearchBean's second and third arguments, 7 and 3.
        assertEquals("7", card.getStringExtra("sdid"));
        assertEquals("3", card.getStringExtra("tdid"));
        Communication_Detail detail = Robolectric.buildActivity(Communication_Detail.class, card).setup().get();
        TextView mobile = detail.findViewById(R.id.mobile);
        // The card fetches its fields over HTTP, so the mobile text stays empty until the answer
        // is applied.
        Backend.waitFor(() -> mobile.getText().length() > 0);
        assertEquals("王律师", ((TextView) detail.findViewById(R.id.host_name)).getText().toString());
        // Neither text is among the local row's values, so both come from the server's answer.
        assertEquals("明理律师事务所", ((TextView) detail.findViewById(R.id.host_company)).getText().toString());
        assertEquals("合同顾问", ((TextView) detail.findViewById(R.id.memo)).getText().toString());
        detail.findViewById(R.id.per_call).performClick();
        assertEquals("tel:13900000007", shadowOf(detail).getNextStartedActivity().getData().toString());

        // the same card opened before storage is allowed calls once it is
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This second card is built while storage is denied, so its setup asks for the permission;
        // allowAsked then grants it and returns the answer as the system would.
        Communication_Detail first = Robolectric.buildActivity(Communication_Detail.class, card).setup().get();
        Backend.allowAsked(first);
        TextView number = first.findViewById(R.id.mobile);
        // Waiting here shows that the card goes on loading once the permission is granted.
        Backend.waitFor(() -> number.getText().length() > 0);
        first.findViewById(R.id.per_call).performClick();
        assertEquals("tel:13900000007", shadowOf(first).getNextStartedActivity().getData().toString());
    }

    @Test
    public void opensAPhoneContactAndCallsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the contacts provider class from Communication_PhoneTest under the platform's
        // contacts authority, so the phone tab's queries reach it; READ_CONTACTS is granted first
        // so that the tab reads at all.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Communication_PhoneTest.Contacts());
        HomePageFragment home = contactsTab();
        // com_select_3 is the phone-contacts tab; no wait follows because the list is read from
        // the local provider, not over HTTP.
        home.findViewById(R.id.com_select_3).performClick();
        ListView phones = home.findViewById(R.id.phone_list);
        phones.performItemClick(null, 0, 0);

        CommunicationPhone_Detail detail = Robolectric.buildActivity(CommunicationPhone_Detail.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("王医生", ((TextView) detail.findViewById(R.id.phone_name)).getText().toString());
        detail.findViewById(R.id.phone_call).performClick();
        assertEquals("tel:13800001111", shadowOf(detail).getNextStartedActivity().getData().toString());
    }

    @Test
    public void enlargesAColleaguesPhoto() {
        // A 40 by 40 bitmap is encoded as PNG and stored as Base64 in the row, so its width can be
        // checked on the enlarged screen.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        contactTable(new SearchBean(0, 102, 12, "内科", "李四", "ls", "nk", "", "", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), "", "", "lisi"));
        // as Hospital_DeptName opens the card of 李四
        Intent card = new Intent(app, Communication_Detail.class).putExtra("com", "hos").putExtra("sdid", "102")
                .putExtra("tdid", "/1/12").putExtra("nickname", "李四");
        Communication_Detail detail = Robolectric.buildActivity(Communication_Detail.class, card).setup().get();
        // Tapping the photo starts EnlargeImg, and that Intent is built into a real activity next.
        detail.findViewById(R.id.hostdetail_img).performClick();

        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(EnlargeImg.class.getName(), big.getComponent().getClassName());
        EnlargeImg screen = Robolectric.buildActivity(EnlargeImg.class, big).setup().get();
        ImageView image = screen.findViewById(R.id.enlargeimg);
        // A width of 40 shows that the enlarged image was decoded from the Base64 kept in the
        // local table.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void homeSearchFindsLocalContacts() {
        // A hospital row with first argument 0 and a personal row with 1, each carrying an l among
        // its letter fields.
        contactTable(new SearchBean(0, 102, 12, "内科", "李四", "ls", "nk", "", "", "", "", "", "lisi"),
                new SearchBean(1, 7, 3, "法律顾问", "李律师", "lls", "flgw", "", "", "", "", "", ""));
        // MailBox's search bar opens HomeSearch
        HomeSearch search = Robolectric.buildActivity(HomeSearch.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("赵");
        ListView found = search.findViewById(R.id.search_list);
        // setText runs the search at once, and no row holds 赵, so the adapter is read empty with
        // no wait.
        assertEquals(0, found.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("l");
        // Both rows match l.
        assertEquals(2, found.getAdapter().getCount());
        // Position 1 is the personal entry, which opens as "per" with its tdid 3.
        found.performItemClick(null, 1, 1);
        Intent card = shadowOf(search).getNextStartedActivity();
        assertEquals("per", card.getStringExtra("com"));
        assertEquals("3", card.getStringExtra("tdid"));
    }
}
