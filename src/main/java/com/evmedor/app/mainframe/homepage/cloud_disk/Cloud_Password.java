/*
 * Gates entry into a password-protected folder. The typed password is compared with the "PWD"
 * extra the launching screen supplied. Only on a match is Cloud_FileList started, with a copy of
 * this screen's own intent, so every incoming extra carries over unchanged. The title shows the
 * "tsf_name" extra, and both the back area and the cancel button just close the screen.
 */
package com.evmedor.app.mainframe.homepage.cloud_disk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmedor.app.R;

/**
 * 加密文件夹：输入的密码与列表给出的 PWD 相同才打开 Cloud_FileList（带原有的 extras）
 */
public class Cloud_Password extends Activity {

    private EditText cloud_setpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.cloud_setpwd);
        gettitlebar();
        ((TextView) findViewById(R.id.cloud_set_itemname)).setText(R.string.cloud_password_t);
        cloud_setpwd = (EditText) findViewById(R.id.cloud_setpwd);
        findViewById(R.id.set_myarch_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = cloud_setpwd.getText().toString();
                // An empty entry is rejected before any comparison. A folder with an empty PWD
                // therefore can't be opened here; Cloud_SearchList sends such folders straight to
                // Cloud_FileList instead.
                if ("".equals(pwd)) {
                    Toast.makeText(getApplicationContext(), R.string.null_password, Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(getIntent().getStringExtra("PWD"))) {
                    Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
                } else {
                    // Copying the incoming intent keeps its extras, and setClass only changes the
                    // target. finish() drops this screen, so Back from the file list does not
                    // return to the password prompt.
                    startActivity(new Intent(getIntent()).setClass(Cloud_Password.this, Cloud_FileList.class));
                    finish();
                }
            }
        });
        findViewById(R.id.set_myarch_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void gettitlebar() {
        // Setting the custom title layout only works after
        // requestWindowFeature(FEATURE_CUSTOM_TITLE) and setContentView, which is why onCreate
        // calls this after both.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(getIntent().getStringExtra("tsf_name"));
        left_img.setBackgroundResource(R.mipmap.goback);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
