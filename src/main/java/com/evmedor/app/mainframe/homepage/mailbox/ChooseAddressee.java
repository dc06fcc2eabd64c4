/*
 * Offers three ways to choose people for a form: everyone at once, by department, or one by one.
 * The originating form is identified by SendMail.state (1 and 2 mail, 3 schedule, 4 message) or
 * VehicleApplyNow.state (5). Choosing everyone returns straight to that form with the
 * all-personnel label under a state-specific key, while the other two choices open
 * AddresseeDepartent or AddresseeStaff. Every path builds a new intent and copies the form's draft
 * extras into it through save, getdata and the save helpers, along with any selection JSON already
 * held in select_PBeans2. The back key and the title back area return either to the form or, when
 * a selection exists, to Addressee_Select.
 */
package com.evmedor.app.mainframe.homepage.mailbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.DownLoadBean;
import com.evmedor.app.mainframe.homepage.message_centre.Message_Create;
import com.evmedor.app.mainframe.homepage.schedule.NewSchedule;
import com.evmedor.app.mainframe.homepage.vehicle_management.VehicleApplyNow;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

public class ChooseAddressee extends Activity implements View.OnClickListener{
    private LinearLayout Allpersonnel;
    private LinearLayout Departmentstaff;
    private LinearLayout personnel;
    private TextView  personnel_,Allpersonnel_,Departmentstaff_;
    /**
     * Created by startProgressDialog and set to null by stopProgressDialog, so a later start
     * builds a fresh dialog.
     */
    private MyDialog progressDialog;
    //记录状态
    public static int state=0;
    /**
     * Assigned in onClick or goback before save, getdata or the save helpers write extras into it.
     */
    private Intent intent;
    //带转发的list
    private ArrayList<DownLoadBean> downLoadBean = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //		自定义标题样式
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        //显示加载数据
        startProgressDialog();
        //		设置主内容
        setContentView(R.layout.choosepersonnel);
        gettitlebar();
        init();
        //关闭加载提示
        stopProgressDialog();
    }
    //	初始化资源
    private void init(){
        Allpersonnel= (LinearLayout) findViewById(R.id.Allpersonnel);
        Departmentstaff= (LinearLayout) findViewById(R.id.Departmentstaff);
        personnel= (LinearLayout) findViewById(R.id.personnel);
        Allpersonnel_= (TextView) findViewById(R.id.Allpersonnel_);
        Departmentstaff_= (TextView) findViewById(R.id.Departmentstaff_);
        personnel_= (TextView) findViewById(R.id.personnel_);
        // A "0" string marks that no files are forwarded; only a real list replaces the empty
        // default.
        if (getIntent().getSerializableExtra("forwardlist") != null && !getIntent().getSerializableExtra("forwardlist").equals("0")) {
            downLoadBean = (ArrayList<DownLoadBean>) getIntent().getSerializableExtra("forwardlist");
        }
        Allpersonnel_.setText(getString(R.string.Allpersonnel_t));
        Departmentstaff_.setText(getString(R.string.Departmentstaff_t));
        personnel_.setText(getString(R.string.personnel_t));
        Allpersonnel.setOnClickListener(this);
        Departmentstaff.setOnClickListener(this);
        personnel.setOnClickListener(this);
    }
    //监听器
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Allpersonnel:
                //			全部联系人
                if(SendMail.state==1){
                    intent=new Intent(ChooseAddressee.this, SendMail.class);
                    intent.putExtra("tmsrns", getString(R.string.Allpersonnel_t));
                    save();
                }else if(SendMail.state==2){
                    intent=new Intent(ChooseAddressee.this, SendMail.class);
                    intent.putExtra("cc", getString(R.string.Allpersonnel_t));
                    save();
                }else if (SendMail.state==3) {
                    intent=new Intent(ChooseAddressee.this, NewSchedule.class);
                    intent.putExtra("assign", getString(R.string.Allpersonnel_t));
                    schedulesave();
                }else if (SendMail.state==4) {
                    intent=new Intent(ChooseAddressee.this, Message_Create.class);
                    intent.putExtra("release_pel", getString(R.string.Allpersonnel_t));
                    messagesave();
                }else if(VehicleApplyNow.state==5){
                    intent=new Intent(ChooseAddressee.this, VehicleApplyNow.class);
                    intent.putExtra("vehicle_pel", getString(R.string.Allpersonnel_t));
                    messagesave();
                }
                startActivity(intent);
                finish();
                break;
            case  R.id.Departmentstaff:
                //			按部门选择
                intent=new Intent(ChooseAddressee.this, AddresseeDepartent.class);
                save();
                startActivity(intent);
                finish();
                break;
            case R.id.personnel:
                //			按人员选择
                intent=new Intent(ChooseAddressee.this, AddresseeStaff.class);
                save();
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
    public void save(){
        //		判断select是否为空
        if (getIntent().getStringExtra("select_PBeans2")==null) {
            getdata();
        } else {
            intent.putExtra("select_PBeans2", getIntent().getStringExtra("select_PBeans2"));
            getdata();
        }
    }
    public void getdata(){
        // For mail, each state copies the other recipient field and its JSON rather than the one
        // being picked: state 1 carries cc, state 2 carries tmsrns. Any state outside 1 to 5
        // copies nothing.
        if(SendMail.state==1){
            intent.putExtra("cc", getIntent().getStringExtra("cc"));
            intent.putExtra("jsonselects_x", getIntent().getStringExtra("jsonselects_x"));
            intent.putExtra("jsoncc", getIntent().getStringExtra("jsoncc"));
            // An empty forward list is sent as "0", the same marker checked in init.
            if (downLoadBean.size()<= 0) {
                intent.putExtra("forwardlist", "0");
            }else {
                intent.putExtra("forwardlist", downLoadBean);
            }
            mailvalue();
        }else if (SendMail.state==2) {
            intent.putExtra("tmsrns", getIntent().getStringExtra("tmsrns"));
            intent.putExtra("jsonselect_x", getIntent().getStringExtra("jsonselect_x"));
            intent.putExtra("jsontmsrns", getIntent().getStringExtra("jsontmsrns"));
            if (downLoadBean.size()<= 0) {
                intent.putExtra("forwardlist", "0");
            }else {
                intent.putExtra("forwardlist", downLoadBean);
            }
            mailvalue();
        }else if (SendMail.state==3) {
            schedulesave();
        }else if (SendMail.state==4) {
            messagesave();
        }else if(VehicleApplyNow.state==5){
            messagesave();
        }
    }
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
    public void messagesave(){
        intent.putExtra("release_theme",getIntent().getStringExtra("release_theme"));
        intent.putExtra("release_typename",getIntent().getStringExtra("release_typename"));
        intent.putExtra("content_edt",getIntent().getStringExtra("content_edt"));
        intent.putExtra("teNameBeans", (ArrayList)getIntent().getSerializableExtra("teNameBeans"));
        intent.putStringArrayListExtra("filename", getIntent().getStringArrayListExtra("filename"));
        intent.putStringArrayListExtra("listpath", getIntent().getStringArrayListExtra("listpath"));
    }
    /**
     * Mail fields shared by both recipient states: subject, body and attachment names, paths and
     * list.
     */
    public void mailvalue(){
        intent.putExtra("send_theme", getIntent().getStringExtra("send_theme"));
        intent.putExtra("mail_content_", getIntent().getStringExtra("mail_content_"));
        intent.putStringArrayListExtra("filename", getIntent().getStringArrayListExtra("filename"));
        intent.putStringArrayListExtra("listpath", getIntent().getStringArrayListExtra("listpath"));
        intent.putExtra("attrlist", getIntent().getStringExtra("attrlist"));
    }
    // 头部
    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
        TextView view = (TextView) findViewById(R.id.hold);
        title.setText(R.string.Choosetmsrns_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setBackgroundResource(R.mipmap.goback);
        // The right icon gets a background but stays invisible, so er_wei_ma is the only active
        // title control.
        right_workcheck.setVisibility(View.INVISIBLE);
        //	返回
        er_wei_ma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goback();
            }
        });
    }
    //	重写按键方法
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK
                && event.getAction()==KeyEvent.ACTION_DOWN){
            // Every back key press goes to goback, which finishes this activity; the event then
            // still passes to the default handling.
            goback();
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * 返回
     */
    private void goback() {
        Log.i("tag", "select_PBeans2："+getIntent().getStringExtra("select_PBeans2"));
        if(getIntent().getStringExtra("select_PBeans2")==null){
            // With no selection yet, this returns to the originating form. State 3 uses
            // schedulesave directly; the others go through save, which in this branch adds no
            // selection. Any state other than 3, 4 or 5 returns to SendMail.
            if(SendMail.state==3){
                intent=new Intent(ChooseAddressee.this, NewSchedule.class);
                schedulesave();
            }else if(SendMail.state==4){
                intent=new Intent(ChooseAddressee.this, Message_Create.class);
                save();
            }else if(VehicleApplyNow.state==5){
                intent=new Intent(ChooseAddressee.this, VehicleApplyNow.class);
                save();
            }else{
                intent=new Intent(ChooseAddressee.this, SendMail.class);
                save();
            }
            startActivity(intent);
            finish();
        }else{
            // With a selection, this goes back to Addressee_Select carrying only the selection
            // JSON.
            intent=new Intent(ChooseAddressee.this, Addressee_Select.class);
            intent.putExtra("select_PBeans2", getIntent().getStringExtra("select_PBeans2"));
            startActivity(intent);
            finish();
        }

    }
    //显示加载数据
    private void startProgressDialog(){
        // Reuses the dialog if one is already built; otherwise MyDialog.passDialog creates it with
        // a loading message.
        if (progressDialog == null){
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
