/*
 * Shows one vehicle's details and lets the user check its booked times or apply to use it.
 * onCreate reads the "tci_id" extra and requests QueryCarList with it; the parsed beans fill the
 * list and become the state both buttons read. The buttons do nothing until that list is
 * non-empty, then use the first bean. The time button requests QueryBorrowCar by its tci_code and
 * shows the periods in a dialog. The apply button opens VehicleApplyNow with the bean's id, brand
 * and code.
 */
package com.evmedor.app.mainframe.homepage.vehicle_management;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.VehicleDatilBean;
import com.evmedor.app.bean.VehicleQueryBean;
import com.evmedor.app.model.VehicleDatilAdapter;
import com.evmedor.app.model.VehicleQueryAdapter;
import com.evmedor.app.utils.Config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆详情：一辆车的信息和已预约的用车时段，可马上申请用车
 */
public class VehicleListDatil extends Activity implements View.OnClickListener {
    private ListView vehicle_datil_list;
    /**
     * The buttons use only element 0; any further items from the server are still listed.
     */
    private ArrayList<VehicleDatilBean> vehicleDatilBeen = new ArrayList<VehicleDatilBean>();
    private String tci_id;//列表传来的车辆id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView so gettitlebar can set the title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.vehicle_list_datil);
        gettitlebar();
        tci_id = getIntent().getStringExtra("tci_id");
        vehicle_datil_list = (ListView) findViewById(R.id.vehicle_datil_list);
        findViewById(R.id.vehicle_query_time).setOnClickListener(this);
        findViewById(R.id.vehicle_apply).setOnClickListener(this);
        getData();
    }

    // 车辆信息
    private void getData() {
        // Timeout of 10 seconds, in milliseconds.
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tci_id", tci_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/QueryCarList", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // An action of 0 means success; any other value shows the server's "message"
                    // text, and a missing "action" key throws and is only logged.
                    if (jsonObject.getInt("action") == 0) {
                        JSONArray array = jsonObject.getJSONArray("datalist");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            // Every listed key must be present in each item; getString turns a
                            // nested value such as an array under "list" into its JSON text.
                            vehicleDatilBeen.add(new VehicleDatilBean(o.getString("tci_num"), o.getString("tci_vin"), o.getString("tci_id"), o.getString("tci_checkdate"), o.getString("list"), o.getString("tci_typename"), o.getString("tci_model"), o.getString("tci_state"), o.getString("tci_sdidname"), o.getString("tci_code"), o.getString("tci_engine"), o.getString("tci_registerdate"), o.getString("tci_sdidphone"), o.getString("tci_brand")));
                        }
                        // Set only on success, so after a failed action the list stays without an
                        // adapter and the buttons stay inert.
                        vehicle_datil_list.setAdapter(new VehicleDatilAdapter(VehicleListDatil.this, vehicleDatilBeen));
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 这辆车已预约的用车时段，在对话框中显示
    private void getQueryTime() {
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        // get(0) relies on onClick returning early while the detail list is empty.
        params.addQueryStringParameter("tci_code", vehicleDatilBeen.get(0).getTci_code());
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/QueryBorrowCar", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // Reads "datalist" without checking "action"; a missing key throws and is
                    // logged with no toast shown.
                    JSONArray array = new JSONObject(arg0.result).getJSONArray("datalist");
                    ArrayList<VehicleQueryBean> vehicleQueryBean = new ArrayList<VehicleQueryBean>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        VehicleQueryBean bean = new VehicleQueryBean();
                        bean.setTcb_startdate(o.getString("tcb_startdate"));
                        bean.setTcb_enddate(o.getString("tcb_enddate"));
                        // The bean's "when" field is filled from tcb_length.
                        bean.setTcb_when(o.getString("tcb_length"));
                        vehicleQueryBean.add(bean);
                    }
                    if (vehicleQueryBean.size() > 0) {
                        // A null item listener makes the rows display-only; the negative button
                        // only closes the dialog.
                        new AlertDialog.Builder(VehicleListDatil.this).setTitle(R.string.vehicle_query_time)
                                .setAdapter(new VehicleQueryAdapter(VehicleListDatil.this, vehicleQueryBean), null)
                                .setNegativeButton(R.string.vehicle_close, null).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.not_found_result_t, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 车辆信息未加载时不处理
        if (vehicleDatilBeen.size() == 0) {
            // Also covers a failed or still-running detail request, since the list is filled only
            // on success.
            return;
        }
        switch (v.getId()) {
            case R.id.vehicle_query_time:
                getQueryTime();
                break;
            case R.id.vehicle_apply:
                // The extras use the same names as the JSON keys they come from.
                Intent intent = new Intent(this, VehicleApplyNow.class);
                intent.putExtra("tci_id", vehicleDatilBeen.get(0).getTci_id());
                intent.putExtra("tci_brand", vehicleDatilBeen.get(0).getTci_brand());
                intent.putExtra("tci_code", vehicleDatilBeen.get(0).getTci_code());
                startActivity(intent);
                break;
        }
    }

    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.vehicle_datil_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
