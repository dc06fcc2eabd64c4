/*
 * Lets a signed-in user compose and send a message with file attachments to a server endpoint. On
 * creation it fetches the category list, picking the first entry by default; the user may change
 * it through a drop-down popup. Attachments come back from File_Manager through onActivityResult
 * and collect in fileBeen. Tapping real-name or anonymous sets sdid and then opens a confirmation
 * dialog. Confirming posts the title, content, category number, sender id and files as one
 * multipart request, and the screen closes on success. The fields sendno, sdid, fileBeen and
 * dialog carry state between these callbacks, so sdid must be set before SendLead runs.
 */
package com.evmedor.app.mainframe.homepage.leadingmailbox;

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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.FileBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.mainframe.homepage.mailbox.File_Manager;
import com.evmedor.app.model.Enclosurelist_Adapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendLeadingmailbox extends Activity implements View.OnClickListener {
    /**
     * Categories parsed by getdata, in server order; list positions in the popup index straight
     * into this list when a row is tapped.
     */
    private ArrayList<TeNameBean> teNameBeen=new ArrayList<>();
    private   LinearLayout layout;//弹出分类布局
    private ListView sendlead_list;
    private   PopupWindow popupWindow;
    private   TextView sendtypename;
    private LinearLayout sendtypely;
    private ImageView sendfujian;
    /**
     * Used both as the request code for File_Manager and as the result code it must return,
     * because onActivityResult checks both against this value.
     */
    private final static int  sendleadbackCode=17;//文件管理返回码
    /**
     * Names and paths are appended here alongside fileBeen, but SendLead uploads only from
     * fileBeen.
     */
    private ArrayList<String>arrayList=new ArrayList<>();
    private ArrayList<String>arrayListpath=new ArrayList<>();
    private Enclosurelist_Adapter adapter;
    private MyListView sendenclosurelist;
    private TextView send_realname;
    private TextView send_anonymous;
    private TextView hold;
    private Dialog dialog;
    private EditText sendtitle;//发送主题
    private EditText sendleadingcontent;//发送内容
    private TextView sendtv_x;
    private TextView send_cancal;
    private TextView send_sure;
    private MyDialog progressDialog;
    /**
     * Each entry becomes one multipart body part named by its index, so the order of picking sets
     * the part names.
     */
    private ArrayList<FileBean>fileBeen=new ArrayList<>();
    /**
     * Holds the server's "Addition" flag; the value "1" makes the title-bar hold view visible.
     */
    private  String Addition="";
    /**
     * Stays empty until getdata succeeds with at least one category, then holds the first
     * category's number until the user picks another.
     */
    private String sendno="";//选中的分类编号
    /**
     * Set just before the confirmation dialog opens: the cached user id for real-name sending, "0"
     * for anonymous.
     */
    private String sdid="";
    /**
     * Request code 0, matched in onRequestPermissionsResult to resume opening the file picker.
     */
    private  int WRITE_EXTERNAL_STORAGE_REQUEST_CODE=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom-title feature has to be requested before setContentView, and gettitlebar can
        // only apply the title layout after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.sendleadingailbox);
        // Runs before getdata so hold is assigned before the category callback may show it.
        gettitlebar();
        init();
        getdata();
    }
    private void init(){
        sendtypely=(LinearLayout) findViewById(R.id.sendtypely) ;
        sendtypename=(TextView) findViewById(R.id.sendtypename) ;
        sendtitle=(EditText) findViewById(R.id.sendtitle) ;
        sendfujian=(ImageView) findViewById(R.id.sendfujian);
        sendenclosurelist=(MyListView) findViewById(R.id.sendenclosurelist) ;
        sendleadingcontent=(EditText) findViewById(R.id.sendleadingcontent) ;
        send_realname=(TextView) findViewById(R.id.send_realname) ;
        send_anonymous=(TextView) findViewById(R.id.send_anonymous) ;
        sendtypely.setOnClickListener(this);
        sendfujian.setOnClickListener(this);
        send_realname.setOnClickListener(this);
        send_anonymous.setOnClickListener(this);

    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        // Dispatches on the clicked view's id among the four views wired in init.
        switch (v.getId()){
            case R.id.sendtypely://选择类型
                showWindow(sendtypely,sendtypename);
                break;
            case R.id.sendfujian://加载附件
                // Without storage write permission the picker is not opened here; it opens from
                // onRequestPermissionsResult once the user grants it.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                }else{
                    Intent intent=new Intent(this,File_Manager.class);
                    startActivityForResult(intent,sendleadbackCode);
                }
                break;
            case R.id.send_realname://实名发送
                // Real-name sending sends the cached user id as sdid.
                sdid=Config.getCachedUserID(getApplicationContext());
                SendLayout(getString(R.string.sure_realname_t));
                break;
            case R.id.send_anonymous://匿名发送
                // Anonymous sending uses "0" as sdid instead of a user id.
                sdid="0";
                SendLayout(getString(R.string.sure_anonymous_t));
                break;
            default:
                break;
        }
    }
    /**
     * Builds the confirmation dialog from the exit_dialog layout, reusing its text and button ids,
     * with name as the prompt text.
     */
    public  void SendLayout( String name){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.exit_dialog,
                null);
        sendtv_x=(TextView) dialogView.findViewById(R.id.exittv_x) ;
        send_cancal=(TextView) dialogView.findViewById(R.id.exit_cancal) ;
        send_sure=(TextView) dialogView.findViewById(R.id.exit_sure) ;
        sendtv_x.setText(name);
        send_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        send_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SendLead only starts an asynchronous request, so the dialog is dismissed right
                // away while the upload continues behind the progress dialog.
                SendLead();
                dialog.dismiss();
            }
        });
        // getPosition creates and shows the Dialog and stores it in the dialog field, which both
        // button listeners dismiss.
        getPosition(dialogView);
    }
    public  void getPosition(View view) {
        // A new Dialog is created on every call, replacing the previous reference in the field.
        dialog = new Dialog(this,    R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        // Touching outside the dialog cancels it without sending, the same as the cancel button.
        dialog.show();
    }

    /**
     * Shows the progress dialog, then posts the four fields as query-string parameters and each
     * attachment as a file body part. The URL is built from the scheme returned by Config.getHttp,
     * the cached server address and a fixed service path.
     */
    private void SendLead(){
        startProgressDialog();
        HttpUtils utils = new HttpUtils();
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("sdid",sdid);//(是否匿名传用户ID)
        params.addQueryStringParameter("tlbstation",sendno);//(分类)
        params.addQueryStringParameter("tlbtitle",sendtitle.getText().toString());//(标题)
        params.addQueryStringParameter("tlbdesc",sendleadingcontent.getText().toString());//(信件内容)
        // With two attachments the parts are named "file0" and "file1"; with none, only the query
        // parameters are sent.
        for (int i=0;i<fileBeen.size();i++){
            Log.i("tag","本地上传文件："+i+fileBeen.get(i).getFile_url());
            params.addBodyParameter("file"+i,new File(fileBeen.get(i).getFile_url()));
        }
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://"+ Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/LeaderBoxInsert",params,new RequestCallBack<String>() {
            @Override
            public void onStart() {
                Log.i("tag", "conn...");
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Upload progress is only logged; the first progress event that is not an upload
                // closes the progress dialog.
                if(isUploading){
                    Log.i("tag", "upload: " + current + "/" + total);
                }else{
                    stopProgressDialog();
                }

            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("tag", "成功: " + responseInfo.result);
                // Success closes the screen; the response body is only logged and is not checked.
                finish();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("tag", "失败: " + error.getExceptionCode() + ":" + msg);
                // On failure the progress dialog is closed and the form stays filled in, so the
                // user can confirm again.
                stopProgressDialog();
                Toast.makeText(SendLeadingmailbox.this, R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fetches categories for the cached user id, with a 30000 ms timeout passed to HttpUtils, and
     * fills teNameBeen when the response arrives.
     */
    public  void getdata(){
        HttpUtils utils = new HttpUtils(30000);
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        utils.send(HttpRequest.HttpMethod.GET, Config.getHttp(getApplicationContext())+"://"+ Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/GetLeaderBoxClass",params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONArray array = jsonObject.getJSONArray("datalist");
                            // getString throws if "Addition" is missing, which skips the loop
                            // below, so no categories are added.
                            Addition=jsonObject.getString("Addition");
                            if (Addition.equals("1")){
                                hold.setVisibility(View.VISIBLE);
                                hold.setText(getString(R.string.see));
                            }

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object=array.getJSONObject(i);
                                // Each category keeps the server's "no" and "name" strings; a
                                // missing key in any item stops parsing at that item.
                                teNameBeen.add(new TeNameBean(object.getString("no"),object.getString("name")));


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a parse error, so any categories added before the error
                        // still preselect the first one.
                        if (teNameBeen.size() > 0) {
                            sendtypename.setText(teNameBeen.get(0).getTe_name());
                            sendno=teNameBeen.get(0).getTe_no();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(SendLeadingmailbox.this, R.string.connect_failed, Toast.LENGTH_SHORT).show();
                    }
                });

    }
    /**
     * Builds a new popup each time, anchored below view and as wide as the category row. It lists
     * the current contents of teNameBeen, so tapping before getdata finishes shows an empty list.
     */
    public  void showWindow(View view,final TextView txt ){
        layout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_step, null);
        sendlead_list=(ListView) layout.findViewById(R.id.process_steplist);
        final TeNameAdapter groupAdapter=new TeNameAdapter(this,teNameBeen);
        sendlead_list.setAdapter(groupAdapter);
        //创建一个PopupWindow对象
        popupWindow = new PopupWindow(view);
        //设置宽度
        popupWindow.setWidth(sendtypely.getWidth());
        //设置高度
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可获取焦点
        popupWindow.setFocusable(true);
        //设置点击外部可消失
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置布局的View
        popupWindow.setContentView(layout);
        //设置显示的位置
        popupWindow.showAsDropDown(view, 0, 0);
        sendlead_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txt.setText(teNameBeen.get(position).getTe_name());
                // Updates the category number sent by SendLead along with the visible name.
                sendno=teNameBeen.get(position).getTe_no();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from File_Manager that carries the matching result code is taken; other
        // results are ignored.
        if(requestCode==sendleadbackCode&&resultCode==sendleadbackCode){
            Bundle bundle=data.getExtras();
            String path=bundle.getString("current_path");
            String filename=bundle.getString("current_name");
            String size=bundle.getString("current_size");

            arrayList.add(filename);
            arrayListpath.add(path);
            fileBeen.add(new FileBean(filename,path,size));
            // The adapter is rebuilt over the whole fileBeen list, so the attachment list shows
            // every file picked so far.
            adapter=new Enclosurelist_Adapter(this,fileBeen);
            sendenclosurelist.setAdapter(adapter);

        }
    }

    /**
     * Installs the custom title layout and wires its views. The left image is only styled,
     * er_wei_ma closes the screen, and hold opens the mailbox list.
     */
    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        hold=(TextView)findViewById(R.id.hold);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(getString(R.string.sendmail_t));
        left_img.setBackgroundResource((R.mipmap.goback));
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(SendLeadingmailbox.this,Leadingmailbox.class);
                startActivity(intent);
            }
        });
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
     // grantResults is empty when the request is interrupted, so only an explicit grant opens the
     // picker; a denial leaves the screen unchanged.
     if (requestCode==WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
         Intent intent=new Intent(this,File_Manager.class);
         startActivityForResult(intent,sendleadbackCode);
        }

    }
    /**
     * 上传对话框
     */
    private void startProgressDialog() {
        // Created on first use and reused until stopProgressDialog clears it.
        if (progressDialog == null){
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }
    /**
     * 关闭上传对话框
     */
    private void stopProgressDialog() {
        if (progressDialog != null){

            progressDialog.dismiss();
            // Cleared so the next startProgressDialog builds a new dialog instead of showing a
            // dismissed one.
            progressDialog = null;
        }
    }
}
