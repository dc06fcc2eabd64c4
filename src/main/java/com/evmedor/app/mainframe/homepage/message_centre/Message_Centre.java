/*
 * Shows a list of message categories with their counts, fetched from the server, and opens a
 * detail screen when a category is tapped. onCreate installs a custom title bar, shows a loading
 * dialog and finds the list view. onResume then calls getcount, so the fetch runs again each time
 * the screen comes back to the foreground. getcount posts the cached user id, parses the reply's
 * datalist into MessageCountBean rows held in countBeans, and binds them through a new
 * GooViewAapter. The click listener reads that same countBeans list, so a tapped position maps to
 * the bean the adapter was given for that row.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.evmedor.app.bean.MessageCountBean;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_Centre extends Activity {

    private ListView messagelist;
    private Intent intent;
    /**
     * Shared by the adapter and the click listener. It is refilled only after a complete parse, so
     * row positions in the list and indexes into this list stay aligned.
     */
    private ArrayList<MessageCountBean> countBeans = new ArrayList<>();
    /**
     * Null whenever no dialog is held. stopProgressDialog clears it, so the next
     * startProgressDialog builds a new dialog instead of reusing a dismissed one.
     */
    private MyDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set. gettitlebar depends on this feature to put R.layout.titlebar in
        // place.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.message_centre);
        // Only the first load shows a dialog. Later onResume fetches do not start one, and
        // stopProgressDialog then does nothing because the field is already null.
        startProgressDialog();
        gettitlebar();
        init();
    }

    private void init() {
        messagelist = (ListView) findViewById(R.id.messagelist);

    }

    /**
     * Fetches the category counts and rebuilds the list. Each call sends a new request, so calling
     * it from onResume refreshes the counts whenever the user returns from a detail screen.
     */
    public void getcount() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The user id comes from the cached login data and is sent as the sdid query parameter,
        // even though the request method is POST.
        params.addQueryStringParameter("sdid",
                Config.getCachedUserID(getApplicationContext()));
        // The URL is built from the cached scheme, then "://", then the cached server address,
        // then the fixed service path. If either cached value is empty, the request goes to a
        // malformed URL and ends in onFailure.
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                Config.getHttp(getApplicationContext()) + "://"
                        + Config.getCachedIP_Adress(getApplicationContext())
                        + "/p/contacts/service/OAMobileService/getMessage",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the list keeps whatever adapter it had, and countBeans
                        // keeps the rows that adapter shows.
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(responseInfo.result);
                            Log.i("tag", "信息中心列表：" + obj);
                            // getJSONArray throws JSONException when datalist is missing or is not
                            // an array. That jumps to the catch block and leaves the previous rows
                            // and adapter in place.
                            JSONArray array = obj.getJSONArray("datalist");
                            ArrayList<MessageCountBean> beans = new ArrayList<>();
                            // Example: a datalist of three entries whose third entry lacks "name"
                            // throws at i = 2. The local beans list is then discarded and the
                            // screen keeps its old rows. A numeric count such as 3 comes back from
                            // getString as "3".
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonobject = array.getJSONObject(i);
                                // Rows are collected in a local list and copied into countBeans
                                // only once the whole array has parsed.
                                beans.add(new MessageCountBean(jsonobject
                                        .getString("type"), jsonobject
                                        .getString("count"), jsonobject
                                        .getString("name")));
                            }
                            countBeans.clear();
                            countBeans.addAll(beans);
                            // A new adapter is created on every successful parse instead of
                            // notifying the existing one, so the list redraws from countBeans as
                            // it now stands.
                            messagelist.setAdapter(new GooViewAapter(
                                    Message_Centre.this, countBeans));
                            // The dialog is dismissed on the success path and on the JSON failure
                            // path alike, so a bad reply does not leave the loading dialog on
                            // screen.
                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopProgressDialog();
                        }

                        // Installed after the try block, so it is set even when parsing failed,
                        // and each response replaces the previous listener. It reads countBeans
                        // only at click time, so it always sees the latest rows.
                        messagelist
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        // These are separate if statements, but each compares the
                                        // type with equals against a different string, so at most
                                        // one branch fires per click. A row whose type matches
                                        // none of them ignores the tap. Example: a row with type
                                        // "7" matches only the second check and opens MessageList.
                                        if (countBeans.get(position).getType()
                                                .equals("5")) {
                                            // The intent is stored in the field and overwritten on
                                            // each matching click. Only the type and name of the
                                            // tapped row are passed on.
                                            intent = new Intent(
                                                    Message_Centre.this,
                                                    MessageList.class);
                                            intent.putExtra("type",
                                                    countBeans.get(position)
                                                            .getType());
                                            intent.putExtra("titlename",
                                                    countBeans.get(position)
                                                            .getName());
                                            startActivity(intent);
                                        }
                                        if (countBeans.get(position).getType()
                                                .equals("7")) {
                                            intent = new Intent(
                                                    Message_Centre.this,
                                                    MessageList.class);
                                            intent.putExtra("type",
                                                    countBeans.get(position)
                                                            .getType());
                                            intent.putExtra("titlename",
                                                    countBeans.get(position)
                                                            .getName());
                                            startActivity(intent);
                                        }
                                        if (countBeans.get(position).getType()
                                                .equals("6")) {
                                            intent = new Intent(
                                                    Message_Centre.this,
                                                    MessageList.class);
                                            intent.putExtra("type",
                                                    countBeans.get(position)
                                                            .getType());
                                            intent.putExtra("titlename",
                                                    countBeans.get(position)
                                                            .getName());
                                            startActivity(intent);
                                        }
                                        if (countBeans.get(position).getType()
                                                .equals("16")) {
                                            intent = new Intent(
                                                    Message_Centre.this,
                                                    MessageList.class);
                                            intent.putExtra("type",
                                                    countBeans.get(position)
                                                            .getType());
                                            intent.putExtra("titlename",
                                                    countBeans.get(position)
                                                            .getName());
                                            startActivity(intent);
                                        }
                                        if (countBeans.get(position).getType()
                                                .equals("18")) {
                                            intent = new Intent(
                                                    Message_Centre.this,
                                                    MessageList.class);
                                            intent.putExtra("type",
                                                    countBeans.get(position)
                                                            .getType());
                                            intent.putExtra("titlename",
                                                    countBeans.get(position)
                                                            .getName());
                                            startActivity(intent);
                                        }
                                        if (countBeans.get(position).getType()
                                                .equals("19")) {
                                            intent = new Intent(
                                                    Message_Centre.this,
                                                    MessageList.class);
                                            intent.putExtra("type",
                                                    countBeans.get(position)
                                                            .getType());
                                            intent.putExtra("titlename",
                                                    countBeans.get(position)
                                                            .getName());
                                            startActivity(intent);
                                        }
                                        if (countBeans.get(position).getType()
                                                .equals("20")) {
                                            intent = new Intent(
                                                    Message_Centre.this,
                                                    MessageList.class);
                                            intent.putExtra("type",
                                                    countBeans.get(position)
                                                            .getType());
                                            intent.putExtra("titlename",
                                                    countBeans.get(position)
                                                            .getName());
                                            startActivity(intent);
                                        }
                                        if (countBeans.get(position).getType()
                                                .equals("21")) {
                                            intent = new Intent(
                                                    Message_Centre.this,
                                                    MessageList.class);
                                            intent.putExtra("type",
                                                    countBeans.get(position)
                                                            .getType());
                                            intent.putExtra("titlename",
                                                    countBeans.get(position)
                                                            .getName());
                                            startActivity(intent);
                                        }
                                        // Type "22" is the one branch that opens HospitalDocuments
                                        // instead of MessageList. It still passes the same type
                                        // and titlename extras as every other branch.
                                        if (countBeans.get(position).getType()
                                                .equals("22")) {
                                            intent = new Intent(
                                                    Message_Centre.this,
                                                    HospitalDocuments.class);
                                            intent.putExtra("type",
                                                    countBeans.get(position)
                                                            .getType());
                                            intent.putExtra("titlename",
                                                    countBeans.get(position)
                                                            .getName());
                                            startActivity(intent);
                                        }
                                        if (countBeans.get(position).getType()
                                                .equals("30")) {
                                            intent = new Intent(
                                                    Message_Centre.this,
                                                    MessageList.class);
                                            intent.putExtra("type",
                                                    countBeans.get(position)
                                                            .getType());
                                            intent.putExtra("titlename",
                                                    countBeans.get(position)
                                                            .getName());
                                            startActivity(intent);
                                        }
                                    }
                                });

                    }
                });
    }

    private void gettitlebar() {
        // setFeatureInt swaps the custom title layout into the window. The title views looked up
        // below exist only after this call, so the findViewById lookups must follow it.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView go_back = (ImageView) findViewById(R.id.left_img);
        ImageView show_right = (ImageView) findViewById(R.id.right_workcheck);
        LinearLayout ll = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.messagecentre_t);
        // go_back only gets a background image here and has no click handler of its own.
        go_back.setBackgroundResource(R.mipmap.goback);
        // INVISIBLE rather than GONE keeps the right icon's space, so the title text does not
        // shift position.
        show_right.setVisibility(View.INVISIBLE);
        // The click handler is attached to the er_wei_ma container, not to go_back. Tapping the
        // container finishes this activity and returns to the previous screen.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first launch and again on every return. This is the only place
        // getcount is called, so the list stays empty until the first response arrives.
        getcount();

    }

    /**
     * 启动加载进度条
     */
    private void startProgressDialog() {
        // Reuses a dialog that is already held, so repeated calls show the same dialog instead of
        // stacking new ones.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * 停止显示进度条
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes a second stop call harmless and lets a later start
            // create a fresh dialog.
            progressDialog = null;
        }
    }
}
