package com.evmedor.app.mainframe.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evmedor.app.R;
import com.evmedor.app.bean.ToggleStatus;
import com.evmedor.app.utils.Config;

public class Advanced_Setting extends Activity {
    private LinearLayout vpnip;
    private ToggleButton opennotice;
    private ToggleStatus status=new ToggleStatus();
    private boolean first;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Button ad_cancel;
    private Button ad_ture;
    private EditText etname;
    private EditText etserver;
    private EditText etnusername;
    private EditText etpassword;
    private String name;
    private String server;
    private String username;
    private String password;
    private String path;
    /**
     * Passed as callbackurl in the connect URI, so the handling app can return here.
     */
    private String path2="cundong://splash";
    private String disconnect;
    public static String vpn_setting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and gettitlebar must
        // run after it. Otherwise setFeatureInt and the title-bar lookups fail.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.advanced_setting);
        gettitlebar();
        // Mode 0 is MODE_PRIVATE. The same editor is kept for the whole lifetime of the activity
        // and is committed in onStop.
        preferences=getSharedPreferences("toggle", 0);
        editor=preferences.edit();
        init();
        setData();
    }

    private void init() {
        opennotice = (ToggleButton) findViewById(R.id.opennotice);
        vpnip = (LinearLayout) findViewById(R.id.vpnip);
        etname = (EditText) findViewById(R.id.etname);
        etserver = (EditText) findViewById(R.id.etserver);
        etnusername = (EditText) findViewById(R.id.etnusername);
        etpassword = (EditText) findViewById(R.id.etpassword);
        ad_ture = (Button) findViewById(R.id.ad_ture);
        ad_cancel = (Button) findViewById(R.id.ad_cancel);

        etname.setText(Config.getVPNName(getApplicationContext()));
        etserver.setText(Config.getVPNIp(getApplicationContext()));
        etnusername.setText(Config.getVPNUserName(getApplicationContext()));
        etpassword.setText(Config.getVPNPassWord(getApplicationContext()));

        opennotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // status mirrors the toggle so that onStop can save the current position.
                status.setOpenNotice(isChecked);
                if(isChecked){
                    vpn_setting="1";
                    Config.cacheVPNAuto_Connect(Advanced_Setting.this,vpn_setting);
                    vpnip.setVisibility(View.VISIBLE);
                }else{
                    vpnip.setVisibility(View.GONE);
                    vpn_setting="2";
                    Config.cacheVPNAuto_Connect(Advanced_Setting.this,vpn_setting);
                }

            }
        }) ;
        ad_ture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 name = etname.getText().toString();
                 server = etserver.getText().toString();
                 username = etnusername.getText().toString();
                 password = etpassword.getText().toString();



                // All four fields must be non-empty. They are not trimmed, so a field holding only
                // spaces passes the check.
                if(name.equals("")||server.equals("")||username.equals("")||password.equals("")){
                    Toast.makeText(Advanced_Setting.this, R.string.Perfectinformation_t,Toast.LENGTH_SHORT).show();

                }else {
                    Config.cacheVPNName(Advanced_Setting.this,name);
                    Config.cacheVPNIp(Advanced_Setting.this,server);
                    Config.cacheVPNUserName(Advanced_Setting.this,username);
                    Config.cacheVPNPassWord(Advanced_Setting.this,password);
                    // The domain and connect=1 are fixed, and the other four values are placed
                    // into the query string exactly as typed.
                    path="mobileconnect://connect?name="+name+"&server="+server+"&username="+username+"&password="+password+"&domain=xtyy&connect=1&callbackurl="+path2;
                    Uri uri=Uri.parse(path);
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                    finish();
                }
            }
        });
        ad_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(Advanced_Setting.this,Login.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void setData() {
        // "first" defaults to true when the key is absent. On the first run the toggle keeps its
        // layout default, and nothing is cached.
        first=preferences.getBoolean("first", true);
        if(first){
            status.OpenNotice=opennotice.isChecked();
        }else{
            status.OpenNotice=preferences.getBoolean("OpenNotice", false);
            if(status.OpenNotice){
                vpn_setting="1";
                Config.cacheVPNAuto_Connect(Advanced_Setting.this,vpn_setting);
                vpnip.setVisibility(View.VISIBLE);
            }else{
                vpn_setting="2";
                Config.cacheVPNAuto_Connect(Advanced_Setting.this,vpn_setting);
                vpnip.setVisibility(View.GONE);
            }
            // This runs after init has registered the listener. If the saved value differs from
            // the toggle, the listener fires again and repeats the caching and visibility change
            // done just above.
            opennotice.setChecked(status.OpenNotice);
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // The first stop clears the "first" flag, so later launches take the other branch in
        // setData. OpenNotice is saved on every stop.
        if(first){
            editor.putBoolean("first", false);
        }
        editor.putBoolean("OpenNotice", status.OpenNotice);
        editor.commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is intercepted. The event is still passed to super, so the
        // default handling also runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(Advanced_Setting.this, Login.class);
            startActivity(intent);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 自定义标题栏
     */
    private void gettitlebar() {
        // Called after setContentView so that the titlebar layout is attached before its views are
        // looked up.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        //获取界面组件
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
        //设置界面数据
        title.setText(R.string.set_vpn_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setBackgroundResource(R.mipmap.goback);
        // INVISIBLE rather than GONE, so the hidden right icon still takes up space and the title
        // stays centred.
        right_workcheck.setVisibility(View.INVISIBLE);
        //添加事件
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Advanced_Setting.this, Login.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
