/*
 * Robolectric test of the Communication_Phone fragment against a fake contacts provider. Contacts
 * answers every query with the same two rows, each a name, a number and two long values, placed by
 * position into whatever projection the caller asks for. The test grants READ_CONTACTS, registers
 * the provider, and hosts the fragment in a plain FragmentActivity. It then checks the row count
 * and how the first number is shown, and that clicking the second row starts
 * CommunicationPhone_Detail with name, number and imgid extras.
 */
package com.evmedor.app.mainframe.communication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class Communication_PhoneTest {

    /** The device's phone book: two numbers, no photos. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor takes the caller's projection as its column names, so the fragment's
            // query must ask for exactly four columns, which are matched to the row values by
            // position. Selection, arguments and sort order are ignored.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"王医生", "138 0000 1111", 0L, 7L});
            c.addRow(new Object[]{"赵护士长", "13900002222", 0L, 8L});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Test
    public void listsThePhoneBookAndOpensAContact() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission and the provider are both in place before commitNow, because the fragment
        // is created and its view built synchronously there.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Communication_Phone()).commitNow();

        ListView list = host.findViewById(R.id.phone_list);
        assertEquals(2, list.getAdapter().getCount());
        TextView number = list.getAdapter().getView(0, null, list).findViewById(R.id.number);
        // The provider's first number contains spaces while the expected text has none, so the
        // list must show the number with its spaces removed.
        assertEquals("13800001111", number.getText().toString());

        // Position 1 with id 1 selects the second row; the item click listener is passed a null
        // view.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CommunicationPhone_Detail.class.getName(), next.getComponent().getClassName());
        assertEquals("赵护士长", next.getStringExtra("name"));
        assertEquals("13900002222", next.getStringExtra("number"));
        // The expected "0" matches the 0 in the second row's third value.
        assertEquals("0", next.getStringExtra("imgid"));
        // Building the detail screen from the captured intent checks that it starts with these
        // extras without throwing.
        Robolectric.buildActivity(CommunicationPhone_Detail.class, next).setup();
    }
}
