/*
 * Shows search results for one of four sources, chosen by the "searchlist_code" intent extra: "0"
 * and "1" query database records filtered by type, "2" queries departments, and "3" filters the
 * device's phone contacts. onCreate first makes sure the storage permission is granted, then
 * builds the DBManager, loads all phone contacts into the list field, and calls init. init binds
 * the views, runs the first search with the "searchlist_in" extra, and attaches the text watcher,
 * clear button and item clicks. Every search step replaces the shared itemBeans field, and the
 * click handler reads that field at click time, so taps always resolve against the latest results.
 */
package com.evmedor.app.mainframe.communication.search;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.FilterName;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.Search_PerBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.communication.CommunicationPhone_Detail;
import com.evmedor.app.mainframe.communication.Communication_Detail;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 搜索结果
 */
public class Search_List extends Activity {

    private ListView searchlist_view;
    private LinearLayout listgroup_name;
    private TextView group_name, no_result;
    private LinearLayout backid;
    private LinearLayout delete_image_view;
    private EditText searchlist_edit;
    private List<String> groupData = new ArrayList<>();
    private Map<Integer, List<Search_PerBean>> childData = new ArrayMap<>();
    private ArrayList<SearchBean> searchBeans = new ArrayList<>();
    private ArrayList<Search_PerBean> itemBeans = new ArrayList<>();
    private ArrayList<FilterName> persons = new ArrayList<>();
    private DBManager mgr;
    private SearchList_Adapter adapter;
    private List<Search_PerBean> list = new ArrayList<>();
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    private int coord = 0;
    private String searchlist_code = "";
    private String searchlist_in = "";
    public Bitmap bitmap = null;
    private Drawable drawable = null;
    /**
     * Placeholder avatar backgrounds; one is picked at random for each record that has no photo of
     * its own.
     */
    private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2,
            R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
    private static int size = imgs.length;
    /**
     * A fixed seed of 6 makes the sequence of placeholder picks the same each time the class is
     * loaded.
     */
    private static Random rand = new Random(6);
    private String nickname = "";

    /**
     * requestPermissions on Activity is an API 23 method, hence the annotation.
     */
    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_list);
        // If the permission is missing, setup is deferred to onRequestPermissionsResult; if the
        // user then denies it, mgr stays null and no views are bound or listeners attached.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            mgr = new DBManager(this);
            // Contacts must be loaded before init, because a code "3" search filters the list that
            // this call fills.
            getPhoneContacts();
            init();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code used in onCreate and checks only the first result, since
        // exactly one permission was requested.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mgr = new DBManager(this);
            getPhoneContacts();
            init();
        }
    }

    /**
     * Views are bound before getSearchValue because that method ends in initListener, which
     * attaches listeners to searchlist_edit and delete_image_view.
     */
    private void init() {
        listgroup_name = (LinearLayout) findViewById(R.id.listgroup_name);
        group_name = (TextView) findViewById(R.id.group_name);
        backid = (LinearLayout) findViewById(R.id.backid);
        searchlist_edit = (EditText) findViewById(R.id.searchlist_edit);
        delete_image_view = (LinearLayout) findViewById(R.id.delete_image_view);
        searchlist_view = (ListView) findViewById(R.id.searchlist_view);
        no_result = (TextView) findViewById(R.id.no_result);
        getSearchValue(getIntent().getStringExtra("searchlist_code"), getIntent().getStringExtra("searchlist_in"));
        // The header label depends on the code: "0" hospital, "1" personal, "2" department, "3"
        // address book; any other code leaves the label unchanged.
        if (itemBeans.size() > 0) {
            no_result.setVisibility(View.GONE);
            listgroup_name.setVisibility(View.VISIBLE);
            if (getIntent().getStringExtra("searchlist_code").equals("0")) {
                group_name.setText("院内");
            } else if (getIntent().getStringExtra("searchlist_code").equals("1")) {
                group_name.setText("个人");
            } else if (getIntent().getStringExtra("searchlist_code").equals("2")) {
                group_name.setText("科室");
            } else if (getIntent().getStringExtra("searchlist_code").equals("3")) {
                group_name.setText("通讯录");
            }
        } else {
            listgroup_name.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            no_result.setText("空");
        }

        // The adapter is built after getSearchValue, so it shows the initial results; text changes
        // later replace it with a new adapter.
        adapter = new SearchList_Adapter(this, itemBeans);
        searchlist_view.setAdapter(adapter);
        Jump();
    }

    /**
     * 获得前页面传过来的值
     */
    private void getSearchValue(String searchlist_code, String searchlist_in) {
        // An empty initial term skips every query and leaves itemBeans empty, but initListener
        // below still runs, so typing can start a search.
        if (!searchlist_in.equals("")) {
            //院内和个人的搜索添加分组数据
            if (searchlist_code.equals("0") || searchlist_code.equals("1")) {
                //获得全部数据
                searchBeans = (ArrayList<SearchBean>) mgr.query(searchlist_in);
                itemBeans = new ArrayList<>();
                for (int i = 0; i < searchBeans.size(); i++) {
                    // mgr.query returns records of all types, and this keeps only those whose
                    // numeric type equals the code, so "0" and "1" never mix.
                    if (searchBeans.get(i).getTypes() == Integer.parseInt(searchlist_code)) {
                        int img2 = rand.nextInt(size);
                        drawable = getResources().getDrawable(imgs[img2]);
                        BitmapDrawable bd = (BitmapDrawable) drawable;
                        bitmap = bd.getBitmap();
                        String subname;
                        // The nickname is the last two characters of the name before any "(": for
                        // "ABCD(x)" subname is "ABCD" and nickname "CD"; a one-character name
                        // gives itself, and an empty one gives "".
                        if (searchBeans.get(i).getName().indexOf("(") != -1) {
                            subname = searchBeans.get(i).getName().substring(0, searchBeans.get(i).getName().indexOf("("));
                        } else {
                            subname = searchBeans.get(i).getName();
                        }
                        if (subname.length() >= 2) {
                            nickname = subname.substring(subname.length() - 2, subname.length());
                        } else if (subname.length() <= 0) {
                            nickname = "";
                        } else {
                            nickname = subname.substring(subname.length() - 1, subname.length());
                        }
                        itemBeans.add(new Search_PerBean(searchBeans.get(i).getSdid() + "",
                                searchBeans.get(i).getTdid() + "",
                                searchBeans.get(i).getName(),
                                bitmap, searchBeans.get(i).getDept_name(), nickname, searchlist_code, searchBeans.get(i).getUsername()));
                    }
                }
            } else if (searchlist_code.equals("2")) {
                //搜索科室数据
                persons = (ArrayList<FilterName>) mgr.querydept(searchlist_in);
                if (persons.size() > 0) {
                    itemBeans = new ArrayList<>();
                    for (int i = 0; i < persons.size(); i++) {
                        // Department rows use "0" as sdid and take the bitmap field as it is at
                        // this point rather than picking a new placeholder; type "2" later routes
                        // clicks to the department list.
                        itemBeans.add(new Search_PerBean("0", persons.get(i).getTdid() + "",
                                persons.get(i).getDept_name(), bitmap, "", "", "2", ""));
                    }
                }
            } else {
                //搜索本地数据
                itemBeans = new ArrayList<>();
                for (int m = 0; m < list.size(); m++) {
                    // Local contacts match when the term is a substring of either the name or the
                    // stored phone number (kept in sdid); indexOf is case-sensitive.
                    if (list.get(m).getName().indexOf(searchlist_in) != -1 || list.get(m).getSdid().indexOf(searchlist_in) != -1) {
                        itemBeans.add(new Search_PerBean(list.get(m).getSdid(), list.get(m).getTdid(), list.get(m).getName(),
                                list.get(m).getImg(), "", list.get(m).getNickname(), "3", ""));

                    }
                }
            }
        }
        initListener(searchlist_code);

    }

    /*
   事件监听
     */
    private void initListener(final String searchlist_code) {
        // Each text change runs a fresh search against the same source as the initial search,
        // because searchlist_code is fixed when the listener is attached.
        searchlist_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fresh lists are assigned before the branch, so an empty term ends with no
                // results and the department and hospital paths start with nothing left over from
                // the previous term.
                coord = 0;
                searchBeans = new ArrayList<>();
                itemBeans = new ArrayList<>();
                persons = new ArrayList<>();
                searchBeans.clear();
                itemBeans.clear();
                persons.clear();
                // An empty field hides the clear button and shows the empty-state text; any text
                // shows the clear button.
                if (s.length() == 0) {
                    delete_image_view.setVisibility(View.GONE);
                    listgroup_name.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText("空");
                } else {
                    delete_image_view.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(searchlist_edit.getText().toString())) {
                    // Code "3" filters the in-memory contacts, code "2" asks the database for
                    // departments, and every other code runs the general query filtered by type.
                    if (searchlist_code.equals("3")) {
                        //通讯录添加分组数据
                        addPhoneItem(searchlist_edit.getText().toString());
                    } else if (searchlist_code.equals("2")) {
                        //科室添加分组数据
                        persons = (ArrayList<FilterName>) mgr.querydept(searchlist_edit.getText().toString());
                        addDeptItem();
                    } else {
                        //院内(个人)
                        searchBeans = (ArrayList<SearchBean>) mgr.query(searchlist_edit.getText().toString());
                        addHosItem(searchlist_code);
                    }
                }
                // A new adapter is set after every change, including an empty term, so the list
                // always reflects the current itemBeans.
                adapter = new SearchList_Adapter(Search_List.this, itemBeans);
                searchlist_view.setAdapter(adapter);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        delete();
    }

    /**
     * 判断科室分组有数据
     */
    private void addDeptItem() {
        itemBeans = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            itemBeans.add(new Search_PerBean("0", persons.get(i).getTdid() + "",
                    persons.get(i).getDept_name(), bitmap, "", "", "2", ""));
        }
        if (itemBeans.size() > 0) {
            no_result.setVisibility(View.GONE);
            listgroup_name.setVisibility(View.VISIBLE);
            group_name.setText("科室");
        } else {
            listgroup_name.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            no_result.setText("空");
        }
    }

    /**
     * 搜索添加分组
     */
    private void addHosItem(String searchlist_code) {
        //获得全部数据
        if (searchBeans.size() > 0) {
            itemBeans = new ArrayList<>();
            for (int i = 0; i < searchBeans.size(); i++) {
                // Same type filter and nickname rule as getSearchValue; for example, with code
                // "1", a record of type 0 is skipped.
                if (searchBeans.get(i).getTypes() == Integer.parseInt(searchlist_code)) {
                    int img2 = rand.nextInt(size);
                    drawable = getResources().getDrawable(imgs[img2]);
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bitmap = bd.getBitmap();
                    String subname;
                    if (searchBeans.get(i).getName().indexOf("(") != -1) {
                        subname = searchBeans.get(i).getName().substring(0, searchBeans.get(i).getName().indexOf("("));
                    } else {
                        subname = searchBeans.get(i).getName();
                    }
                    if (subname.length() >= 2) {
                        nickname = subname.substring(subname.length() - 2, subname.length());
                    } else if (subname.length() <= 0) {
                        nickname = "";
                    } else {
                        nickname = subname.substring(subname.length() - 1, subname.length());
                    }
                    itemBeans.add(new Search_PerBean(searchBeans.get(i).getSdid() + "",
                            searchBeans.get(i).getTdid() + "",
                            searchBeans.get(i).getName(),
                            bitmap, searchBeans.get(i).getDept_name(), nickname, searchlist_code, searchBeans.get(i).getUsername()));
                }
            }
        }
        // A result count above zero shows the header with a label for code "0" or "1"; zero
        // results hide the header and show the empty-state text.
        if (itemBeans.size() > 0) {
            no_result.setVisibility(View.GONE);
            listgroup_name.setVisibility(View.VISIBLE);
            if (searchlist_code.equals("0")) {
                group_name.setText("院内");
            } else if (searchlist_code.equals("1")) {
                group_name.setText("个人");
            }
        } else {
            listgroup_name.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            no_result.setText("空");
        }
    }

    /**
     * 搜索通讯录添加分组
     */
    private void addPhoneItem(String matching) {
        itemBeans = new ArrayList<>();
        for (int m = 0; m < list.size(); m++) {
            if (list.get(m).getName().indexOf(matching) != -1 || list.get(m).getSdid().indexOf(matching) != -1) {
                itemBeans.add(new Search_PerBean(list.get(m).getSdid(), list.get(m).getTdid(),
                        list.get(m).getName(), list.get(m).getImg(), "", list.get(m).getNickname(), "3", list.get(m).getUsername()));
            }
        }
        if (itemBeans.size() > 0) {
            no_result.setVisibility(View.GONE);
            listgroup_name.setVisibility(View.VISIBLE);
            group_name.setText("通讯录");
        } else {
            listgroup_name.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            no_result.setText("空");
        }
    }

    /**
     * 删除用户搜索
     */
    private void delete() {
        delete_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty sequence, which resets the
                // list to the empty state.
                searchlist_edit.setText("");
            }
        });
    }

    /**
     * 访问通讯录中的电话
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3; // 联系人的ID索引值

    /**
     * 访问通讯录中的电话
     */
    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();
        // A null selection, arguments and sort order select all phone rows in the provider's
        // default order.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);
        Bitmap contactPhoto;
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);//得到手机号码
                // Spaces are removed so that number searches match digits typed without spaces:
                // "12 34" becomes "1234".
                if (phoneNumber.indexOf(" ") != -1) {
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                }
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);//得到联系人名称
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);//得到联系人ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);//得到联系人头像ID
                //得到联系人头像Bitamp
                if (photoid > 0) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                    nickname = "";
                } else {
                    // Without a photo, a random placeholder is used and the nickname is the last
                    // two characters of the display name, or the whole name if it has one
                    // character.
                    int img2 = rand.nextInt(size);
                    drawable = getResources().getDrawable(imgs[img2]);
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    contactPhoto = bd.getBitmap();
                    if (contactName.length() >= 2) {
                        nickname = contactName.substring(contactName.length() - 2, contactName.length());
                    } else if (contactName.length() <= 0) {
                        nickname = "";
                    } else {
                        nickname = contactName.substring(contactName.length() - 1, contactName.length());
                    }
                }
                // For contact entries sdid holds the phone number and tdid holds the photo id as
                // text; the click handler sends these on as "number" and "imgid".
                list.add(new Search_PerBean(phoneNumber, photoid + "", contactName, contactPhoto, "", nickname, "3", ""));
            }
            // The cursor is closed only after every row has been copied into the list.
            phoneCursor.close();
        }
    }

    /**
     * 跳转页面
     */
    private void Jump() {
        // The bean's type string picks the destination screen; a type outside "0" to "3" ignores
        // the click.
        searchlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Types "0" and "1" open the same detail screen and differ only in the "com"
                // extra, "hos" or "per".
                if (itemBeans.get(position).getType().equals("0")) {
                    Intent intent = new Intent(Search_List.this, Communication_Detail.class);
                    intent.putExtra("com", "hos");
                    intent.putExtra("sdid", itemBeans.get(position).getSdid());
                    intent.putExtra("tdid", itemBeans.get(position).getTdid());
                    intent.putExtra("nickname", itemBeans.get(position).getNickname());
                    startActivity(intent);
                } else if (itemBeans.get(position).getType().equals("1")) {
                    Intent intent = new Intent(Search_List.this, Communication_Detail.class);
                    intent.putExtra("com", "per");
                    intent.putExtra("sdid", itemBeans.get(position).getSdid());
                    intent.putExtra("tdid", itemBeans.get(position).getTdid());
                    intent.putExtra("nickname", itemBeans.get(position).getNickname());
                    startActivity(intent);
                } else if (itemBeans.get(position).getType().equals("2")) {
                    // Department results open the department list, passing the department id and
                    // using the department name as the nickname extra.
                    Intent intent = new Intent(Search_List.this, Search_DeptList.class);
                    intent.putExtra("tdid", itemBeans.get(position).getTdid() + "");
                    intent.putExtra("nickname", itemBeans.get(position).getName());
                    startActivity(intent);
                } else if (itemBeans.get(position).getType().equals("3")) {
                    Intent intent = new Intent(Search_List.this, CommunicationPhone_Detail.class);
                    intent.putExtra("name", itemBeans.get(position).getName());
                    intent.putExtra("imgid", itemBeans.get(position).getTdid());
                    intent.putExtra("number", itemBeans.get(position).getSdid());
                    // The contact's Bitmap is passed directly as an extra, which works because
                    // Bitmap is Parcelable.
                    intent.putExtra("bitmapimg", itemBeans.get(position).getImg());
                    startActivity(intent);
                }
            }
        });
        // The back control only finishes this activity, returning to whichever screen started it.
        backid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
