/*
 * Lists the processing steps of one workflow item. onCreateView shows a loading dialog, inflates
 * the list and posts the "workid" and "type" intent extras to the gettrack service. The
 * asynchronous callback turns each entry of "datalist" into a ProStepBean, binds the list to a new
 * adapter and dismisses the dialog. Every callback path also checks that the fragment is still
 * attached before using the activity.
 */
package com.evmedor.app.mainframe.homepage.Document;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.ProStepBean;
import com.evmedor.app.model.Process_SetpAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 流程步骤
 */

public class Document_Step extends Fragment {

    private ListView pro_steplist;
    private Process_SetpAdapter adapter;
    private MyDialog progressDialog;
    private ArrayList<ProStepBean> proStepBeen = new ArrayList<>();
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startProgressDialog();
        view = inflater.inflate(R.layout.process_step,container,false);
        init();
        getData();
        return view;
    }

    private void init(){
        pro_steplist = (ListView)view.findViewById(R.id.process_steplist);

    }
    private void getData(){
        // The 10000 passed here is the request timeout in milliseconds.
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        Log.i("tag","workid:" + getActivity().getIntent().getStringExtra("workid"));
        Log.i("tag","fknode:" + getActivity().getIntent().getStringExtra("fknode"));
        // addQueryStringParameter puts the values in the URL query string even though the method
        // is POST.
        params.addQueryStringParameter("workid",getActivity().getIntent().getStringExtra("workid"));
        params.addQueryStringParameter("type",getActivity().getIntent().getStringExtra("type"));


        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity().getApplicationContext()) + "://" +Config.getCachedIP_Adress(getActivity().getApplicationContext()) + "/p/contacts/service/OAMobileService/gettrack", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The dialog is dismissed before the attachment check, so it closes even when the
                // fragment has already left its activity.
                stopProgressDialog();
                if (getActivity() == null) return;
                Toast.makeText(getActivity().getApplicationContext(),R.string.connect_failed,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) {
                    stopProgressDialog();
                    return;
                }
                // The list is cleared first so a repeated response replaces the rows rather than
                // doubling them.
                proStepBeen.clear();

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only action 0 fills the list. Any other value still reaches the adapter
                    // below, which then shows an empty list.
                    if (jsonObject.getInt("action") == 0){
                        Log.i("tag","流程步骤数据" + jsonObject);
                        JSONArray array = jsonObject.getJSONArray("datalist");
                        for (int i = 0;i < array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            // getString throws when any of the seven keys is missing, which ends
                            // the loop, so the rows parsed before that entry are kept.
                            proStepBeen.add(new ProStepBean(object.getString("state"),object.getString("ndtot"),
                                    object.getString("rdt"),object.getString("ispass"),
                                    object.getString("isread"),object.getString("fk_node"),object.getString("empfromt")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
              // The adapter is rebuilt after any JSON outcome, so the view always reflects
              // proStepBeen as it stands.
              adapter = new Process_SetpAdapter(getActivity(),proStepBeen);
                pro_steplist.setAdapter(adapter);
                stopProgressDialog();
            }
        });
    }


    /**
     * The dialog is created lazily. stopProgressDialog nulls it, so the next start builds a fresh
     * one.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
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
}
