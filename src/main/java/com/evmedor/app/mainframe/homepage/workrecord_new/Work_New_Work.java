/*
 * Shows today's work plan fetched from the server and lets the user fill in what was done,
 * tomorrow's plan, a done/not-done state and a date, then posts them as a work record. The "state"
 * intent extra picks the mode: "0" and "3" show the server's plan with an empty completion field,
 * while "1" refills the fields from the plan, finish and next_plan extras and posts the record
 * with WHETHER=1 plus the TWR_NO extra. onCreate reads the extras, binds the views, opens the
 * progress dialog and calls getPlanData, whose callbacks close the dialog. The radio listener sets
 * selectText, which getNewWork sends as TWR_STATE.
 */
package com.evmedor.app.mainframe.homepage.workrecord_new;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.evmedor.app.bean.VehicleQueryCarStaffBean;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DatePickDialogUtil;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Work_New_Work extends Activity {
    private TextView title_id_work;
    private LinearLayout left_linear_zz;
    private PopupWindow popupWindow;
    private ImageView right_img;
    private LinearLayout right_linear;
    private MyDialog progressDialog;
    private ArrayList<Select_PBean2> select_PBeans2 = new ArrayList<Select_PBean2>();
    private List<String> list_PBeans2 = new ArrayList<String>();
    private List<String> arrayList = new ArrayList<String>();
    private ArrayList<VehicleQueryCarStaffBean> vehicleQueryCarStaffBean = new ArrayList<VehicleQueryCarStaffBean>();
    private Dialog dialog;
    private StringBuffer sdidListBufr = new StringBuffer("");
    private String select_vehicle;
    private LinearLayout getpople_lay;
    public Button work_submit;
    private Intent intent;
    private String vehicle_pel;
    private String selectText;
    // 日期按钮
    private TextView work_date;
    // 日历
    private Calendar calendar;
    private String date;
    // 判断是否结束
    private RadioButton over_w;
    private RadioButton no_over_w;
    public TextView mTextView1;
    //工作记录员工填写内容
    private Button OK;
    private EditText work_completion_day;//完成情况
    private TextView work_day_plan; //当日计划
    private EditText work_plan;//计划明日
    //单选按钮
    private RadioGroup work_new_state;
    //判断状态
    private String sta;

    public static  int state=0;

    private String plan;
    private String next_plan;
    private String finish;
    private String TWR_NO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.work_new_work);

        // The "state" extra must be supplied, because getPlanData and getNewWork call equals on
        // it.
        sta = getIntent().getStringExtra("state");
        plan = getIntent().getStringExtra("plan");
        next_plan = getIntent().getStringExtra("next_plan");
        finish = getIntent().getStringExtra("finish");
        TWR_NO = getIntent().getStringExtra("TWR_NO");

        initView();
        // The dialog is shown before the request starts, and both callbacks of getPlanData dismiss
        // it.
        startProgressDialog();
        getPlanData();
        work_new_state.setOnCheckedChangeListener(mChangeRadio);
    }
    /**
     * 改变状态
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // mTextView1 is written only by this listener in the shown code, so it stays empty
            // until a button is checked; the submit handler relies on that.
            if (checkedId == over_w.getId()) {
                mTextView1.setText(over_w.getText());
            } else if (checkedId == no_over_w.getId()) {
                mTextView1.setText(no_over_w.getText());
            }
            // The code compares the checked button's label, not its id. A label reading "完成" makes
            // selectText "1", and any other label makes it "0".
            if ("完成".equals(mTextView1.getText().toString())){
                selectText = "1";
            }else{
                selectText = "0";
            }
        }
    };

    private void initView() {
        left_linear_zz = (LinearLayout) findViewById(R.id.left_linear_zz);
        ImageView left_img_zz = (ImageView) findViewById(R.id.left_img_zz);
        left_img_zz.setBackgroundResource(R.mipmap.goback);
        title_id_work = (TextView) findViewById(R.id.title_id_work);
        title_id_work.setText(R.string.new_workrecord);

        over_w = (RadioButton) findViewById(R.id.over_w);
        no_over_w = (RadioButton) findViewById(R.id.no_over_w);
        OK = (Button) findViewById(R.id.OK);
        OK.setText(R.string.work_completion);
        work_completion_day = (EditText) findViewById(R.id.work_completion_day);
        work_day_plan = (TextView) findViewById(R.id.work_day_plan);
        work_plan = (EditText) findViewById(R.id.work_plan);


        work_date = (TextView) findViewById(R.id.work_date);
        // The field starts with the current time from Tools.getNowTime(), and its text is sent
        // unchanged as TWR_DAY.
        work_date.setText(Tools.getNowTime());
        work_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 日期控件
                DatePickDialogUtil dateKDialog = new DatePickDialogUtil(Work_New_Work.this, date);
                // The picker writes the chosen date back into work_date, so getNewWork sends
                // whatever date was picked last.
                dateKDialog.datePicKDialog(work_date);
            }
        });

        work_new_state = (RadioGroup) findViewById(R.id.work_new_state);
        mTextView1 = (TextView) findViewById(R.id.myTextView);


        //返回键
        left_linear_zz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        work_submit = (Button) findViewById(R.id.work_submit);
        work_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both text fields must be non-empty after trimming, and a state must have been
                // chosen, before anything is posted. A blank field shows please_content and a
                // missing state shows please_state.
                if(!"".equals(work_completion_day.getText().toString().trim())&&!"".equals(work_plan.getText().toString().trim())) {
                    if ("".equals(mTextView1.getText().toString())){
                        Toast.makeText(getApplicationContext(), R.string.please_state, Toast.LENGTH_SHORT).show();
                    }else{
                        getNewWork();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),R.string.please_content,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 获取 当天工作计划
     */
    private void getPlanData() {
        // The 10000 passed to HttpUtils is a timeout in milliseconds; getNewWork uses the default
        // instead.
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("SDID", Config.getCachedUserID(getApplicationContext()));
        // The URL is built from the cached scheme, the cached server address and a fixed service
        // path. Only the cached user id is sent.
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/GetWorkRecordTodayPlan", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed,
                        Toast.LENGTH_SHORT).show();
                // 网络申请 结束动画
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    Log.i("tag", "工作计划：" + json);
                    int action = json.getInt("action");
                    if (action == 0) {
                        // "Addition" carries today's plan text. It is read even in mode "1", where
                        // it is not displayed.
                        String dayArray = json.getString("Addition");
                        // Any state other than "0", "1" or "3" leaves all three fields as the
                        // layout set them.
                        if(sta.equals("0")){
                            work_day_plan.setText(dayArray);
                            work_completion_day.setText("");
                        }else if(sta.equals("1")){
                            work_day_plan.setText(plan);
                            work_completion_day.setText(finish);
                            work_plan.setText(next_plan);
                        }else if(sta.equals("3")){
                            work_day_plan.setText(dayArray);
                            work_completion_day.setText("");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(),
                                json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. Execution still falls through to
                    // stopProgressDialog, so the spinner never stays up.
                    e.printStackTrace();
                }
                // 网络申请 结束动画
                stopProgressDialog();
            }
        });
    }
    /*新增工作日志*/
    private void getNewWork() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("SDID", Config.getCachedUserID(getApplicationContext()));
        params.addBodyParameter("TDID", Config.getCachedTDID(getApplicationContext()));
        params.addBodyParameter("TWR_DAY",work_date.getText().toString().trim());
        params.addBodyParameter("TWR_STATE",selectText);
        // Mode "1" posts WHETHER=1 with NO=TWR_NO, while "0" and "3" post WHETHER=0 without NO.
        // Any other state value sends neither parameter.
        if (sta.equals("1")){
            params.addBodyParameter("WHETHER","1");
            params.addBodyParameter("NO",TWR_NO);
        }else   if (sta.equals("3")){
            params.addBodyParameter("WHETHER","0");
        }else if(sta.equals("0")){
            params.addBodyParameter("WHETHER","0");
        }
        // The values are trimmed here, matching the emptiness check in the submit handler.
        params.addBodyParameter("TWR_FINISH",work_completion_day.getText().toString().trim());
        params.addBodyParameter("TWR_PLAN",work_plan.getText().toString().trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/WorkRecordInsert", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    Log.i("tag", "工作记录：" + json);
                    int action = json.getInt("action");
                    if (action == 0) {
                        // If "datalist" is missing or not an array, this throws JSONException and
                        // jumps to the catch. The activity then stays open, and the fields keep
                        // their text.
                        json.getJSONArray("datalist");
                            // finish() only schedules the activity to close, so the toast and the
                            // clearing of the fields below still run.
                            finish();
                            Toast.makeText(getApplicationContext(), R.string.work_apply, Toast.LENGTH_SHORT).show();
                            work_completion_day.setText("");
                            work_plan.setText("");
                    }else if(action==4){
                        Toast.makeText(getApplicationContext(), R.string.work_ok, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 网络申请 结束动画
                stopProgressDialog();
            }
        });
    }
    /**
     * 停止加载动画
     */
    private void stopProgressDialog() {
        // The null check lets this be called from several callbacks without harm. Clearing the
        // reference makes the next startProgressDialog build a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * 开始加载动画
     */
    private void startProgressDialog() {
        // An existing dialog is reused, so repeated calls show one dialog instead of stacking
        // several.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.i("VehicleApplyNow", "onStart -------");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("VehicleApplyNow", "onResume -------");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
