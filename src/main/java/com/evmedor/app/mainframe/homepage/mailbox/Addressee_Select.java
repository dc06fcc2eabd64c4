/*
 * Shows the people already picked for a mail, schedule, message or vehicle form and sends them
 * back to that form. onCreate reads a JSON string extra into select_PBeans and binds it to the
 * list. The confirm button, or a back key press when the "select" extra is "0", runs goback2. The
 * title-bar back area, or a back key press with no "select" extra, runs goback. Both call
 * selectvalue to turn the listed rows into outgoing JSON, choose the target screen from the shared
 * static state fields of SendMail and VehicleApplyNow, copy the draft form extras across, then
 * start the target and finish.
 */
package com.evmedor.app.mainframe.homepage.mailbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.DownLoadBean;
import com.evmedor.app.bean.Select_PBean;
import com.evmedor.app.bean.Select_PBean2;
import com.evmedor.app.mainframe.homepage.message_centre.Message_Create;
import com.evmedor.app.mainframe.homepage.schedule.NewSchedule;
import com.evmedor.app.mainframe.homepage.vehicle_management.VehicleApplyNow;
import com.evmedor.app.model.Select_PersonnelAdapter;
import com.evmedor.app.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收件人或抄送人详细界面
 *
 */
public class Addressee_Select extends Activity {

    //组织数据Bean
    private ArrayList<Select_PBean> select_PBeans = new ArrayList<>();
    //传递Bean
    private ArrayList<Select_PBean2> select_PBeans2 = new ArrayList<>();
    //组织适配器
    private Select_PersonnelAdapter adapter;
    private ListView selectlist;
    /**
     * Built by goback or goback2 before save, schedulesave or messagesave write extras into it;
     * those three helpers need it to be non-null.
     */
    private Intent intent;
    //带转发的list
    private ArrayList<DownLoadBean> downLoadBean = new ArrayList<>();
    /**
     * Holds the incoming selection JSON after getData and is then overwritten by selectvalue with
     * the outgoing JSON, so goback and goback2 send what selectvalue produced.
     */
    private String jsonString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //			自定义标题样式
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        //			设置主内容
        setContentView(R.layout.process_step);
        // Callers pass the string "0" instead of a list when nothing is forwarded; checking for it
        // avoids casting that String to an ArrayList, and the field keeps its empty list.
        if (getIntent().getSerializableExtra("forwardlist") != null && ! getIntent().getSerializableExtra("forwardlist").equals("0")) {
            downLoadBean = (ArrayList<DownLoadBean>) getIntent().getSerializableExtra("forwardlist");
        }
        // gettitlebar needs the content view already set so it can install the custom title, and
        // getData runs after init because it attaches the adapter to selectlist.
        gettitlebar();
        init();
        getData();
    }

    //初始化
    private void init() {
        selectlist = (ListView) findViewById(R.id.process_steplist);
    }

    /**
     * 获取从ChooseAddressee传过来的数据
     */
    private void getData() {
        select_PBeans.clear();
        // Expected shape: an object whose "select_pbean2" array holds objects with sdid, name,
        // dept_name, tdid and type; an array of two such objects gives two rows.
        jsonString = getIntent().getStringExtra("select_PBeans2");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("select_pbean2");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mJSONObject = jsonArray.getJSONObject(i);
                // getString throws JSONException when a key is missing, which ends the loop; rows
                // parsed before that stay in the list, and the catch still lets the adapter be set
                // below.
                Select_PBean select_PBean = new Select_PBean(mJSONObject.getString("sdid"), mJSONObject.getString("name"), mJSONObject.getString("dept_name"),
                        mJSONObject.getString("tdid"), mJSONObject.getString("type"));
                select_PBeans.add(select_PBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter gets this same list, so list row j and select_PBeans index j are the same
        // person, which selectvalue relies on.
        adapter = new Select_PersonnelAdapter(this, select_PBeans);
        selectlist.setAdapter(adapter);
    }

    /**
     * 获取选中的人员
     */
    public void selectvalue() {
        // Every row still listed is taken; rows and select_PBeans share indexes, so item j here is
        // the person shown in row j.
        for (int j = 0; j < adapter.getCount(); j++) {
            String sdids = select_PBeans.get(j).getSdids();
            String name = select_PBeans.get(j).getName();
            String dept_name = select_PBeans.get(j).getDept_name();
            String tdid = select_PBeans.get(j).getTdid();
            String type = select_PBeans.get(j).getType();
            Select_PBean2 select_PBean = new Select_PBean2(sdids, name, dept_name, tdid, type);
            select_PBeans2.add(select_PBean);
        }
        //将list转成json字符串
        jsonString = JsonUtil.changeArrayDateToJson(select_PBeans2);
    }

    /**
     * 头部
     */
    private void gettitlebar() {
        // Installs the title layout requested in onCreate; the findViewById calls below look up
        // views inside it.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        TextView left_text = (TextView) findViewById(R.id.left_text);
        TextView hold = (TextView) findViewById(R.id.hold);
        title.setText(R.string.Choosetmsrns_t);
        left_text.setText(R.string.add_t);
        // The hold view is relabelled as confirm and, once clicked, sends the selection to the
        // originating form through goback2.
        hold.setText(R.string.sure_t);
        left_text.setVisibility(View.VISIBLE);
        hold.setVisibility(View.VISIBLE);
        hold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goback2();
            }
        });
        // 返回
        er_wei_ma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goback();
            }
        });
    }

//		重写按键方法
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press of the back key is handled, not its release; a "select" value other than
        // null or "0" gets just the default handling.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK
                && event.getAction()==KeyEvent.ACTION_DOWN){
//			判断按下的时哪个页面传过来的
            if(getIntent().getStringExtra("select")==null){
                goback();
            }else if(getIntent().getStringExtra("select").equals("0")){
                goback2();
            }
        }
        // The event still reaches the default handling after goback or goback2 has already
        // finished this activity.
        return super.dispatchKeyEvent(event);
    }
    /**
     * Copies the mail draft from the incoming intent: both recipient texts and their JSON,
     * subject, body, forward list and attachment names and paths, so the mail form can rebuild
     * itself.
     */
    public void save(){
        intent.putExtra("tmsrns", getIntent().getStringExtra("tmsrns"));
        intent.putExtra("cc", getIntent().getStringExtra("cc"));
        intent.putExtra("jsonselects_x", getIntent().getStringExtra("jsonselects_x"));
        intent.putExtra("jsonselect_x", getIntent().getStringExtra("jsonselect_x"));
        intent.putExtra("send_theme", getIntent().getStringExtra("send_theme"));
        intent.putExtra("mail_content_", getIntent().getStringExtra("mail_content_"));
        intent.putExtra("jsontmsrns", getIntent().getStringExtra("jsontmsrns"));
        intent.putExtra("jsoncc", getIntent().getStringExtra("jsoncc"));
        // An empty forward list is sent as the string "0", matching the check in onCreate here and
        // in ChooseAddressee.
        if (downLoadBean.size()<= 0) {
            intent.putExtra("forwardlist", "0");
        }else {
            intent.putExtra("forwardlist", downLoadBean);
        }
        intent.putStringArrayListExtra("filename", getIntent().getStringArrayListExtra("filename"));
        intent.putStringArrayListExtra("listpath", getIntent().getStringArrayListExtra("listpath"));
        intent.putExtra("attrlist", getIntent().getStringExtra("attrlist"));
    }
    /**
     * Copies the schedule draft fields so NewSchedule, or the chooser on its way back, can restore
     * them.
     */
    public void schedulesave(){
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
    /**
     * Copies the message draft; it serves both Message_Create and VehicleApplyNow, and teNameBeans
     * travels as a Serializable list.
     */
    public void messagesave(){
        intent.putExtra("release_theme",getIntent().getStringExtra("release_theme"));
        intent.putExtra("release_typename",getIntent().getStringExtra("release_typename"));
        intent.putExtra("content_edt",getIntent().getStringExtra("content_edt"));
        intent.putExtra("teNameBeans", (ArrayList)getIntent().getSerializableExtra("teNameBeans"));
        intent.putStringArrayListExtra("filename", getIntent().getStringArrayListExtra("filename"));
        intent.putStringArrayListExtra("listpath", getIntent().getStringArrayListExtra("listpath"));
    }
    /**
     * 返回
     */
    private void goback() {
        // The chooser receives the selection only when at least one row exists; without the extra,
        // its own back path returns straight to the form instead of reopening this screen.
        intent=new Intent(Addressee_Select.this, ChooseAddressee.class);
        selectvalue();
        if (select_PBeans2.size() > 0) {
            intent.putExtra("select_PBeans2", jsonString);
        }
        // SendMail.state is tested before VehicleApplyNow.state; the vehicle form clears
        // SendMail.state when it opens the picker.
        if(SendMail.state==3){
            schedulesave();
        }else if(SendMail.state==4){
            messagesave();
        }else if(VehicleApplyNow.state==5){
            messagesave();
        }else{
            // Any state other than 3, 4 or vehicle 5 falls back to carrying the mail draft.
            save();
        }
        startActivity(intent);
        finish();
    }

    /**
     * 点击确定后返回邮件创建界面
     */
    @SuppressWarnings("unchecked")
    private void goback2() {
        // selectvalue runs first so the size check below counts the rows still listed.
        selectvalue();
        if (select_PBeans2.size() <= 0) {
            // With nothing selected, the form is reopened with only its draft; intent starts as
            // SendMail so a state matching no branch still returns to the mail form.
            intent=new Intent(Addressee_Select.this, SendMail.class);
            if(SendMail.state==1){
                intent=new Intent(Addressee_Select.this, SendMail.class);
                save();
            }else if (SendMail.state==2) {
                intent=new Intent(Addressee_Select.this, SendMail.class);
                save();
            }else if (SendMail.state==3) {
                intent=new Intent(Addressee_Select.this, NewSchedule.class);
                schedulesave();
            }else if (SendMail.state==4) {
                intent=new Intent(Addressee_Select.this, Message_Create.class);
                messagesave();
            }else if(VehicleApplyNow.state==5){
                intent=new Intent(Addressee_Select.this, VehicleApplyNow.class);
                messagesave();
            }
            startActivity(intent);
            finish();
        } else {
            // Each target gets the JSON under its own key: select_result for state 1,
            // select_results for state 2, then select_schedule, select_message and select_vehicle.
            if(SendMail.state==1){
                intent=new Intent(Addressee_Select.this, SendMail.class);
                intent.putExtra("select_result", jsonString);
                save();
            }else if (SendMail.state==2) {
                intent=new Intent(Addressee_Select.this, SendMail.class);
                intent.putExtra("select_results", jsonString);
                save();
            }else if (SendMail.state==3) {
                intent=new Intent(Addressee_Select.this, NewSchedule.class);
                intent.putExtra("select_schedule", jsonString);
                schedulesave();
            }else if (SendMail.state==4) {
                intent=new Intent(Addressee_Select.this, Message_Create.class);
                intent.putExtra("select_message", jsonString);
                messagesave();
            }else if(VehicleApplyNow.state==5){
                intent=new Intent(Addressee_Select.this, VehicleApplyNow.class);
                intent.putExtra("select_vehicle", jsonString);
                messagesave();
            }
            startActivity(intent);
            finish();
        }
    }

}
