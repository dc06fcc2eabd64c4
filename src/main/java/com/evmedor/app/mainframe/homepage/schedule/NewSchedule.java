/*
 * Runs a screen for creating a schedule entry. It fills its form from Intent extras, including
 * extras that come back from the addressee picker screens, and lets the user pick times,
 * completion state and visibility through small dialogs. The title bar's confirm button validates
 * the form and posts it to the server. On success, if WRITE_CALENDAR was granted, it also writes
 * the entry into the device calendar with a reminder. Several TextViews hold both a visible label
 * and a hidden "0"/"1" code, and the Jurisdiction flag carries the permission result from onCreate
 * or the permission callback to the upload's success callback. Opening a picker screen copies the
 * form into the outgoing Intent's extras and finishes this screen, so the form survives only
 * through those extras.
 */
package com.evmedor.app.mainframe.homepage.schedule;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evmedor.app.bean.Select_PBean2;
import com.evmedor.app.mainframe.homepage.mailbox.Addressee_Select;
import com.evmedor.app.mainframe.homepage.mailbox.ChooseAddressee;
import com.evmedor.app.mainframe.homepage.mailbox.SendMail;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DateTimePickDialogUtil;
import com.evmedor.app.utils.JsonUtil;
import com.evmedor.app.utils.MyDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程安排
 */
public class NewSchedule extends Activity {
    /**
     * state01_x and others01_x hold the "0"/"1" codes behind the state_x and othersVisible labels,
     * and these codes are what get posted and passed on through the extras.
     */
    private TextView start_time,  end_time,gone1,gone2,Completion_time,taskallocation,state_x,othersVisible,state01_x,others01_x,schsdids_x;
    private EditText newscheduleteile,schedule_content;
    private RelativeLayout addtaskallocation;
    private Dialog dialog;
    /**
     * calendarpara is rebuilt on every upload; the three time strings are only handed to
     * DateTimePickDialogUtil.
     */
    private String starttime,endtime,Completiontime,calendarpara;
    private Calendar calendar;
    /**
     * One pattern serves both for showing the times and for parsing them back during validation
     * and the calendar insert, so the picker output must match "yyyy-MM-dd HH:mm".
     */
    private DateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private LinearLayout Completiontime_x,taskallocation_x;
    /**
     * Holds either the raw "assign_taskid" extra or the single-quoted id list that addper builds;
     * it is sent as "person" unless the label reads all personnel.
     */
    private String assign_taskid;
    /**
     * Filled by getPerl and serialized into jsonselect_x, so Addressee_Select can reopen with the
     * current selection.
     */
    private ArrayList<Select_PBean2> select_PBeans2 = new ArrayList<Select_PBean2>();
    private Intent intent;
    /**
     * These four strings start empty and collect comma-terminated lists in getPerl; addper strips
     * the final comma before using them.
     */
    private String opname="";
    private String jsonselect_x;
    private String opdeptname="";
    private String perl;
    private String jsonsdid="";
    private String jsontdid="";
    /**
     * Created lazily and set back to null on dismiss, so each upload gets a new dialog.
     */
    private MyDialog progressDialog;

    //日历插入代码
    private static String calanderURL = "content://calendar/calendars";
    /**
     * Calendar provider content URIs for events and reminders, used by the insert, query and
     * delete helpers.
     */
    private static String calanderEventURL = "content://com.android.calendar/events";
    private static String calanderRemiderURL = "content://com.android.calendar/reminders";
    /**
     * The same request code is used for the WRITE_CALENDAR request here and in DeleteEvents, and
     * onRequestPermissionsResult checks only this code.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    /**
     * 1 means WRITE_CALENDAR is granted and 0 means it is not; the upload's success callback
     * inserts into the device calendar only when this is 1.
     */
    private int Jurisdiction = 0;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, because Android
        // refuses window features once content is added.
        requestWindowFeature ( Window.FEATURE_CUSTOM_TITLE );
        setContentView ( R.layout.schedule );
        setTheme( android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        // Installs the custom title layout and its back and confirm handlers; this needs the
        // feature requested above.
        gettitlebar();
        // The permission request is asynchronous, so Jurisdiction stays 0 until
        // onRequestPermissionsResult reports a grant.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{ Manifest.permission.WRITE_CALENDAR},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            Jurisdiction = 0 ;

        }else {
            Jurisdiction = 1 ;
        }

        init();

    }

    /**
     * Binds every view first, then runs adddata, addper and getclick in that order; addper may
     * overwrite the assignee label and id that adddata set.
     */
    private void init() {
        gone1 = (TextView)findViewById(R.id.sch_gone1);
        gone2 = (TextView)findViewById(R.id.sch_gone2);
        Completiontime_x = (LinearLayout)findViewById(R.id.Completiontime_x);
        taskallocation_x = (LinearLayout)findViewById(R.id.taskallocation_x);
        addtaskallocation = (RelativeLayout)findViewById(R.id.addtaskallocation);
        state01_x =(TextView)findViewById(R.id.state01_x);
        others01_x =(TextView)findViewById(R.id.others01_x);
        schsdids_x =(TextView)findViewById(R.id.schsdids_x);
        start_time = (TextView)findViewById(R.id.start_time);
        state_x = (TextView)findViewById(R.id.state_x);
        othersVisible = (TextView)findViewById(R.id.othersVisible);
        end_time = (TextView)findViewById(R.id.end_time);
        Completion_time = (TextView)findViewById(R.id.Completiontime);
        taskallocation = (TextView)findViewById(R.id.taskallocation);
        newscheduleteile = (EditText)findViewById(R.id.newscheduleteile);
        schedule_content = (EditText)findViewById(R.id.schedule_content_x);
        // This instance is reused by Insert_Calendar to convert the parsed times into epoch
        // milliseconds.
        calendar = Calendar.getInstance();
        this.adddata();
        this.addper();
        this.getclick();
    }
    /**
     * 数据的显示
     */
    public void adddata(){
       // The current time serves as the default start and end when the extras don't supply them,
       // for example on a fresh open.
       String date =  time.format(new Date());

        if(null == getIntent().getStringExtra("TAISTARTDATE")){
            //开始时间
            start_time.setText(date);
        }else{
            start_time.setText(getIntent().getStringExtra("TAISTARTDATE")); //开始时间
        }
        if(null ==  getIntent().getStringExtra("TAIENDDATE")){
            //结束时间
            end_time.setText(date);
        }else{
            end_time.setText(getIntent().getStringExtra("TAIENDDATE"));//结束时间
        }
        // The remaining extras are only present when the screen is reopened with a saved form;
        // without them the fields are set from null.
        schsdids_x.setText(getIntent().getStringExtra("sdids"));//新建状态人员获取的sdid
        Completion_time.setText(getIntent().getStringExtra("TAIDATE1"));//任务完成时间
        othersVisible.setText(getIntent().getStringExtra("othersVisible"));//日程可见度
        state_x.setText(getIntent().getStringExtra("state_x"));//完成情况
        state01_x.setText(getIntent().getStringExtra("TAISTATE"));//新建状态完成情况0,1
        others01_x.setText(getIntent().getStringExtra("TAIISPUBLIC"));//日程可见度0,1
        taskallocation.setText(getIntent().getStringExtra("assign"));//任务分配人员
        assign_taskid = getIntent().getStringExtra("assign_taskid");
        newscheduleteile.setText(getIntent().getStringExtra("TAITITLE"));//日程主题
        schedule_content.setText(getIntent().getStringExtra("TAIDESC"));//日程描述
        // Puts the cursor after any restored text so that typing continues at the end.
        newscheduleteile.setSelection(newscheduleteile.getText().length());
        schedule_content.setSelection(schedule_content.getText().length());
        // The completion row stays hidden when no state code came in; otherwise gettaistate
        // decides, and a code other than "0" or "1" leaves the row visible.
        if(getIntent().getStringExtra("TAISTATE") == null || getIntent().getStringExtra("TAISTATE").equals("")){
                Completiontime_x.setVisibility(View.GONE);
        }else{
            Completiontime_x.setVisibility(View.VISIBLE);
            gettaistate(getIntent().getStringExtra("TAISTATE"));
        }

    }

    /**
     * "1" shows the completion time row and "0" hides it; both branches clear the completion time
     * text.
     */
    private void gettaistate(String taitype) {
        if(taitype.equals("1")){
            Completiontime_x.setVisibility(View.VISIBLE);
            Completion_time.setText("");
        }else if(taitype.equals("0")){
            Completiontime_x.setVisibility(View.GONE);
            Completion_time.setText("");
        }
    }

    /**
     * 任务分配人员的添加,当使用本地添加返回时
     */
    public void addper(){
        // Runs only when a picker screen returned a selection under "select_schedule".
        if(null != getIntent().getStringExtra("select_schedule")){
            getPerl();
            // Four cases, depending on whether people, departments, both or neither were chosen.
            if(jsonsdid.equals("") && jsontdid.equals("")){
                // Nothing was chosen, so assign_taskid and the label stay as adddata set them.
            }else if(jsonsdid.equals("")){
                // Only departments were chosen; for example, jsontdid "5,7," becomes
                // "{'tdid':'5,7','sdid':''}" and the label shows the department names.
                assign_taskid = "{"+"'tdid':"+"'"+jsontdid.substring(0,jsontdid.length()-1)+"'"+","+"'sdid':"+"''}";
                taskallocation.setText(opdeptname.substring(0,opdeptname.length()-1));
            }else if(jsontdid.equals("")){
                // Only people were chosen, so the sdid list is filled, tdid stays empty and the
                // label shows the person names.
                assign_taskid = "{"+"'tdid':"+"''"+","+"'sdid':"+"'"+jsonsdid.substring(0,jsonsdid.length()-1)+"'}";
                taskallocation.setText(opname.substring(0,opname.length()-1));
            }else {
                // Both kinds were chosen; the label lists the person names first, then the
                // department names.
                assign_taskid = "{"+"'tdid':"+"'"+jsontdid.substring(0,jsontdid.length()-1)+"'"+","+"'sdid':"+"'"+jsonsdid.substring(0,jsonsdid.length()-1)+"'}";
                taskallocation.setText(opname.substring(0,opname.length()-1)+","+opdeptname.substring(0,opdeptname.length()-1));
            }
        }
    }

    /**
     * 任务分配人员相关内容的截取
     */
    public void getPerl(){
        // Expects an object whose "select_pbean2" array holds entries with sdid, name, dept_name,
        // tdid and type. A missing key throws JSONException, which ends the loop and leaves the
        // lists filled up to that entry.
        perl = getIntent().getStringExtra("select_schedule");
        try {
            JSONObject json = new JSONObject(perl);  //将字符串转换为json对象
            JSONArray array = json.getJSONArray("select_pbean2");
            for (int i = 0; i < array.length(); i++) { //遍历json数组
                JSONObject obj = array.getJSONObject(i);
                select_PBeans2.add(new Select_PBean2(obj.getString("sdid"), obj.getString("name"), obj.getString("dept_name"), obj.getString("tdid"),
                        obj.getString("type")));
                // A non-empty sdid adds that id and its name to the person lists, and a non-empty
                // tdid adds that id and its department name to the department lists. Each value
                // ends with a comma.
                if(!obj.getString("sdid").equals("")){
                    jsonsdid+=obj.getString("sdid")+",";
                    opname+=obj.getString("name")+",";
                }
                if(!obj.getString("tdid").equals("")){
                    jsontdid+=obj.getString("tdid")+",";
                    opdeptname+=obj.getString("dept_name")+",";
                }
            }
            // Re-serializes the parsed beans so that the Addressee_Select screen can get the
            // selection back.
            jsonselect_x = JsonUtil.changeArrayDateToJson(select_PBeans2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 日程新建保存内容
     */
    public void schedulesave(){
        // Requires intent to be assigned already. It writes under the same keys adddata reads, so
        // the form comes back unchanged when the screen reopens.
        intent.putExtra("TAITITLE",newscheduleteile.getText().toString());//日程主题
        intent.putExtra("TAISTARTDATE",start_time.getText().toString());//任务开始时间
        intent.putExtra("TAIENDDATE",end_time.getText().toString());//任务结束时间
        intent.putExtra("TAIDATE1",Completion_time.getText().toString());//任务完成时间
        intent.putExtra("state_x",state_x.getText().toString());//是否完成
        intent.putExtra("othersVisible",othersVisible.getText().toString());//是否公开
        intent.putExtra("TAISTATE",state01_x.getText().toString());//是否完成0,1
        intent.putExtra("TAIISPUBLIC",others01_x.getText().toString());//是否公开0,1
        intent.putExtra("TAIDESC",schedule_content.getText().toString());//内容
    }

    /**
     * 添加点击事件
     */
    private void getclick(){
        /**添加跳转和返回保存*/
        addtaskallocation.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Sets the static SendMail.state to 3 before opening a picker screen.
                SendMail.state = 3;
                // With no assignee or with all personnel, it opens ChooseAddressee fresh;
                // otherwise it opens Addressee_Select and passes the current selection.
                if((taskallocation.getText().toString().equals(""))||(taskallocation.getText().toString().equals(getString(R.string.Allpersonnel_t)))){
                    intent = new Intent(NewSchedule.this, ChooseAddressee.class);
                    schedulesave();
                    startActivity(intent);
                    // Closing here means the unsaved form exists only in the extras that
                    // schedulesave put on the intent.
                    finish();
                }else {
                    intent = new Intent(NewSchedule.this, Addressee_Select.class);
                    intent.putExtra("select_PBeans2",jsonselect_x);
                    schedulesave();
                    startActivity(intent);
                    finish();
                }
            }
        });
        // 选择开始日期
        start_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the TextView and writes the chosen time straight into it.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        NewSchedule.this, starttime);
                dateTimePicKDialog.dateTimePicKDialog(start_time);
            }
        });
        // 选择结束日期
        end_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        NewSchedule.this, endtime);
                dateTimePicKDialog.dateTimePicKDialog(end_time);
            }
        });
        // 选择完成日期
        Completion_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        NewSchedule.this, Completiontime);
                dateTimePicKDialog.dateTimePicKDialog(Completion_time);
            }
        });
        // Opens the completion state chooser, whose choice also shows or hides the completion time
        // row.
        state_x.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getState();
            }
        });
        // 是否公开
        othersVisible.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getVisible();
            }
        });
    }

    // 是否公开
    public void getVisible(){
        // Inflates the shared two-option dialog layout. Each option sets the label and its code
        // ("0" for the first, "1" for the second) and then dismisses the dialog.
        LayoutInflater factory = LayoutInflater
                .from(getApplicationContext());
        View alert = factory.inflate(R.layout.alertdialog, null);
        final TextView adtv = (TextView)alert.findViewById(R.id.adtv);
        final TextView adtv1 = (TextView)alert.findViewById(R.id.adtv1);
        final TextView adtv2 = (TextView)alert.findViewById(R.id.adtv2);
        adtv.setText(R.string.state_t);
        adtv1.setText(R.string.invisible_t);
        adtv2.setText(R.string.so_t);
        adtv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                othersVisible.setText(adtv1.getText().toString());
                others01_x.setText("0");
                dialog.dismiss();
            }
        });
        adtv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                othersVisible.setText(adtv2.getText().toString());
                others01_x.setText("1");
                dialog.dismiss();
            }
        });
        // dialogShow stores the new Dialog in the field the click handlers dismiss; no option can
        // be tapped before then.
        dialogShow(alert);
    }
    // 完成情况
    public void getState(){
        LayoutInflater factory = LayoutInflater
                .from(getApplicationContext());
        View alert = factory.inflate(R.layout.alertdialog, null);
        final TextView adtv = (TextView)alert.findViewById(R.id.adtv);
        final TextView adtv1 = (TextView)alert.findViewById(R.id.adtv1);
        final TextView adtv2 = (TextView)alert.findViewById(R.id.adtv2);
        adtv.setText(R.string.state_t);
        adtv1.setText(R.string.Notcompleted_t);
        adtv2.setText(R.string.completed_t);
        // "Not completed" sets code "0" and hides the completion row; "completed" sets "1" and
        // shows it.
        adtv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                state_x.setText(adtv1.getText().toString());
                state01_x.setText("0");
                gettaistate("0");
                dialog.dismiss();
            }
        });
        adtv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                state_x.setText(adtv2.getText().toString());
                state01_x.setText("1");
                gettaistate("1");
                dialog.dismiss();
            }
        });
        dialogShow(alert);
    }
    /**
     * alertdialog的显示
     * @param alert
     */
    private  void dialogShow(View alert) {
        // 弹出自定义dialog框
        dialog = new Dialog (NewSchedule.this,R.style.transparentFrameWindowStyle);
        // The dialog is as wide as the screen and as tall as its content.
        dialog.setContentView (alert,new WindowManager.LayoutParams (WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Window position comes from x set to the display width and y set to 0;
        // onWindowAttributesChanged applies these values to the dialog.
        params.x=(int) getWindowManager().getDefaultDisplay().getWidth();
        params.y=0;
        params.width=WindowManager.LayoutParams.FILL_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        // Tapping outside closes the dialog and leaves the label and code unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show ();
    }

    private void PostData(){
        // The request payload uses single-quoted pseudo-JSON, with the title and description escaped.
        calendarpara = "{"+"'TAITITLE':"+"'"+escapeQuoted(newscheduleteile.getText().toString())+"',"+
                "'TAISTARTDATE':"+"'"+start_time.getText().toString()+"',"+"'TAIENDDATE':"+"'"+end_time.getText().toString()+"',"+
                "'TAIDATE1':"+"'"+Completion_time.getText().toString()+"',"+"'TAISTATE':"+"'"+state01_x.getText().toString()+"',"+
                "'TAIISPUBLIC':"+"'"+others01_x.getText().toString()+"',"+
                "'TAIDESC':"+"'"+escapeQuoted(schedule_content.getText().toString())+"'}";
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The user is identified by the cached user id sent as "sdid"; all values go as query
        // string parameters on a POST.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("calendarpara", calendarpara);
        // The "all personnel" label sends "all"; any other label sends assign_taskid.
        if(taskallocation.getText().toString().equals(getString(R.string.Allpersonnel_t))){
            params.addQueryStringParameter("person","all");
        }else {
            params.addQueryStringParameter("person",assign_taskid);
        }
        // The "all" extra is forwarded exactly as received.
        params.addQueryStringParameter("all",getIntent().getStringExtra("all"));
        // The scheme comes from Config.getHttp and the host from the cached IP address.
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://"+
                        Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/InsertCalendarInfo"
                , params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On network failure the user sees a toast and the progress dialog is
                        // dismissed.
                        Toast.makeText(NewSchedule.this.getApplicationContext(), R.string.connect_failed,
                                Toast.LENGTH_SHORT).show();
                        stopProgressDialog();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            // The response must be JSON with an integer "action"; 0 means saved,
                            // and any other value shows the server's "message".
                            JSONObject obj = new JSONObject(arg0.result);
                            if (obj.getInt("action") == 0) {

                                // The device calendar copy is made only when WRITE_CALENDAR was
                                // granted; the Schedule screen opens either way.
                                if (Jurisdiction == 1){
                                    Insert_Calendar();

                                }
                                intent = new Intent(NewSchedule.this, Schedule.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(NewSchedule.this.getApplicationContext(), obj.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Backslashes are doubled before quotes are escaped. In the reverse order the backslash added
     * before each quote would be doubled as well. For example, it's becomes it\'s and a\b becomes
     * a\\b.
     */
    private static String escapeQuoted(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }
    /**
     * 添加title布局
     */
    private void gettitlebar() {
        // Works only because onCreate requested FEATURE_CUSTOM_TITLE before setContentView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        TextView hold = (TextView) findViewById(R.id.hold);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        LinearLayout right_linear = (LinearLayout) findViewById(R.id.right_linear);
        title.setText(R.string.newschedule_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        hold.setVisibility(View.VISIBLE);
        hold.setText(R.string.sure_t);
        // This area acts as the back button and closes the screen without saving.
        er_wei_ma.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Confirm checks, in order: a completion time when the state is "1", all four required
        // fields, completion after start, and end after start. It uploads only when every check
        // passes.
        right_linear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (state01_x.getText().toString().equals("1")&&Completion_time.getText().toString().equals("")){
                    Toast.makeText(NewSchedule.this,R.string.Completion_time_t,Toast.LENGTH_SHORT).show();
                } else if (!newscheduleteile.getText().toString().equals("")
                        && !start_time.getText().toString().equals("")
                        && !end_time.getText().toString().equals("")
                        && !schedule_content.getText().toString().equals("")) {
                     // 生成Calendar对象，并获得系统当前日期
                        Calendar c1 = Calendar.getInstance();
                        Calendar c2 = Calendar.getInstance();
                        Calendar c3 = Calendar.getInstance();
                        try {
                         // 设定c1的日期
                         c1.setTime(time.parse(start_time.getText().toString()));
                         c2.setTime(time.parse(end_time.getText().toString()));
                            if (!Completion_time.getText().toString().equals("")) {
                                c3.setTime(time.parse(Completion_time.getText().toString()));
                            }
                        } catch (ParseException e) {
                         Toast.makeText(NewSchedule.this,R.string.Perfectinformation_t,Toast.LENGTH_SHORT).show();
                        }
                        // 调用Calendar对象的compareTo()方法
                         int result =  c1.compareTo(c2);
                        // result2 counts only when the state is "1", and the first check has then
                        // made sure a completion time was parsed; equal to or earlier than the
                        // start is rejected.
                        int result2 =  c1.compareTo(c3);
                            if (state01_x.getText().toString().equals("1")&&result2>=0){
                                Toast.makeText(NewSchedule.this,R.string.comtimelessstart_t,Toast.LENGTH_SHORT).show();
                            }else if(result < 0){
                                // The progress dialog is shown before the request and dismissed by
                                // the upload callbacks.
                                startProgressDialog();
                                PostData();
                            }else{
                                Toast.makeText(NewSchedule.this,R.string.endtimelessstart_t,Toast.LENGTH_SHORT).show();
                            }
                } else {
                    Toast.makeText(NewSchedule.this,R.string.Perfectinformation_t,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 启动窗口
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            // 提示文本
            progressDialog.setMessage(getString(R.string.loading_t));
        }
        progressDialog.show();
    }
    /**
     * 关闭窗口
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 申请权限的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as for an interrupted request, counts as denied.
        if(requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Jurisdiction = 1 ;
            } else {
                Jurisdiction = 0 ;
            }
        }
    }
    private void Insert_Calendar(){
        // Events are always written to the calendar with id "1".
        String calId = "1";

        Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null,null,null, null);
        if (userCursor!=null && userCursor.getCount()>0) {
            userCursor.moveToFirst();
            userCursor.getString(userCursor.getColumnIndex("_id"));
        }else {
            ContentValues event = new ContentValues();
            Date dc = null;
            try {
                // An empty time leaves out its DTSTART or DTEND. A parse failure skips the rest of
                // the try block but the insert still runs.
                if(!start_time.getText().toString().equals("")) {
                    dc = time.parse(start_time.getText().toString());
                    calendar.setTime(dc);
                    // The time is parsed in the default time zone, and EVENT_TIMEZONE below
                    // records that same zone.
                    long start = calendar.getTime().getTime();          // 调用getTime()方法返回Date对象
                    event.put(CalendarContract.Events.DTSTART,start);//起始时间
                }
                if(!end_time.getText().toString().equals("")) {
                    dc = time.parse(end_time.getText().toString());
                    calendar.setTime(dc);
                    long end = calendar.getTime().getTime();          // 调用getTime()方法返回Date对象
                    event.put(CalendarContract.Events.DTEND, end);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.TITLE, newscheduleteile.getText().toString());
            event.put(CalendarContract.Events.DESCRIPTION, schedule_content.getText().toString());
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            // HAS_ALARM goes with the reminder row inserted after the event.
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.ALL_DAY, false);
            Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL),
                    event);
            // If the event insert fails, no reminder is added.
            if (newEvent == null) {
                Log.i("tag", "添加日程失败");
                return;
            }
            // The last path segment of the returned URI is the new event's row id, which links the
            // reminder to it.
            String id = newEvent.getLastPathSegment();//event中的id
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, id);
            // The alert fires 10 minutes before the event start.
            values.put(CalendarContract.Reminders.MINUTES, 10);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = getContentResolver().insert(Uri.parse(calanderRemiderURL), values);
            Log.i("tag", "插入日程成功");
            if (uri == null)
                Log.i("tag", "添加日程失败");
        }
    }
    //查询提醒事项
    private void queryEvents() {
        // Logs each event's calendar id, title, times, duration and all-day flag.
        ContentResolver cr = getContentResolver();
        Uri uri = Uri.parse(calanderEventURL);
        Cursor cursor = cr.query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
            String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
            String dtstart = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
            String dtend = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND));
            String duration = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DURATION));
            String all_day = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY));
            Log.i("tag","id - title - dtstart:"+id+" - "+title+" - "+dtstart+"\n"+"dtend - duration:"
                    +dtend+" - "+duration+"\n"+"all_day:"+all_day+"\n");
        }
    }

    /**
     * Without WRITE_CALENDAR it only requests the permission and deletes nothing. With it, it
     * scans all events and deletes each one whose title equals deltitle; an empty or null title
     * matches none.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void DeleteEvents(String deltitle){
        // 检查权限
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            Jurisdiction = 0 ;
        }else {
            Cursor eventCursor = getContentResolver().query(Uri.parse(calanderEventURL), null,
                        null, null, null);
            try {
                if (eventCursor == null)//查询返回空值
                    return;
                if (eventCursor.getCount() > 0) {
                    //遍历所有事件，找到title跟需要查询的title一样的项
                    for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                        String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                        if (!TextUtils.isEmpty(deltitle) && deltitle.equals(eventTitle)) {
                            // Calendars._ID is the "_id" column name, which is also the event row
                            // id.
                            int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(calanderEventURL), id);
                            int rows = getContentResolver().delete(deleteUri, null, null);
                            Log.i("tag", "删除成功");
                            // A result of -1 stops the scan, so later matching events stay in
                            // place.
                            if (rows == -1) {
                                Log.i("tag", "删除失败");
                                //事件删除失败
                                return;
                            }
                        }
                    }
                }
            } finally {
                // The cursor is closed in every case, including the early return.
                if (eventCursor != null) {
                    eventCursor.close();
                }
            }
        }
    }
}
