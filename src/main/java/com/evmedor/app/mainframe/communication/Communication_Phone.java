/*
 * Lists the device's phone contacts. onCreateView either reads the contacts at once or first asks
 * for READ_CONTACTS, in which case onRequestPermissionsResult does the reading after a grant.
 * getPhoneContacts fills the shared list and then sets PhoneAdapter, which draws rows from that
 * same list. Item clicks also index that list by position to build the detail Intent.
 */
package com.evmedor.app.mainframe.communication;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Search_PerBean;
import com.evmedor.app.utils.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * 通讯录第三页：手机通讯录，点击打开联系人详情
 */
public class Communication_Phone extends Fragment {

    /**
     * The cursor is read by index, so this order matters: 0 is the name, 1 the number, 2 the photo
     * id and 3 the contact id.
     */
    private static final String[] PHONES_PROJECTION = {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID};
    private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2,
            R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
    /**
     * Because it is seeded with a fixed value and is static, the placeholder backgrounds follow
     * the same sequence each time the class loads, and that sequence continues across fragment
     * instances.
     */
    private static Random rand = new Random(6);
    private int READ_CONTACTS_REQUEST_CODE = 0;
    private View view;
    private ListView phone_list;
    /**
     * getPhoneContacts only appends to this list; nothing in this class empties it.
     */
    private ArrayList<Search_PerBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.communication_phone, container, false);
        phone_list = (ListView) view.findViewById(R.id.phone_list);
        phone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), CommunicationPhone_Detail.class);
                intent.putExtra("name", list.get(position).getName());
                // The detail screen receives the photo id under imgid and the phone number under
                // number, taken from tdid and sdid as they are stored below.
                intent.putExtra("imgid", list.get(position).getTdid());
                intent.putExtra("number", list.get(position).getSdid());
                intent.putExtra("bitmapimg", list.get(position).getImg());
                startActivity(intent);
            }
        });
        // When permission is missing, the view is returned empty and the contacts are read later
        // in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST_CODE);
        } else {
            getPhoneContacts();
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Contacts load only on a grant for this request code; a denial or an empty result array
        // leaves the list with no adapter.
        if (requestCode == READ_CONTACTS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPhoneContacts();
        }
    }

    //读取手机通讯录：号码去空格，没有头像的用随机底图和名字后两个字
    private void getPhoneContacts() {
        ContentResolver resolver = getActivity().getContentResolver();
        // Rows are sorted by display name, and a contact with several numbers gives one row per
        // number.
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, Phone.DISPLAY_NAME);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // Only plain spaces are removed: "123 456" becomes "123456", while dashes stay.
                String phoneNumber = phoneCursor.getString(1).replaceAll(" ", "");
                String contactName = phoneCursor.getString(0);
                long photoid = phoneCursor.getLong(2);
                Bitmap contactPhoto;
                String nickname = "";
                // A positive photo id means the contact has a stored photo; zero or a negative id
                // goes to the placeholder branch.
                if (photoid > 0) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, phoneCursor.getLong(3));
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                } else {
                    contactPhoto = ((BitmapDrawable) getResources().getDrawable(imgs[rand.nextInt(imgs.length)])).getBitmap();
                    // Keeps the last two characters as the avatar label; a five-character name
                    // gives characters four and five, and Math.max keeps names of one or two
                    // characters whole.
                    nickname = contactName.substring(Math.max(0, contactName.length() - 2));
                }
                // Each row is stored with sdid as the number, tdid as the photo id in text, an
                // empty department and username, and type "3". The adapter and the click handler
                // read the values back from these positions.
                list.add(new Search_PerBean(phoneNumber, photoid + "", contactName, contactPhoto, "", nickname, "3", ""));
            }
            phoneCursor.close();
        }
        // The adapter is set even when the cursor is null, which shows an empty list.
        phone_list.setAdapter(new PhoneAdapter());
    }

    private class PhoneAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are recycled, and every field is rewritten below, so a reused row shows no
                // data from the row it showed before.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_child, null);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
            ((TextView) convertView.findViewById(R.id.number)).setText(list.get(position).getSdid());
            ((TextView) convertView.findViewById(R.id.nickname)).setText(list.get(position).getNickname());
            ((CircleImageView) convertView.findViewById(R.id.qcb)).setImageBitmap(list.get(position).getImg());
            return convertView;
        }
    }
}
