/*
 * Shows the detail screen for one emergency approval under a custom title bar. onCreate requests
 * the custom title before setContentView, then gettitlebar fills it and init looks up the patient
 * id, name and bed views. The title bar's back area finishes the screen, and resultCode matches
 * the code Emergency checks before reloading its list.
 */
package com.evmedor.app.mainframe.homepage.Emergency_approval;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;

public class EmergencyDetail extends Activity {

    private TextView patientid_x,patientname_x,patientbed_x,patientproname_x;
    private TextView agree,notagree;
    /**
     * Equal to Emergency's backCode of 17. Emergency reloads its list only when both the request
     * and result codes have this value.
     */
    public final static int resultCode = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.emergencydetail);
        gettitlebar();
        init();
    }

    private void init(){

        patientid_x = (TextView)findViewById(R.id.patientid_x);
        patientname_x = (TextView)findViewById(R.id.patientname_x);
        patientbed_x = (TextView)findViewById(R.id.patientbed_x);
    }


    private void gettitlebar(){
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.emergency_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.search);
        // INVISIBLE hides the search icon but keeps its space, so the title stays where it sits on
        // the list screen.
        right_img.setVisibility(View.INVISIBLE);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
