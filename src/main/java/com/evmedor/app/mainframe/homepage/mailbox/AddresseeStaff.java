/*
 * Shows staff from the local database as a checkbox list so the user can pick recipients, then
 * hands the choice on as JSON. Once storage permission is granted, the list is filled in one of
 * two ways. If the launching intent carries earlier picks under "select_PBeans2", only staff not
 * yet chosen are listed, and the search watcher hides those same staff; otherwise every staff row
 * is listed. select_PBeans is always the list the current CheckboxAdapter was built from, so
 * checked positions map straight into it. Confirm appends checked rows to select_PBeans2 and opens
 * Addressee_Select, while back opens ChooseAddressee. Both copy the draft data of the screen
 * chosen by SendMail.state onto the new intent.
 */
package com.evmedor.app.mainframe.homepage.mailbox;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.DownLoadBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.Select_PBean2;
import com.evmedor.app.bean.Select_PBeans;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.CheckboxAdapter;
import com.evmedor.app.utils.JsonUtil;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮件/消息发送 选择
 */	
public class AddresseeStaff extends Activity {
	private LinearLayout search_staffly ,delete_staff;
	private EditText search_staff;
	private Intent intent;
	private ListView DSlistview;
	private CheckboxAdapter adapter;
	private DBManager mgr;
	private TextView hold;
	/**
	 * Raw staff rows from the last full query or search, converted into select_PBeans before
	 * display.
	 */
	private ArrayList<SearchBean> searchBeans=new ArrayList<SearchBean>(); 
	/**
	 * Recipients picked earlier, parsed from the incoming select_PBeans2 JSON by getdata2; confirm
	 * appends newly checked rows, so the result holds old and new picks together.
	 */
	private ArrayList<Select_PBean2> select_PBeans2=new ArrayList<Select_PBean2>();
	/**
	 * Rows behind the current list adapter; it is rebuilt together with the adapter each time, so
	 * adapter position j is index j here.
	 */
	private ArrayList<Select_PBeans> select_PBeans=new ArrayList<Select_PBeans>();	
	/**
	 * JSON of select_PBeans2 built on confirm and written as the select_PBeans2 extra by save.
	 */
	private String jsonselect2;

	/**
	 * Forwarded attachments from the forwardlist extra; when empty, getjson sends the string "0"
	 * in its place.
	 */
	private  ArrayList<DownLoadBean> downLoadBean=new ArrayList<DownLoadBean>();
	/**
	 * Sdid values of earlier picks, built by getdata2 and used by its search watcher to hide those
	 * staff; it is null until getdata2 runs.
	 */
	private ArrayList<String> tdid;
	private MyDialog progressDialog; // 等待圈
	/**android 6.0权限控制*/
	private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x00;

	@Override
	@SuppressWarnings("unchecked")
	@TargetApi(Build.VERSION_CODES.M)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView; gettitlebar installs the title
		// layout afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.process_step);
 
		// forwardlist holds either a DownLoadBean list or the string "0" that getjson writes when
		// there was nothing to forward, so "0" leaves the list empty.
		if(this.getIntent().getSerializableExtra("forwardlist")!=null){
	    	if(!this.getIntent().getSerializableExtra("forwardlist").equals("0")){
	    		downLoadBean=(ArrayList<DownLoadBean>) this.getIntent().getSerializableExtra("forwardlist");
	    	}
	    }
		gettitlebar(); 
		/** android 6.0 控制权限 */
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// The list is not built on this path; onRequestPermissionsResult builds it once the
			// grant arrives, and on denial the adapter stays null, so confirm does nothing.
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}else{//成功后执行代码
			mgr=new DBManager(this);
			init();
			// An incoming select_PBeans2 extra means recipients were already picked; getdata2 must
			// run before GetStaffSearch2 because it fills tdid.
			if(this.getIntent().getStringExtra("select_PBeans2")==null ){
				getdata();				
				GetStaffSearch();
			}else {
				getdata2();
				GetStaffSearch2();
			}
		}
	}
	
	private void init(){
		DSlistview=(ListView)findViewById(R.id.process_steplist);
		search_staffly=(LinearLayout)findViewById(R.id.search_staffly);//搜索时候的maskLayout
		delete_staff=(LinearLayout)findViewById(R.id.delete_staff);
		search_staff=(EditText)findViewById(R.id.search_staff);
		// Shows the search bar and sets its hint; the clear button's visibility is then driven by
		// the text watcher.
		search_staffly.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.search_staff))
		.setHint(R.string.searchper_hint);
	}
	
	/**查询表中的人员 判断谁点过勾*/
	public void getdata2(){
		
		// Both lists are reset because the empty-search path calls this again, and select_PBeans2
		// would otherwise collect duplicate copies of the parsed picks.
		select_PBeans.clear();
		select_PBeans=new ArrayList<Select_PBeans>();
		select_PBeans2.clear();
		searchBeans=mgr.QueryPel();
		String jsonselect2 = this.getIntent().getStringExtra("select_PBeans2");
		
		try {
			// Expects an object whose array select_pbean2 has items with sdid, name, dept_name,
			// tdid and type; a missing key stops parsing at that item, keeping the items parsed
			// before it.
			JSONObject json = new JSONObject(jsonselect2);
			JSONArray select_pbean2 = json.getJSONArray("select_pbean2");
			for (int i = 0; i < select_pbean2.length(); i++) {
				JSONObject jsonObject = select_pbean2.getJSONObject(i);
				Select_PBean2 mPBeans = new Select_PBean2(
						jsonObject.getString("sdid"),
						jsonObject.getString("name"),
						jsonObject.getString("dept_name"),
						jsonObject.getString("tdid"),
						jsonObject.getString("type"));
				select_PBeans2.add(mPBeans);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		tdid=new ArrayList<String>();
		for(int j=0; j<select_PBeans2.size(); j++){
			tdid.add(select_PBeans2.get(j).getSdid());
		}
		// Example: earlier picks with sdid 5 and 9 and staff rows 3, 5 and 9 leave only row 3
		// listed; sdid is made a string with "" + so it compares with the parsed strings.
		for (int i = 0; i < searchBeans.size(); i++) { 
			if(!tdid.contains(""+searchBeans.get(i).getSdid())){
				Select_PBeans mPBeans=new Select_PBeans(""+searchBeans.get(i).getSdid(), searchBeans.get(i).getName(), searchBeans.get(i).getDept_name(), ""+searchBeans.get(i).getTdid(), "2");
				select_PBeans.add(mPBeans);
			}
		}
		adapter=new CheckboxAdapter(this, select_PBeans);
		DSlistview.setAdapter(adapter);
	}
	
	/**查询表中的全部人员*/
	public void getdata(){
		// Rebuilds from scratch because the watcher calls this whenever the search text becomes
		// empty.
		select_PBeans.clear();
		searchBeans=mgr.QueryPel();
		for (int i = 0; i < searchBeans.size(); i++) {
				Select_PBeans mPBeans=new Select_PBeans(""+searchBeans.get(i).getSdid(), searchBeans.get(i).getName(), searchBeans.get(i).getDept_name(), ""+searchBeans.get(i).getTdid(), "2");//没点过的人 点过一个就不会调这个方法了
				select_PBeans.add(mPBeans);
			
		}
		adapter=new CheckboxAdapter(this, select_PBeans);
		DSlistview.setAdapter(adapter);
	}	
	
	private void GetStaffSearch() {
		search_staff.addTextChangedListener(new TextWatcher() {//文本输入监听
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// A new select_PBeans list is made per keystroke, and the adapter built
						// below takes it over.
						searchBeans = new ArrayList<SearchBean>();
						select_PBeans = new ArrayList<Select_PBeans>();
						select_PBeans.clear();
						// Clearing the text restores the full list and hides the clear button; any
						// other text runs a database search.
						if (s.length() == 0) {
							delete_staff.setVisibility(View.GONE);
							getdata();
						} else {
							delete_staff.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(search_staff.getText()
									.toString())) {
								// mgr.query gets the whole current text, so each keystroke
								// replaces the list with the latest matches, each mapped like
								// getdata with type "2".
								searchBeans = (ArrayList<SearchBean>) mgr
										.query(search_staff.getText()
												.toString());
								for (int i = 0; i < searchBeans.size(); i++) {
	
									Select_PBeans mPBeans = new Select_PBeans(
											"" + searchBeans.get(i).getSdid(),
											searchBeans.get(i).getName(),
											searchBeans.get(i).getDept_name(),
											"" + searchBeans.get(i).getTdid(),
											"2");
									select_PBeans.add(mPBeans);
								}
							}
							adapter = new CheckboxAdapter(
									AddresseeStaff.this, select_PBeans);
							DSlistview.setAdapter(adapter);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}

				});
		// Attaches the clear-button handler; setting empty text fires onTextChanged, which reloads
		// the full list.
		delete();
	}
	
	private void GetStaffSearch2() {
		search_staff.addTextChangedListener(new TextWatcher() {//文本输入监听
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						searchBeans = new ArrayList<SearchBean>();
						select_PBeans = new ArrayList<Select_PBeans>();
						select_PBeans.clear();
						if (s.length() == 0) {
							delete_staff.setVisibility(View.GONE);
							getdata2();
						} else {
							delete_staff.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(search_staff.getText()
									.toString())) {
								searchBeans = (ArrayList<SearchBean>) mgr
										.query(search_staff.getText()
												.toString());
								for (int i = 0; i < searchBeans.size(); i++) {
									// Same search as GetStaffSearch, but staff already in tdid are
									// dropped to match what getdata2 shows.
									if(!tdid.contains(""+searchBeans.get(i).getSdid())){
										Select_PBeans mPBeans = new Select_PBeans(
												"" + searchBeans.get(i).getSdid(),
												searchBeans.get(i).getName(),
												searchBeans.get(i).getDept_name(),
												"" + searchBeans.get(i).getTdid(),
												"2");
										select_PBeans.add(mPBeans);
									}
								}
							}
							adapter = new CheckboxAdapter(
									AddresseeStaff.this, select_PBeans);
							DSlistview.setAdapter(adapter);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}

				});
		delete();
	}	

	/** 删除搜索内容 */
	private void delete() {
		delete_staff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				search_staff.setText("");
			}
		});	
	}
	
	private TextView title;
	private LinearLayout er_wei_ma;
	private ImageView left_img;
	private void gettitlebar(){
		// Installs the title layout requested in onCreate before its views can be looked up; hold
		// serves as the confirm button.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		 title= (TextView) this.findViewById(R.id.title_id);
		 er_wei_ma=(LinearLayout) this.findViewById(R.id.er_wei_ma);
		 left_img= (ImageView) this.findViewById(R.id.left_img);
		 hold = (TextView) this.findViewById(R.id.hold);
		 title.setText(R.string.personnel_t);
		 left_img.setBackgroundResource(R.mipmap.goback);
		 hold.setText(R.string.sure_t);
		 hold.setVisibility(View.VISIBLE);
		 
		 hold.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// Null when permission has not been granted and no list was built.
				if (adapter == null) {
					return;
				}
				// Any position with a non-null entry in the adapter's state map counts as checked;
				// positions index select_PBeans because both were built together.
				HashMap<Integer, Boolean> state=adapter.state;
				// This local empty string, not the tdid field, is what each new Select_PBean2
				// receives as its tdid.
				String  tdid="";
				for(int j=0; j<adapter.getCount(); j++){
					if(state.get(j)!=null){					
					String sdids=""+select_PBeans.get(j).getSdids();
					String name=select_PBeans.get(j).getName();
					String dept_name=select_PBeans.get(j).getDept_name();
					String type=select_PBeans.get(j).getType();

					select_PBeans2.add(new Select_PBean2(sdids, name, dept_name, tdid,
							type));
				}
			}
				
		// Serializes old and new picks together; intent must exist before save, since save and
		// getjson write into it.
		jsonselect2=JsonUtil.changeArrayDateToJson(select_PBeans2);
		intent=new Intent(AddresseeStaff.this,Addressee_Select.class);
					 
		save();
		startActivity(intent);
		finish();
		}
			});	 
		 // The er_wei_ma area acts as the back button here.
		 er_wei_ma.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goback();
				}
			});
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 当按下的返回键时触发
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back opens ChooseAddressee and finishes; the event is still passed on to super
			// afterwards.
			goback();
		}
		return super.dispatchKeyEvent(event);
	}
	
	
public void save(){
	getjson();
	// Written after getjson so the new selection is the select_PBeans2 value seen by
	// Addressee_Select.
	intent.putExtra("select_PBeans2", jsonselect2);

}

public void schedulesave(){
	
	// Copies the schedule draft fields unchanged from the incoming intent so the next screen can
	// refill them.
	intent.putExtra("TAITITLE", this.getIntent().getStringExtra("TAITITLE"));//标题
	intent.putExtra("TAISTARTDATE", this.getIntent().getStringExtra("TAISTARTDATE"));//收取时间
	intent.putExtra("TAIENDDATE", this.getIntent().getStringExtra("TAIENDDATE"));
	intent.putExtra("TAIDATE1", this.getIntent().getStringExtra("TAIDATE1"));//到期时间
	intent.putExtra("state_x", this.getIntent().getStringExtra("state_x"));
	intent.putExtra("othersVisible", this.getIntent().getStringExtra("othersVisible"));
	intent.putExtra("TAISTATE", this.getIntent().getStringExtra("TAISTATE"));//理由
	intent.putExtra("TAIISPUBLIC", this.getIntent().getStringExtra("TAIISPUBLIC"));//日程公开
	intent.putExtra("TAIDESC", this.getIntent().getStringExtra("TAIDESC"));//备注
	intent.putExtra("assign_taskid", this.getIntent().getStringExtra("assign_taskid"));
	intent.putExtra("assign_taskname", this.getIntent().getStringExtra("assign_taskname"));
}
public void getjson(){
	
	// SendMail.state picks the calling screen: 1 and 2 carry mail drafts with their own recipient
	// extras, 3 a schedule, 4 a message; any other value adds nothing.
	if(SendMail.state==1){
		intent.putExtra("cc", this.getIntent().getStringExtra("cc"));
		intent.putExtra("jsonselects_x", this.getIntent().getStringExtra("jsonselects_x"));//抄送json
		intent.putExtra("jsoncc", this.getIntent().getStringExtra("jsoncc"));//密送json
		// An empty list is sent as the string "0", which onCreate reads as no forward list.
		if(downLoadBean.size()<=0){
			intent.putExtra("forwardlist", "0");
		}else {
			intent.putExtra("forwardlist", downLoadBean);	
		}
		
		mailsave();
	}else if(SendMail.state==2){
		
		intent.putExtra("tmsrns", this.getIntent().getStringExtra("tmsrns"));
		intent.putExtra("jsonselect_x", this.getIntent().getStringExtra("jsonselect_x"));//抄送json
		intent.putExtra("jsontmsrns", this.getIntent().getStringExtra("jsontmsrns"));//密送json
		if(downLoadBean.size()<=0){
			intent.putExtra("forwardlist", "0");
		}else {
			intent.putExtra("forwardlist", downLoadBean);	
		}
		
		mailsave();
	}	else if(SendMail.state==3){
				
		schedulesave();
	} else if(SendMail.state==4){

		messagesave();
	}
	
}
public void mailsave(){
	
	// Mail subject, body, attachment names, full paths and attachment data pass through as
	// received.
	intent.putExtra("send_theme", this.getIntent().getStringExtra("send_theme"));//主题
	intent.putExtra("mail_content_", this.getIntent().getStringExtra("mail_content_"));//内容
	intent.putStringArrayListExtra("filename", this.getIntent().getStringArrayListExtra("filename"));//文件名字
	intent.putStringArrayListExtra("listpath", this.getIntent().getStringArrayListExtra("listpath"));//文件全路径	
	intent.putExtra("attrlist", this.getIntent().getStringExtra("attrlist"));//附件附加数据

}

public void messagesave(){
	//发布消息页面保存数据
	intent.putExtra("release_theme", this.getIntent().getStringExtra("release_theme"));//主题
	intent.putExtra("release_typename", this.getIntent().getStringExtra("release_typename"));//消息类别
	intent.putExtra("content_edt", this.getIntent().getStringExtra("content_edt"));//内容
	intent.putExtra("teNameBeans", (ArrayList) this.getIntent().getSerializableExtra("teNameBeans"));
	intent.putStringArrayListExtra("filename", this.getIntent().getStringArrayListExtra("filename"));//文件名字
	intent.putStringArrayListExtra("listpath", this.getIntent().getStringArrayListExtra("listpath"));//文件全路径
}
	private void goback(){
		intent=new Intent(AddresseeStaff.this,ChooseAddressee.class);
		// Both branches copy the draft through getjson; with earlier picks, the incoming JSON is
		// returned unchanged, so rows checked on this screen are not included.
		if(this.getIntent().getStringExtra("select_PBeans2")==null){
			getjson();
		}else {
			intent.putExtra("select_PBeans2", this.getIntent().getStringExtra("select_PBeans2"));
			getjson();
		}
	startActivity(intent);
	finish();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Runs the same setup as onCreate once the request code matches and the first result is a
		// grant; a denial leaves the list empty.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//成功后执行代码
				mgr = new DBManager(this);
				init();
				if(this.getIntent().getStringExtra("select_PBeans2")==null ){
					getdata();				
					GetStaffSearch();
				}else {
					getdata2();				
					GetStaffSearch2();
				}
			}
		}
	}

	/**
	 * 显示进度条
	 */
	private void startProgressDialog() {
		// Creates the dialog once and reuses it until stopProgressDialog clears it.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field lets the next start create a fresh dialog.
			progressDialog = null;
		}
	}
}
