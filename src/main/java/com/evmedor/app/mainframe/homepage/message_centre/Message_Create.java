/*
 * Composes and publishes a message. A draft (subject, type name, content, type list, attachment
 * names and paths, and a JSON recipient selection) is restored from the launching Intent. The user
 * can pick a type from a dropdown, add attachments through File_Manager, and choose recipients in
 * another screen. Leaving for recipients copies the draft into the new Intent and finishes this
 * activity, so the draft travels through Intent extras. Publishing goes through a confirmation
 * dialog and then a POST built from message_typecode and assign_taskid. A successful POST finishes
 * the screen.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.evmedor.app.bean.Select_PBean2;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.mainframe.homepage.mailbox.Addressee_Select;
import com.evmedor.app.mainframe.homepage.mailbox.ChooseAddressee;
import com.evmedor.app.mainframe.homepage.mailbox.File_Manager;
import com.evmedor.app.mainframe.homepage.mailbox.SendMail;
import com.evmedor.app.model.Enclosurelist_Adapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.JsonUtil;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_Create extends Activity implements View.OnClickListener
{
    private EditText release_theme;
    private ImageView release_enclosure;
    private RelativeLayout addpel;
    private TextView release_pel,release_typename;
    private LinearLayout release_type;
    private EditText content_edt;
    private ListView messagetypelist;
    private PopupWindow popupWindow;
    private MyListView mylist_name;//附件名称列表
    private Enclosurelist_Adapter adapter;
    /**
     * Used as the request code for File_Manager, and onActivityResult also expects it back as the
     * result code.
     */
    private static final int backCode = 17;//返回路径
    /**
     * Parallel lists of attachment names and paths, carried through messagesave so they survive
     * the trip to the recipient screens.
     */
    private ArrayList<String> arrayList = new ArrayList<String>();
    private ArrayList<String> arrayListpath = new ArrayList<String>();
    /**
     * Backs the attachment list on screen; it starts empty and grows only from onActivityResult.
     */
    private ArrayList<FileBean> fileBeen = new ArrayList<FileBean>();
    private ArrayList<DownLoadBean> downLoadBean = new ArrayList<DownLoadBean>();
    private Intent intent;
    private TeNameAdapter teNameAdapter;
    private ArrayList<TeNameBean> teNameBeans = new ArrayList<TeNameBean>();
    private ArrayList<Select_PBean2> select_PBeans2 = new ArrayList<Select_PBean2>();
    private String getjsonpel;
    /**
     * Recipient JSON built by addper and sent as "receive" when the message is not for everyone.
     */
    private String assign_taskid;//信息接收者
    private MyDialog progressDialog;
    private Dialog dialog;
    private LinearLayout layout;
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    private String jsonselect_x;
    /**
     * Accumulators that getPerl fills with comma-terminated values, plus the current type code and
     * name.
     */
    private String jsonsdid="",jsontdid="",opname="",opdeptname="",message_typecode = "",typecode_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView, and gettitlebar can only fill it
        // afterwards.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.message_create);
        gettitlebar();
        // Views must be bound before adddata and addper write into them; addper runs last, so a
        // received selection overrides the restored recipient text.
        init();
        adddata();
        addper();
    }

    private void init()
    {
        release_theme = (EditText) findViewById(R.id.release_theme);
        release_pel = (TextView) findViewById(R.id.release_pel);
        release_typename = (TextView) findViewById(R.id.release_typename);
        content_edt = (EditText) findViewById(R.id.content_edt);
        release_enclosure = (ImageView) findViewById(R.id.release_enclosure);
        release_type = (LinearLayout) findViewById(R.id.release_type);
        addpel = (RelativeLayout) findViewById(R.id.addpel);
        mylist_name = (MyListView) findViewById(R.id.mylist_name);

        release_enclosure.setOnClickListener(this);
        addpel.setOnClickListener(this);
        release_type.setOnClickListener(this);
    }
//提交表单数据
    private void postdata()
    {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Every value goes in the query string even though the method is POST.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("state",  "4");//当前信息状态
        params.addQueryStringParameter("ticid",  message_typecode);//信息类型
        params.addQueryStringParameter("title",  release_theme.getText().toString());//信息主题
        params.addQueryStringParameter("content",  content_edt.getText().toString());//信息内容
        // Only the exact all-personnel label counts as everyone ("isall" 0); any other text,
        // including an empty one, sends "isall" 1 with assign_taskid.
        if (release_pel.getText().toString().equals(getString(R.string.Allpersonnel_t))){
            params.addQueryStringParameter("isall",  "0");//是否全员
        }else {
            params.addQueryStringParameter("isall",  "1");//是否全员
            params.addQueryStringParameter("receive",  assign_taskid);//信息接收者
        }
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        utils.send(method
                ,Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/p/contacts/service/OAMobileService/InsertPublished"//URL路径值
                ,params
                ,new RequestCallBack<String>()
                {
                    @Override
                    public void onStart( )
                    {
                        Log.i("tag", "conn...");
                    }

                    @Override
                    public void onLoading( long total, long current, boolean isUploading )
                    {
                        if (isUploading) {
                            Log.i("tag", "upload: " + current + "/" + total);
                        }
                    }

                    @Override
                    public void onSuccess( ResponseInfo<String> responseInfo )
                    {
                        Log.i("tag", "成功: " + responseInfo.result);
                        Toast.makeText(Message_Create.this,R.string.addSuccess_t,Toast.LENGTH_SHORT).show();
                        // Closing on success discards the draft; on failure the screen stays open
                        // so the user can retry.
                        finish();
                    }

                    @Override
                    public void onFailure( HttpException error, String msg )
                    {
                        Log.i("tag", "失败: " + error.getExceptionCode() + ":" + msg);
                        Toast.makeText(Message_Create.this,R.string.addfail_t,Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    public void adddata(){//获取上个界面传过来的数据
        release_theme.setText(getIntent().getStringExtra("release_theme"));
        release_typename.setText(getIntent().getStringExtra("release_typename"));
        release_pel.setText(getIntent().getStringExtra("release_pel"));
        content_edt.setText(getIntent().getStringExtra("content_edt"));
        teNameBeans = (ArrayList<TeNameBean>) getIntent().getSerializableExtra("teNameBeans");
        // Only the name list is checked; when it is present, the path list is assumed to be
        // present as well.
        if(getIntent().getStringArrayListExtra("filename") != null){
            arrayList = getIntent().getStringArrayListExtra("filename");
            arrayListpath = getIntent().getStringArrayListExtra("listpath");
        }
        // Only fileBeen is shown here, so restored names in arrayList are kept for messagesave but
        // not listed.
        adapter = new Enclosurelist_Adapter(this, this.fileBeen);
        mylist_name.setAdapter(adapter);
        // Assumes the "teNameBeans" extra is present and non-empty; a null or empty list throws
        // here. The first type becomes the default selection, unless the draft brought back from
        // the recipient picker names another.
        release_typename.setText(teNameBeans.get(0).getTe_name());//默认值
        message_typecode = teNameBeans.get(0).getTe_no();//默认值
        for (TeNameBean bean : teNameBeans) {
            if (bean.getTe_name().equals(getIntent().getStringExtra("release_typename"))) {
                release_typename.setText(bean.getTe_name());
                message_typecode = bean.getTe_no();
            }
        }
    }
    public void addper(){//获取上个界面传过来的数据
        // Builds assign_taskid and the recipient label from the selection JSON, trimming the
        // trailing comma that getPerl leaves on each list. With a person sdid "5" named A and a
        // department tdid "9" named D, jsonsdid is "5," and jsontdid is "9,". The result is
        // "{'tdid':'9','sdid':'5'}", labelled "A,D".
        if (getIntent().getStringExtra("select_message") != null){
            getPerl();
            // Departments only: sdid stays empty and the label lists department names.
            if(jsonsdid.equals("")){
                assign_taskid = "{'tdid':'"+ jsontdid.substring(0,jsontdid.length()-1) +"','sdid':''}";
                release_pel.setText(opdeptname.substring(0,opdeptname.length()-1));
            }else {
                if(jsontdid.equals("")){
                    // People only: tdid stays empty and the label lists person names.
                    assign_taskid = "{'tdid':'','sdid':'"+ jsonsdid.substring(0,jsonsdid.length()-1) +"'}";
                    release_pel.setText(opname.substring(0,opname.length()-1));
                }else {
                    assign_taskid = "{'tdid':'"+ jsontdid.substring(0,jsontdid.length()-1) +"','sdid':'"+ jsonsdid.substring(0,jsonsdid.length()-1) +"'}";
                    release_pel.setText(opname.substring(0,opname.length()-1) + "," +opdeptname.substring(0,opdeptname.length()-1));
                }
            }
        }
    }
    /**
     * Parses the "select_message" extra into select_PBeans2 and appends each non-empty sdid or
     * tdid, with its name or department name, to the comma-separated accumulators.
     */
    public void getPerl()
    {
        getjsonpel = getIntent().getStringExtra("select_message");
        try
        {
            JSONObject jsonObject = new JSONObject(getjsonpel);
            JSONArray jsonArray1 = jsonObject.getJSONArray("select_pbean2");

            for (int i = 0; i < jsonArray1.length(); i++)
            {
                JSONObject jsonObject2 = jsonArray1.getJSONObject(i);

                // Each entry must carry all five keys; a missing one throws JSONException, which
                // is only logged, and leaves the lists holding the entries read so far.
                select_PBeans2.add(new Select_PBean2(jsonObject2.getString("sdid"),jsonObject2.getString("name"),jsonObject2.getString("dept_name"),jsonObject2.getString("tdid"),jsonObject2.getString("type")));

                // One entry can feed both lists if it has both an sdid and a tdid.
                if(!jsonObject2.getString("sdid").equals("") ){
                    jsonsdid = jsonsdid + jsonObject2.getString("sdid") + ",";
                    opname = opname + jsonObject2.getString("name") + ",";
                }
                if(!jsonObject2.getString("tdid").equals("") ){
                    jsontdid = jsontdid + jsonObject2.getString("tdid") + ",";
                    opdeptname = opdeptname + jsonObject2.getString("dept_name") + ",";
                }


            }
            // Kept as JSON so a later tap on the recipient row can hand the current selection back
            // to Addressee_Select.
            jsonselect_x = JsonUtil.changeArrayDateToJson(select_PBeans2);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode , int resultCode ,Intent data){ //接收选中的附件
        // Both the request and the result code must be backCode; other results, including
        // cancel, are ignored. data is assumed non-null when the codes match.
        if(requestCode == backCode && resultCode == backCode){
            String currentPath = data.getExtras().getString("current_path");
            String filename = data.getExtras().getString("current_name");
            String size = data.getExtras().getString("current_size");
            Toast.makeText(this,"名称："+filename,Toast.LENGTH_SHORT).show();
            // Each pick appends to the three parallel lists, and the adapter is rebuilt to show
            // it.
            arrayList.add(filename);
            arrayListpath.add(currentPath);
            fileBeen.add(new FileBean(filename,currentPath,size));
            adapter = new Enclosurelist_Adapter(this, this.fileBeen);
            mylist_name.setAdapter(adapter);
        }
    }

    private void gettitlebar()
    {
        // Inflates the shared title bar layout into the custom title requested in onCreate.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        TextView hold = (TextView) findViewById(R.id.hold);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(getIntent().getStringExtra("titlename"));

        left_img.setBackgroundResource(R.mipmap.goback);
        hold.setText(R.string.publish_t);
        hold.setVisibility(View.VISIBLE);

        er_wei_ma.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        hold.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // The warning appears only when subject, recipients and content are all empty; any
                // one filled field is enough to reach the confirmation dialog.
                if(release_theme.getText().toString().equals("") && release_pel.getText().toString().equals("") && content_edt.getText().toString().equals("")){
                    Toast.makeText(Message_Create.this,R.string.Perfectinformation_t,Toast.LENGTH_SHORT).show();
                }else {
                    ShowSure();//弹出对话框
                }
            }
        });
    }

    /**
     * TargetApi covers requestPermissions, which exists from API 23.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick( View view )
    {
        switch (view.getId())
        {
            case R.id.release_type:
                showWindow(release_type,release_typename);
                break;
            case R.id.addpel:
                // Sets a static shared with the mail screens before leaving for recipient
                // selection.
                SendMail.state = 4;
                // With no recipients yet, or everyone chosen, the user starts a fresh choice;
                // otherwise the existing selection is passed to Addressee_Select for editing.
                if(release_pel.getText().toString().equals("") || release_pel.getText().toString().equals(getString(R.string.Allpersonnel_t))){
                    intent = new Intent(this,ChooseAddressee.class);
                    // messagesave must follow the new Intent assignment because it writes into
                    // intent. Recipient text is not saved; it is rebuilt in addper from
                    // "select_message" when the activity is started again.
                    messagesave();
                    startActivity(intent);
                    // Finishing means the draft survives only through the Intent extras.
                    finish();
                }else {
                    intent = new Intent(this,Addressee_Select.class);
                    intent.putExtra("select_PBeans2",jsonselect_x);
                    messagesave();
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.release_enclosure:
                // The file picker opens only on a tap made while the storage permission is held;
                // otherwise this tap only requests it.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                }else {
                    intent = new Intent(this,File_Manager.class);
                    startActivityForResult(intent,backCode);
                }
                break;
        }
    }
    /**
     * Builds a new popup on every call, listing teNameBeans under the anchor view at the same
     * width as the type row.
     */
    public void showWindow(View view, final TextView txt)
    {
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_step,null);
        messagetypelist = (ListView) layout.findViewById(R.id.process_steplist);
        teNameAdapter = new TeNameAdapter(this,teNameBeans);
        messagetypelist.setAdapter(teNameAdapter);

        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(release_type.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside close the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(view,0,0);

        messagetypelist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int i, long l )
            {
                txt.setText(teNameBeans.get(i).getTe_name());
                // The chosen code is what postdata sends as "ticid".
                message_typecode = teNameBeans.get(i).getTe_no();//选中信息类型代码
                typecode_name = teNameBeans.get(i).getTe_name();//选中信息类型名称
                popupWindow.dismiss();
                // The popup is rebuilt on the next open, so the reference is dropped.
                popupWindow = null;
            }
        });
    }
    /**
     * Asks for confirmation; only the sure button calls postdata, and both buttons close the
     * dialog.
     */
    private void ShowSure()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog,null);
        TextView exittv_x = (TextView) view.findViewById(R.id.exittv_x);
        TextView exit_cancal = (TextView) view.findViewById(R.id.exit_cancal);
        TextView exit_sure = (TextView) view.findViewById(R.id.exit_sure);

        exittv_x.setText(getString(R.string.suersubmit_t));
        exit_cancal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                dialog.dismiss();
            }
        });
        exit_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                postdata();
                dialog.dismiss();
            }
        });

        UploadPosition(view);//弹出信息提示框
    }
    /**
     * Shows the view in a dialog with the transparent style, sized to 90% of the screen width. For
     * example, a 1080-pixel-wide display gives 972 pixels. The dialog closes on an outside touch.
     */
    public void UploadPosition(View view)
    {
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        float x = 0;
        float y = 0;
        wl.x = (int) x;
        wl.y = (int) y;
        // 宽度为屏幕的90%
        wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Copies the editable draft and type list into intent, which must already be assigned. The
     * keys match the ones adddata reads when the activity is reopened.
     */
    public void messagesave(){
        intent.putExtra("release_theme",release_theme.getText().toString());
        intent.putExtra("release_typename",release_typename.getText().toString());
        intent.putExtra("content_edt",content_edt.getText().toString());
        intent.putExtra("teNameBeans",teNameBeans);
        intent.putStringArrayListExtra("filename",arrayList);
        intent.putStringArrayListExtra("listpath",arrayListpath);
    }
}
