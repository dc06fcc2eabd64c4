/*
 * Fetches the step history of a workflow instance from the server and lists it in a ListView
 * inside a fragment. onCreateView shows a loading dialog, inflates the layout and finds the list.
 * getData then posts the WorkID and FK_Flow intent extras and returns at once. The asynchronous
 * callback parses the datalist array into ProStepBean items in the shared proStepBeen list, binds
 * a new adapter and closes the dialog. On failure it shows a toast and closes the dialog.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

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

public class Meeting_Step extends Fragment {

    private View view;
    private Process_SetpAdapter adapter;
    //    流程步骤
    private ListView pro_steplist;
    /**
     * Written only by the success callback; kept as a field so the adapter created there reads
     * this same list.
     */
    private ArrayList<ProStepBean> proStepBeen = new ArrayList<> ();
    //圆圈对话框
    private MyDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //圆圈加载
        startProgressDialog ();
        view = inflater.inflate ( R.layout.process_step, container, false );
        init ();
        // init must run first because the response callback sets the adapter on pro_steplist.
        getData ();
        return view;
    }

    /*
    *初始化控件
    * */
    private void init() {
        pro_steplist = (ListView) view.findViewById ( R.id.process_steplist );
    }

    /*
    * 加载数据
    * */
    private void getData() {
        // The constructor argument sets a 10000 ms connection timeout for this request.
        HttpUtils httpUtils = new HttpUtils ( 10000 );
        RequestParams params = new RequestParams ();
        // Added as query-string parameters, so the identifiers travel in the URL even though the
        // method is POST.
        params.addQueryStringParameter ( "workid", getActivity ().getIntent ().getStringExtra ( "WorkID" ) );
        params.addQueryStringParameter ( "fk_flow", getActivity ().getIntent ().getStringExtra ( "FK_Flow" ) );
        httpUtils.send ( HttpRequest.HttpMethod.POST,
                Config.getHttp ( getActivity ().getApplicationContext () ) + "://" + Config.getCachedIP_Adress ( getActivity ().getApplicationContext () ) + "/p/contacts/service/OAMobileService/getFlowStep",
                params,
                new RequestCallBack<String> () {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // getActivity() is used inside the callback; if the fragment has already
                        // been detached when the response arrives, no toast is shown.
                        if (getActivity () != null) {
                            Toast.makeText ( getActivity ().getApplicationContext (), R.string.connect_failed, Toast.LENGTH_SHORT ).show ();
                        }
//                        关闭窗口
                        stopProgressDialog ();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject ( responseInfo.result );
                            // getInt throws JSONException when action is absent, which skips
                            // parsing. Only action 0 fills the list; any other value leaves
                            // proStepBeen unchanged.
                            int action = jsonObject.getInt ( "action" );
                            if (action == 0) {
                                Log.i ( "tag", "流程步骤数据" + jsonObject );
                                JSONArray jsonArray = jsonObject.getJSONArray ( "datalist" );
                                proStepBeen.clear ();
                                for (int i = 0; i < jsonArray.length (); i++) {
                                    JSONObject mjson = jsonArray.getJSONObject ( i );
                                    // Every listed key must exist in each element; a missing one
                                    // throws, stops the loop and leaves the steps parsed so far in
                                    // the list.
                                    ProStepBean proStepBean = new ProStepBean (
                                            mjson.getString ( "state" ),
                                            mjson.getString ( "ndtot" ),
                                            mjson.getString ( "rdt" ),
                                            mjson.getString ( "ispass" ),
                                            mjson.getString ( "isread" ),
                                            mjson.getString ( "fk_node" ),
                                            mjson.getString ( "empfromt" ) );
                                    // The list is cleared before the loop, so if getData runs again
                                    // on this fragment instance the steps are not appended twice.
                                    proStepBeen.add ( proStepBean );
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace ();
                        }
                        // The adapter is bound and the dialog closed even when parsing failed or
                        // action was non-zero. The list then shows whatever proStepBeen holds,
                        // which is empty before any successful response.
                        adapter = new Process_SetpAdapter ( getActivity (), proStepBeen );
                        pro_steplist.setAdapter ( adapter );
                        //关闭窗口
                        stopProgressDialog ();
                    }
                }
        );
    }

    /**
     * 圆圈滚动提示框
     */
    private void startProgressDialog() {
        // Creates the dialog lazily; because stopProgressDialog clears the reference, each start
        // after a stop builds a new dialog.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog ( getActivity () );
            progressDialog.setMessage ( "正在加载中..." );
        }
        progressDialog.show ();
    }

    /**
     * 关闭圆圈
     */
    private void stopProgressDialog() {
        // The null check and reset make a second stop call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss ();
            progressDialog = null;
        }
    }
}
