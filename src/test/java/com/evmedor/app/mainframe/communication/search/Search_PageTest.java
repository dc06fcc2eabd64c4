/*
 * Drives the contact search screen under Robolectric, with a local backend, a fake phone address
 * book and a seeded local contact table, and checks which result groups a typed query yields and
 * what each tapped result starts. setUp starts the server from a JSON fixture, grants storage and
 * contacts access, routes contacts queries to Phones and rewrites the local table before each
 * test, and tearDown stops the server. The first test walks staff, personal and phone results, a
 * department's member list and the staff list. The second starts the page without storage access
 * and grants it afterwards through the permission callback.
 */
package com.evmedor.app.mainframe.communication.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.communication.CommunicationPhone_Detail;
import com.evmedor.app.mainframe.communication.Communication_PhoneTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class Search_PageTest {
    /**
     * Started fresh in each setUp and stopped in tearDown, so every test reads its own copy of the
     * fixture.
     */
    private OaServer server;
    private Application app;

    /** The phone's address book: one landline, written with a dash. */
    public static class Phones extends Communication_PhoneTest.Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, selection and sort and returns one row laid out in the caller's
            // projection, so the four values have to follow the column order the screen asks for;
            // the test later expects "0571-88881234", so the space in this number is dropped on
            // the way to the detail screen while the dash stays.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"李医生", "0571-8888 1234", 0L, 9L});
            return c;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Backend.start("/contacts.json");
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the page is built, so it reads the address book
        // without asking first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        // Registering under ContactsContract.AUTHORITY sends every contacts query made through the
        // app's resolver to Phones.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Phones());
        // the local contact table as HomePageFragment fills it from getSearch (the database outlives a test)
        new DBManager(app).delete_txl();
        // The second and third constructor arguments are the values the assertions read back: sdid
        // 102 in tdid 12 for the staff entry, and sdid 7 with tdid 3 for the personal entry.
        new DBManager(app).inserInfo(new ArrayList<>(Arrays.asList(
                new SearchBean(0, 102, 12, "内科", "李四", "ls", "nk", "", "", "", "", "", "lisi"),
                new SearchBean(1, 7, 3, "法律顾问", "李律师", "lls", "flgw", "", "", "", "", "", ""))));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent tapChild(Search_Page page, ExpandableListView groups, int group) {
        // Packs group and child 0 into a packed position and converts it to the flat index, which
        // counts the headers and children above it; getNextStartedActivity removes the intent it
        // returns, so each call sees only the start its own click caused.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void findsStaffEntriesDepartmentsAndPhoneContacts() {
        // the contacts tab's search bar opens Search_Page
        Search_Page page = Robolectric.buildActivity(Search_Page.class).setup().get();
        EditText box = page.findViewById(R.id.search_edit_text);
        ExpandableListView groups = page.findViewById(R.id.search_expandable);
        // Setting the text runs the search: the query matches both seeded beans and the phone
        // contact.
        box.setText("李");
        // The groups come in a fixed order: staff, personal entries, then the phone book.
        assertEquals(Arrays.asList("院内", "个人", "通讯录"), Arrays.asList(groups.getExpandableListAdapter().getGroup(0),
                groups.getExpandableListAdapter().getGroup(1), groups.getExpandableListAdapter().getGroup(2)));
        Intent staff = tapChild(page, groups, 0);
        // The "com" extra tells the detail screen which kind of entry it shows: "hos" for staff,
        // "per" for a personal entry.
        assertEquals("hos", staff.getStringExtra("com"));
        assertEquals("102", staff.getStringExtra("sdid"));
        Intent entry = tapChild(page, groups, 1);
        assertEquals("per", entry.getStringExtra("com"));
        assertEquals("3", entry.getStringExtra("tdid"));
        Intent phone = tapChild(page, groups, 2);
        assertEquals(CommunicationPhone_Detail.class.getName(), phone.getComponent().getClassName());
        assertEquals("0571-88881234", phone.getStringExtra("number"));

        // A department name puts the department into group 0; its intent carries tdid 12, and
        // Search_DeptList built from that intent lists staff member 102 as its first row.
        box.setText("内科");
        Intent dept = tapChild(page, groups, 0);
        assertEquals("12", dept.getStringExtra("tdid"));
        Search_DeptList members = Robolectric.buildActivity(Search_DeptList.class, dept).setup().get();
        ((ListView) members.findViewById(R.id.searchlist_view)).performItemClick(null, 0, 0);
        assertEquals("102", shadowOf(members).getNextStartedActivity().getStringExtra("sdid"));

        // A name matching nothing leaves no groups, yet the person icon still opens Search_List,
        // whose search finds the personal entry sdid 7.
        box.setText("赵");
        assertEquals(0, groups.getExpandableListAdapter().getGroupCount());
        page.findViewById(R.id.searchpage_perimg).performClick();
        Search_List list = Robolectric.buildActivity(Search_List.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) list.findViewById(R.id.searchlist_edit)).setText("李");
        assertEquals("个人", ((TextView) list.findViewById(R.id.group_name)).getText().toString());
        ((ListView) list.findViewById(R.id.searchlist_view)).performItemClick(null, 0, 0);
        assertEquals("7", shadowOf(list).getNextStartedActivity().getStringExtra("sdid"));
    }

    @Test
    public void findsPhoneContactsOnceStorageIsGrantedAtTheFirstStart() {
        // Storage is denied while the page starts, then granted; calling
        // onRequestPermissionsResult by hand stands for the user accepting the system dialog.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Search_Page page = Robolectric.buildActivity(Search_Page.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ((EditText) page.findViewById(R.id.search_edit_text)).setText("李医生");
        ExpandableListView groups = page.findViewById(R.id.search_expandable);
        // The full phone name matches only the phone book, so that group is at index 0.
        assertEquals("通讯录", groups.getExpandableListAdapter().getGroup(0));

        // the staff list, opened from the page before storage is allowed, fills in once it is
        page.findViewById(R.id.searchpage_perimg).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        // The intent is taken before storage is denied again, so Search_List starts without it;
        // allowAsked is called on the list before typing, so the row tapped below only exists if
        // the list loads after that call.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Search_List list = Robolectric.buildActivity(Search_List.class, open).setup().get();
        Backend.allowAsked(list);
        ((EditText) list.findViewById(R.id.searchlist_edit)).setText("李");
        ((ListView) list.findViewById(R.id.searchlist_view)).performItemClick(null, 0, 0);
        assertEquals("7", shadowOf(list).getNextStartedActivity().getStringExtra("sdid"));
    }
}
