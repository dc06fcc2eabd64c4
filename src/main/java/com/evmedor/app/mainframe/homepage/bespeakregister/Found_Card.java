/*
 * Shows the add-card screen under a custom title bar, where two radio buttons hide or show a
 * section of the layout. Confirming in the title bar sends result code 17 with a "card" extra back
 * to the calling activity and closes the screen. The back image closes without a result. The
 * custom title needs requestWindowFeature before setContentView and setFeatureInt after it, so
 * gettitlebar runs after the content is set.
 */
package com.evmedor.app.mainframe.homepage.bespeakregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evmedor.app.R;

public  class Found_Card extends Activity {
    private RadioButton foundselect_1, foundselect_2;
    private LinearLayout havecard_ly;
    /**
     * Passed to setResult as the result code, so the caller can recognise this screen's confirm in
     * onActivityResult by matching 17.
     */
    public static final int resultCode = 17;//添加卡的状态码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.found_card);

        gettitlebar();//标题的操作逻辑代码

        init();
    }

    private void init() {
        foundselect_1 = (RadioButton) findViewById(R.id.foundselect_1);
        foundselect_2 = (RadioButton) findViewById(R.id.foundselect_2);
        havecard_ly = (LinearLayout) findViewById(R.id.havecard_ly);

        foundselect_1.setOnClickListener(new Btn());
        foundselect_2.setOnClickListener(new Btn());
    }

    /**
     * Each radio button gets its own instance. The handler chooses the action from the clicked
     * view's id and ignores any other id.
     */
    private  class Btn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.foundselect_1:
                    // GONE also frees the section's space, so the rest of the layout moves up.
                    havecard_ly.setVisibility(View.GONE);
                    break;

                case R.id.foundselect_2:
                    havecard_ly.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    private void gettitlebar() {

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        TextView hold = (TextView) findViewById(R.id.hold);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        title.setText("添加就诊卡");
        hold.setText("确定");
        left_img.setBackgroundResource(R.mipmap.goback);//返回图标
        right_img.setBackgroundResource(R.mipmap.history_record);
        right_img.setVisibility(View.INVISIBLE);
        hold.setVisibility(View.VISIBLE);
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("card", "");
                intent.putExtras(bundle);
                // The returned extra is the same whichever radio button is checked.
                Found_Card.this.setResult(resultCode, intent);
                finish();
            }
        });//确定时候返回当前activity，从哪里来又回哪里去
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // No setResult is called here, so the caller receives RESULT_CANCELED.
                finish();

            }
        });
    }

}
