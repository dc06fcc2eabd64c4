/*
 * Contact detail screen that reads the extras "name", "number", "imgid" and "bitmapimg" from its
 * launching intent. It shows the name, the number, an avatar bitmap and a short label taken from
 * the end of the name, and it offers call and SMS buttons. A custom title bar provides a back
 * control. onCreate must request the title feature before setting content, fill the views in init,
 * and only then attach the button listeners in getcall.
 */
package com.evmedor.app.mainframe.communication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.CircleImageView;

/**
 *  --------------------------通讯录详情-------------------
 */
public class CommunicationPhone_Detail extends Activity {
	private TextView titleid,nickname;
	private TextView phone_name;
	private TextView phone_mobile;
	private Intent intent;
	private ImageView phone_call;
	private ImageView phone_sms;
	private CircleImageView phonedetail_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.communicationphone_detail);
		// This runs after setContentView so that setFeatureInt and the title view lookups find the
		// inflated window.
		gettitlebar();
        ExampleApplication.getInstance().addActivity(this);
        init();
        // This must come after init, because it attaches listeners to the phone_call and phone_sms
        // fields that init assigns.
        getcall();
	}
	
	private void init(){
		phone_call = (ImageView) findViewById(R.id.phone_call);
		phone_sms = (ImageView)findViewById(R.id.phone_sms);
		phonedetail_img = (CircleImageView) findViewById(R.id.phonedetail_img);
		nickname = (TextView)findViewById(R.id.nickname);
    	phone_name = (TextView) findViewById(R.id.phone_name);
    	phone_mobile = (TextView) findViewById(R.id.phone_mobile); 
    	
    	
    	phone_name.setText(getIntent().getStringExtra("name"));
    	phone_mobile.setText(getIntent().getStringExtra("number"));
    	
    	String name=getIntent().getStringExtra("name");
    	// Without an imgid, the bitmap and label are set only for a non-empty name. The label is
    	// the last two characters, or the only one, so "abc" gives "bc" and "a" gives "a".
    	if(getIntent().getStringExtra("imgid")==null){
    		if(name.length()>0){
    			phonedetail_img.setImageBitmap((Bitmap)getIntent().getParcelableExtra("bitmapimg"));
        		if (name.length()>=2) {
    				nickname.setText(name.substring(name.length()-2,name.length()));
    			}else{
    				nickname.setText(name.substring(name.length()-1,name.length()));
    			}
    		}
    	}else{
    		phonedetail_img.setImageBitmap((Bitmap)getIntent().getParcelableExtra("bitmapimg"));
    		// imgid is parsed as an integer and throws if it is not numeric. A positive value
    		// leaves the label blank over the bitmap, while zero or a negative value falls back to
    		// the name-suffix label.
    		if (Integer.parseInt(getIntent().getStringExtra("imgid"))>0) {
    			nickname.setText("");
    		}else if (name.length()>=2) {
				nickname.setText(name.substring(name.length()-2,name.length()));
			}else if (name.length()>0) {
				nickname.setText(name.substring(name.length()-1,name.length()));
			}
    	}
	}
	
	
	public void getcall(){
		phone_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read back from the displayed text. ACTION_CALL dials directly
				// instead of opening the dialer.
				intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_mobile.getText().toString()));
				startActivity(intent); 
			}
		});

		phone_sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The smsto: scheme with ACTION_SENDTO opens a message composer addressed to this
				// number.
				Uri uri = Uri.parse("smsto:"+phone_mobile.getText().toString());    
				intent=new Intent(Intent.ACTION_SENDTO, uri);    
				startActivity(intent);
			}
		});
	}
	
	private void gettitlebar(){
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        titleid = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
        LinearLayout er_wei_ma =(LinearLayout)findViewById(R.id.er_wei_ma);
        
        titleid.setText(R.string.Communication_Detail_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setBackgroundResource(R.mipmap.goback);
        // INVISIBLE hides the right icon but keeps its space, so the title text stays where it is.
        right_workcheck.setVisibility(View.INVISIBLE);
        // Tapping the er_wei_ma container closes this screen and acts as the back control.
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                finish();
	            }
	        });
	    }
}
