/*
 * Shows one archive borrow request whose fields all arrive as Intent extras, lets the reviewer
 * change the carrier type and the loan days, and sends an approve or reject decision to the
 * server. onCreate installs the custom title bar, then init fills the views and wires the taps:
 * the carrier row opens the getState picker, and the two action buttons open confirmation dialogs
 * built by Adopt and Not_Adopt. The picker and the confirm handlers write tab_store and tab_state,
 * which PostData reads when it builds the request. A successful post, the title bar's back area
 * and the Back key each reopen Archives and finish this screen.
 */
package com.evmedor.app.mainframe.homepage.archives;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;

/**
 * Holds the request's codes as strings: tai_store and tai_state describe the archive item and
 * decide which choices are offered, while tab_store and tab_state are the request's own values and
 * are the ones sent back.
 */
public class ArchivesDetail extends Activity {
	private TextView loandetailname;  //人员资料名
	private TextView loandesdidname;
	private TextView loandestatename;  //状态
	private TextView loandedense;	   //档案密级
	private TextView loandestorename;//载体类型
	private TextView loandeapplydate;   //申请时间
	private TextView loandereturndate;  //归还时间
	private TextView loandereason;	   //原因
	private EditText loandeday;//天数
	private LinearLayout loandelayout;
	private LinearLayout downlayout;
	private TextView loanApproval_by;
	private TextView loannotApp_by;
	private String oapara;
	/**
	 * Shared by the confirmation dialogs and the carrier picker; listeners read this field when
	 * clicked, so they dismiss the dialog created most recently.
	 */
	private Dialog dialog;
	private TextView exittv_x;
	private TextView exit_cancal;
	private TextView exit_sure;
	private String tai_store = "";
	private String tai_state = "";
	private String tab_store = "";
	private String tab_state = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView; gettitlebar then
		// sets the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.loandetail);
		ExampleApplication.getInstance().addActivity(this);
		gettitlebar();
		init();
	}
	private void init() {
		downlayout = (LinearLayout) findViewById(R.id.downlayout);
		loandetailname = (TextView) findViewById(R.id.loandetailname);
		loandesdidname = (TextView) findViewById(R.id.loandesdidname);
		loandestatename = (TextView) findViewById(R.id.loandestatename);
		loandedense = (TextView) findViewById(R.id.loandedense);
		loandestorename = (TextView) findViewById(R.id.loandestorename);
		loandeday = (EditText) findViewById(R.id.loandeday);
		loandeapplydate = (TextView) findViewById(R.id.loandeapplydate);
		loandereturndate = (TextView) findViewById(R.id.loandereturndate);
		loandereason = (TextView) findViewById(R.id.loandereason); 
		loandelayout = (LinearLayout) findViewById(R.id.loandelayout);
		loanApproval_by = (TextView) findViewById(R.id.loanApproval_by);
		loannotApp_by = (TextView) findViewById(R.id.loannotApp_by);
		loandeday.setSelection(loandeday.getText().length());
		// Name and code are joined as name followed by the code in parentheses, e.g. name "A" and
		// code "7" show "A(7)".
		loandetailname.setText(getIntent().getStringExtra("tai_name")+"("+getIntent().getStringExtra("tai_code")+")");
		loandesdidname.setText(getIntent().getStringExtra("sdidname"));
		loandestatename.setText(getIntent().getStringExtra("tai_statename"));
		loandedense.setText(getIntent().getStringExtra("dense"));
		loandestorename.setText(getIntent().getStringExtra("tai_storename"));
		loandeday.setText(getIntent().getStringExtra("tab_day"));
		loandeapplydate.setText(getIntent().getStringExtra("tab_applydate"));
		loandereturndate.setText(getIntent().getStringExtra("returndate"));
		loandereason.setText(getIntent().getStringExtra("tab_reason"));
		loanApproval_by.setText(R.string.Approval_by_t);
		loannotApp_by.setText(R.string.notApproval_by_t);
		// Kept in fields because getState, the confirm handlers and PostData read or overwrite
		// them after init returns.
		tai_store = getIntent().getStringExtra("tai_store");
		tai_state = getIntent().getStringExtra("tai_state");
		tab_store = getIntent().getStringExtra("tab_store");
		tab_state = getIntent().getStringExtra("tab_state");
		// An item in state "2" gets no approve button, so only reject is offered.
		if (tai_state.equals("2")) {
			loanApproval_by.setVisibility(View.GONE);
		}
		// Tapping the carrier row opens the picker, which may replace tab_store before anything is
		// posted.
		loandelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getState();
			}
		});
		loanApproval_by.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Adopt();
			}
		});
		loannotApp_by.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Not_Adopt();
			}
		});
	}
	/**
	 * Confirming sets tab_state to "2" and posts; cancelling only closes the dialog and changes
	 * nothing.
	 */
	public void Adopt(){
		View view = LayoutInflater.from(ArchivesDetail.this).inflate(R.layout.exit_dialog, null);
		exittv_x = (TextView) view.findViewById(R.id.exittv_x);
		exit_cancal = (TextView) view.findViewById(R.id.exit_cancal);
		exit_sure = (TextView) view.findViewById(R.id.exit_sure);
		exittv_x.setText(R.string.you_adopt_t);
		exit_cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {  
				dialog.dismiss();
			}
		});
		exit_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Must be set before PostData, which copies tab_state into the request string when
				// it runs.
				tab_state = "2";
				PostData();
				// PostData only starts the request, so the dialog closes at once; the screen
				// changes later, in onSuccess.
				dialog.dismiss();  
			}
		});
		getPosition(view);
	}
	/**
	 * Works like Adopt, but confirming sets tab_state to "3".
	 */
	public void Not_Adopt(){
		View view = LayoutInflater.from(ArchivesDetail.this).inflate(R.layout.exit_dialog, null);
		exittv_x = (TextView) view.findViewById(R.id.exittv_x);
		exit_cancal = (TextView) view.findViewById(R.id.exit_cancal);
		exit_sure = (TextView) view.findViewById(R.id.exit_sure);
		exittv_x.setText(getString(R.string.you_notadopt_t));
		exit_cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {  
				dialog.dismiss();
			}
		});
		exit_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tab_state = "3";
				PostData();
				dialog.dismiss();  
			}
		});
		getPosition(view);
	}
	/**
	 * Wraps the view in a full-width, content-high dialog with the transparent frame style, stores
	 * it in dialog and shows it; a touch outside cancels it.
	 */
	public void getPosition(View view) {
		dialog = new Dialog(ArchivesDetail.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);  
		dialog.show();    
	}
	private void PostData(){
		// Built by concatenation as a single-quoted JSON-like string: tab_id and tab_sdid come
		// from the Intent, store and state from the fields, and days from the edit box at posting
		// time. E.g. id "5", sdid "9", store "1", state "2", days "3" give
		// {'tab_id':'5','sdid':'9','tab_store':'1','tab_state':'2','tab_day':'3'}.
		oapara = "{'tab_id':'"+getIntent().getStringExtra("tab_id")+"','sdid':'"+getIntent().getStringExtra("tab_sdid")+"','tab_store':'"+tab_store+"','tab_state':'"+tab_state+"','tab_day':'"+loandeday.getText().toString()+"'}";
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		Log.i("tag", "oapara = "+oapara);
		// The cached user id travels as its own sdid parameter, beside the request's sdid inside
		// oapara.
		params.addQueryStringParameter("sdid",Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("oapara",oapara);
		// The URL is the cached scheme, then "://", the cached host and the fixed service path;
		// xUtils sends it in the background and calls back one of the two handlers below.
		utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/p/contacts/service/OAMobileService/ArchivesBorrowUpdate", params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Only a toast is shown and the screen stays, so the reviewer can confirm again.
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {				
				Intent intent = new Intent(ArchivesDetail.this, Archives.class);
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * Fills a three-row carrier picker. Outside item state "2", tai_store picks the rows: "0"
	 * offers all three, or only electronic when tai_state is "3"; "1" and "2" show only paper or
	 * only electronic when tai_state is not "3". In state "2" the request's own tab_store decides
	 * the single row shown.
	 */
	public void getState(){
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alertdialog, null);	
		final TextView adtv = (TextView) view.findViewById(R.id.adtv);
		final TextView adtv1 = (TextView) view.findViewById(R.id.adtv1);
		final TextView adtv2 = (TextView) view.findViewById(R.id.adtv2);
		final TextView adtv3 = (TextView) view.findViewById(R.id.adtv3);
		final LinearLayout visilayout1 = (LinearLayout) view.findViewById(R.id.visilayout1);
		final LinearLayout visilayout2 = (LinearLayout) view.findViewById(R.id.visilayout2);
		final LinearLayout visilayout3 = (LinearLayout) view.findViewById(R.id.visilayout3);
		adtv.setText(R.string.Borrow_type_t);  //档案载体类型
		if (!tai_state.equals("2")) {
			if (tai_store.equals("0")) {
				if (!tai_state.equals("3")) {
					adtv1.setText(R.string.Paper_t);  //纸质
					adtv2.setText(R.string.Electronics_t);  //电子
					adtv3.setText(R.string.Electronics_Paper_t);  //电子和纸质
				}else {
					adtv2.setText(R.string.Electronics_t);  //电子
					visilayout1.setVisibility(View.GONE);
					visilayout3.setVisibility(View.GONE);
				}
			}else if (tai_store.equals("1")) {
				if (!tai_state.equals("3")) {
					adtv1.setText(R.string.Paper_t);  //纸质
					visilayout2.setVisibility(View.GONE);
					visilayout3.setVisibility(View.GONE);
				}
			}else if (tai_store.equals("2")) {
				if (!tai_state.equals("3")) {
					adtv2.setText(R.string.Electronics_t);  //电子
					visilayout1.setVisibility(View.GONE);
					visilayout3.setVisibility(View.GONE);
				}
			}
		}else {
			// Here the picker offers only the carrier already on the request, so the reviewer can
			// confirm it but not switch to another.
			if (tab_store.equals("0")) {
				adtv3.setText(R.string.Electronics_Paper_t);  //电子和纸质
				visilayout1.setVisibility(View.GONE);
				visilayout2.setVisibility(View.GONE);
			}else if (tab_store.equals("1")) {
				adtv1.setText(R.string.Paper_t);  //纸质
				visilayout2.setVisibility(View.GONE);
				visilayout3.setVisibility(View.GONE);
			}else if (tab_store.equals("2")) {
				adtv2.setText(R.string.Electronics_t);  //电子
				visilayout1.setVisibility(View.GONE);
				visilayout3.setVisibility(View.GONE);
			}
		}
		// Picking a row maps it to a fixed code no matter which branch filled the rows: row 1
		// gives "1", row 2 gives "2", row 3 gives "0", the same tab_store values used above to
		// decide which row to show.
		adtv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chosen label is copied into the detail row so the screen shows the carrier
				// that will be posted.
				loandestorename.setText(adtv1.getText().toString());
				tab_store = "1";
				dialog.dismiss();
			}    
		}); 
		adtv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loandestorename.setText(adtv2.getText().toString());
				tab_store = "2";
				dialog.dismiss();
			}    
		});
		adtv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loandestorename.setText(adtv3.getText().toString());
				tab_store = "0";
				dialog.dismiss();  
			}    
		}); 
		dialogShow(view);
	}
	/**
	 * Same window setup as getPosition; it replaces the dialog field, so the row listeners above
	 * dismiss this picker.
	 */
	private void dialogShow(View view) {
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);  
		dialog.show();
	}
	/**
	 * Runs after setContentView, when the custom title layout can be set and its views found; the
	 * right icon is made invisible but keeps its space, and the er_wei_ma area works as a back
	 * button.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id); 
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
		final LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.loandetail_t);  //申请明细
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setVisibility(View.INVISIBLE);
			er_wei_ma.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ArchivesDetail.this, Archives.class);
					startActivity(intent);
					finish();
				}   
			});
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back navigates, so one press opens Archives once rather than once
		// per down and up; the event still goes on to the default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			Intent intent = new Intent(ArchivesDetail.this, Archives.class);
			startActivity(intent);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
