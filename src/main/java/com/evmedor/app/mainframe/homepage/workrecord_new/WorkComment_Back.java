/*
 * Shows one daily work record with its comment thread, and lets the user post a comment or reply
 * and withdraw a comment. onCreate reads the record keys from the intent, binds the views, shows
 * the loading dialog and calls getdata. getdata POSTs to GetRecordCommentInfo, fills itemBeans
 * from "datalist" and backBeanList from the first record's LIST field, then fills the header views
 * and the list adapter. getComment and getCommentBack POST to CommentInsert and CommentBack; on
 * action 0 they clear both lists and call getdata again, because getdata only appends. twc_sdid
 * and TYPE hold the current reply target, set by tapping the input box or a list row, and
 * getComment sends them.
 */
package com.evmedor.app.mainframe.homepage.workrecord_new;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.WorkCommentBackBean;
import com.evmedor.app.bean.WorkCommentDetailBean;
import com.evmedor.app.bean.WorkComment_BackBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.WorkListAdapter;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkComment_Back extends Activity {
	//适配器
	WorkListAdapter adapter;
	private TextView hold;
	private TextView hoslevelname, detailhisname;
	TextView work_sdid, work_day, work_todaypalan, work_rating,work_finish_state, work_completion_daywork,
		work_next_plan, work_twr_sdid, work_content, work_comment_number;
	CircleImageView work_img_wwww;
	LinearLayout list_lyaout;
	private EditText edit_comment_ww;	private Button send_content_ww;
	ListView list_datil;
	private ImageView daily_create;
	private MyDialog progressDialog;
	private Dialog dialog;
	private TextView tmafname_title_work, mydaily_sure_work, mydaily_cancel_work;
	/**
	 * Records parsed from "datalist". The header reads entry position, and getComment and the
	 * input-box listener read entry 0.
	 */
	private List<WorkComment_BackBean> itemBeans = new ArrayList<WorkComment_BackBean>();
	/**
	 * Comments parsed from the record's LIST string. onItemClick indexes it by row, which matches
	 * the adapter rows because WorkListAdapter is built on this same list.
	 */
	private List<WorkCommentBackBean> backBeanList = new ArrayList<WorkCommentBackBean>();
	/**
	 * Filled from CommentInsert responses and never cleared in this class, so getCommentBack
	 * always targets the first comment sent since the activity was created.
	 */
	private List<WorkCommentDetailBean> workCommentDetailBean = new ArrayList<WorkCommentDetailBean>();
	/**
	 * Set by getdata to "end" when "datalist" is empty, and to "" otherwise.
	 */
	private String pagenumberend = "";
	private LinearLayout mLytCommentVG;
	private int overview_type = 0;
	private EditText mCommentEdittext;
	/**
	 * Never reassigned in this class, so every header field comes from itemBeans entry 0. The
	 * onItemClick parameter of the same name shadows it.
	 */
	private int position = 0;	
	private String comment = "";
	private String SDID;
	private String TWR_NO;
	/**
	 * Recipient user ID sent as TWC_TOSDID. It stays null until the input box or a list row has
	 * been tapped.
	 */
	private String twc_sdid;
	private DBManager mgr;
	/**
	 * "0" means a comment on the record itself and "1" means a reply to a commenter. Like
	 * twc_sdid, it is null until one of the two click handlers runs.
	 */
	private String TYPE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView. gettitlebar later supplies the layout through
		// setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.work_messagelistdetail);
		TWR_NO = getIntent().getStringExtra("TWR_NO");
		SDID = getIntent().getStringExtra("SDID");
		// initView has to run before getdata, because the network callback writes straight into
		// the views found here.
		initView();
		gettitlebar();
		// Shown before the request starts. getdata's callbacks dismiss it on both success and
		// failure.
		startProgressDialog();
		getdata();
	}		
	
	protected void initView() {				
		//头像
		work_img_wwww=(CircleImageView)findViewById(R.id.work_img_wwww);
		work_img_wwww.setImageDrawable(getApplication().getResources().getDrawable(R.mipmap.head_img));
		// 工作人-title
		work_sdid = (TextView) findViewById(R.id.work_sdid);
		// 工作日
		work_day = (TextView) findViewById(R.id.work_day);
		// 今日计划
		work_todaypalan = (TextView) findViewById(R.id.work_todaypalan);
		// 评级
		work_rating = (TextView) findViewById(R.id.work_rating);
		//完成情况
		work_finish_state = (TextView) findViewById(R.id.work_finish_state);
		// 今日工作完成情况
		work_completion_daywork = (TextView) findViewById(R.id.work_completion_daywork);
		// 下一步计划
		work_next_plan = (TextView) findViewById(R.id.work_next_plan);		
		// 填写人和日期
		work_twr_sdid = (TextView) findViewById(R.id.work_twr_sdid);
		// 工作内容
		work_content = (TextView) findViewById(R.id.work_content);
		//所有评论		
		work_comment_number=(TextView) findViewById(R.id.work_comment_number);	
		//评论列表
		list_datil = (ListView)findViewById(R.id.list_datil);  
		list_lyaout=(LinearLayout) findViewById(R.id.list_lyaout);
		//输入框
		edit_comment_ww=(EditText) findViewById(R.id.edit_comment_ww);	
		// Tapping the box also wipes any draft already typed. It does not reset a "回复@" hint left
		// by a row tap.
		edit_comment_ww.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				edit_comment_ww.setText("");
				// The default reply target is the author of the record (entry 0), with TYPE "0"
				// meaning a comment on the record itself. It is set only once the data has loaded.
				if (itemBeans.size() > 0) {
					twc_sdid=itemBeans.get(0).getSDID();
				}
				TYPE="0";				
			}
		});		
		//点击发送按钮事件
		send_content_ww=(Button) findViewById(R.id.send_content_ww);	
		
		send_content_ww.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected. Text made of spaces is still sent.
				if("".equals(edit_comment_ww.getText().toString())){
					Toast.makeText(getApplicationContext(), R.string.content_null,Toast.LENGTH_SHORT).show();
				}else{
					Tools.HideKeyboard(v);
					//发送信息
					getComment();		
					
				}					
			}
		});		
		//点击评论人进行回复
		list_datil.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Row taps switch the target to that commenter. For example, tapping row 2 sets
				// twc_sdid to backBeanList.get(2).getTWC_SDID() and TYPE to "1".
				InputMethodManager imm = (InputMethodManager) edit_comment_ww.getContext().getSystemService(   
	                      Context.INPUT_METHOD_SERVICE);
				send_content_ww.setEnabled(true);
				edit_comment_ww.requestFocus();
				// toggleSoftInput toggles the keyboard, so it opens the keyboard when hidden and
				// closes it when already open.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				
				edit_comment_ww.setHint("回复@"+backBeanList.get(position).getTWC_SDIDNAME()+": ");
				twc_sdid=backBeanList.get(position).getTWC_SDID();
				TYPE="1";
			}
		});
		// Any row opens the withdraw dialog; the row index is not used, because the withdrawn
		// comment comes from workCommentDetailBean. Returning true consumes the event so
		// onItemClick does not also fire.
		list_datil.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {							
					
					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView, View view,
							int i, long l) {
						CommentBackView();
						return true;
					}
				});
		 
	}
	private void getdata() {		
		//  加载数据	
	
		//HttpUtils
		HttpUtils utils=new HttpUtils();
		// Parameters are sent in the query string even though the method is POST.
		RequestParams params=new RequestParams();	
		params.addQueryStringParameter("SDID", SDID);
		params.addQueryStringParameter("TWR_NO", TWR_NO);
		
		// Scheme and host come from Config's cached values, for example "http" + "://" + host +
		// the service path.
		utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://"+
				Config.getCachedIP_Adress(getApplicationContext())+"/p/contacts/service/OAMobileService/GetRecordCommentInfo", params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(),
						R.string.connect_failed, Toast.LENGTH_SHORT)
						.show();
				stopProgressDialog();
			}
						
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// Only action 0 adds records. For any other action the header block below
					// still runs on whatever itemBeans already holds.
					if (jsonObject.getInt("action") == 0) {									
						JSONArray arrayitem = jsonObject.getJSONArray("datalist");	
						if (arrayitem.length() <= 0) {
							pagenumberend = "end";
						} else {
							pagenumberend = "";							
						}
						for (int j = 0; j < arrayitem.length(); j++) {
							JSONObject object = arrayitem.getJSONObject(j);
							// getString throws if any key is missing. That skips the rest of the
							// loop and the display code, but stopProgressDialog after the catch
							// still runs.
							WorkComment_BackBean itemBean = new WorkComment_BackBean(																										
									object.getString("TWR_PLAN"),																					
									object.getString("TWR_TODAYPLAN"),
									object.getString("TWR_FINISH"),
									object.getString("TWR_DAY"),
									object.getString("TWR_DATE"),
									object.getString("SDID"),
									object.getString("TWR_NO"),
									object.getString("TWR_SDID"),
									object.getString("TWR_CONTENT"),
									object.getString("NAME"),
									object.getString("TWR_GRADE"),
									object.getString("TWR_SDIDNAME"),
									object.getString("TWR_STATE"),
									object.getString("LIST"));
							
							itemBeans.add(itemBean);
						}
					
					} 	
			
					if (itemBeans.size() > 0) {																				
						// 工作内容			
						work_sdid.setText(itemBeans.get(position).getNAME());							
						work_day.setText("工作日："+itemBeans.get(position).getTWR_DAY());							
						work_todaypalan.setText(itemBeans.get(position).getTWR_TODAYPLAN());																
							// A state of "0" shows the unfinished text, and any other value,
							// including empty, shows the finished text.
							if ("0".equals(itemBeans.get(position).getTWR_STATE())) {
								work_finish_state.setText(R.string.no_over);
							}else {
								work_finish_state.setText(R.string.over);
							}	
							
							String state = itemBeans.get(position).getTWR_GRADE();							
							//今日完成工作
							work_completion_daywork.setText(itemBeans.get(position).getTWR_FINISH());
							//下一步计划
							work_next_plan.setText(itemBeans.get(position).getTWR_PLAN());
							//人和日期
							work_twr_sdid.setText(itemBeans.get(position).getTWR_SDIDNAME() +"-"+itemBeans.get(position).getTWR_DATE());
							// Empty grade shows "暂无". Each of the three named grades gets its own
							// colour. Any other grade leaves work_rating's text and colour as they
							// were.
							String txt="";							
							if(state.equals("")){									
									txt = "暂无";
									work_rating.setText(txt);									
								 }else if(state.equals("优")){
									 txt=state;
									 work_rating.setText(txt);									
									 work_rating.setTextColor(getApplication().getResources().getColor(R.color.c6aa));										
								}else if(state.equals("良")){
									txt = state;
									work_rating.setText(txt);									
									work_rating.setTextColor(getApplication().getResources().getColor(R.color.goldenrod));										
								}else if(state.equals("差")){
										txt = state;
										work_rating.setText(txt);										
										work_rating.setTextColor(getApplication().getResources().getColor(R.color.red));										
							}
							
							work_content.setText(itemBeans.get(position).getTWR_CONTENT());														
						
						//回复列表
						try {					
							// LIST arrives as a JSON array in string form and is parsed with
							// json-lib. Its own catch means a bad LIST leaves the header already
							// filled.
							net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(itemBeans.get(position).getLIST());
							if (jsonArray.size() > 0) {
								for(int i=0;i<jsonArray.size();i++){
									//动态创建适配对象
									WorkCommentBackBean backBean = new WorkCommentBackBean();
									net.sf.json.JSONObject jsonObject2 = net.sf.json.JSONObject.fromObject(jsonArray.get(i));
									String TWC_NO = (String) jsonObject2.get("TWC_NO");
					        		String TWC_SDID = (String) jsonObject2.get("TWC_SDID");
					        		String TWC_SDIDNAME = (String) jsonObject2.get("TWC_SDIDNAME");
					        		String SDID = (String) jsonObject2.get("SDID");
					        		String TWR_NO = (String) jsonObject2.get("TWR_NO");
					        		String TWC_TOSDID = (String) jsonObject2.get("TWC_TOSDID");
					        		String TWC_TOSDIDNAME = (String) jsonObject2.get("TWC_TOSDIDNAME");
					        		String TWC_DATE = (String) jsonObject2.get("TWC_DATE");
					        		String TWC_CONTENT = (String) jsonObject2.get("TWC_CONTENT");
					        		// These locals shadow the SDID, TWR_NO and TYPE fields, so
					        		// building comment beans never changes the reply target or the
					        		// record keys.
					        		String TYPE = (String) jsonObject2.get("TYPE");					        		
					        					
					        		backBean.setTWC_NO(TWC_NO);
					        		backBean.setTWC_SDID(TWC_SDID);
					        		backBean.setTWC_SDIDNAME(TWC_SDIDNAME);
					        		backBean.setSDID(SDID);
					        		backBean.setTWR_NO(TWR_NO);
					        		backBean.setTWC_TOSDID(TWC_TOSDID);
					        		backBean.setTWC_TOSDIDNAME(TWC_TOSDIDNAME);
					        		backBean.setTWC_DATE(TWC_DATE);
					        		backBean.setTWC_CONTENT(TWC_CONTENT);
					        		backBean.setTYPE(TYPE);
									backBeanList.add(backBean);

								}
								if("0".equals(jsonArray.size())){
									work_comment_number.setText("所有评论(0)");
								}
								// Shows the comment count, for example three entries give
								// "所有评论（3）".
								work_comment_number.setText("所有评论（"+jsonArray.size()+"）");
								list_datil.setVisibility(View.VISIBLE);
								// A new adapter is built on every load over the same backBeanList
								// instance that the click listener indexes.
								adapter = new WorkListAdapter(WorkComment_Back.this,backBeanList);
								
								
								list_datil.setAdapter(adapter);
								
							} else {
								
								// work_comment_number is left untouched in this branch, so it
								// keeps whatever text it had before.
								list_datil.setVisibility(View.GONE);
								
							}
						} catch (net.sf.json.JSONException e1) {
							e1.printStackTrace();
						}		
			
					}					
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
		
				// Runs after parsing whatever the action or parse outcome, because it sits outside
				// the try.
				stopProgressDialog();
					
			}			
		});		
	}	

		//对回复人的评论提交
		private void getComment(){
			// Record keys come from itemBeans entry 0 rather than the intent extras, so this needs
			// getdata to have loaded at least one record.
			String TWC_CONTENT=edit_comment_ww.getText().toString();
			// 10000 ms connection timeout. getdata uses the library default instead.
			HttpUtils utils=new HttpUtils(10000);
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("SDID", itemBeans.get(0).getSDID());
			params.addQueryStringParameter("TWR_NO", itemBeans.get(0).getTWR_NO());
			// The sender is the cached ID of the logged-in user, and the recipient is whoever was
			// chosen last by a tap.
			params.addQueryStringParameter("TWC_SDID", Config.getCachedUserID(getApplication().getApplicationContext()));
			params.addQueryStringParameter("TWC_TOSDID", twc_sdid);			
			params.addQueryStringParameter("TWC_CONTENT",TWC_CONTENT);
			params.addQueryStringParameter("TYPE", TYPE);
			utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+
					"/p/contacts/service/OAMobileService/CommentInsert", params,new RequestCallBack<String>() {					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),R.string.connect_failed, Toast.LENGTH_SHORT)
						.show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Both lists are cleared only when action is 0, just before the getdata
						// call below rebuilds them from scratch.
						edit_comment_ww.setText("");
						// The input is cleared on every successful HTTP response, even when action
						// is not 0.
						try {
							//工作评论回复人
							JSONObject jsonObject = new JSONObject(arg0.result);
							if (jsonObject.getInt("action") == 0) {			

								JSONArray array=jsonObject.getJSONArray("datalist");

								for(int i=0;i<array.length();i++){
									JSONObject object=array.getJSONObject(i);
									// Each returned comment is appended so that getCommentBack can
									// later read its TWC_NO. A missing key throws and skips the
									// toast and the reload.
									workCommentDetailBean.add(new WorkCommentDetailBean(object.getString("TWC_DATE"), object.getString("TWC_NO"), object.getString("TYPE"), object.getString("TWC_TOSDIDNAME"), object.getString("TWC_TOSDID"), object.getString("TWC_SDIDNAME"),object.getString("TWC_CONTENT")));
								}								
								Toast.makeText(getApplicationContext(),
										R.string.work_success, Toast.LENGTH_SHORT)
										.show();
								itemBeans.clear();
								backBeanList.clear();
								getdata();
								// Resets the hint after a reply, which the "回复@name" text from
								// onItemClick had replaced.
								edit_comment_ww.setHint("评论一下");
							}
						} catch (org.json.JSONException e) {
							e.printStackTrace();
						}
					

						}
					});
			
			
			// Runs as soon as the request is queued, without waiting for the response.
			stopProgressDialog();
		}
		
		/**
		 * Builds the confirm sheet for withdrawing a comment. The dialog field that both buttons
		 * dismiss is assigned in downdialogShow before either button can be tapped.
		 */
		private void CommentBackView() {
			View viewq = LayoutInflater.from(this).inflate(
					R.layout.work_commentback, null);
			tmafname_title_work  = (TextView) viewq
					.findViewById(R.id.tmafname_title_work);
			mydaily_sure_work = (TextView) viewq
					.findViewById(R.id.mydaily_sure_work);
			mydaily_cancel_work = (TextView) viewq
					.findViewById(R.id.mydaily_cancel_work);
			mydaily_sure_work.setOnClickListener(new View.OnClickListener() {		
				
				@Override
				public void onClick(View arg0) {
					// The sheet closes before the request is sent, so a slow or failed withdraw
					// leaves no dialog open.
					dialog.dismiss();
					getCommentBack();					
				}
			});
			mydaily_cancel_work.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			downdialogShow(viewq);
		}
		/*撤回*/
		private void getCommentBack() {
			// Nothing is withdrawn until a comment has been sent in this activity, because
			// workCommentDetailBean is only filled by getComment.
			if (workCommentDetailBean.isEmpty()) {
				return;
			}
			// Identifies the comment by the current user's ID and the TWC_NO of the first comment
			// stored by getComment.
			HttpUtils utils=new HttpUtils(10000);
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("TWC_SDID", Config.getCachedUserID(getApplication().getApplicationContext()));
			params.addQueryStringParameter("TWC_NO", workCommentDetailBean.get(0).getTWC_NO());
			utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/p/contacts/service/OAMobileService/CommentBack", params,new RequestCallBack<String>() {					
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(getApplicationContext(),R.string.connect_failed, Toast.LENGTH_SHORT)
					.show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						// Action 0 reloads the thread. Action 1 and every other value each show a
						// separate message and leave the lists unchanged.
						if (jsonObject.getInt("action") == 0) {
							Toast.makeText(getApplicationContext(), R.string.work_commentBack,Toast.LENGTH_SHORT).show();
							// Cleared here because getdata appends to both lists.
							itemBeans.clear();
							backBeanList.clear();
							getdata();	
						}else if(jsonObject.getInt("action") == 1){
							Toast.makeText(getApplicationContext(), R.string.work_commentBack_one,Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(), R.string.work_commentBack_two,Toast.LENGTH_SHORT).show();
						}
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
				}	
			});
		
			// Same as in getComment: this runs when the request is queued, not when it finishes.
			stopProgressDialog();
		}
		
		/**
		 * Shows the given view in a transparent-style dialog that fills the screen width and wraps
		 * its content height. Tapping outside closes it.
		 */
		private void downdialogShow(View view) {
			dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			dialog.setContentView(view, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			// x is set to the display width and y to 0. The window's gravity from the style
			// decides how these offsets place it.
			wl.x = getWindowManager().getDefaultDisplay().getWidth();
		    wl.y = 0;
			// 以下这两句是为了保证按钮可以水平满屏
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			// 设置显示位置
			dialog.onWindowAttributesChanged(wl);
			// 设置点击外围解散
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		
		
	
	//标题栏
	private void gettitlebar() {
		// Works only because onCreate requested FEATURE_CUSTOM_TITLE before setContentView. This
		// method must run after setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		hold = (TextView) findViewById(R.id.hold);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		LinearLayout layout = (LinearLayout) findViewById(R.id.right_linear);
		
		title.setText(R.string.dailydetail_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		// Back is handled on the er_wei_ma container, not on the left_img arrow inside the title
		// bar.
		er_wei_ma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 加载动画
	 */
	private void startProgressDialog() {
		// Created lazily. stopProgressDialog sets the field back to null, so each start after a
		// stop builds a new dialog.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	/**
	 * 关闭加载动画
	 */
	private void stopProgressDialog() {
		// The null check makes repeated calls a no-op, which matters because getComment and
		// getCommentBack call this even when no dialog was started.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
}
