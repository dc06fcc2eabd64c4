/*
 * Shows the photo taken in SignInList and uploads it as a sign-in when the confirm button is
 * tapped. onCreate reads workid, registers the activity with ExampleApplication, and calls init.
 * init puts the Bitmap from the "img" extra on screen and wires the button to PostData. PostData
 * re-encodes that bitmap as Base64 PNG and posts it with the user ID and workid. Success moves on
 * to HaveTakenPartInListActivity and closes this screen, and failure turns the button back on.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.evmedor.app.R;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.ImageTools;
import com.evmedor.app.utils.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.apache.http.Header;

/**
 * 签到照片确认并上传页面
 *
 */
public class SigninSureDetail extends Activity {
	private TextView gpsaddress;
	private ImageView workimg;
	private EditText tpc_remark;
	private FileInputStream is = null;	
	private Intent intent;
	private String uploadtime,workid,mFilePath;
	public static final int backwork = 379;
	private Button worksure;
	private MyDialog progressDialog;
	private Bitmap bitmap = null;
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, because gettitlebar installs
		// its layout afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.meeting_signin_sure);
		this.gettitlebar();
		workid=getIntent().getStringExtra("workid");
		ExampleApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		workimg = (ImageView) findViewById(R.id.workimg);
		worksure = (Button) findViewById(R.id.worksure);
		worksure.setEnabled(true);
		intent=getIntent();
		if(intent!=null){		
	    // The "img" extra is null when the decode in SignInList failed, and PostData then
	    // skips the upload.
	    bitmap=intent.getParcelableExtra("img");
		workimg.setImageBitmap(bitmap);
		}
		worksure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is disabled first so a second tap cannot send a duplicate upload.
				// It is turned back on after a failure.
				worksure.setEnabled(false);
				PostData();
			}
		});
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void PostData() {
		// With no bitmap from the intent there is nothing to upload, so the button is turned back
		// on and no request is sent.
		if (bitmap == null) {
			worksure.setEnabled(true);
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageTools.comp(bitmap).compress(Bitmap.CompressFormat.PNG, 60, baos);
		byte[] bytes = baos.toByteArray();
		// The Base64 text goes in TMP_IMG. It comes from the one-eighth-scale bitmap passed by
		// SignInList, not from the photo file on disk.
		String img =new String(Base64.encode(bytes, Base64.DEFAULT));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); // 这里是用来拼参数的
		params.put("TMP_SDID",Config.getCachedUserID(getApplicationContext()));
		params.put("WORKID",workid);
		params.put("TMP_IMG", img);		
		// This is the same SignStatus endpoint and parameter set that SignInList.PostData uses;
		// here TMP_IMG carries the image.
		client.post(Config.getHttp(getApplicationContext())+ "://" + Config.getCachedIP_Adress(getApplicationContext())+ "/p/contacts/service/OAMobileService/SignStatus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
					// No dialog is started in this class, and stopProgressDialog does nothing when
					// none exists.
					stopProgressDialog();
					worksure.setEnabled(true);
					Toast.makeText(SigninSureDetail.this, R.string.up_fail,Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Toast.makeText(SigninSureDetail.this, R.string.up_success,Toast.LENGTH_SHORT).show();
					stopProgressDialog();							
					// A successful upload leads to the same screen as the image-less sign-in in
					// SignInList, and this activity finishes so Back does not return to it.
					Intent intent=new Intent(SigninSureDetail.this,HaveTakenPartInListActivity.class);
					startActivity(intent);
					finish();
					}
				});		
	}
	private void gettitlebar() {
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
		TextView title=(TextView) findViewById(R.id.title_id);
		ImageView left_img=(ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck =(ImageView) findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma =(LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.gpssureinformation_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setVisibility(View.INVISIBLE);
		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SigninSureDetail.this.finish();			
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
    public void
    onRequestPermissionsResult(int requestCode,
                               String[] permissions,
                               int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }
    /**
     * Only reacts to request code 0 and reads just the first grant result. A grant leads to no
     * further action.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
            } 
        }
    }
	/**
	 * Creates the dialog lazily with the loading text, and reuses it until stopProgressDialog
	 * clears it.
	 */
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage(getString(R.string.loading_t));
		}
		progressDialog.show();
	}
	
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
