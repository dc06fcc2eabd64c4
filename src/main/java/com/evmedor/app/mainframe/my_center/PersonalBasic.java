/*
 * Edits one personal-profile field of the signed-in user and sends the new value to the server.
 * The caller passes the current value and the title text as intent extras. The static
 * PersonalData.state decides which field is edited and which parameter name carries it. The save
 * label in the custom title bar calls postmessage; on success it returns result 0 to the caller
 * and closes. When state is 3 the text box cannot be typed in and is filled from a date picker
 * instead.
 */
package com.evmedor.app.mainframe.my_center;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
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

import java.util.Calendar;

public class PersonalBasic extends Activity
{
    private EditText changemessage;
    /**
     * Captured once when the activity is created, so the date picker always opens on that day
     * rather than on the last picked date.
     */
    private Calendar calendar=Calendar.getInstance();
    /**
     * These three fields are set only by the date picker callback and hold the last picked date.
     */
    private int mYear;//当前时间，年，全局变量
    private int mMonth;//当前月
    private int mDay;//当前几号


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, and the custom title
        // feature must be requested for the setFeatureInt call in gettitlebar to work.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.change_personalmessage);
        // The title bar is built before init assigns changemessage; its save listener reads
        // changemessage only when clicked, by which time init has run.
        gettitlebar();

        this.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        /**
         * 实例化控件
         */
        init();
    }

    private void init()
    {
        /**
         * 获取界面上输入框的内容
         */
        changemessage = (EditText) findViewById(R.id.changemessage);
        // Prefills the box with the caller's current value; the next line puts the cursor after
        // the last character.
        changemessage.setText(getIntent().getStringExtra("value"));
        changemessage.setSelection(changemessage.getText().length());
       /**
        * 生日功能
        */
        if(PersonalData.state==3)//判断点击的条目是什么
        {
            // For state 3, keyboard input is turned off, so only the picker opened by clicking can
            // fill the box.
            changemessage.setFocusable(false);//设置输入框不能编辑
            changemessage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new DatePickerDialog(PersonalBasic.this, new DatePickerDialog.OnDateSetListener()
                    {
                        @SuppressWarnings("deprecation")
                        public void onDateSet(DatePicker dp, int year,
                                              int month, int dayOfMonth)
                        {
                            mYear = year;
                            mMonth = month;
                            mDay = dayOfMonth;

                            // DatePicker months are zero-based, so one is added, and a month or
                            // day below 10 gets a leading zero: month index 2 and day 5 give
                            // year-03-05.
                            changemessage.setText((new StringBuilder()
                                            .append(mYear).append("-")
                                            .append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
                                            .append("-")
                                            .append(((mDay < 10) ? ("0" + mDay) : mDay))
                            ));
                        }
                    }, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        }
    }
    /**
     * post上传
     * */
    private void postmessage()
    {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        // Every request carries the cached user ID. The field parameter added next depends on
        // state; for state 2 or any unmatched value, only sdid is sent.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(PersonalBasic.this));
        if(PersonalData.state==1)
        {
            params.addQueryStringParameter("TSEDESC",changemessage.getText().toString());
        } else if(PersonalData.state==3){
            params.addQueryStringParameter("TSECSNY",changemessage.getText().toString());
        }else if(PersonalData.state==4){
            params.addQueryStringParameter("TSEBYYX",changemessage.getText().toString());
        }else if(PersonalData.state==5){
            params.addQueryStringParameter("TSEMAIL",changemessage.getText().toString());
        }else if(PersonalData.state==6){
            params.addQueryStringParameter("TSESFZ",changemessage.getText().toString());
        }
       // The URL is built from the cached scheme and host, and the parameters travel in the query
       // string even though the method is POST.
       httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())
                      + "://"+ Config.getCachedIP_Adress(getApplicationContext())
                      + "/p/contacts/service/OAMobileService/updbasicinfo",params,new RequestCallBack<String>(){

                   @Override
                   public void onFailure(HttpException arg0, String arg1) {
                       // A failure only shows a toast and the activity stays open, so the user can
                       // save again.
                       Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                   }
                   @Override
                   public void onSuccess(ResponseInfo<String> arg0)
                   {
                       // The response body is not inspected; any success returns result code 0 to
                       // the caller and closes this screen.
                       Intent intent=new Intent(PersonalBasic.this,PersonalData.class);
                       setResult(0, intent);
                       finish();

                   }
               });
    }

    /**
     * 设置titlebar
     * 1/title内容的修改
     *
     * 2/左面图片上面点击事件
     *
     * 3/最右面设置按钮事件点击
     */
    private void gettitlebar()
    {
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) this
                .findViewById(R.id.title_id);
        TextView hold = (TextView) this
                .findViewById(R.id.hold);
        ImageView left_img=(ImageView) this
                .findViewById(R.id.left_img);
        LinearLayout er_wei_ma=(LinearLayout) this
                .findViewById(R.id.er_wei_ma);
        findViewById(R.id.hold).setVisibility(View.VISIBLE);

        // The title comes from the "tadname" extra, the same extra the save listener compares
        // below.
        title.setText(this.getIntent().getStringExtra("tadname"));
       left_img.setBackgroundResource(R.mipmap.goback);
       hold.setText(R.string.hold);
        hold.setVisibility(View.VISIBLE);
        hold.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

               // Only when the title equals the ID-number label is the input checked for
               // emptiness; other fields are posted as they are, even when empty.
               if(getIntent().getStringExtra("tadname").equals("身份证号"))
                {
                    // Empty text is refused here only when state is not 1.
                    if(changemessage.getText().toString().equals("")&&PersonalData.state!=1)
                    {
                        Toast.makeText(getApplicationContext(), R.string.content_null_t, Toast.LENGTH_SHORT).show();
                    }else{
                        postmessage();
                    }
                }else{
                   postmessage();
               }

            }
        });
        // This layout acts as a back button, closing the screen without setting a result.
        er_wei_ma.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();

            }
        });

    }
}
