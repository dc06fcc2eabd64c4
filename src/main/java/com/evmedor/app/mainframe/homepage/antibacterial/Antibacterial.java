/*
 * Shows a paged, filterable list of antibacterial drug applications fetched from a server, and
 * opens a detail screen for a tapped row. Startup runs init, getData, getDataDept and JumpDetail
 * in that order, either directly or after storage permission is granted. The search dialog
 * (SearchView, MyRadioGroupOnCheckedChangedListener1, showWindow) edits the shared filter fields
 * days, antitype and dept_code, which getData sends with every request. antiBeans is the single
 * row list behind the adapter: scrolling to the end appends the next page, while a search or a
 * pull-to-refresh clears it and starts again from page 0.
 */
package com.evmedor.app.mainframe.homepage.antibacterial;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.AntiListDetailBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.AntibacterialAdapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Antibacterial extends Activity {
	private RadioGroup my_meeting1;
	private RadioGroup my_meeting2;
	private RadioButton my_meet_all;
	private RadioButton my_meet_join;
	private RadioButton my_meet_apply;
	private RadioButton my_meet_operation;
	/**
	 * Option for status "3"; it sits in the second radio group with my_meet_operation.
	 */
	private RadioButton rb_antibacterial;// 超期
	private TextView tv_meet1, tv_meet2, tv_meet4;// 天数，状态，科室
	private LinearLayout linear_meet2, linear_meet3;
	private TextView meeting_sure;// 确定
	private TextView meeting_cancel;// 取消
	private ListView inbox_listview;
	private EditText meetingedittext;// 天数
	private PullToRefreshListView mPullRefreshListView;
	private AntibacterialAdapter anadapter;
	/**
	 * Every row loaded so far, across all pages; JumpDetail reads taps from it and the adapter
	 * displays it.
	 */
	private ArrayList<AntiListDetailBean> antiBeans = new ArrayList<AntiListDetailBean>();
	private LinearLayout layout;// 布局
	private DBManager mgr;// 数据库连接器
	/**
	 * Local contact records read in getData, used only to find an avatar image for each applying
	 * doctor.
	 */
	private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
	/**
	 * Guard that keeps the two radio groups from clearing each other in a loop; see
	 * MyRadioGroupOnCheckedChangedListener1.
	 */
	private boolean changeedGroup = false;
	/**
	 * Status filter sent as "flag": "" for all, or "1", "0", "2", "3", set by the radio buttons.
	 */
	private String antitype = "";
	private ListView listView;
	private PopupWindow popupWindow;
	private LinearLayout meet_department;

	private TeNameAdapter adapter;
	/**
	 * Filled by getDataDept; the department popup's adapter and its item clicks both index into
	 * this list.
	 */
	private ArrayList<TeNameBean> teNameBeans = new ArrayList<TeNameBean>();// 存储部门
	/**
	 * Department filter sent as "dept_code"; the empty default is what goes out until a department
	 * is picked.
	 */
	private String dept_code = "";
	private String dept_name = "全部科室";
	private String days = "";
	private TextView meet_departmentname;// 科室名
	private Dialog dialog;
	/**
	 * Zero-based page index sent as "pages"; 0 also tells getData to build a new adapter rather
	 * than update the old one.
	 */
	private int pagenumber = 0;
	private int width;
	/**
	 * Set to "end" when a page comes back empty and back to "" when a page has rows; the scroll
	 * listener checks it before requesting more.
	 */
	private String pagenumberend = "";
	private TextView title;
	// 空布局
	private TextView no_result;
	private MyDialog progressDialog;
	/**
	 * Per-tap copies of the clicked row's fields, filled in JumpDetail just before being put into
	 * the Intent.
	 */
	private String BED_LABEL, CONSULTATION_DATE, CONSULTATION_DOCTOR, WARD_CODE, CONSULTATION_TEXT, DRUG_INFO,
			SEX, NAME, TITLE, APPLYNAME, DIAGNOSIS_TEXT, APPLY_DATE, ORDER_NO, APPLY_DOCTOR, DRUG_LEVEL, PATIENT_ID,
			APPLY_REASON, FLAG, DRUG_PURPOSE, VISIT_ID, DEPT_CODE, AGE, ETIOLOGICAL_EXAM, INFECTION_SITUATION,
			APPLYDEPTNAME, ORDER_SUB_NO, INP_NO;

	/**
	 * Fallback avatar bitmap and short name for the current row; getData overwrites them only when
	 * no stored image matches the doctor.
	 */
	public Bitmap bitmap = null;
	private Drawable drawable = null;
	private static int imgs[] = { R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4,
			R.mipmap.head_bg5, R.mipmap.head_bg6 };
	private static int size = imgs.length;
	/**
	 * Fixed seed 6, so within one process the fallback avatars follow the same sequence on every
	 * run.
	 */
	private static Random rand = new Random(6);
	private String nickname = "";
	/**
	 * Request code checked again in onRequestPermissionsResult to recognise this permission's
	 * answer.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The custom title feature must be requested before setContentView, and gettitlebar then
		// fills it in.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		gettitlebar();
		ExampleApplication.getInstance().addActivity(this);
		//判断读写内部存储卡权限
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			// init must come first because getData and JumpDetail use the views it looks up, and
			// it also loads the saved days filter.
			init();
			getData();//获取抗菌药物列表
			getDataDept();
			JumpDetail();//跳转详情
		}

	}

	private void init() {
		no_result = (TextView) findViewById(R.id.no_result);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);

		// Clicks and the adapter go to the inner ListView, not to the pull-to-refresh wrapper.
		inbox_listview = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(inbox_listview);
		// 加载默认天数
		load();
	}

	/**
	 * 跳转详情
	 */
	private void JumpDetail() {
		inbox_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position is one ahead of the data index, so position 1 reads
				// antiBeans.get(0); the extras keys match the bean field names.
				Intent intent = new Intent(Antibacterial.this, AntibacterialDetail.class);
				BED_LABEL = antiBeans.get(arg2 - 1).getBED_LABEL();
				CONSULTATION_DATE = antiBeans.get(arg2 - 1).getCONSULTATION_DATE();
				CONSULTATION_DOCTOR = antiBeans.get(arg2 - 1).getCONSULTATION_DOCTOR();
				WARD_CODE = antiBeans.get(arg2 - 1).getWARD_CODE();
				CONSULTATION_TEXT = antiBeans.get(arg2 - 1).getCONSULTATION_TEXT();
				DRUG_INFO = antiBeans.get(arg2 - 1).getDRUG_INFO();
				SEX = antiBeans.get(arg2 - 1).getSEX();
				TITLE = antiBeans.get(arg2 - 1).getTITLE();
				APPLYNAME = antiBeans.get(arg2 - 1).getAPPLYNAME();
				DIAGNOSIS_TEXT = antiBeans.get(arg2 - 1).getDIAGNOSIS_TEXT();
				APPLY_DATE = antiBeans.get(arg2 - 1).getAPPLY_DATE();
				ORDER_NO = antiBeans.get(arg2 - 1).getORDER_NO();
				APPLY_DOCTOR = antiBeans.get(arg2 - 1).getAPPLY_DOCTOR();
				DRUG_LEVEL = antiBeans.get(arg2 - 1).getDRUG_LEVEL();
				PATIENT_ID = antiBeans.get(arg2 - 1).getPATIENT_ID();
				APPLY_REASON = antiBeans.get(arg2 - 1).getAPPLY_REASON();
				FLAG = antiBeans.get(arg2 - 1).getFLAG();
				DRUG_PURPOSE = antiBeans.get(arg2 - 1).getDRUG_PURPOSE();
				VISIT_ID = antiBeans.get(arg2 - 1).getVISIT_ID();
				DEPT_CODE = antiBeans.get(arg2 - 1).getDEPT_CODE();
				AGE = antiBeans.get(arg2 - 1).getAGE();
				ETIOLOGICAL_EXAM = antiBeans.get(arg2 - 1).getETIOLOGICAL_EXAM();
				INFECTION_SITUATION = antiBeans.get(arg2 - 1).getINFECTION_SITUATION();
				APPLYDEPTNAME = antiBeans.get(arg2 - 1).getAPPLYDEPTNAME();
				ORDER_SUB_NO = antiBeans.get(arg2 - 1).getORDER_SUB_NO();
				INP_NO = antiBeans.get(arg2 - 1).getINP_NO();
				NAME = antiBeans.get(arg2 - 1).getNAME();
				intent.putExtra("BED_LABEL", BED_LABEL);
				intent.putExtra("CONSULTATION_DATE", CONSULTATION_DATE);
				intent.putExtra("CONSULTATION_DOCTOR", CONSULTATION_DOCTOR);
				intent.putExtra("WARD_CODE", WARD_CODE);
				intent.putExtra("CONSULTATION_TEXT", CONSULTATION_TEXT);
				intent.putExtra("DRUG_INFO", DRUG_INFO);
				intent.putExtra("SEX", SEX);
				intent.putExtra("TITLE", TITLE);
				intent.putExtra("APPLYNAME", APPLYNAME);
				intent.putExtra("DIAGNOSIS_TEXT", DIAGNOSIS_TEXT);
				intent.putExtra("APPLY_DATE", APPLY_DATE);
				intent.putExtra("ORDER_NO", ORDER_NO);
				intent.putExtra("APPLY_DOCTOR", APPLY_DOCTOR);
				intent.putExtra("DRUG_LEVEL", DRUG_LEVEL);
				intent.putExtra("PATIENT_ID", PATIENT_ID);
				intent.putExtra("APPLY_REASON", APPLY_REASON);
				intent.putExtra("FLAG", FLAG);
				intent.putExtra("DRUG_PURPOSE", DRUG_PURPOSE);
				intent.putExtra("VISIT_ID", VISIT_ID);
				intent.putExtra("DEPT_CODE", DEPT_CODE);
				intent.putExtra("AGE", AGE);
				intent.putExtra("ETIOLOGICAL_EXAM", ETIOLOGICAL_EXAM);
				intent.putExtra("INFECTION_SITUATION", INFECTION_SITUATION);
				intent.putExtra("APPLYDEPTNAME", APPLYDEPTNAME);
				intent.putExtra("ORDER_SUB_NO", ORDER_SUB_NO);
				intent.putExtra("INP_NO", INP_NO);
				intent.putExtra("NAME", NAME);
				startActivity(intent);
			}
		});

		// 刷新事件
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shown as the "last updated" text in the pull header, e.g. a short date plus
				// time.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// GetDataTask clears the list and reloads page 0 before its one-second wait.
				new GetDataTask().execute();
			}
		});

		// 滚动到底自动加载
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page counter goes up even when pagenumberend is "end", so every extra scroll
				// past the last page raises pagenumber further, until a search or a pull-to-refresh
				// sets it back to 0.
				pagenumber += 1;
				if (pagenumberend.equals("end")) {
					Toast.makeText(getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
				} else {
					// Requests the page that pagenumber now names, and the new rows are appended
					// to antiBeans.
					getData();
				}
			}

		});
	}

	/**
	 * 获取抗菌药物列表
	 */
	private void getData() {
		// The local contact list is reread on every page load so the avatar lookup below sees
		// current records.
		mgr = new DBManager(Antibacterial.this);
		searchBeans = mgr.QueryPel();
		// getDataDept shares this progress dialog; whichever request finishes first dismisses it.
		startProgressDialog();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// All filters go as query parameters on a POST; the host and scheme come from cached
		// Config settings.
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));// sdid
		Log.i("tag", "状态：" + antitype);
		params.addQueryStringParameter("flag", antitype);// state
		params.addQueryStringParameter("days", days);
		params.addQueryStringParameter("dept_code", dept_code);
		params.addQueryStringParameter("pages", pagenumber + "");// pagenumber
		http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://"
				+ Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/getallAntiDrug", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseinfo) {

				try {
					JSONObject jsonObject = new JSONObject(responseinfo.result);

					JSONArray jsonarray = jsonObject.getJSONArray("datalist");
					// An empty page marks the end for the scroll listener, but rows already in
					// antiBeans stay and are shown below.
					if (jsonarray.length() <= 0) {
						mPullRefreshListView.setVisibility(View.VISIBLE);
						no_result.setVisibility(View.GONE);
						pagenumberend = "end";
					} else {
						pagenumberend = "";
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject json = jsonarray.getJSONObject(i);
							// 头像
							String	img = "";
							// The applying doctor's id is matched against stored contacts of type
							// 0; if several match, the last one's image wins.
							String sdid = json.getString("APPLY_DOCTOR");
							for (int j = 0; j < searchBeans.size(); j++) {
                                if (searchBeans.get(j).getTypes()==0){
                                    if (sdid.equals("" + searchBeans.get(j).getSdid())) {
                                        img = searchBeans.get(j).getImg();
                                    }
                                }
							}
							// Without a stored image, a random head background is used and the
							// nickname is the last two characters of APPLYNAME, e.g. a
							// three-character name "ABC" gives "BC", one character gives itself,
							// and an empty name gives "".
							if (img.length() <=0) {
								int i1 = rand.nextInt(size);
								drawable = getResources().getDrawable(imgs[i1]);
								BitmapDrawable bd=(BitmapDrawable) drawable;
								bitmap = bd.getBitmap();
								if (json.getString("APPLYNAME").length() >= 2) {
									nickname = json.getString("APPLYNAME").substring(json.getString("APPLYNAME").length() - 2, json.getString("APPLYNAME").length());
								} else if(json.getString("APPLYNAME").length()<=0){
                                    nickname = "";
                                }else {
									nickname = json.getString("APPLYNAME").substring(json.getString("APPLYNAME").length() - 1, json.getString("APPLYNAME").length());
								}
							}

							// Every key below must be present in each item, or getString throws
							// and the rest of the page is skipped.
							antiBeans.add(new AntiListDetailBean(json.getString("BED_LABEL"),
									json.getString("CONSULTATION_DATE"), json.getString("CONSULTATION_DOCTOR"),
									json.getString("WARD_CODE"), json.getString("CONSULTATION_TEXT"),
									json.getString("DRUG_INFO"), json.getString("SEX"), json.getString("TITLE"),
									json.getString("APPLYNAME"), json.getString("DIAGNOSIS_TEXT"),
									json.getString("APPLY_DATE"), json.getString("ORDER_NO"),
									json.getString("APPLY_DOCTOR"), json.getString("DRUG_LEVEL"),
									json.getString("PATIENT_ID"), json.getString("APPLY_REASON"),
									json.getString("FLAG"), json.getString("DRUG_PURPOSE"), json.getString("VISIT_ID"),
									json.getString("DEPT_CODE"), json.getString("AGE"),
									json.getString("ETIOLOGICAL_EXAM"), json.getString("INFECTION_SITUATION"),
									json.getString("APPLYDEPTNAME"), json.getString("ORDER_SUB_NO"),
									json.getString("INP_NO"), json.getString("NAME"),img,bitmap,nickname));
						}
					}
				} catch (JSONException e) {
					// On a parse error the code still falls through to the display step, showing
					// whatever rows were added before it.
					e.printStackTrace();
				}
				// The decision uses the total list, not this page, so an empty later page keeps
				// the list visible.
				if (antiBeans.size() > 0) {
					mPullRefreshListView.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
					// 第一次进入加载
					if (pagenumber == 0) {
						// Page 0 gets a fresh adapter because searches and refreshes clear
						// antiBeans first; later pages only notify the existing adapter.
						anadapter = new AntibacterialAdapter(Antibacterial.this, antiBeans);
						inbox_listview.setAdapter(anadapter);
					} else {
						anadapter.onDataChange(antiBeans);
					}
				} else {
					// Only an empty total list switches to the no-result message.
					mPullRefreshListView.setVisibility(View.GONE);
					no_result.setVisibility(View.VISIBLE);
					no_result.setText(R.string.not_found_result_t);

				}
				stopProgressDialog();
			}
		});
	}

	/**
	 * 获取抗菌药物部门
	 */
	private void getDataDept() {
		startProgressDialog();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));// sdid
		// Departments are fetched once at startup with a GET that carries only the user id.
		http.send(HttpRequest.HttpMethod.GET,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/getAntiDrugDept",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseinfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseinfo.result);
							Log.i("tag", "科室数据：" + jsonObject);
							JSONArray jsonarray = jsonObject.getJSONArray("datalist");
							if (jsonarray.length() > 0) {
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject json = jsonarray.getJSONObject(i);
									teNameBeans.add(new TeNameBean(json.getString("dept_code"), json.getString("dept_name")));
								}
							} else {
								// An empty reply still leaves one blank entry, so SearchView and
								// the popup always have a first item.
								teNameBeans.add(new TeNameBean("", ""));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// adapter stays null until this reply arrives, so the department popup is
						// empty if opened before then.
						adapter = new TeNameAdapter(Antibacterial.this, teNameBeans);
						stopProgressDialog();
					}
				});
	}

	/**
	 * 查询
	 */
	private void SearchView() {
		// Builds the filter dialog from scratch on each open and restores the current days and
		// status into it.
		View view = LayoutInflater.from(this).inflate(R.layout.antibacterial_search, null);
		meetingedittext = (EditText) view.findViewById(R.id.meetingedittext_s);
		meetingedittext.setText(days);
		meetingedittext.setSelection(meetingedittext.getText().length());
		my_meeting1 = (RadioGroup) view.findViewById(R.id.my_meeting1_s);
		my_meeting2 = (RadioGroup) view.findViewById(R.id.my_meeting2_s);
		my_meeting1.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());
		my_meeting2.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());

		my_meet_all = (RadioButton) view.findViewById(R.id.my_meet_all_s);
		my_meet_join = (RadioButton) view.findViewById(R.id.my_meet_join_s);
		my_meet_apply = (RadioButton) view.findViewById(R.id.my_meet_apply_s);
		my_meet_operation = (RadioButton) view.findViewById(R.id.my_meet_operation_s);
		rb_antibacterial = (RadioButton) view.findViewById(R.id.rb_antibacterial_s);
		rb_antibacterial.setBackgroundResource(R.drawable.radio_button_bg);
		my_meet_all.setText(R.string.apply_t2);
		my_meet_join.setText(R.string.alreadyapproval_t);
		my_meet_apply.setText(R.string.alreadyveto_t);
		my_meet_operation.setText(R.string.to_void_t);
		rb_antibacterial.setText(R.string.overdue_t);
		tv_meet1 = (TextView) view.findViewById(R.id.tv_meet1_s);
		tv_meet2 = (TextView) view.findViewById(R.id.tv_meet2_s);

		tv_meet4 = (TextView) view.findViewById(R.id.tv_meet4_s);
		tv_meet1.setText(R.string.days_t);// 时间
		tv_meet2.setText(R.string.state_t2);// 状态
		tv_meet4.setText(R.string.Department_t);// 部门

		linear_meet2 = (LinearLayout) view.findViewById(R.id.linear_meet2_s);
		linear_meet3 = (LinearLayout) view.findViewById(R.id.linear_meet3_s);
		meet_department = (LinearLayout) view.findViewById(R.id.meet_department_s);
		meet_departmentname = (TextView) view.findViewById(R.id.meet_departmentname_s);

		linear_meet2.setVisibility(View.GONE);
		linear_meet3.setVisibility(View.VISIBLE);
		// Snapshot of the filters so that cancelling the dialog can undo any change made while it
		// was open.
		final String lastDeptCode = dept_code;
		final String lastDeptName = dept_name;
		final String lastAntitype = antitype;
		// Opening the search dialog resets the department to the first entry each time.
		if (!teNameBeans.isEmpty()) {
			// Each open of the dialog replaces the department filter with the first department in
			// the list.
			dept_code = teNameBeans.get(0).getTe_no();
			dept_name = teNameBeans.get(0).getTe_name();
		}
		meet_departmentname.setText(dept_name);
		// Checking a button here also fires the group listener, which writes the same antitype
		// value back.
		if (antitype.equals("")) {
			my_meet_all.setChecked(true);
		} else if (antitype.equals("1")) {
			my_meet_join.setChecked(true);
		} else if (antitype.equals("0")) {
			my_meet_apply.setChecked(true);
		} else if (antitype.equals("2")) {
			my_meet_operation.setChecked(true);
		} else if (antitype.equals("3")) {
			rb_antibacterial.setChecked(true);
		}

		meet_department.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(meet_department, meet_departmentname);
			}
		});

		meeting_sure = (TextView) view.findViewById(R.id.meeting_sure_s);
		meeting_cancel = (TextView) view.findViewById(R.id.meeting_cancel_s);
		meeting_sure.setText(R.string.gpssuresbmite_t);
		meeting_cancel.setText(R.string.backtext);

		meeting_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The typed days go out as text without a check, and the same text is saved as the
				// new default.
				days = meetingedittext.getText().toString();
				title.setText(dept_name);
				// The list is cleared and the new search starts from page 0 with a new adapter.
				antiBeans.clear();
				pagenumber = 0;
				getData();
				// 保存
				save(Antibacterial.this, days);
				// dismiss, unlike cancel, does not run the cancel listener, so the new filters are
				// kept.
				dialog.dismiss();
			}
		});
		meeting_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel, a back press, or a touch outside all run the cancel listener and restore
				// the snapshot.
				dialog.cancel();
			}
		});

		// getPosition creates and shows the dialog and assigns the field, so the cancel listener
		// can only be attached after it.
		getPosition(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				dept_code = lastDeptCode;
				dept_name = lastDeptName;
				antitype = lastAntitype;
			}
		});
	}

	/**
	 * Wraps the inflated search view in a transparent-style dialog that is full width (-1) and
	 * wraps its content height (-2), placed at the display width on x and 0 on y.
	 */
	public void getPosition(View view) {
		// 首先生成一个dialog
		dialog = new Dialog(Antibacterial.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(-1, -2));
		// 获取dialog所在的window
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = this.getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		wl.width = -1;
		wl.height = -2;

		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围是否解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Makes the two radio groups act as one choice: picking in one group clears the other and maps
	 * the picked button to antitype.
	 */
	class MyRadioGroupOnCheckedChangedListener1 implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			if (changeedGroup == false) {
				// clearCheck on the other group fires this listener again; the flag makes that
				// nested call do nothing.
				changeedGroup = true;
				if (arg0 == my_meeting1) {
					my_meeting2.clearCheck();
					if (arg1 == my_meet_all.getId()) {
						antitype = "";
					}
					if (arg1 == my_meet_join.getId()) {
						antitype = "1";
					}
					if (arg1 == my_meet_apply.getId()) {
						antitype = "0";
					}
				} else if (arg0 == my_meeting2) {
					my_meeting1.clearCheck();
					if (arg1 == my_meet_operation.getId()) {
						antitype = "2";
					}
					if (arg1 == rb_antibacterial.getId()) {
						antitype = "3";
					}
				}
				changeedGroup = false;
			}
		}

	}

	/**
	 * Opens a drop-down list of departments under the department row, as wide as that row.
	 */
	public void showWindow(View parent, final TextView txt) {
		// 设置PopupWindow的布局
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_step, null);
		listView = (ListView) layout.findViewById(R.id.process_steplist);
		listView.setAdapter(adapter);
		// 构造弹出窗口
		popupWindow = new PopupWindow(parent);
		// 设置属性

		popupWindow.setWidth(meet_department.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		// A background drawable is set along with outside touch, so a touch outside the popup
		// closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true); // 触摸外面popupWindow消失
		popupWindow.setFocusable(true);

		popupWindow.setContentView(layout);
		// ----设置在某控件下方---
		popupWindow.showAsDropDown(parent, 0, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions index teNameBeans directly, since this plain ListView has no leading
				// row; the choice becomes the pending filter until the dialog is confirmed or
				// cancelled.
				txt.setText(teNameBeans.get(arg2).getTe_name());
				dept_code = teNameBeans.get(arg2).getTe_no();
				dept_name = teNameBeans.get(arg2).getTe_name();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

	}

	/**
	 * Runs a pull-to-refresh: reload page 0 from scratch, wait one second, then close the refresh
	 * header.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<AntiListDetailBean>> {

		@Override
		protected void onPreExecute() {
			pagenumber = 0;
			// The clear and the reload request run on the main thread before the wait starts.
			antiBeans.clear();
			// The adapter is null until the first non-empty load, so it is only notified when it
			// exists.
			if (anadapter != null) {
				anadapter.onDataChange(antiBeans);
			}
			getData();
		}

		@Override
		protected ArrayList<AntiListDetailBean> doInBackground(Void... params) {
			try {

				// getData has only queued the request; the one second sleep just
				// keeps the refresh spinner up, and onRefreshComplete can run before the response
				// arrives.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// The returned list is not used by onPostExecute beyond passing it to super.
			return antiBeans;
		}

		@Override
		protected void onPostExecute(ArrayList<AntiListDetailBean> result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Fills the custom title bar: department name as the title, search icon opening SearchView,
	 * back icon closing the screen.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		// At first the title shows the default department label, and after each confirmed search
		// it shows the chosen department.
		title.setText(dept_name);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.search);
		right_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchView();
			}
		});
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 内部写入（天数）
	 */
	public void save(Context context, String days) {
		/*
		 * 第一个参数为存放这些内容的XML文件的名称 第二个参数则为存取权限的设定
		 * 
		 * MODE_PRIVATE：此设定表示这些内容只能被本应用软件所取用。
		 * MODE_APPEND：若之前已经有此档存在，则写入的资料会被加在原来档案的尾端。和MODE_PRIVATE相比是多了增加 的作用
		 * MODE_WORLD_READABLE：不只是本应用软件可以读取，其他的应用软件也可以读取。
		 * MODE_WORLD_WRITEABLE：不只是本应用软件可以读取，其他的应用软件也可以读取和写入，
		 * 
		 */
		SharedPreferences sharedPre = context.getSharedPreferences("config", MODE_PRIVATE);

		// commit writes synchronously, so the value is stored before the dialog closes.
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("days", days);
		editor.commit();
	}

	/**
	 * 读取（天数）
	 */
	public void load() {
		// Reads the days value written by save from the same "config" file and key; if nothing is
		// stored, it becomes "7".
		SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
		days = pref.getString("days", "");
		if (days.equals("")) {
			days = "7";
		}
	}

	/**
	 * 显示程序正在加载.
	 */
	private void startProgressDialog() {
		// Reuses a dialog that already exists, so a second request started before the first
		// finishes just shows it again.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 取消显示程序正在加载.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Dropping the reference makes the next startProgressDialog build a new dialog.
			progressDialog = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//带参请求时候，在回调的成功中进行方法操作
		if (requestCode== WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults[0]==0){
			init();
			getData();//获取抗菌药物列表
			getDataDept();
			JumpDetail();//跳转详情
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
