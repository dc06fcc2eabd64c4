/*
 * Shows the vehicle-use applications returned for the tcb_code passed in the starting intent.
 * onCreate binds the list, shows a loading dialog and posts that code to the QueryBorrowCar
 * service. The callback turns each returned entry into a VehicleApplicationBean in one shared list
 * and hands that list to a VehicleApplicationAdapter for the ListView. getPosition separately
 * shows a given view in a full-width dialog that is 60% of the screen high.
 */
package com.evmedor.app.mainframe.homepage.vehicle_management;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.VehicleApplicationBean;
import com.evmedor.app.model.VehicleApplicationAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述 用车申请列表界面*/
public class VehicleApplication extends Activity{
    private static final String TAG = VehicleApplication.class.getSimpleName();
    private ListView applicationlist;
    private VehicleApplicationAdapter adapter;
    private Dialog dialog;
    private Button Dispatch_add_t;
    private MyDialog progressDialog;
    private String tcb_code;//列表进入详情，传递的tcb_code
    /**
     * Filled once by the response callback and handed as-is to the adapter, so the adapter shows
     * exactly the entries parsed here.
     */
    private ArrayList<VehicleApplicationBean> vehicleApplicationBean=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        setContentView(R.layout.vehicle_application_list);
        //根据上个界面的id来做处理。
        tcb_code=getIntent().getStringExtra("tcb_code");
        initView();
        startProgressDialog();
        getData();

    }

    private void initView(){
        applicationlist=(ListView)findViewById(R.id.applicationlist);
        Dispatch_add_t=(Button)findViewById(R.id.Dispatch_add_t);
    }

    private void getData(){

        // The constructor argument sets a 10000 ms timeout for this request.
        HttpUtils httpUtils=new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tcb_code",tcb_code);//tcb_code
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/QueryBorrowCar",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonobj = new JSONObject(arg0.result);
                            Log.i("tag", "车辆：" + jsonobj);
                            // Only action 0 carries a datalist; any other action shows the
                            // server's message text instead.
                            if (jsonobj.getInt("action") == 0) {
                                JSONArray jsonarr = jsonobj.getJSONArray("datalist");
                                // An empty datalist leaves no adapter set, so the list stays blank
                                // without any message.
                                if (jsonarr.length() > 0) {
                                    for (int i = 0; i < jsonarr.length(); i++) {
                                        // Each entry must contain all 18 keys read below, because
                                        // getString throws JSONException on a missing one. The
                                        // catch then ends parsing, so rows already added stay in
                                        // the list but no adapter is attached.
                                        JSONObject temp = jsonarr.getJSONObject(i);
                                        //把服务器json中的数据转换为VehicleApplicationBean，然后存储到列表
                                        vehicleApplicationBean.add(new VehicleApplicationBean(
                                                /**开始日期*/temp.getString("tcb_startdate"),
                                                /**行驶里程*/temp.getString("tcb_mileage"),
                                                /**事由*/temp.getString("tcb_reason"),
                                                /**线路*/temp.getString("tcb_line"),
                                                /**申请人*/temp.getString("tcb_sdidname"),
                                                /**申请时间*/temp.getString("tcb_applydate"),
                                                /**申请状态*/temp.getString("tcb_state"),
                                                /**安排人*/temp.getString("tcb_adoptsdidname"),
                                                /**申请人电话*/temp.getString("tcb_sdidphone"),
                                                /**司机*/temp.getString("username"),
                                                /**tci_code*/temp.getString("tci_code"),
                                                /**截至日期*/temp.getString("tcb_enddate"),
                                                /**审批时间*/temp.getString("tcb_adoptdate"),
                                                /**车牌号*/temp.getString("tci_brand"),
                                                /**车长*/temp.getString("tcb_length"),
                                                /**tcb_code*/temp.getString("tcb_code"),
                                                /**tcb_backdate*/temp.getString("tcb_backdate"),
                                                /**车型*/temp.getString("tcb_type")));
                                    }
                                    // The adapter is created only after every row has parsed, so
                                    // the list is shown once, complete.
                                    adapter=new VehicleApplicationAdapter(VehicleApplication.this,vehicleApplicationBean);
                                    applicationlist.setAdapter(adapter);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        stopProgressDialog();
    }

    /**
     * Each call creates a new Dialog and replaces the field, with v as its content at full width
     * and wrapped height.
     */
    public void getPosition(View v){
        dialog = new Dialog(this,
                R.style.transparentFrameWindowStyle);
        //初始化对话框布局
        dialog.setContentView(v,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // x is set to the display width and y to 0 before the size is overridden below.
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        // 设置显示位置和大小
        wl.width=WindowManager.LayoutParams.MATCH_PARENT;
        // The height is 60% of the display height, truncated; for example, a 1280-pixel-tall
        // display gives a 768-pixel dialog.
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.6);
        // Applies the edited attributes to the dialog's window before it is shown.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * loading标志
     */

    private void startProgressDialog() {
        // The loading dialog is created lazily and recreated after each stop, since
        // stopProgressDialog nulls the field.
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

    /**
     * These lifecycle overrides only call the superclass and add no behaviour of their own.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
