/*
 * Lets the user pick departments from the local database as mail, schedule or message recipients,
 * and hands the picks back as JSON. onCreate builds the list once write-storage permission is
 * granted, or onRequestPermissionsResult does it after the prompt. It shows either every
 * department or, when the caller passes earlier picks as "select_PBeans2", only the ones not yet
 * chosen. A matching search watcher narrows the list. Confirm appends the ticked rows to
 * select_PBeans2 and opens Addressee_Select. Back opens ChooseAddressee. Both copy the caller's
 * form extras forward, chosen by the static SendMail.state or VehicleApplyNow.state.
 */
package com.evmedor.app.mainframe.homepage.mailbox;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.FilterName;
import com.evmedor.app.bean.Select_PBean2;
import com.evmedor.app.bean.Select_PBeans;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.vehicle_management.VehicleApplyNow;
import com.evmedor.app.model.ChooseDepartentAdapter;
import com.evmedor.app.utils.JsonUtil;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddresseeDepartent extends Activity {
    private LinearLayout search_deptly, delete_dept;
    private ListView DSlistview;
    private EditText search_dept;
    private ArrayList<FilterName> filterNames = new ArrayList<FilterName>();
    private ChooseDepartentAdapter adapter;
    /**
     * Picks already made plus, after confirm, the new ones. It is filled from the incoming JSON
     * only in exclusion mode and is empty otherwise.
     */
    private ArrayList<Select_PBean2> select_PBeans2 = new ArrayList<Select_PBean2>();
    /**
     * Rows currently in the list. Each rebuild assigns a new adapter over this list, so positions
     * in adapter.state match indices here when confirm reads them.
     */
    private ArrayList<Select_PBeans> select_PBeans = new ArrayList<Select_PBeans>();
    private TextView hold;
    private Intent intent;
    private String getjson,jsonselect2;
    private MyDialog progressDialog;
    /**
     * Department ids of earlier picks, set only by getdata2. Only the exclusion watcher reads it,
     * and that watcher is added only after getdata2 has run.
     */
    private ArrayList<String> tdid;
    private DBManager mgr;

    //申请存储空间写入权限的请求码
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and gettitlebar can only
        // install its layout after both.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.process_step);
        gettitlebar();

        // If permission is missing, nothing below runs yet. If it is then denied, mgr, the views
        // and the adapter stay unset, so confirm returns at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            mgr = new DBManager(this);
            init();
            // The extra picks the mode: absent means show all departments, present means hide
            // those already chosen.
            if (getIntent().getStringExtra("select_PBeans2") == null) {
                getdata();
                GetStaffSearch();

            } else {
                getdata2();
                GetStaffSearch2();
            }
        }
    }

    private void init() {
        DSlistview = (ListView) findViewById(R.id.process_steplist);
        search_deptly = (LinearLayout) findViewById(R.id.search_staffly);
        delete_dept = (LinearLayout) findViewById(R.id.delete_staff);
        search_dept = (EditText) findViewById(R.id.search_staff);
        search_deptly.setVisibility(View.VISIBLE);
        // This looks up the same view id as search_dept, so the hint is set on the search box
        // itself.
        TextView search_hint = (TextView) findViewById(R.id.search_staff);
        search_hint.setHint(R.string.searchdept_hint);
    }

    //   查询部门列表，排除已选部门
    public void getdata2() {
        select_PBeans.clear();
        select_PBeans = new ArrayList<Select_PBeans>();
        // Clearing first keeps a repeat call, such as the empty-search restore, from adding the
        // earlier picks twice.
        select_PBeans2.clear();
        filterNames = (ArrayList<FilterName>) mgr.filterquery();
        getjson = getIntent().getStringExtra("select_PBeans2");
        // 将json字符串转换成jsonObject
        JSONObject jsonObject;
        try {
            // A malformed string or a missing field ends parsing in the catch. Entries parsed
            // before the failure stay in select_PBeans2 and the rest are dropped.
            jsonObject = new JSONObject(getjson);
            // 获取数组操作
            JSONArray array = jsonObject.getJSONArray("select_pbean2");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonobject1 = array.getJSONObject(i);
                select_PBeans2.add(new Select_PBean2(jsonobject1.getString("sdid"), jsonobject1.getString("name")
                        , jsonobject1.getString("dept_name"), jsonobject1.getString("tdid"), jsonobject1.getString("type")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tdid = new ArrayList<String>();
        for (int j = 0; j < select_PBeans2.size(); j++) {
            tdid.add(select_PBeans2.get(j).getTdid());
        }
        // Example: earlier picks with tdid "3" and "7" and database departments 3, 5 and 7 leave
        // only department 5 in the list. Each row gets empty sdid and name and type "1".
        for (int i = 0; i < filterNames.size(); i++) {
            if (!tdid.contains(filterNames.get(i).getTdid())) {
                select_PBeans.add(new Select_PBeans("", "", filterNames.get(i).getDept_name()
                        , filterNames.get(i).getTdid(), "1"));
            }
        }
        adapter = new ChooseDepartentAdapter(AddresseeDepartent.this, select_PBeans);
        DSlistview.setAdapter(adapter);
    }

    //    查询全部部门列表
    public void getdata() {
        select_PBeans.clear();
        filterNames = (ArrayList<FilterName>) mgr.filterquery();
        // Every department from filterquery becomes one row with empty sdid and name and type "1".
        // The tdid is turned into a string.
        for (int i = 0; i < filterNames.size(); i++) {
            select_PBeans.add(new Select_PBeans("", "", filterNames.get(i).getDept_name()
                    , filterNames.get(i).getTdid() + "", "1"));
        }
        adapter = new ChooseDepartentAdapter(this, select_PBeans);
        DSlistview.setAdapter(adapter);
    }

    /**
     * 搜索部门
     */
    private void GetStaffSearch() {
        search_dept.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fresh lists are assigned so that select_PBeans always holds exactly the rows
                // given to the new adapter below.
                filterNames = new ArrayList<FilterName>();
                select_PBeans = new ArrayList<Select_PBeans>();
                select_PBeans.clear();
                // An empty box restores the list through getdata, not getdata2. The exclusion
                // mode uses the watcher in GetStaffSearch2 instead.
                if (s.length() == 0) {
                    delete_dept.setVisibility(View.GONE);
                    getdata();
                } else {
                    delete_dept.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(search_dept.getText().toString())) {
                        // querydept gets the raw box text, and every row it returns is listed.
                        filterNames = (ArrayList<FilterName>) mgr.querydept(search_dept.getText().toString());
                        for (int i = 0; i < filterNames.size(); i++) {
                            select_PBeans.add(new Select_PBeans("", "", filterNames.get(i).getDept_name()
                                    , filterNames.get(i).getTdid() + "", "1"));
                        }
                    }
                    adapter = new ChooseDepartentAdapter(AddresseeDepartent.this, select_PBeans);
                    DSlistview.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both watchers share the same clear button behaviour.
        delete();
    }

    /**
     * 搜索部门，排除已选部门
     */
    private void GetStaffSearch2() {
        search_dept.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterNames = new ArrayList<FilterName>();
                select_PBeans = new ArrayList<Select_PBeans>();
                select_PBeans.clear();
                if (s.length() == 0) {
                    delete_dept.setVisibility(View.GONE);
                    // Restoring through getdata2 parses the caller's JSON again, so the list still
                    // leaves out earlier picks.
                    getdata2();
                } else {
                    delete_dept.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(search_dept.getText().toString())) {
                        filterNames = (ArrayList<FilterName>) mgr.querydept(search_dept.getText().toString());
                        for (int i = 0; i < filterNames.size(); i++) {
                            // Search hits whose tdid string is already among the earlier picks are
                            // left out, the same as in the unfiltered list.
                            if (!tdid.contains(filterNames.get(i).getTdid() + "")) {
                                select_PBeans.add(new Select_PBeans("", "", filterNames.get(i).getDept_name()
                                        , filterNames.get(i).getTdid() + "", "1"));
                            }
                        }
                    }
                    adapter = new ChooseDepartentAdapter(AddresseeDepartent.this, select_PBeans);
                    DSlistview.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        delete();
    }

    //    清除搜索框
    private void delete() {
        delete_dept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0. That hides this button and
                // reloads the unfiltered list.
                search_dept.setText("");
            }
        });
    }

    private void gettitlebar() {
        // The custom title layout is installed here, so the title views below exist only after
        // this call.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        hold = (TextView) findViewById(R.id.hold);
        title.setText(R.string.Departmentstaff_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        hold.setText(R.string.sure_t);
        hold.setVisibility(View.VISIBLE);
//        保存
        hold.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // adapter is null until a list has been built, for example while permission is
                // pending.
                if (adapter == null) {
                    return;
                }
                String sdids = "", name = "";
                // A row counts as chosen when the map holds any entry for its position, whatever
                // Boolean that entry holds.
                HashMap<Integer, Boolean> state = adapter.state;
                for (int j = 0; j < adapter.getCount(); j++) {
                    if (state.get(j) != null) {
                        String dept_name = select_PBeans.get(j).getDept_name();
                        String tdid = select_PBeans.get(j).getTdid() + "";
                        String type = select_PBeans.get(j).getType();
                        // Departments carry empty sdid and name. In exclusion mode these rows are
                        // appended after the earlier picks, so the JSON holds old and new
                        // together.
                        select_PBeans2.add(new Select_PBean2(sdids, name, dept_name, tdid, type));
                    }
                }
                jsonselect2 = JsonUtil.changeArrayDateToJson(select_PBeans2);
                // intent must be set before save, which writes into it.
                intent = new Intent(AddresseeDepartent.this, Addressee_Select.class);
                save();
                startActivity(intent);
                finish();
            }
        });
//        返回
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goback();
            }
        });

    }

    // 点击返回键时跳回选择收件人
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of a back press triggers the return. The event is still passed to
        // the superclass afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            goback();
        }
        return super.dispatchKeyEvent(event);
    }

    //    保存数据
    public void save() {
        // Form extras are copied first, then the merged pick list is added under "select_PBeans2".
        getjson();
        intent.putExtra("select_PBeans2", jsonselect2);
    }


    public void getjson() {
        // SendMail.state is checked first. VehicleApplyNow.state is tested only when
        // SendMail.state is not 1 to 4. With no match, only the pick list is forwarded.
        if (SendMail.state == 1) {
            // State 1 forwards the cc-side extras and state 2 the tmsrns-side extras. Both then
            // copy the mail subject, body and attachments.
            intent.putExtra("cc", getIntent().getStringExtra("cc"));
            intent.putExtra("jsonselects_x", getIntent().getStringExtra("jsonselects_x"));
            intent.putExtra("jsoncc", getIntent().getStringExtra("jsoncc"));
            mailsave();
        } else if (SendMail.state == 2) {
            intent.putExtra("tmsrns", getIntent().getStringExtra("tmsrns"));
            intent.putExtra("jsonselect_x", getIntent().getStringExtra("jsonselect_x"));
            intent.putExtra("jsontmsrns", getIntent().getStringExtra("jsontmsrns"));
            mailsave();
        } else if (SendMail.state == 3) {
            // State 3 copies the schedule fields the caller passed in.
            schedulesave();
        } else if (SendMail.state == 4) {
            // Message state 4 and vehicle state 5 forward the same message fields.
            messagesave();
        } else if (VehicleApplyNow.state == 5) {
            messagesave();
        }
    }

    //    发邮件保存
    public void mailsave() {
        // Each value is read from the incoming intent and put back under the same key, so the next
        // screen gets the form as it was passed in.
        intent.putExtra("send_theme", getIntent().getStringExtra("send_theme"));
        intent.putExtra("mail_content_", getIntent().getStringExtra("mail_content_"));
        intent.putStringArrayListExtra("filename", getIntent().getStringArrayListExtra("filename"));
        intent.putStringArrayListExtra("listpath", getIntent().getStringArrayListExtra("listpath"));
        intent.putExtra("attrlist", getIntent().getStringExtra("attrlist"));
        intent.putExtra("forwardlist", getIntent().getSerializableExtra("forwardlist"));
    }

    //    发日程保存
    public void schedulesave() {
        intent.putExtra("TAITITLE", getIntent().getStringExtra("TAITITLE"));
        intent.putExtra("TAISTARTDATE", getIntent().getStringExtra("TAISTARTDATE"));
        intent.putExtra("TAIENDDATE", getIntent().getStringExtra("TAIENDDATE"));
        intent.putExtra("TAIDATE1", getIntent().getStringExtra("TAIDATE1"));
        intent.putExtra("state_x", getIntent().getStringExtra("state_x"));
        intent.putExtra("othersVisible", getIntent().getStringExtra("othersVisible"));
        intent.putExtra("TAISTATE", getIntent().getStringExtra("TAISTATE"));
        intent.putExtra("TAIISPUBLIC", getIntent().getStringExtra("TAIISPUBLIC"));
        intent.putExtra("TAIDESC", getIntent().getStringExtra("TAIDESC"));
        intent.putExtra("assign_taskid", getIntent().getStringExtra("assign_taskid"));
        intent.putExtra("assign_taskname", getIntent().getStringExtra("assign_taskname"));
    }

    //    发消息保存
    public void messagesave() {
        intent.putExtra("release_theme", getIntent().getStringExtra("release_theme"));
        intent.putExtra("release_typename", getIntent().getStringExtra("release_typename"));
        intent.putExtra("content_edt", getIntent().getStringExtra("content_edt"));
        // The list is read as Serializable and put back as an ArrayList.
        intent.putExtra("teNameBeans", (ArrayList) getIntent().getSerializableExtra("teNameBeans"));
        intent.putStringArrayListExtra("filename", getIntent().getStringArrayListExtra("filename"));
        intent.putStringArrayListExtra("listpath", getIntent().getStringArrayListExtra("listpath"));
    }

    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //    跳回选择收件人
    private void goback() {
        // Going back drops any rows ticked on this screen. Only the caller's earlier picks are
        // returned.
        intent = new Intent(this, ChooseAddressee.class);
        if (getIntent().getStringExtra("select_PBeans2") == null) {
            getjson();
        } else {
            getjson();
            // The original JSON is forwarded unchanged, so earlier picks survive the round trip.
            // Without it the next screen would not receive them.
            intent.putExtra("select_PBeans2", getIntent().getStringExtra("select_PBeans2"));
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This runs the same setup as onCreate, but only when the storage request came back
        // granted. A denial or an empty result leaves the screen without a list.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mgr = new DBManager(this);
            init();
            if (getIntent().getStringExtra("select_PBeans2") == null) {
                getdata();
                GetStaffSearch();
            } else {
                getdata2();
                GetStaffSearch2();
            }
        }
    }
}
