/*
 * Shows one archive-borrow record passed in through Intent extras and, by its tab_state, sets a
 * status label and wires the action buttons to one of three server calls. A revoke or return click
 * overwrites tab_state and posts it. A re-apply click first runs the borrow check, which fills
 * gradeList with storage options and then opens a dialog. In that dialog a popup choice sets
 * t_store, and the submit sends the application. The check must finish before the dialog and popup
 * run, because they read the shared gradeList, adapter and t_store. Each successful post, the
 * title back area and the back key all open My_Archives and finish this activity.
 */
package com.evmedor.app.mainframe.my_center.my_archives;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_ArchivesDetail extends Activity {
	private TextView loandetailname,loandesdidname,loandestatename,loandedense,loandestorename;
	private EditText loandeday;
	private TextView loandeapplydate,loandereturndate,loandereason,loanApproval_by,loannotApp_by,Symbol;
	private LinearLayout downlayout;
	private Intent intent;
	private Dialog dialog;
	private LinearLayout  my_againarchsp;
	private TextView my_againname,my_archagaintitle;
	private EditText my_archagainday,my_archagainreason;
	private TextView myarchagain_sure,myarchagain_cancel;
	/**
	 * Storage code sent as tab_store; set from the first gradeList entry when the dialog opens and
	 * replaced by any popup choice.
	 */
	private String t_store = "";
	/**
	 * Rebuilt on each successful borrow check; the dialog and popup index into it by position, so
	 * it must be non-empty before they open.
	 */
	private ArrayList<TeNameBean> gradeList = new ArrayList<TeNameBean>();
	private TeNameAdapter adapter;
	private PopupWindow popupWindow;
	private ListView listView;
	private LinearLayout layout;
	/**
	 * Starts as the tab_state extra; revoke and return handlers overwrite it just before
	 * PostCheXiao, which sends whatever value it holds.
	 */
	private String tab_state = "";
	/**
	 * nowTime is formatted once when the activity object is built, so the overdue test compares
	 * against that moment, parsed back with this same pattern.
	 */
	private DateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Date curDate = new Date(System.currentTimeMillis());
	private String    nowTime   =    formatter.format(curDate);   

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; gettitlebar then applies the
		// title layout and looks up its views.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.loandetail);
		gettitlebar();
		init();
    }
	
	private void init()
	{
		Symbol =(TextView)findViewById(R.id.Symbol);
		loandetailname =(TextView)findViewById(R.id.loandetailname);
		loandesdidname =(TextView)findViewById(R.id.loandesdidname);
		loandestatename =(TextView)findViewById(R.id.loandestatename);
		loandedense =(TextView)findViewById(R.id.loandedense);
		loandestorename =(TextView)findViewById(R.id.loandestorename);
		loandeday =(EditText)findViewById(R.id.loandeday);
		loandeapplydate =(TextView)findViewById(R.id.loandeapplydate);
		loandereturndate =(TextView)findViewById(R.id.loandereturndate);
		loandereason =(TextView)findViewById(R.id.loandereason);
		loanApproval_by =(TextView)findViewById(R.id.loanApproval_by);
		loannotApp_by =(TextView)findViewById(R.id.loannotApp_by);
		downlayout =(LinearLayout)findViewById(R.id.downlayout);
		
		// The day field is display-only on this page.
		loandeday .setFocusable(false);
		loandeday.setEnabled(false);
		
		Symbol.setVisibility(View.GONE);
		// Shown as "name(code)"; a missing extra is concatenated as the text null.
		loandetailname .setText(getIntent().getStringExtra("tai_name")+"("+getIntent().getStringExtra("tai_code")+")");
		loandesdidname .setText(getIntent().getStringExtra("sdidname"));
		loandedense .setText(getIntent().getStringExtra("dense"));
		loandestorename .setText(getIntent().getStringExtra("tab_storename"));
		loandeday .setText(getIntent().getStringExtra("tab_day"));
		loandeapplydate .setText(getIntent().getStringExtra("tab_applydate"));
		loandereturndate .setText(getIntent().getStringExtra("returndate"));
		loandereason .setText(getIntent().getStringExtra("tab_reason"));
		
		tab_state =getIntent().getStringExtra("tab_state");
		
		// This test matches only the exact string with two leading spaces plus a non-empty return
		// date; a plain "2" skips it and goes to the approved branch below.
		if (tab_state.equals("  2")&&!loandereturndate.getText().toString().equals("")) {
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			try {
				c1.setTime(time.parse(loandereturndate.getText().toString()));
				c2.setTime(time.parse(nowTime));
			} catch (ParseException e1) {
				// On a parse failure only a toast is shown, and the comparison still runs with
				// whatever time each calendar already held.
				Toast.makeText(this, R.string.Perfectinformation_t, Toast.LENGTH_SHORT).show();
			}
			// compareTo is negative when the return time is earlier than nowTime.
			int result = c1.compareTo(c2);
			
			// A return date earlier than now counts as overdue here, and the action
			// buttons are hidden.
			if(result < 0) {
				loandestatename .setText(R.string.be_overdue_t);//已过期
				downlayout.setVisibility(View.GONE);
			}
		}else if (tab_state.equals("0")) {
			loanApproval_by.setText(R.string.Re_apply_t);//重新申请
			loandestatename .setText(R.string.revoke_t);//撤销
			loannotApp_by.setVisibility(View.GONE);
			
			// In this state the only visible button starts the borrow check, which may lead to a
			// new application.
			loanApproval_by.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GetArchivesBorrowCheck();
				}
			});
		}else if (tab_state.equals("1")) {
			loanApproval_by.setText(R.string.revoke_apply_t);//撤消申请
			loandestatename .setText(R.string.approval_t);//待审批
			loannotApp_by.setVisibility(View.GONE);
			
			loanApproval_by.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sending "0" asks the server to mark the pending request as revoked.
					tab_state = "0";
					PostCheXiao();
				}
			});
		}else if (tab_state.equals("2")) {
			loanApproval_by.setText(R.string.View_files_t);//查看文件
			loannotApp_by.setText(R.string.Return_file_t);//归还文件
			loandestatename .setText(R.string.adopt_t);//已通过
			// In the approved state the second button posts "4", the returned state, for this
			// record.
			loannotApp_by.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tab_state = "4";
					PostCheXiao();
				}
			});
		}else if (tab_state.equals("3")) {
			loanApproval_by.setText(R.string.Re_apply_t);//重新申请
			loandestatename .setText(R.string.notadopt_t);//未通过
			loannotApp_by.setVisibility(View.GONE);
			
			loanApproval_by.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GetArchivesBorrowCheck();
				}
			});
		}else if (tab_state.equals("4")) {
			loanApproval_by.setText(R.string.again_apply_t);//再次申请
			loandestatename .setText(R.string.Already_returned_t);//已归还
			loannotApp_by.setVisibility(View.GONE);
			
			loanApproval_by.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GetArchivesBorrowCheck();
				}
			});
		}else {
			// Any state not matched above hides both buttons, leaving the status label as the
			// layout has it.
			loanApproval_by.setVisibility(View.GONE);
			loannotApp_by.setVisibility(View.GONE);
		}
	}
	private void PostCheXiao()
	{ 
		// Posts the user id, the record id and the current tab_state to ArchivesBorrowRevoke, with
		// a 10000 ms connection timeout.
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("tab_id", getIntent().getStringExtra("tab_id"));
		params.addQueryStringParameter("tab_state", tab_state);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/ArchivesBorrowRevoke",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Only action 0 returns to the list; any other action, or a body that
							// fails to parse, leaves the page as it is with no message.
							if (jsonObject.getInt("action") == 0) {
								intent = new Intent(My_ArchivesDetail.this,My_Archives.class);
								startActivity(intent);
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/***
	 * 检查是否可以提交借阅申请
	 */
	private void GetArchivesBorrowCheck()
	{
		// Sends the user id and the archive code; the action in the reply picks the outcome: 0
		// builds options, 2 to 4 show fixed toasts, and anything else shows the server's message.
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("tai_code", getIntent().getStringExtra("tai_code"));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/ArchivesBorrowCheck",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Log.i("tag", "测试数据："+jsonObject);
							// datalist is read before action is checked, so a reply without that
							// array goes to the catch for every action, including 2 to 4.
							JSONArray array = jsonObject.getJSONArray("datalist");

							if (jsonObject.getInt("action") == 0) {
								gradeList.clear();
								for(int i=0;i<array.length();i++){
									JSONObject object = array.getJSONObject(i);
									// Storage 0 adds codes 0, 1 and 2, or only 2 when tai_state is
									// 3; storage 1 adds 1 and storage 2 adds 2. For example, one
									// entry {tai_store:0, tai_state:1} yields [0,1,2], and the
									// dialog preselects 0. Several entries append to the same
									// list, so codes can repeat.
									if (object.getInt("tai_store")== 0) {
									    if (object.getInt("tai_state")!= 3) { 
											  gradeList.add(new TeNameBean("0",getString(R.string.Electronics_Paper_t)));//电子及纸质档案
											  gradeList.add(new TeNameBean("1",getString(R.string.Paper_t)));//纸质档案
									}
									  gradeList.add(new TeNameBean("2",getString(R.string.Electronics_t)));//电子档案
									}else if (object.getInt("tai_store")== 1) { 
										gradeList.add(new TeNameBean("1",getString(R.string.Paper_t)));//纸质档案
									}else if (object.getInt("tai_store")== 2) { 
										gradeList.add(new TeNameBean("2",getString(R.string.Electronics_t)));//电子档案
									}
								}
								// A new adapter over the same list lets the popup show the options
								// from this latest check.
								adapter = new TeNameAdapter(My_ArchivesDetail.this, gradeList);
								// If datalist is empty or holds only unknown store values,
								// gradeList stays empty and no dialog is shown.
								if (!gradeList.isEmpty()) {
									Againapply();
								} else {
									Toast.makeText(getApplicationContext(), "档案当前状态无法借阅，请刷新后再试！", Toast.LENGTH_SHORT).show();
								}
							}else if (jsonObject.getInt("action") == 2) {
								Toast.makeText(getApplicationContext(), "您已提交（档案编号："+getIntent().getStringExtra("tai_code")+"）的借阅申请,请等待审批！", Toast.LENGTH_SHORT).show();
							}else if (jsonObject.getInt("action") == 3) {
								Toast.makeText(getApplicationContext(), getIntent().getStringExtra("tai_code")+"已通过审批，请到我的借阅查看档案！", Toast.LENGTH_SHORT).show();
							}else if (jsonObject.getInt("action") == 4) {
								Toast.makeText(getApplicationContext(), "档案当前状态无法借阅，请刷新后再试！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}	
						}catch (JSONException e) {
							e.printStackTrace();
							}
					}
				});
	}
 private void Againapply()
	{
		// Each call inflates a fresh dialog view and points the view fields at it, so the click
		// handlers below always act on the newest dialog.
		View viewq = LayoutInflater.from(this).inflate(R.layout.my_archdetailagain, null);
		my_archagaintitle = (TextView)viewq.findViewById(R.id.my_archagaintitle);
		my_archagainday = (EditText)viewq.findViewById(R.id.my_archagainday);
		my_archagainreason = (EditText)viewq.findViewById(R.id.my_archagainreason);
		my_againarchsp = (LinearLayout)viewq.findViewById(R.id.my_againarchsp);
	 	my_againname = (TextView)viewq.findViewById(R.id.my_againname);
	 	myarchagain_sure = (TextView)viewq.findViewById(R.id.myarchagain_sure);
	 	myarchagain_cancel = (TextView)viewq.findViewById(R.id.myarchagain_cancel);
	
	   		my_archagaintitle.setText(getIntent().getStringExtra("tai_name")+"("+getIntent().getStringExtra("tai_code")+")");
	   		// Index 0 is safe here only because the caller opens the dialog when gradeList is
	   		// non-empty.
	   		Log.i("tag", "测试："+gradeList.get(0).getTe_name());
	   		my_againname.setText(gradeList.get(0).getTe_name());
			t_store = gradeList.get(0).getTe_no(); 
			
			my_againarchsp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showWindow(my_againarchsp,my_againname);
				}
			});
			
			myarchagain_sure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only an empty day is rejected; any other text is sent unchanged, and an
					// empty reason is allowed.
					if (my_archagainday.getText().toString().equals("")) {
						Toast.makeText(My_ArchivesDetail.this, R.string.tab_day_t3, Toast.LENGTH_SHORT).show();
					}else {
						 
						PostArchivesBorrowInsert();
							
					}
				}
			});
			
			myarchagain_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog; gradeList and t_store keep their values until
					// the next check or open.
					dialog.dismiss();	
					
				}
			}); 
			 downdialogShow(viewq);
	}
	
	  private void downdialogShow(View view)
   	{
   		// A new Dialog replaces the field each time, so the cancel handler dismisses the one most
   		// recently shown.
   		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
   		dialog.setContentView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
   		Window window = dialog.getWindow();
       			
   	        LayoutParams wl = window.getAttributes();
	        
	        // Width is forced to match the parent and height to wrap the content; these attributes
	        // are applied before show.
	        wl.x = getWindowManager().getDefaultDisplay().getWidth(); 
	        wl.y = 0;   
	        wl.width = LayoutParams.MATCH_PARENT;   
	        wl.height = LayoutParams.WRAP_CONTENT;
	        
	        dialog.onWindowAttributesChanged(wl);  
	       // Touching outside closes the dialog without submitting.
	       dialog.setCanceledOnTouchOutside(true); 	
	       dialog.show();
	       
      }
	 private void PostArchivesBorrowInsert()
		{
			// The query sdid is the cached user id, while the sdid inside oapara comes from the
			// tab_sdid extra; String.valueOf turns a missing extra into the text null.
			HttpUtils httpUtils = new HttpUtils(10000);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
			// 用 JSONObject 组装，避免输入内容中的引号破坏参数结构
			JSONObject oaparaJson = new JSONObject();
			try {
				oaparaJson.put("tai_code", String.valueOf(getIntent().getStringExtra("tai_code")));
				oaparaJson.put("sdid", String.valueOf(getIntent().getStringExtra("tab_sdid")));
				oaparaJson.put("tab_store", String.valueOf(t_store));
				oaparaJson.put("tab_day", my_archagainday.getText().toString());
				oaparaJson.put("tab_reason", my_archagainreason.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String oapara = oaparaJson.toString();
			params.addQueryStringParameter("oapara", oapara);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/ArchivesBorrowInsert",
					params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// As with the revoke post, only action 0 navigates back to the
								// list.
								if (jsonObject.getInt("action") == 0) {
									intent = new Intent(My_ArchivesDetail.this,My_Archives.class);
									startActivity(intent);
									finish();
								}
	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		   
	 public  void showWindow(View parent,final TextView txt) {    
	        // A new layout and popup are built on each open and list the adapter's entries below
	        // parent, as wide as the storage row.
	        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_step, null); 
	        listView = (ListView)layout.findViewById(R.id.process_steplist);  
	        listView.setAdapter(adapter);  
	          
	        popupWindow = new PopupWindow(parent);    
	         
	        popupWindow.setWidth(my_againarchsp.getWidth());    
	        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);    
	        // A background drawable is set so that outside touches can dismiss the popup together
	        // with setOutsideTouchable.
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());    
	        popupWindow.setOutsideTouchable(true); 
	        popupWindow.setFocusable(true); 
	        popupWindow.setContentView(layout);    
	        popupWindow.showAsDropDown(parent, 0, 0);   
	        listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					
						// The click position indexes gradeList directly, which matches because the
						// adapter wraps that same list; the choice becomes the tab_store that is
						// submitted.
						txt.setText(gradeList.get(position).getTe_name());
						t_store = gradeList.get(position).getTe_no(); 
					  popupWindow.dismiss();    
					  // The field is cleared after dismissal; the next open builds a new popup.
					  popupWindow = null;  
				}
	        });
	    }  
	private void gettitlebar() {
		// Puts the titlebar layout into the custom title slot requested in onCreate. The right
		// image is hidden, and the er_wei_ma container is the tap target for going back.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.my_loanapproval_t);//借阅审批
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setVisibility(View.INVISIBLE);
		er_wei_ma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same navigation as the back key: open the list activity and finish this one.
				intent = new Intent(My_ArchivesDetail.this, My_Archives.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back navigates, so one press starts the list once; the event is
		// still passed on to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			intent = new Intent(My_ArchivesDetail.this, My_Archives.class);
			startActivity(intent);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
