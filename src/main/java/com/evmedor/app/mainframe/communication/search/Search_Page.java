/*
 * Runs a search screen that, on each change to the search text, builds grouped results and shows
 * them in an expandable list with every group expanded. It draws on two sources: rows from the
 * local database through DBManager, and device phone contacts, which are loaded once into list.
 * Setup starts only once the storage permission is granted, either directly in onCreate or later
 * in onRequestPermissionsResult, and runs in this order: init binds views and calls Jump to attach
 * click handlers, then initListener adds the text watcher, then getPhoneContacts loads contacts.
 * addItem fills groupData and childData as parallel structures keyed by group position, and the
 * child click handler reads each row's type code to choose the screen to open. The drawable,
 * bitmap and nickname fields act as scratch values shared by addItem and getPhoneContacts.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.evmedor.app.R;
import com.evmedor.app.bean.FilterName;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.Search_PerBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.communication.CommunicationPhone_Detail;
import com.evmedor.app.mainframe.communication.Communication_Detail;
import com.evmedor.app.utils.MyDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 类描述：搜索页面
 */
public class Search_Page extends Activity implements OnClickListener {
    //imgs为匹配的图片
    private static int[] imgs = {R.mipmap.head_bg1,
            R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4,
            R.mipmap.head_bg5, R.mipmap.head_bg6};
    /**
     * Bound passed to rand.nextInt, so a drawn index always falls in 0..imgs.length-1 and is
     * always a valid avatar background.
     */
    private static int size = imgs.length;
    /**
     * The seed is fixed at 6 and the generator is static, so every instance shares one sequence
     * and avatar choices repeat in the same order each time the process starts.
     */
    private static Random rand = new Random(6);
    /**
     *  后退按钮
     *  中间输入框
     *  清空图片按钮
     *  菜单选项
     *  菜单选项的各个按钮
     */
    private LinearLayout backid, delete_image_view, search_menu;
    private EditText search_edit_text;
    private Button searchpage_deptimg, searchpage_hosimg, searchpage_perimg, searchpage_phoimg;
    /**
     * 分组适配器
     *  子项适配器
     *  搜索结果信息
     *  搜索结果子项
     *  科室查询结果
     *  通讯录查询结果
     */
    private SearchPage_Adapter adapter;
    /**
     * Group labels in display order; label i describes the rows stored under key i in childData.
     */
    private List<String> groupData = new ArrayList<String>();
    /**
     * Key is the group position assigned from coord, so the keys run 0..n-1 with no gaps;
     * onTextChanged replaces this map with a HashMap on every keystroke.
     */
    private Map<Integer, List<Search_PerBean>> childData = new ArrayMap<>();
    private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
    private ArrayList<Search_PerBean> itemBeans = new ArrayList<Search_PerBean>();
    /**
     * Department rows returned by mgr.querydept for the current text; they feed the department
     * group in addItem.
     */
    private ArrayList<FilterName> persons = new ArrayList<>();
    /**
     * Contact entries filled once by getPhoneContacts; addItem filters this list on every
     * keystroke and never reloads it.
     */
    private List<Search_PerBean> list = new ArrayList<Search_PerBean>();
    /***请求读/写存储空间权限识别码****/
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    private ExpandableListView search_expandable;
    /**
     * Next free group position. It is reset to 0 for each search and grows only when a group
     * actually has rows, which keeps the childData keys aligned with the groupData indexes.
     */
    private int coord = 0;
    private Drawable drawable = null;
    /**
     * Scratch avatar for the row being built; department rows in addItem reuse whatever bitmap
     * this field holds at that moment.
     */
    public Bitmap bitmap = null;
    private String nickname = "";
    private ArrayList<SearchBean> bean = new ArrayList<>();
    private DBManager mgr;
    private Intent intent;
    /*****
     * 进度框
     ****/
    private MyDialog progressDialog;
    // 访问联系人通讯录列表时需要去查询的字段
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    // 联系人显示名称索引号定义
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 电话号码索引号定义
    private static final int PHONES_NUMBER_INDEX = 1;
    // 头像ID索引号定义
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    // 联系人的ID索引号定义
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    /**
     * 程序启动后先判断权限，权限通过后分别执行init()和initListener()
     * 方法，初始化各控件，对搜索框添加文字改变响应事件
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_page);
        // Without the permission nothing is initialized here: no DBManager, views or listeners.
        // Setup waits for onRequestPermissionsResult and happens only if the user grants access.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            mgr = new DBManager(this);

            // Order matters: initListener uses search_edit_text and delete_image_view, which init
            // binds, and contacts must be in list before the first search filters them.
            init();// 初始化组件
            initListener();// 设置监听
            getPhoneContacts();
        }
    }

    /***
     * <p>方法描述： 初始化操作，init(),初始化各控件</p>
     */
    private void init() {

        backid = (LinearLayout) findViewById(R.id.backid);
        search_edit_text = (EditText) findViewById(R.id.search_edit_text);
        delete_image_view = (LinearLayout) findViewById(R.id.delete_image_view);
        search_menu = (LinearLayout) findViewById(R.id.search_menu);
        searchpage_deptimg = (Button) findViewById(R.id.searchpage_deptimg);
        searchpage_hosimg = (Button) findViewById(R.id.searchpage_hosimg);
        searchpage_perimg = (Button) findViewById(R.id.searchpage_perimg);
        searchpage_phoimg = (Button) findViewById(R.id.searchpage_phoimg);
        search_expandable = (ExpandableListView) findViewById(R.id.search_expandable);
        searchpage_deptimg.setOnClickListener(this);
        searchpage_hosimg.setOnClickListener(this);
        searchpage_perimg.setOnClickListener(this);
        searchpage_phoimg.setOnClickListener(this);
        mgr = new DBManager(this);
        // Jump attaches handlers to search_expandable and backid, so it must run after those views
        // are bound above.
        Jump();
    }

    /***
     * <p>方法描述：搜索框文字改变后的方法initListener()</p>
     */
    private void initListener() {
        search_edit_text.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Group positions restart at 0 for each new input.
                coord = 0;
                // Every change to the text starts from empty result collections, so results from
                // earlier input never carry over into the new groups.
                searchBeans = new ArrayList<SearchBean>();// 重置搜索结果列表
                itemBeans = new ArrayList<Search_PerBean>();
                childData = new HashMap<>();
                groupData = new ArrayList<String>();
                persons = new ArrayList<>();
                searchBeans.clear();
                itemBeans.clear();
                childData.clear();
                groupData.clear();
                persons.clear();
                // An empty box shows the category menu and hides the clear button; any text swaps
                // the two.
                if (s.length() == 0) {// 搜索框长度为0时
                    delete_image_view.setVisibility(View.GONE);// 删除按钮不显示
                    search_menu.setVisibility(View.VISIBLE);// 主页面显示
                } else {// 输入内容后，删除按钮显示
                    delete_image_view.setVisibility(View.VISIBLE);
                    search_menu.setVisibility(View.GONE);
                }

                // Queries run only for non-empty text. When the box is empty, the adapter below is
                // still rebuilt from the empty collections, which clears the list.
                if (!TextUtils.isEmpty(search_edit_text.getText().toString())) {
                    // One query returns both hospital rows (types 0) and personal rows (types 1);
                    // addItem splits them into separate groups.
                    searchBeans = (ArrayList<SearchBean>) mgr.query(search_edit_text.getText().toString());// 数据库查询并存入ArrayList列表中
                    persons = (ArrayList<FilterName>) mgr.querydept(search_edit_text.getText().toString());// 数据库查询科室信息结果并存入ArrayList列表中
                    addItem(search_edit_text.getText().toString());// 加入到分组子项的显示内容
                }
                // A new adapter is built on every change to the text from the groupData and
                // childData just filled.
                adapter = new SearchPage_Adapter(Search_Page.this, groupData, childData);// 适配器
                search_expandable.setAdapter(adapter);// 添加适配器
                // Right after setAdapter every group is collapsed, so the flat item count equals
                // the number of groups.
                int groupCount = search_expandable.getCount();
                // 遍历所有group,将所有项设置成默认展开
                for (int i = 0; i < groupCount; i++) {
                    search_expandable.expandGroup(i);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Clearing the text in delete fires onTextChanged again, which empties the results and
        // brings the menu back.
        delete();
    }

    /***
     * <p>方法描述：  清空搜索框的delete() 方法</p>
     */
    private void delete() {
        delete_image_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit_text.setText("");
            }
        });
    }

    /***
     * <p>方法描述：添加到分组子项的显示内容，通过addItem(String strinput)</p>
     */
    private void addItem(String strinput) {

        // The fixed order 0..3 puts the groups in the order hospital, personal, department,
        // contacts, and any group with no rows is skipped. Group position therefore need not equal
        // the type code: with no hospital hits but some personal hits, the personal group sits at
        // position 0 under key 0.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:// 搜索结果-医院内
                    if (searchBeans.size() > 0) {
                        itemBeans = new ArrayList<Search_PerBean>();
                        for (int k = 0; k < searchBeans.size(); k++) {
                            // Only rows whose types is 0 go into the in-hospital group; case 1
                            // takes the rows whose types is 1 from the same list.
                            if (searchBeans.get(k).getTypes() == 0) {//根据数据库中域types的值来判断是否为目标	0为医院，1为个人
                                // Each hospital row gets a randomly chosen background from imgs.
                                int img = rand.nextInt(size);
                                drawable = getResources().getDrawable(imgs[img]);
                                BitmapDrawable bd = (BitmapDrawable) drawable;
                                bitmap = bd.getBitmap();
                                String subname;
                                // The nickname is taken from the name cut at its first "(". For
                                // example "ABCD(x)" gives subname "ABCD" and nickname "CD", a name
                                // "A" gives "A", and "(x)" gives an empty subname and so an empty
                                // nickname.
                                if (searchBeans.get(k).getName().indexOf("(") != -1) {
                                    subname = searchBeans.get(k).getName().substring(0, searchBeans.get(k).getName().indexOf("("));
                                } else {
                                    subname = searchBeans.get(k).getName();
                                }
                                if (subname.length() >= 2) {
                                    nickname = subname.substring(subname.length() - 2, subname.length());
                                } else if (subname.length() <= 0) {
                                    nickname = "";
                                } else {
                                    nickname = subname.substring(subname.length() - 1, subname.length());
                                }
                                //将图片，标题，子标题添加到一行
                                itemBeans.add(new Search_PerBean(searchBeans.get(k).getSdid() + "", searchBeans.get(k).getTdid() + "", searchBeans.get(k).getName(), bitmap,
                                        searchBeans.get(k).getDept_name(), nickname, "0", searchBeans.get(k).getUsername()));
                            }
                        }
                        if (itemBeans.size() > 0) {
                            groupData.add("院内");//添加分组名
                            childData.put(coord, itemBeans);//一个子组
                            coord++;
                        }
                    }
                    break;
                // Same row building as case 0 for rows with types 1, tagged with code "1".
                case 1:// 搜索结果-个人
                    if (searchBeans.size() > 0) {
                        itemBeans = new ArrayList<Search_PerBean>();
                        for (int k = 0; k < searchBeans.size(); k++) {
                            if (searchBeans.get(k).getTypes() == 1) {
                                int img = rand.nextInt(size);
                                drawable = getResources().getDrawable(imgs[img]);
                                BitmapDrawable bd = (BitmapDrawable) drawable;
                                bitmap = bd.getBitmap();
                                String subname;
                                if (searchBeans.get(k).getName().indexOf("(") != -1) {
                                    subname = searchBeans.get(k).getName().substring(0, searchBeans.get(k).getName().indexOf("("));
                                } else {
                                    subname = searchBeans.get(k).getName();
                                }
                                if (subname.length() >= 2) {
                                    nickname = subname.substring(subname.length() - 2, subname.length());
                                } else if (subname.length() <= 0) {
                                    nickname = "";
                                } else {
                                    nickname = subname.substring(subname.length() - 1, subname.length());
                                }
                                itemBeans.add(new Search_PerBean(searchBeans.get(k).getSdid() + "", searchBeans.get(k).getTdid() + "", searchBeans.get(k).getName(), bitmap,
                                        searchBeans.get(k).getDept_name(), nickname, "1", searchBeans.get(k).getUsername()));
                            }
                        }
                        if (itemBeans.size() > 0) {
                            groupData.add("个人");
                            childData.put(coord, itemBeans);
                            coord++;
                        }
                    }
                    break;
                case 2://查询到得科室信息结果
                    if (persons.size() > 0) {
                        itemBeans = new ArrayList<Search_PerBean>();
                        for (int k = 0; k < persons.size(); k++) {
                            // Department rows carry a fixed sdid "0", the department name as their
                            // name, no nickname and type code "2".
                            itemBeans.add(new Search_PerBean("0", persons.get(k).getTdid() + "", persons.get(k).getDept_name(), bitmap, "", "", "2", ""));
                        }
                        if (itemBeans.size() > 0) {
                            groupData.add("科室");
                            childData.put(coord, itemBeans);
                            coord++;
                        }
                    }
                    break;
                case 3://搜索结果-通讯录
                    if (list.size() > 0) {
                        itemBeans = new ArrayList<Search_PerBean>();
                        for (int m = 0; m < list.size(); m++) {
                            // A contact matches when the input appears as a case-sensitive
                            // substring of its name or of its phone number, which is stored in
                            // sdid. For example, "138" matches any number containing 138.
                            if (list.get(m).getName().indexOf(strinput) != -1 || list.get(m).getSdid().indexOf(strinput) != -1) {
                                // Reuses the avatar and nickname worked out in getPhoneContacts;
                                // tdid holds the photo id as text.
                                itemBeans.add(new Search_PerBean(list.get(m).getSdid(), list.get(m).getTdid(), list.get(m).getName(), list.get(m).getImg(), "", list.get(m).getNickname(), "3", ""));
                            }
                        }
                        if (itemBeans.size() > 0) {
                            groupData.add("通讯录");
                            childData.put(coord, itemBeans);
                            coord++;
                        }

                    }
                    break;
            }
        }
    }

    /***
     * <p>方法描述：获取通讯录列表</p>
     */
    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();// 得到ContentResolver对象
        // 取得电话本中开始一项的光标
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // Spaces are removed so that digits typed without spaces still match in addItem;
                // for example "138 0000" becomes "1380000".
                if (phoneNumber.indexOf(" ") != -1) {
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                }
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                //得到联系人Id
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                //得到联系人头像Bitamp
                Bitmap contactPhoto;

                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if (photoid > 0) {
                    // A positive photo id means the contact has a photo, so that photo is loaded
                    // by contact id and no nickname is shown.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                    nickname = "";
                } else {
                    // Contacts without a photo get a random background plus a nickname made from
                    // the last two characters of their name, or the only character when the name
                    // has one.
                    int img = rand.nextInt(size);
                    drawable = getResources().getDrawable(imgs[img]);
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
                // Contact entry layout: sdid holds the phone number, tdid holds the photo id as
                // text, and the type code is "3".
                list.add(new Search_PerBean(phoneNumber, photoid + "", contactName, contactPhoto, "", nickname, "3", ""));
            }
            // The cursor is closed only after every row has been copied into list.
            phoneCursor.close();
        }
    }

    /***
     * <p>方法描述：获取到该点击的目标信息，即面板跳转</p>
     */
    private void Jump() {
        // Returning true consumes the group click, so tapping a header never collapses it and the
        // expanded state set in onTextChanged stays.
        search_expandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() { // 分组下拉栏

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        search_expandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {//子项点击事件
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Dispatch uses the row's type code, not the group position, because group
                // positions shift depending on which groups have rows.
                if (adapter.getChildno(groupPosition, childPosition).equals("0")) {// 医院内
                    // The row at childPosition 3 opens Search_List for this category with the
                    // current text; any other row opens that item's detail screen.
                    if (childPosition != 3) {
                        Intent intent = new Intent(Search_Page.this, Communication_Detail.class);
                        // The "com" extra tells Communication_Detail whether the target is a unit
                        // ("hos") or a person ("per").
                        intent.putExtra("com", "hos");//判断目标是个人还是单位
                        intent.putExtra("sdid", adapter.getChildId(groupPosition,
                                childPosition) + "");
                        intent.putExtra("tdid", adapter.getChildtdId(
                                groupPosition, childPosition) + "");
                        intent.putExtra("nickname", adapter.getChild(
                                groupPosition, childPosition));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Search_Page.this, Search_List.class);
                        intent.putExtra("searchlist_code", "0");
                        intent.putExtra("searchlist_in", search_edit_text.getText().toString());
                        startActivity(intent);
                    }
                } else if (adapter.getChildno(groupPosition, childPosition).equals("1")) {// 个人
                    if (childPosition != 3) {
                        Intent intent = new Intent(Search_Page.this, Communication_Detail.class);
                        intent.putExtra("com", "per");//判断目标是个人还是单位
                        intent.putExtra("sdid", adapter.getChildId(groupPosition, childPosition) + "");
                        intent.putExtra("tdid", adapter.getChildtdId(groupPosition, childPosition) + "");
                        intent.putExtra("nickname", adapter.getChild(groupPosition, childPosition));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Search_Page.this, Search_List.class);
                        intent.putExtra("searchlist_code", "1");
                        intent.putExtra("searchlist_in", search_edit_text.getText().toString());
                        startActivity(intent);
                    }
                } else if (adapter.getChildno(groupPosition, childPosition).equals("2")) {// 科室
                    if (childPosition != 3) {
                        Intent intent = new Intent(Search_Page.this, Search_DeptList.class);
                        intent.putExtra("tdid", adapter.getChildtdId(groupPosition, childPosition) + "");
                        intent.putExtra("nickname", adapter.getChild(groupPosition, childPosition));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Search_Page.this, Search_List.class);
                        intent.putExtra("searchlist_code", "2");
                        intent.putExtra("searchlist_in", search_edit_text.getText().toString());
                        startActivity(intent);
                    }
                } else if (adapter.getChildno(groupPosition, childPosition).equals("3")) {// 通讯录
                    if (childPosition != 3) {
                        Intent intent = new Intent(Search_Page.this, CommunicationPhone_Detail.class);
                        intent.putExtra("name", adapter.getChild(groupPosition, childPosition));
                        intent.putExtra("imgid", adapter.getPhotoid(groupPosition, childPosition));
                        // The number is read straight from childData using the group position,
                        // which works because the childData keys match the adapter's group
                        // positions.
                        intent.putExtra("number", childData.get(groupPosition).get(childPosition).getSdid());
                        intent.putExtra("bitmapimg", adapter.getChildimg(groupPosition, childPosition));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Search_Page.this, Search_List.class);
                        intent.putExtra("searchlist_code", "3");
                        intent.putExtra("searchlist_in", search_edit_text.getText().toString());
                        startActivity(intent);
                    }
                }
                // Returns true to mark the child click as handled.
                return true;
            }

        });
        backid.setOnClickListener(new OnClickListener() { // 退出

            @Override
            public void onClick(View v) {
                // The back area simply closes this screen.
                Search_Page.this.finish();
            }
        });
    }

    /***
     * <p>方法描述：请求读/写存储空间权限</p>
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handled. A grant runs the same setup order as onCreate; a
        // denial leaves the screen without any setup.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mgr = new DBManager(this);
                init();// 初始化组件
                initListener();// 设置监听
                getPhoneContacts();
            }
        }
    }

    /***
     * <p>方法描述：菜单点击事件_跳转到各菜单搜索结果页</p>
     */
    @Override
    public void onClick(View v) {
        // Each menu button opens Search_List with empty input and a category code: hospital "0",
        // personal "1", department "2", contacts "3". These are the same codes that addItem gives
        // its rows.
        switch (v.getId()) {
            case R.id.searchpage_hosimg://医院
                intent = new Intent(Search_Page.this, Search_List.class);
                intent.putExtra("searchlist_in", "");
                intent.putExtra("searchlist_code", "0");
                startActivity(intent);
                break;
            case R.id.searchpage_deptimg: {//科室
                Intent intent = new Intent(Search_Page.this, Search_List.class);
                intent.putExtra("searchlist_in", "");
                intent.putExtra("searchlist_code", "2");
                startActivity(intent);
                break;
            }
            case R.id.searchpage_perimg://个人
                intent = new Intent(Search_Page.this, Search_List.class);
                intent.putExtra("searchlist_in", "");
                intent.putExtra("searchlist_code", "1");
                startActivity(intent);
                break;
            case R.id.searchpage_phoimg: {//联系人（手机通讯录）
                Intent intent = new Intent(Search_Page.this, Search_List.class);
                intent.putExtra("searchlist_in", "");
                intent.putExtra("searchlist_code", "3");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /******
     * 进度框
     *****/
    private void startProgressDialog(String vue) {
        // The dialog is created and its message set only when none exists, so a second call before
        // stopProgressDialog shows the old message.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage(vue);
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next startProgressDialog build a new dialog with
            // the new message.
            progressDialog = null;
        }
    }
}
