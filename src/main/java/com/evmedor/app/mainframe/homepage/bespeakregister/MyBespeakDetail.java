/*
 * Shows the appointment detail page under a custom title bar, where the left image closes the
 * screen and the right image opens the appointment record list.
 */
package com.evmedor.app.mainframe.homepage.bespeakregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;

/**
 *         我的预约详细页面
 *
 *
 */
public class MyBespeakDetail extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because the window rejects feature requests once
        // content is set, and setFeatureInt in gettitlebar depends on this request.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.mybespeakdetail);

        gettitlebar();//标题的操作逻辑代码

        init();
    }


    private void init(){


    }


    private void gettitlebar() {

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img= (ImageView) findViewById(R.id.left_img);
        ImageView right_img= (ImageView) findViewById(R.id.right_img);
        title.setText("预约详情");
        left_img.setBackgroundResource(R.mipmap.goback);//返回图标
        right_img.setBackgroundResource(R.mipmap.history_record);//预约历史记录图标
        right_img.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started on top of this screen, so pressing back in the record list returns here.
                Intent intent=new Intent(MyBespeakDetail.this,BespeakRecord.class);
                startActivity(intent);//跳转到预约记录页面
            }
        });
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Closes without a result, returning to whatever started this page.
                finish();

            }
        });
    }

}
