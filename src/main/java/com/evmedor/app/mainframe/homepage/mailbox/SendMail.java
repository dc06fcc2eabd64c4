/*
 * Composes and sends a mail on a screen that is rebuilt from intent extras each time it opens.
 * Picking addressees or cc starts a selector activity and finishes this one, and save() copies the
 * whole draft into that intent so it can come back. onCreate runs init, which restores subject,
 * body, recipient labels, recipient ID text and attachments, then addper and addcc turn any
 * selector result into recipient fields. Local files come back from the file picker through
 * onActivityResult. The title bar send button shows a progress dialog and calls uploadfile, which
 * posts every field and file in one request.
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
import android.text.Spanned;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.DownLoadBean;
import com.evmedor.app.bean.FileBean;
import com.evmedor.app.bean.FilePathBean;
import com.evmedor.app.bean.Select_PBean2;
import com.evmedor.app.model.Enclosurelist_Adapter;
import com.evmedor.app.model.Mail_Enclosurelist_Adapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.JsonUtil;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMail extends Activity implements View.OnClickListener {
    //返回码
    private static final int backCode = 17;
    //状态码
    public static int state = 0;
    //参数
    private ArrayList<String> arrayList = new ArrayList<>();   //附件文件名
    /**
     * Kept index-aligned with arrayList: every add in onActivityResult appends to both lists, and
     * both are handed on together by save().
     */
    private ArrayList<String> arrayListpath = new ArrayList<>();   //附件路径
    private LinearLayout addpersonnel;                         //往来人员布局
    private LinearLayout addpersonne2;                         //抄送人员布局
    private ImageView addenclosure_x;                          //添加附件按钮
    private TextView send_tmsrnsid;                            //往来人员ID
    private TextView send_ccid;                                //抄送人员ID
    private EditText send_theme;                               //邮件主题
    private EditText mail_content_;                            //邮件内容
    private TextView send_tmsrns;                              //往来人员
    private TextView send_cc;                                  //抄送人员
    private TextView jsonselect_x;                             //选择往来人员的信息JSON集合
    private TextView jsonselects_x;                            //选择抄送人员的信息JSON集合
    private Intent intent;
    private MyListView enclosurelist;                          //附件列表
    private Enclosurelist_Adapter adapter;                     //本地文件源
    private Mail_Enclosurelist_Adapter mailadapter;            //协同文件源
    /**
     * Forwarded attachments already on the server; they are not uploaded again but referenced
     * through attrlist, and "0" stands for an empty list when passed between screens.
     */
    private ArrayList<DownLoadBean> downLoadBean = new ArrayList<>(); //本地协同数据源
    /**
     * Only these local files are sent as multipart body parts in uploadfile, one part per entry.
     */
    private ArrayList<FileBean> fileBeen = new ArrayList<>();  //上传文件的数据源
    private MyDialog progressDialog;
    private Spanned html;

    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    private ArrayList<Select_PBean2> select_PBeans2 = new ArrayList<>();
    private String perl;
    private FilePathBean bean = new FilePathBean();
    private String opname = "";
    private String opdeptname = "";
    /**
     * These four accumulators collect comma-terminated values from the selector result, for
     * example "7,9,", and addper/addcc strip the last character before use.
     */
    private String jsonsdid = "";
    private String jsontdid = "";
    private String jsontmaid = "";
    private String jsontmsid = "";
    private String jsontsdiden = "";
    /**
     * Holds the forwarded attachment objects as comma-separated text without brackets; uploadfile
     * adds the surrounding brackets.
     */
    private String attrlist = "";
    /**
     * When the caller supplies this, uploadfile sends it as the only addressee and ignores the
     * selected addressee IDs.
     */
    private String tmsdid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView, and gettitlebar can only set its
        // layout after the content exists, so these three lines must stay in this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.sendmail);
        gettitlebar();

        tmsdid = getIntent().getStringExtra("tmsdid");

        //初始化
        init();

    }

    private void init() {
        //附件按钮
        addenclosure_x = (ImageView) findViewById(R.id.addenclosure_x);
        //往来人员布局
        addpersonnel = (LinearLayout) findViewById(R.id.addpersonnel);
        //抄送人员布局
        addpersonne2 = (LinearLayout) findViewById(R.id.addpersonnel2);
        //往来人员ID
        send_tmsrnsid = (TextView) findViewById(R.id.send_tmsrnsid);
        //抄送人员ID
        send_ccid = (TextView) findViewById(R.id.send_ccid);
        //选择往来人员的信息JSON集合
        jsonselect_x = (TextView) findViewById(R.id.jsonselect);
        //选择抄送人员的信息JSON集合
        jsonselects_x = (TextView) findViewById(R.id.jsonselects);
        //往来人员
        send_tmsrns = (TextView) findViewById(R.id.send_tmsrns);
        //抄送人员
        send_cc = (TextView) findViewById(R.id.send_cc);
        //邮件主题
        send_theme = (EditText) findViewById(R.id.send_theme);
        //邮件内容
        mail_content_ = (EditText) findViewById(R.id.mail_content_x);
        //附件列表
        enclosurelist = (MyListView) findViewById(R.id.enclosurelist);

        //获取上一页传回来的数据
        send_tmsrns.setText(getIntent().getStringExtra("tmsrns"));
        send_cc.setText(getIntent().getStringExtra("cc"));
        jsonselect_x.setText(getIntent().getStringExtra("jsonselect_x"));
        jsonselects_x.setText(getIntent().getStringExtra("jsonselects_x"));
        send_theme.setText(getIntent().getStringExtra("send_theme"));
        send_theme.setSelection(send_theme.getText().length());//光标
        mail_content_.setText(getIntent().getStringExtra("mail_content_"));
        send_tmsrnsid.setText(getIntent().getStringExtra("jsontmsrns"));
        send_ccid.setText(getIntent().getStringExtra("jsoncc"));
        // If the extra is missing, the concatenation yields the literal text "null", which
        // uploadfile turns into an empty attachment list.
        attrlist = attrlist + getIntent().getStringExtra("attrlist");

        // When the draft returns from a selector, the file names and paths arrive as two lists;
        // only the paths are used to rebuild the list rows, reading name and size from disk, for
        // example 2048 bytes shown as about "2.0 KB".
        if (getIntent().getStringArrayListExtra("filename") != null) {
            arrayList = getIntent().getStringArrayListExtra("filename");
            arrayListpath = getIntent().getStringArrayListExtra("listpath");
            for (String path : arrayListpath) {
                fileBeen.add(new FileBean(new File(path).getName(), path, Formatter.formatFileSize(this, new File(path).length())));
            }
            adapter = new Enclosurelist_Adapter(SendMail.this, fileBeen);
            enclosurelist.setAdapter(adapter);
        }


        // The extra is either the list of forwarded beans or the String "0" placed by this class
        // when there were none, so the equals check filters out that marker.
        if (getIntent().getSerializableExtra("forwardlist") != null && !getIntent().getSerializableExtra("forwardlist").equals("0")) {
            downLoadBean = (ArrayList<DownLoadBean>) getIntent().getSerializableExtra("forwardlist");
            String allattrlist = "";
            for (int i = 0; i < downLoadBean.size(); i++) {
                arrayList.add(downLoadBean.get(i).getTfp_name());
                // These fields are overwritten on every pass and end up holding the values of the
                // last bean.
                jsontmaid = downLoadBean.get(i).getTfp_id();
                jsontmsid = downLoadBean.get(i).getTfp_flag();
                jsontsdiden = downLoadBean.get(i).getSdiden();

                //拼接
                if (allattrlist.equals("")) {
                    // Builds one object per bean and joins them with commas, for example tmsid 5,
                    // tmaid 9, sdid 3 gives {'tmsid':'5','tmaid':'9','sdid':'3'}, and a second
                    // bean is appended after a comma.
                    allattrlist = allattrlist + "{'tmsid':'" + jsontmsid + "','tmaid':'" + jsontmaid + "','sdid':'" + jsontsdiden + "'}";
                } else {
                    allattrlist = allattrlist + "," + "{'tmsid':'" + jsontmsid + "','tmaid':'" + jsontmaid + "','sdid':'" + jsontsdiden + "'}";
                }

            }
            // Replaces whatever attrlist came from the intent, so the forwarded list takes
            // precedence over the earlier attrlist value.
            attrlist = allattrlist;
            mailadapter = new Mail_Enclosurelist_Adapter(SendMail.this, downLoadBean);
            // If local files were also restored above, this adapter replaces theirs on the same
            // list view.
            enclosurelist.setAdapter(mailadapter);
        }

        addpersonnel.setOnClickListener(this);
        addpersonne2.setOnClickListener(this);
        addenclosure_x.setOnClickListener(this);
        // Runs after the restored ID text has been set, so a fresh selector result overrides the
        // restored addressees and cc.
        addper();
        addcc();

    }

    /*应传的参数往来人员
     *往来人员SID    {'tdid':'...','sdid':'...'}
     *否则           {'tdid':'...','sdid':''}
     *
     * */
    public void addper() {
        //回传往来人员
        if (getIntent().getStringExtra("select_result") != null) {
            // getPerl fills the accumulators first, and the branch is then chosen by which of them
            // stayed empty.
            getPerl();
            if (jsonsdid.equals("")) {
                //不传sdid
                send_tmsrnsid.setText("{'tdid':'" + jsontdid.substring(0, jsontdid.length() - 1) + "','sdid':''}");
                send_tmsrns.setText(opdeptname.substring(0, opdeptname.length() - 1));
            } else if (jsontdid.equals("")) {
                //不传tdid
                send_tmsrnsid.setText("{'tdid':'','sdid':'" + jsonsdid.substring(0, jsonsdid.length() - 1) + "'}");
                send_tmsrns.setText(opname.substring(0, opname.length() - 1));
            } else {
                // Both people and departments were chosen: for people "7," named A and department
                // "2," named Sales, the ID text is {'tdid':'2','sdid':'7'} and the label is
                // "A,Sales".
                send_tmsrnsid.setText("{'tdid':'" + jsontdid.substring(0, jsontdid.length() - 1) + "','sdid':'" + jsonsdid.substring(0, jsonsdid.length() - 1) + "'}");
                send_tmsrns.setText(opname.substring(0, opname.length() - 1) + "," + opdeptname.substring(0, opdeptname.length() - 1));
            }
        }
    }

    /*应传的参数抄送人员
    *抄送人员          {'tdid':'...','sdid':'...'}
    *否则              {'tdid':'...','sdid':''}
    */
    public void addcc() {
        //回传抄送人员
        if (getIntent().getStringExtra("select_results") != null && !getIntent().getStringExtra("select_results").equals("0")) {
            getPerl2();
            if (jsonsdid.equals("")) {
                //不传sdid
                send_ccid.setText("{'tdid':'" + jsontdid.substring(0, jsontdid.length() - 1) + "','sdid':''}");
                send_cc.setText(opdeptname.substring(0, opdeptname.length() - 1));
            } else if (jsontdid.equals("")) {
                //不传tdid
                send_ccid.setText("{'tdid':'','sdid':'" + jsonsdid.substring(0, jsonsdid.length() - 1) + "'}");
                send_cc.setText(opname.substring(0, opname.length() - 1));
            } else {
                send_ccid.setText("{'tdid':'" + jsontdid.substring(0, jsontdid.length() - 1) + "','sdid':'" + jsonsdid.substring(0, jsonsdid.length() - 1) + "'}");
                send_cc.setText(opname.substring(0, opname.length() - 1) + "," + opdeptname.substring(0, opdeptname.length() - 1));
            }
        }

    }

    //往来人员解析
    public void getPerl() {
        // Expects an object with an array "select_pbean2", where each element carries sdid, name,
        // dept_name, tdid and type; a missing key throws JSONException, which is only logged,
        // leaving whatever was accumulated so far.
        perl = getIntent().getStringExtra("select_result");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(perl);
            JSONArray jsonArray = jsonObject.getJSONArray("select_pbean2");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Select_PBean2 bean2 = new Select_PBean2(jsonObject1.getString("sdid"), jsonObject1.getString("name"), jsonObject1.getString("dept_name"), jsonObject1.getString("tdid"), jsonObject1.getString("type"));
                select_PBeans2.add(bean2);
                // A non-empty sdid marks a person and a non-empty tdid a department; an element
                // carrying both adds to both groups.
                if (!jsonObject1.getString("sdid").equals("")) {
                    jsonsdid = jsonsdid + jsonObject1.getString("sdid") + ",";
                    opname = opname + jsonObject1.getString("name") + ",";

                }
                if (!jsonObject1.getString("tdid").equals("")) {
                    jsontdid = jsontdid + jsonObject1.getString("tdid") + ",";
                    opdeptname = opdeptname + jsonObject1.getString("dept_name") + ",";

                }
            }
            // Re-serialises every parsed bean so the selection can be handed back to the selector
            // on the next visit.
            jsonselect_x.setText(JsonUtil.changeArrayDateToJson(select_PBeans2));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //抄送人员解析
    public void getPerl2() {
        // Same parsing as getPerl, but it reads the cc result and writes the re-serialised list
        // into the cc JSON field.
        perl = getIntent().getStringExtra("select_results");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(perl);
            JSONArray jsonArray = jsonObject.getJSONArray("select_pbean2");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Select_PBean2 bean2 = new Select_PBean2(jsonObject1.getString("sdid"), jsonObject1.getString("name"), jsonObject1.getString("dept_name"), jsonObject1.getString("tdid"), jsonObject1.getString("type"));
                select_PBeans2.add(bean2);
                if (!jsonObject1.getString("sdid").equals("")) {
                    jsonsdid = jsonsdid + jsonObject1.getString("sdid") + ",";
                    opname = opname + jsonObject1.getString("name") + ",";
                }
                if (!jsonObject1.getString("tdid").equals("")) {
                    jsontdid = jsontdid + jsonObject1.getString("tdid") + ",";
                    opdeptname = opdeptname + jsonObject1.getString("dept_name") + ",";
                }
            }
            jsonselects_x.setText(JsonUtil.changeArrayDateToJson(select_PBeans2));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //发送邮件
    public void uploadfile() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        formatter.format(curDate);

        // The request carries the mail fields as query parameters, while the attachments below go
        // in the body.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("mailtype", "send");
        params.addQueryStringParameter("mail_id ", "");
        params.addQueryStringParameter("TMSTITLE", send_theme.getText().toString());
        params.addQueryStringParameter("TMSDESC", mail_content_.getText().toString());


        // When the addressee label equals the "all personnel" string, the server gets "all"
        // instead of an ID object.
        if (send_tmsrns.getText().toString().equals(getString(R.string.Allpersonnel_t))) {
            params.addQueryStringParameter("TMSRHS", "all");
        } else if (tmsdid == null) {
            params.addQueryStringParameter("TMSRHS", send_tmsrnsid.getText().toString());
        } else {
            params.addQueryStringParameter("TMSRHS", "{'tdid':'','sdid':'" + tmsdid + "'}");
        }

        if (send_cc.getText().toString().equals(getString(R.string.Allpersonnel_t))) {
            params.addQueryStringParameter("TMSCHS", "all");
        } else {
            params.addQueryStringParameter("TMSCHS", send_ccid.getText().toString());
        }


        params.addQueryStringParameter("TMSRNS", send_tmsrns.getText().toString());
        params.addQueryStringParameter("TMSCNS", send_cc.getText().toString());

        //协同附件类型
        String sendattrlist;
        // "null" is what init's concatenation produces when no attrlist extra was given. Otherwise
        // the text is wrapped as an array, for example [{'tmsid':'5','tmaid':'9','sdid':'3'}].
        if (attrlist.equals("null")) {
            sendattrlist = "";
        } else {
            sendattrlist = "[" + attrlist + "]";
        }
        params.addQueryStringParameter("ATTRLIST", sendattrlist);


        for (int i = 0; i < fileBeen.size(); i++) {
            Log.i("tag", "本地上传文件：" + i + fileBeen.get(i).getFile_url());
            // Parts are named file0, file1, … in the order the files were added.
            params.addBodyParameter("file" + i, new File(fileBeen.get(i).getFile_url()));
        }
        // The address is built from the scheme and host returned by Config, followed by a fixed
        // service path.
        String url = Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/mailManager";

        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        Log.i("tag", "conn...");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Only upload progress is logged; download progress of the response is
                        // ignored.
                        if (isUploading) {

                            Log.i("tag", "upload: " + current + "/" + total);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.i("tag", "成功: " + responseInfo.result);
                        stopProgressDialog();
                        // The activity closes after success. On failure it stays open with the
                        // draft so the user can send again.
                        finish();


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Together with the re-enable below, this lets the user retry with the
                        // same draft still on screen.
                        Log.i("tag", "失败: " + error.getExceptionCode() + ":" + msg);
                        stopProgressDialog();
                        Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
                        findViewById(R.id.hold).setEnabled(true);


                    }
                });
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.addpersonnel:      //往来人员

                //标识为往来人员
                state = 1;

                // An empty label or the "all personnel" label opens ChooseAddressee; an existing
                // explicit selection opens Addressee_Select, seeded with that selection.
                if (send_tmsrns.getText().toString().equals("") || send_tmsrns.getText().toString().equals(getString(R.string.Allpersonnel_t))) {
                    //转到选择人员界面
                    intent = new Intent(SendMail.this, ChooseAddressee.class);
                    // The cc values are carried along because this activity finishes, and the next
                    // instance can only restore them from these extras.
                    intent.putExtra("cc", send_cc.getText().toString());
                    intent.putExtra("jsoncc", send_ccid.getText().toString());
                    intent.putExtra("jsonselects_x", jsonselects_x.getText().toString());

                    if (downLoadBean.size() <= 0) {
                        intent.putExtra("forwardlist", "0");
                    } else {
                        intent.putExtra("forwardlist", downLoadBean);
                    }
                    // save() must run after intent is assigned and before startActivity, because
                    // it writes the draft into that intent.
                    save();
                    startActivity(intent);
                    finish();

                } else {
                    //转到选择人员界面
                    intent = new Intent(SendMail.this, Addressee_Select.class);
                    //原来的数据传回去
                    intent.putExtra("cc", send_cc.getText().toString());
                    intent.putExtra("jsoncc", send_ccid.getText().toString());
                    intent.putExtra("jsonselects_x", jsonselects_x.getText().toString());

                    intent.putExtra("select_PBeans2", jsonselect_x.getText().toString());
                    // The "0" marker tells the selector that the selection comes from this screen.
                    intent.putExtra("select", "0");     //标识添加的数据从原来的界面传递到下界面
                    save();
                    startActivity(intent);
                    finish();

                }
                break;
            case R.id.addpersonnel2:      //抄送人员
                //标识为抄送人员
                state = 2;
                // Mirrors the addressee case, but here the addressee values are carried along and
                // the cc selection is the one being edited.
                if (send_cc.getText().toString().equals("") || send_cc.getText().toString().equals(getString(R.string.Allpersonnel_t))) {
                    //转到选择人员界面
                    intent = new Intent(SendMail.this, ChooseAddressee.class);
                    intent.putExtra("tmsrns", send_tmsrns.getText().toString());
                    intent.putExtra("jsontmsrns", send_tmsrnsid.getText().toString());
                    intent.putExtra("jsonselect_x", jsonselect_x.getText().toString());

                    if (downLoadBean.size() <= 0) {
                        intent.putExtra("forwardlist", "0");
                    } else {
                        intent.putExtra("forwardlist", downLoadBean);
                    }
                    save();
                    startActivity(intent);
                    finish();
                } else {
                    //转到选择人员界面
                    intent = new Intent(SendMail.this, Addressee_Select.class);
                    //传递原来的数据
                    intent.putExtra("tmsrns", send_tmsrns.getText().toString());
                    intent.putExtra("jsontmsrns", send_tmsrnsid.getText().toString());
                    intent.putExtra("jsonselect_x", jsonselect_x.getText().toString());

                    if (downLoadBean.size() <= 0) {
                        intent.putExtra("forwardlist", "0");
                    } else {
                        intent.putExtra("forwardlist", downLoadBean);
                    }

                    intent.putExtra("select_PBeans2", jsonselects_x.getText().toString());
                    intent.putExtra("select", "0");
                    save();
                    startActivity(intent);
                    finish();

                }
                break;
            case R.id.addenclosure_x:    //添加附件
                //转到选择附件界面
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    intent = new Intent(SendMail.this, File_Manager.class);
                    //传递标识
                    startActivityForResult(intent, backCode);
                }
                break;

        }
    }

    //接收返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker must return the extras current_path, current_name and current_size; each
        // result adds one entry to all three attachment lists.
        if (requestCode == backCode && resultCode == backCode) {
            Bundle bundle = data.getExtras();
            String str = bundle.getString("current_path");
            String filename = bundle.getString("current_name");
            String size = bundle.getString("current_size");
            arrayList.add(filename);
            arrayListpath.add(str);
            fileBeen.add(new FileBean(filename, str, size));
            // A new adapter is built on the full list each time instead of notifying the existing
            // one.
            adapter = new Enclosurelist_Adapter(SendMail.this, fileBeen);
            enclosurelist.setAdapter(adapter);


        }
    }

    //传值保存
    public void save() {
        //传递邮件主题
        intent.putExtra("send_theme", send_theme.getText().toString());
        intent.putExtra("mail_content_", mail_content_.getText().toString());
        // Writes the "0" marker again even when the caller already put forwardlist, so the extra
        // always matches the current downLoadBean.
        if (downLoadBean.size() <= 0) {
            intent.putExtra("forwardlist", "0");
        } else {
            intent.putExtra("forwardlist", downLoadBean);
        }

        //文件名
        intent.putStringArrayListExtra("filename", arrayList);
        //文件路径
        intent.putStringArrayListExtra("listpath", arrayListpath);
        //已有协同文件
        intent.putExtra("attrlist", attrlist);


    }

    /**
     * Sets up the shared title bar: back arrow, title and a "send" action on the hold view, which
     * uploadfile's failure callback finds again by its ID to re-enable it.
     */
    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        final TextView title = (TextView) findViewById(R.id.title_id);
        final ImageView left_img = (ImageView) findViewById(R.id.left_img);
        final TextView hold = (TextView) findViewById(R.id.hold);
        final LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(getString(R.string.sendmail_t));
        left_img.setBackgroundResource(R.mipmap.goback);
        hold.setVisibility(View.VISIBLE);
        hold.setText(getString(R.string.send_t));
        //发送邮件
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //往来人员不能为空
                if (send_tmsrns.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.send_nonull_t, Toast.LENGTH_SHORT).show();
                } else {
                    // The send button is disabled to prevent a double submit. It is re-enabled
                    // only when sending fails, because the activity finishes after success.
                    hold.setEnabled(false);
                    startProgressDialog();
                    uploadfile();
                }

            }
        });
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without sending, and the draft is not saved anywhere.
                finish();
            }
        });
    }

    //开始dialog
    private void startProgressDialog() {
        // The dialog is created lazily and set back to null in stopProgressDialog, so each send
        // gets a new dialog.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(SendMail.this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    //隐藏dialog
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If permission is denied, or the result is empty, nothing happens and the user must click
        // again.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                intent = new Intent(SendMail.this, File_Manager.class);
                //传递标识
                startActivityForResult(intent, backCode);
            }
        }
    }
}
