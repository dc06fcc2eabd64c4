/*
 * Changes the password of one folder. The Save item in the title bar checks the form in a fixed
 * order, stopping at the first failure with a toast: old password present, old password equal to
 * the "PWD" extra, new password present, confirmation equal to the new password. Only when every
 * check passes does setFolderPwd post to FolderOperate with operate=pwd. A reply with action 0
 * closes the screen; any other reply keeps it open and shows the server's message.
 */
package com.evmedor.app.mainframe.homepage.cloud_disk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改文件夹密码：先核对原密码（列表给出的 PWD），再用 FolderOperate operate=pwd 保存新密码
 */
public class Cloud_VerificationPassword extends Activity {

    /**
     * These hold the old password, the new password and its confirmation, in that order.
     */
    private EditText oldEditText, neweEditText, sureEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.change_psw);
        // gettitlebar only registers the Save listener. The fields that listener reads are
        // assigned just below, before any click can arrive.
        gettitlebar();
        oldEditText = (EditText) findViewById(R.id.old_psw);
        neweEditText = (EditText) findViewById(R.id.new_psw);
        sureEditText = (EditText) findViewById(R.id.sure_psw);
        oldEditText.setHint(R.string.psw1);
        neweEditText.setHint(R.string.psw3);
        sureEditText.setHint(R.string.psw6);
    }

    private void setFolderPwd() {
        // The value 10000 is the connection timeout in milliseconds for this request.
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        // The "SDID" and "tsf_no" extras identify the folder, as put by the launching screen, for
        // example Cloud_SearchList.
        params.addQueryStringParameter("sdid", getIntent().getStringExtra("SDID"));
        params.addQueryStringParameter("tsf_no", getIntent().getStringExtra("tsf_no"));
        params.addQueryStringParameter("operate", "pwd");
        // The new password is sent exactly as typed, without trimming. The confirmation field is
        // only used by the check in gettitlebar.
        params.addQueryStringParameter("tsf_pwd", neweEditText.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
                + "/p/contacts/service/OAMobileService/FolderOperate", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getInt("action") == 0) {
                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // optString gives "" when the reply has no "message", so the toast can be
                        // empty.
                        Toast.makeText(getApplicationContext(), object.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException j) {
                    // A reply that isn't valid JSON produces no toast, and the screen stays open.
                    j.printStackTrace();
                }
            }
        });
    }

    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        TextView hold = (TextView) findViewById(R.id.hold);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.Change_Password_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        hold.setText(R.string.hold);
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: old password entered correctly, new password "ab", confirmation "abc".
                // The first three checks pass, the fourth shows psw7, and nothing is sent.
                if (oldEditText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.psw1, Toast.LENGTH_SHORT).show();
                } else if (!oldEditText.getText().toString().equals(getIntent().getStringExtra("PWD"))) {
                    Toast.makeText(getApplicationContext(), R.string.psw2, Toast.LENGTH_SHORT).show();
                } else if (neweEditText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.psw3, Toast.LENGTH_SHORT).show();
                } else if (!sureEditText.getText().toString().equals(neweEditText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.psw7, Toast.LENGTH_SHORT).show();
                } else {
                    setFolderPwd();
                }
            }
        });
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
