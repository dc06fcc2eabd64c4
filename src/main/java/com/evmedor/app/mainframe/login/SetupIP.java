/*
 * Screen for picking the scheme (http or https) and the server address for Login. Addresses are
 * kept in SharedPreferences "network_url" under key "history" as one comma-separated string,
 * newest first. The address box starts with the first history entry and offers autocompletion from
 * the stored list. Choosing a scheme in the dropdown writes it to the Config cache at once. The
 * title bar's confirm button saves the address to history and returns scheme and address to the
 * caller with result code backlogin. The other title-bar button closes without a result.
 */
package com.evmedor.app.mainframe.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;

import java.util.ArrayList;

public class SetupIP extends Activity {

    private AutoCompleteTextView IP_Adress;
    private LinearLayout layout, login_sethttp;
    private ImageView claseip;
    private TextView login_http;
    private PopupWindow popupWindow;
    private ListView listView;
    private TeNameAdapter adapter;
    private ArrayList<TeNameBean> teNameBeans = new ArrayList<>();
    private ArrayList<String> hisarray = new ArrayList<String>();

    /**
     * Must equal the value Login uses both as request code and as the expected result code.
     */
    public final static int backlogin = 0x000011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView; gettitlebar then installs its
        // layout afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.login_autotextview);
        gettitlebar();
        init();
    }

    private void init() {
        login_sethttp = (LinearLayout) findViewById(R.id.login_sethttp);
        login_http = (TextView) findViewById(R.id.login_http);
        claseip = (ImageView) findViewById(R.id.claseip);
        IP_Adress = (AutoCompleteTextView) findViewById(R.id.IP_Adress);
        initAutoComplete("history", IP_Adress);
        claseip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                IP_Adress.setText("");
            }
        });
        login_sethttp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(login_sethttp, login_http);
            }
        });

        // Row order in the dropdown matches list order, so a clicked position indexes this list
        // directly.
        teNameBeans.add(new TeNameBean("1", "http"));
        teNameBeans.add(new TeNameBean("2", "https"));
        adapter = new TeNameAdapter(this, teNameBeans);
        // Uses the cached scheme, or the first option ("http") when the cached text is empty.
        login_http.setText(Config.getHttp(getApplicationContext()));
        if (login_http.getText().toString().equals("")) {
            login_http.setText(teNameBeans.get(0).getTe_name());
        }
        String name = getApplication().getSharedPreferences("network_url", 0).getString("history", "");
        Log.d("耳坠此", name);
        String lastAddress;
        if (!name.equals("")) {
            lastAddress = name.substring(0, name.indexOf(","));
        } else {
            lastAddress = "";
        }
        Log.d("耳坠此", lastAddress);
        IP_Adress.setText(lastAddress);
        IP_Adress.setSelection(IP_Adress.getText().length());

    }

    /**
     * Builds a new popup on each call, as wide as the scheme row. With it focusable and touchable
     * outside, a tap elsewhere closes it. Picking a row sets the text, caches the scheme, and
     * dismisses the popup.
     */
    public void showWindow(View v, final TextView txt) {
        layout = (LinearLayout) LayoutInflater.from(SetupIP.this).inflate(R.layout.process_step, null);
        listView = (ListView) layout.findViewById(R.id.process_steplist);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(v);
        popupWindow.setWidth(login_sethttp.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(v, 0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txt.setText(teNameBeans.get(position).getTe_name());
                Config.cacheHttp(SetupIP.this, txt.getText().toString());
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void gettitlebar() {

        // Installs the custom title layout; the title views below exist only after this call.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);


        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        TextView hold = (TextView) findViewById(R.id.hold);

        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        LinearLayout right_linear = (LinearLayout) findViewById(R.id.right_linear);
        title.setText(R.string.setupIP_t);
        left_img.setBackgroundResource(R.mipmap.goback);

        hold.setText(R.string.sure_t);
        hold.setVisibility(View.VISIBLE);
        right_linear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The address is stored in history before the result is returned, so the next
                // visit shows it first.
                saveHistory("history", IP_Adress);
                //进行网址的保存
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("loginhttp", login_http.getText().toString());
                bundle.putString("loginip", IP_Adress.getText().toString());
                intent.putExtras(bundle);
                // The result code is backlogin, not RESULT_OK; Login checks for this value.
                SetupIP.this.setResult(backlogin, intent);
                SetupIP.this.finish();
            }
        });

        er_wei_ma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closes without setResult, so Login keeps its current scheme and address.
                SetupIP.this.finish();
            }
        });
    }

    //下面是IP网址自动补充内容
    private void initAutoComplete(String field, AutoCompleteTextView auto) {
        // Offers at most the first six stored entries. Suggestions appear after one typed
        // character.
        SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
        String[] hisArrays = sp.getString(field, " ").split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.arrayadaptertext1, hisArrays);
        if (hisArrays.length > 6) {
            String[] newArrays = new String[6];
            System.arraycopy(hisArrays, 0, newArrays, 0, 6);
            adapter = new ArrayAdapter<String>(this, R.layout.arrayadaptertext1, newArrays);
        }
        //设置适配器
        auto.setAdapter(adapter);
        // 输入1个字符后自动提示
        auto.setThreshold(1);
        auto.setCompletionHint("最近的5条记录");
    }

    //将输入框中的网址以field为键保存到SharedPreferences的历史记录
    private void saveHistory(String field, AutoCompleteTextView auto) {
        // The stored history is split, and the entries at indexes below 5 are appended from the
        // highest index down. A new address is then put in front unless the rebuilt string already
        // holds it followed by a comma; in that case nothing is written. Example: stored "a,b,c,"
        // and text "d" give "c,b,a," and then "d,c,b,a,".
        String text = auto.getText().toString();
        SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
        String[] his = sp.getString(field, " ").split(",");
        String histoty = "";
        for (int s = his.length - 1; s >= 0; s--) {
            if (s < 5) {
                histoty += his[s] + ",";
            }
        }
        if (!histoty.contains(text + ",")) {
            StringBuilder sb = new StringBuilder(histoty);
            sb.insert(0, text + ",");
            sp.edit().putString("history", sb.toString()).commit();
        }
    }
}
