/*
 * Runs a form screen for creating a customer record: on start it fetches enumeration lists and a
 * separate opportunity list from the server into in-memory bean lists. Tapping a form row opens a
 * popup list built from one of those lists. A pick stores the entry's TE_NO code in a String field
 * and shows its TE_NAME in the row's TextView. Zone, province and city are chained through
 * TE_PARENTNO, so each level is filtered by the code chosen one level up. The title bar's confirm
 * button checks the fields one by one, then opens a yes/no popup whose confirm posts every value
 * as one JSON-like string.
 */
package com.evmedor.app.mainframe.homepage.daily;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evmedor.app.R;
import com.evmedor.app.bean.SHTJOA_BEAN;
import com.evmedor.app.model.Daily_CreateAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picked values live in two places: the String fields hold the chosen codes that get uploaded, and
 * the matching TextViews hold the names that the title bar validation reads.
 */
public class Daily_Create extends Activity implements OnClickListener {

	private LinearLayout zhanqu_ly, shengfen_ly, shi_xian_ly, business_person_ly, sys_Manufacturer_ly, demand_classify_ly,
			sys_type_ly, business_opportunity_ly, hos_lv_ly, info_system_ly, his_online_ly;
	private TextView zhanqu_tv, shengfen_tv, shi_xian_tv, business_person_tv, sys_Manufacturer_tv, demand_classify_tv,
			sys_type_tv, hos_lv_tv, info_system_tv, his_online_tv, hospitail_detail, business_opportunity_tv;
	private EditText TCI_HOSPITALNAME, TCI_LASTINCOME, TCI_DEANNAME, TCI_DEANPHONE, TCI_SECNAME, TCI_SECPHONE,
			TCI_LDNAME, TCI_LDPHONE, TCI_INFONAME, TCI_INFOPHONE, TCI_COMDEPT;
	/**
	 * Maps each position in leixing_been to whether that entry is ticked in the multi-select
	 * popup. getdata seeds every key with false. DraftDailyAdapter writes to it and the popup's
	 * confirm button reads it, so it outlives each popup.
	 */
	final Map<Integer, Boolean> isCheckedMap = new HashMap<>();
	private DraftDailyAdapter checkadapter;
	private Daily_CreateAdapter adapter;
	/**
	 * Only the most recently shown popup is kept here, because each show method replaces it. Every
	 * list click and button dismisses whatever this field points to at that moment.
	 */
	private Dialog dialog = null;
	private ListView selectorlist;
	/**
	 * Holds every TCI_WARZONE entry, with zones, provinces and cities mixed together and linked
	 * only by TE_PARENTNO. The three lists below are filtered copies that ShowDialog rebuilds on
	 * each call.
	 */
	private ArrayList<SHTJOA_BEAN> liandong_bean = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> zhanqu_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> sheng_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> shi_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> fuzeren_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> changshang_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> fenlei_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> leixing_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> dengji_been = new ArrayList<SHTJOA_BEAN>();
	/**
	 * Filled by init with year names only, so its beans carry no TE_NO.
	 */
	private ArrayList<SHTJOA_BEAN> shijian_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> shangji_been = new ArrayList<SHTJOA_BEAN>();
	/**
	 * Chosen codes or texts, where an empty string means nothing is picked yet. ShowSure's check
	 * and UploadData read them at submit time.
	 */
	private String TCI_WARZONE = "", TCI_PROVINCE = "", TCI_CITY = "", SDID = "", TCI_ESYSVEN = "", TCI_DEMAND = "",
			TCI_SYSCLASS = "", TCI_BUSINESS = "", TCI_BUSINESS_TXT = "", TCI_HOSLEVEL = "", TCI_HOSINFOSYS = "",
			arrayAddition = "";
	private int checkNum;
	private MyDialog progressDialog;
	private static final int backCode = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView, and the custom title layout
		// is set afterwards in gettitlebar.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.daily_create);
		// The progress dialog shown here stays up until the GetSJ request ends, or until the
		// GetEnums request fails, because a successful GetEnums response does not dismiss it.
		startProgressDialog();
		// Both requests are asynchronous, so init and gettitlebar run before any list is filled.
		getdata();
		gettitlebar();
		init();
		getGetSJ();
	}

	// 获取商机
	private void getGetSJ() {
		// When the dialog from onCreate still exists, this only shows it again and does not create
		// a second one.
		startProgressDialog();
		// 初始化
		HttpUtils httpUtils = new HttpUtils(50000);
		// 请求参数
		RequestParams params = new RequestParams();
		// The server is asked for the opportunities of the cached user ID.
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplication()));
		// post请求,第一个参数是请求方式,第二个参数是请求地址,第三个参数请求参数,第四个参数是回调的类
		httpUtils.send(HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/GetSJ",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 成功时调用方法,其中responseInfo是请求返回的数据
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// The array is read before the action check, so a response without
							// "datalist" throws, is caught, and leaves shangji_been empty.
							JSONArray array = jsonObject.getJSONArray("datalist");
							if (jsonObject.getString("action").equals("0")) {
								for (int i = 0; i < array.length(); i++) {
									SHTJOA_BEAN bean = new SHTJOA_BEAN();
									JSONObject Object = array.getJSONObject(i);
									String TE_NO = Object.optString("TE_NO");
									String TE_PARENTNO = Object.optString("TE_PARENTNO");
									String TE_NAME = Object.optString("TE_NAME");
									String TE_ENUMKEY = Object.optString("TE_ENUMKEY");
									bean.setTE_NO(TE_NO);
									bean.setTE_PARENTNO(TE_PARENTNO);
									bean.setTE_NAME(TE_NAME);
									bean.setTE_ENUMKEY(TE_ENUMKEY);
									// Entries are appended and never cleared, so the list is
									// filled once per screen instance.
									shangji_been.add(bean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after both success and parse failure, which ends the progress
						// dialog started in onCreate.
						stopProgressDialog();
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						// 失败时调用方法
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}
				});
	}

	/**
	 * Loads all enumeration entries in one request and sorts them into the per-field lists by
	 * TE_ENUMKEY.
	 */
	private void getdata() {
		// 初始化
		HttpUtils httpUtils = new HttpUtils();
		// 请求参数
		RequestParams params = new RequestParams();
		httpUtils.send(HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/GetEnums",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 成功时调用方法,其中responseInfo是请求返回的数据
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							JSONArray array = jsonObject.getJSONArray("datalist");
							// Counts TCI_SYSCLASS entries only, so it equals each such entry's
							// index in leixing_been.
							int m = 0;
							if (jsonObject.getString("action").equals("0")) {
								for (int i = 0; i < array.length(); i++) {
									// A fresh bean is made for every entry but is filled and added
									// only if its key matches one of the branches below, and
									// entries with any other key are dropped.
									SHTJOA_BEAN bean = new SHTJOA_BEAN();
									JSONObject Object = array.getJSONObject(i);
									String TE_NO = Object.optString("TE_NO");
									String TE_PARENTNO = Object.optString("TE_PARENTNO");
									String TE_NAME = Object.optString("TE_NAME");
									String TE_ENUMKEY = Object.optString("TE_ENUMKEY");
									// The key checks cannot overlap, so each entry lands in at
									// most one list.
									if (TE_ENUMKEY.equals("TCI_WARZONE")) {
										bean.setTE_NO(TE_NO);
										bean.setTE_PARENTNO(TE_PARENTNO);
										bean.setTE_NAME(TE_NAME);
										bean.setTE_ENUMKEY(TE_ENUMKEY);
										liandong_bean.add(bean);
									}
									if (TE_ENUMKEY.equals("SDID")) {
										bean.setTE_NO(TE_NO);
										bean.setTE_PARENTNO(TE_PARENTNO);
										bean.setTE_NAME(TE_NAME);
										bean.setTE_ENUMKEY(TE_ENUMKEY);
										fuzeren_been.add(bean);
									}
									if (TE_ENUMKEY.equals("TCI_ESYSVEN")) {
										bean.setTE_NO(TE_NO);
										bean.setTE_PARENTNO(TE_PARENTNO);
										bean.setTE_NAME(TE_NAME);
										bean.setTE_ENUMKEY(TE_ENUMKEY);
										changshang_been.add(bean);
									}
									if (TE_ENUMKEY.equals("TCI_DEMAND")) {
										bean.setTE_NO(TE_NO);
										bean.setTE_PARENTNO(TE_PARENTNO);
										bean.setTE_NAME(TE_NAME);
										bean.setTE_ENUMKEY(TE_ENUMKEY);
										fenlei_been.add(bean);
									}
									if (TE_ENUMKEY.equals("TCI_SYSCLASS")) {
										// The id and the map key equal the position in
										// leixing_been. For example, the third TCI_SYSCLASS entry
										// gets id 2 and isCheckedMap gets 2 → false, which lets
										// the adapter and the confirm loop index the same slot.
										bean.setId(m);
										bean.setTE_NO(TE_NO);
										bean.setTE_PARENTNO(TE_PARENTNO);
										bean.setTE_NAME(TE_NAME);
										bean.setTE_ENUMKEY(TE_ENUMKEY);
										leixing_been.add(bean);
										isCheckedMap.put(m, false);
										m++;
									}
									if (TE_ENUMKEY.equals("TSB_LEVEL")) {
										bean.setTE_NO(TE_NO);
										bean.setTE_PARENTNO(TE_PARENTNO);
										bean.setTE_NAME(TE_NAME);
										bean.setTE_ENUMKEY(TE_ENUMKEY);
										dengji_been.add(bean);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						// 失败时调用方法
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}
				});
	}

	/**
	 * Builds the payload from the stored codes and the current text of the edit fields, then posts
	 * it. There is no client-side check here beyond what ShowSure and the title bar did.
	 */
	private void UploadData() {
		// The payload is written as JSON-like text by plain concatenation. The values are quoted
		// and escaped, so a quote typed into any field stays text.
		String oapara = "{'SDID':" + JSONObject.quote(SDID) + "," + "'TCI_SDID':" + JSONObject.quote(Config.getCachedUserID(getApplicationContext()))
				+ "," + "'TCI_WARZONE':" + JSONObject.quote(TCI_WARZONE) + "," + "'TCI_PROVINCE':" + JSONObject.quote(TCI_PROVINCE) + ","
				+ "'TCI_CITY':" + JSONObject.quote(TCI_CITY) + "," + "'TCI_HOSPITALNAME':" + JSONObject.quote(TCI_HOSPITALNAME.getText().toString())
				+ "," + "'TCI_ESYSVEN':" + JSONObject.quote(TCI_ESYSVEN) + "," + "'TCI_DEMAND':" + JSONObject.quote(TCI_DEMAND) + ","
				+ "'TCI_SYSCLASS':" + JSONObject.quote(TCI_SYSCLASS) + "," + "'TCI_SJ':" + JSONObject.quote(TCI_BUSINESS) + "," + "'TCI_SJNAME':"
				+ JSONObject.quote(TCI_BUSINESS_TXT) + "," + "'TCI_HOSLEVEL':" + JSONObject.quote(TCI_HOSLEVEL) + "," + "'TCI_LASTINCOME':"
				+ JSONObject.quote(TCI_LASTINCOME.getText().toString()) + "," + "'TCI_HOSINFOSYS':" + JSONObject.quote(TCI_HOSINFOSYS) + ","
				+ "'TCI_HISSYSTIME':" + JSONObject.quote(his_online_tv.getText().toString()) + "," + "'TCI_DEANNAME':"
				+ JSONObject.quote(TCI_DEANNAME.getText().toString()) + "," + "'tci_details':"
				+ JSONObject.quote(hospitail_detail.getText().toString()) + "," + "'TCI_DEANPHONE':"
				+ JSONObject.quote(TCI_DEANPHONE.getText().toString()) + "," + "'TCI_SECNAME':" + JSONObject.quote(TCI_SECNAME.getText().toString())
				+ "," + "'TCI_SECPHONE':" + JSONObject.quote(TCI_SECPHONE.getText().toString()) + "," + "'TCI_LDNAME':"
				+ JSONObject.quote(TCI_LDNAME.getText().toString()) + "," + "'TCI_LDPHONE':" + JSONObject.quote(TCI_LDPHONE.getText().toString()) + ","
				+ "'TCI_INFONAME':" + JSONObject.quote(TCI_INFONAME.getText().toString()) + "," + "'TCI_INFOPHONE':"
				+ JSONObject.quote(TCI_INFOPHONE.getText().toString()) + "," + "'TCI_COMDEPT':" + JSONObject.quote(TCI_COMDEPT.getText().toString())
				+ "}";

		// 初始化
		HttpUtils httpUtils = new HttpUtils();
		// 请求参数
		RequestParams params = new RequestParams();

		// The whole payload travels as a single query parameter named oapara on a POST request.
		params.addQueryStringParameter("oapara", oapara);
		httpUtils.send(HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/CustomerInformationInsert",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 成功时调用方法,其中responseInfo是请求返回的数据
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// An action of 0 opens the list screen and closes this one, and 3
							// reports that the customer name already exists. Any other value only
							// dismisses the progress dialog and leaves the form as it is.
							if (jsonObject.getInt("action") == 0) {
								Intent intent = new Intent(Daily_Create.this, DailyList.class);
								startActivity(intent);
								finish();
							} else if (jsonObject.getInt("action") == 3) {
								Toast.makeText(Daily_Create.this, "客户名称已存在，无法再次添加", Toast.LENGTH_SHORT).show();
							}
							stopProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						// 失败时调用方法
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}
				});
	}

	// 弹出单选列表，战区、省份、市县联动
	@TargetApi(Build.VERSION_CODES.M)
	public void ShowDialog(final String selector_type, final TextView textView) {
		// Each call inflates a new list view and rebuilds the chained lists, because province and
		// city contents depend on codes that may have changed since the last popup.
		final View view = LayoutInflater.from(this).inflate(R.layout.listview_daily, null);
		selectorlist = (ListView) view.findViewById(R.id.listview_Daily);
		zhanqu_been.clear();
		sheng_been.clear();
		shi_been.clear();
		if (selector_type.equals("1")) {
			for (int i = 0; i < liandong_bean.size(); i++) {
				SHTJOA_BEAN shtjoa_bean = new SHTJOA_BEAN();
				// Entries whose parent is "0" are the top level, the zones.
				if (liandong_bean.get(i).getTE_PARENTNO().equals("0")) {
					shtjoa_bean.setTE_NO(liandong_bean.get(i).getTE_NO());
					shtjoa_bean.setTE_PARENTNO(liandong_bean.get(i).getTE_PARENTNO());
					shtjoa_bean.setTE_NAME(liandong_bean.get(i).getTE_NAME());
					shtjoa_bean.setTE_ENUMKEY(liandong_bean.get(i).getTE_ENUMKEY());
					zhanqu_been.add(shtjoa_bean);
				}
			}
			adapter = new Daily_CreateAdapter(this, zhanqu_been);
		} else if (selector_type.equals("2")) {
			for (int i = 0; i < liandong_bean.size(); i++) {
				SHTJOA_BEAN shtjoa_bean = new SHTJOA_BEAN();
				// Provinces are the entries whose parent is the chosen zone code, and cities are
				// found the same way from the chosen province code.
				if (liandong_bean.get(i).getTE_PARENTNO().equals(TCI_WARZONE)) {
					shtjoa_bean.setTE_NO(liandong_bean.get(i).getTE_NO());
					shtjoa_bean.setTE_PARENTNO(liandong_bean.get(i).getTE_PARENTNO());
					shtjoa_bean.setTE_NAME(liandong_bean.get(i).getTE_NAME());
					shtjoa_bean.setTE_ENUMKEY(liandong_bean.get(i).getTE_ENUMKEY());
					sheng_been.add(shtjoa_bean);
				}
			}
			adapter = new Daily_CreateAdapter(this, sheng_been);
		} else if (selector_type.equals("3")) {
			for (int i = 0; i < liandong_bean.size(); i++) {
				SHTJOA_BEAN shtjoa_bean = new SHTJOA_BEAN();
				if (liandong_bean.get(i).getTE_PARENTNO().equals(TCI_PROVINCE)) {
					shtjoa_bean.setTE_NO(liandong_bean.get(i).getTE_NO());
					shtjoa_bean.setTE_PARENTNO(liandong_bean.get(i).getTE_PARENTNO());
					shtjoa_bean.setTE_NAME(liandong_bean.get(i).getTE_NAME());
					shtjoa_bean.setTE_ENUMKEY(liandong_bean.get(i).getTE_ENUMKEY());
					shi_been.add(shtjoa_bean);
				}
			}
			adapter = new Daily_CreateAdapter(this, shi_been);
		} else if (selector_type.equals("4")) {
			adapter = new Daily_CreateAdapter(this, fuzeren_been);
		} else if (selector_type.equals("5")) {
			adapter = new Daily_CreateAdapter(this, changshang_been);
		} else if (selector_type.equals("6")) {
			adapter = new Daily_CreateAdapter(this, fenlei_been);
		} else if (selector_type.equals("7")) {
			adapter = new Daily_CreateAdapter(this, leixing_been);
		} else if (selector_type.equals("8")) {
			adapter = new Daily_CreateAdapter(this, dengji_been);
		} else if (selector_type.equals("10")) {
			adapter = new Daily_CreateAdapter(this, shijian_been);
		} else if (selector_type.equals("11")) {
			adapter = new Daily_CreateAdapter(this, shangji_been);
		}
		// Types 4 to 11 reuse the fetched lists directly rather than copies. Type 9 never reaches
		// this method because onClick routes it to ShowDialog2.
		selectorlist.setAdapter(adapter);
		// 列表点击事件监听
		selectorlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
				// Picking a zone clears both the code and the text of province and city, and
				// picking a province clears the city. Without this a lower level could keep a code
				// that belongs to a different parent.
				if (selector_type.equals("1")) {
					TCI_PROVINCE = "";
					TCI_CITY = "";
					shengfen_tv.setText("");
					shi_xian_tv.setText("");
					TCI_WARZONE = zhanqu_been.get(position).getTE_NO();
					textView.setText(zhanqu_been.get(position).getTE_NAME());
				} else if (selector_type.equals("2")) {
					TCI_CITY = "";
					shi_xian_tv.setText("");
					TCI_PROVINCE = sheng_been.get(position).getTE_NO();
					textView.setText(sheng_been.get(position).getTE_NAME());
				} else if (selector_type.equals("3")) {
					TCI_CITY = shi_been.get(position).getTE_NO();
					textView.setText(shi_been.get(position).getTE_NAME());
				} else if (selector_type.equals("4")) {
					// Overrides the default SDID that init set to the current user.
					SDID = fuzeren_been.get(position).getTE_NO();
					textView.setText(fuzeren_been.get(position).getTE_NAME());
				} else if (selector_type.equals("5")) {
					TCI_ESYSVEN = changshang_been.get(position).getTE_NO();
					textView.setText(changshang_been.get(position).getTE_NAME());
				} else if (selector_type.equals("6")) {
					TCI_DEMAND = fenlei_been.get(position).getTE_NO();
					textView.setText(fenlei_been.get(position).getTE_NAME());
				} else if (selector_type.equals("7")) {
					TCI_SYSCLASS = leixing_been.get(position).getTE_NO();
					textView.setText(leixing_been.get(position).getTE_NAME());
				} else if (selector_type.equals("8")) {
					TCI_HOSLEVEL = dengji_been.get(position).getTE_NO();
					textView.setText(dengji_been.get(position).getTE_NAME());
				} else if (selector_type.equals("10")) {
					// Only the text is set, and UploadData later sends his_online_tv's text as
					// TCI_HISSYSTIME.
					textView.setText(shijian_been.get(position).getTE_NAME());
				} else if (selector_type.equals("11")) {
					TCI_BUSINESS = shangji_been.get(position).getTE_NO();
					TCI_BUSINESS_TXT = shangji_been.get(position).getTE_NAME();
					textView.setText(TCI_BUSINESS_TXT);
				}
				dialog.dismiss();
			}
		});
		// The popup is created and shown only after the adapter and listener are attached.
		getPosition(view);
	}

	// 有选择框的弹出框
	private void ShowDialog2(final String selector_type, final TextView textView) {
		final View view = LayoutInflater.from(this).inflate(R.layout.listview_daily, null);
		selectorlist = (ListView) view.findViewById(R.id.listview_Daily);
		LinearLayout daily_allcheck = (LinearLayout) view.findViewById(R.id.daily_allcheck);
		final TextView daily_sure = (TextView) view.findViewById(R.id.daily_sure);
		CheckBox all_check = (CheckBox) view.findViewById(R.id.all_check);
		daily_allcheck.setVisibility(View.VISIBLE);
		// A new adapter is made on every opening, but ticks persist across openings because they
		// live in isCheckedMap.
		checkadapter = new DraftDailyAdapter(this, leixing_been);
		selectorlist.setAdapter(checkadapter);
		daily_sure.setEnabled(true);
		daily_sure.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Disabled on the first tap, so a second tap before the dismissal does not run the
				// collection loop again.
				daily_sure.setEnabled(false);
				String name = "";
				// 重新选择时替换之前的选择结果
				TCI_HOSINFOSYS = "";
				// Walks positions in order and joins names and codes with commas. For example,
				// ticks at positions 0 and 2 with codes "a" and "c" give TCI_HOSINFOSYS "a,c" and
				// the two names joined the same way.
				for (int j = 0; j < checkadapter.getCount(); j++) {
					if (Boolean.TRUE.equals(isCheckedMap.get(j))) {
						if (name.equals("")) {
							name += leixing_been.get(j).getTE_NAME();
						} else {
							name += "," + leixing_been.get(j).getTE_NAME();
						}
						if(TCI_HOSINFOSYS.equals("")){
							TCI_HOSINFOSYS =TCI_HOSINFOSYS+leixing_been.get(j).getTE_NO();
						}else{
							TCI_HOSINFOSYS = TCI_HOSINFOSYS+","+leixing_been.get(j).getTE_NO();
						}
					}
				}
				textView.setText(name);
				dialog.dismiss();
			}
		});
		all_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only values of existing keys are overwritten, so the map is never structurally
				// changed while the iterator walks it.
				Set<Integer> set = isCheckedMap.keySet();
				Iterator<Integer> iterator = set.iterator();
				if (isChecked) {
					while (iterator.hasNext()) {
						Integer keyId = iterator.next();
						isCheckedMap.put(keyId, true);
					}
				} else {
					while (iterator.hasNext()) {
						Integer keyId = iterator.next();
						isCheckedMap.put(keyId, false);
					}
				}
				// Redraws the visible rows so their checkboxes match the map.
				checkadapter.notifyDataSetChanged();
			}
		});
		getPosition(view);
	}

	/**
	 * Shows a yes/no popup sized by UploadPosition, and its confirm button starts the upload.
	 */
	private void ShowSure() {
		final View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);
		final TextView exittv_x = (TextView) view.findViewById(R.id.exittv_x);
		final TextView exit_cancal = (TextView) view.findViewById(R.id.exit_cancal);
		final TextView exit_sure = (TextView) view.findViewById(R.id.exit_sure);
		exittv_x.setText(getString(R.string.suersubmit_t));
		exit_cancal.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		exit_sure.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Submission is refused only when every one of these values is empty, so a single
				// filled value is enough to pass. Per-field checks already ran in the title bar
				// handler.
				if (TCI_HOSPITALNAME.getText().toString().equals("") && TCI_WARZONE.equals("")
						&& TCI_PROVINCE.equals("") && TCI_CITY.equals("") && SDID.equals("") && TCI_ESYSVEN.equals("")
						&& TCI_DEMAND.equals("") && TCI_SYSCLASS.equals("") && TCI_HOSLEVEL.equals("")
						&& TCI_HOSINFOSYS.equals("")) {
					Toast.makeText(Daily_Create.this, R.string.Perfectinformation_t, Toast.LENGTH_SHORT).show();
				} else {
					// Uploads first and then dismisses the popup. The response is handled later in
					// UploadData's callback.
					UploadData();
					dialog.dismiss();
				}
			}
		});
		UploadPosition(view);
	}

	/**
	 * Sizes the popup to 90% of the display width and 70% of its height. On a 1080×1920 display
	 * that is 972×1344.
	 */
	public void getPosition(View view) {
		dialog = new Dialog(Daily_Create.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7);
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Same as getPosition, except that the height wraps its content, which suits the short confirm
	 * popup.
	 */
	public void UploadPosition(View view) {
		dialog = new Dialog(Daily_Create.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		wl.height = LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Must run after setContentView, because the custom title layout is only applied once content
	 * is set.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		TextView right_text = (TextView) findViewById(R.id.hold);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.dailylist_tt);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_text.setText(R.string.sure_t);
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order, and only the first empty field gets a message. These
				// checks read the TextViews, not the stored codes.
				if (TCI_HOSPITALNAME.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请输入客户名称！", Toast.LENGTH_SHORT).show();
				} else if (zhanqu_tv.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请选择战区！", Toast.LENGTH_SHORT).show();
				} else if (shengfen_tv.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请选择省份/直辖市！", Toast.LENGTH_SHORT).show();
				} else if (shi_xian_tv.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请选择市/县！", Toast.LENGTH_SHORT).show();
				} else if (business_person_tv.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请选择商务负责人！", Toast.LENGTH_SHORT).show();
				} else if (sys_Manufacturer_tv.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请选择系统厂商！", Toast.LENGTH_SHORT).show();
				} else if (demand_classify_tv.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请选择需求分类！", Toast.LENGTH_SHORT).show();
				} else if (sys_type_tv.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请选择系统类型！", Toast.LENGTH_SHORT).show();
				} else if (hos_lv_tv.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请选择医院等级！", Toast.LENGTH_SHORT).show();
				} else if (info_system_tv.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请选择医院现有信息系统！", Toast.LENGTH_SHORT).show();
				} else if (his_online_tv.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请选择HIS系统上线时间！", Toast.LENGTH_SHORT).show();
				}else if (TCI_INFONAME.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请输入信息科长姓名！", Toast.LENGTH_SHORT).show();
				} else if (TCI_INFOPHONE.getText().toString().equals("")) {
					Toast.makeText(Daily_Create.this, "请输入信息科长手机号码！", Toast.LENGTH_SHORT).show();
				}else{
					// Reached only when every required text is present.
					ShowSure();
				}
			}
		});
		// Closes the screen without saving anything.
		er_wei_ma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each row id maps to the selector type that ShowDialog uses to choose its list and the
		// field it fills.
		switch (v.getId()) {
		case R.id.zhanqu_ly:
			ShowDialog("1", zhanqu_tv);
			break;
		case R.id.shengfen_ly:
			ShowDialog("2", shengfen_tv);
			break;
		case R.id.shi_xian_ly:
			ShowDialog("3", shi_xian_tv);
			break;
		case R.id.business_person_ly:
			ShowDialog("4", business_person_tv);
			break;
		case R.id.sys_Manufacturer_ly:
			ShowDialog("5", sys_Manufacturer_tv);
			break;
		case R.id.demand_classify_ly:
			ShowDialog("6", demand_classify_tv);
			break;
		case R.id.sys_type_ly:
			ShowDialog("7", sys_type_tv);
			break;
		case R.id.business_opportunity_ly:
			ShowDialog("11", business_opportunity_tv);
			break;
		case R.id.hos_lv_ly:
			ShowDialog("8", hos_lv_tv);
			break;
		case R.id.info_system_ly:
			// The only row that uses the multi-select popup.
			ShowDialog2("9", info_system_tv);
			break;
		case R.id.his_online_ly:
			ShowDialog("10", his_online_tv);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the edit fields, rows and TextViews, makes this activity the click handler for each
	 * row, and fills the year list.
	 */
	private void init() {
		TCI_HOSPITALNAME = (EditText) findViewById(R.id.customername_edt);
		TCI_LASTINCOME = (EditText) findViewById(R.id.year_income_edt);
		TCI_DEANNAME = (EditText) findViewById(R.id.dean_name_edt);
		TCI_DEANPHONE = (EditText) findViewById(R.id.dean_number_edt);
		TCI_SECNAME = (EditText) findViewById(R.id.secretary_name_edt);
		TCI_SECPHONE = (EditText) findViewById(R.id.secretary_number_edt);
		TCI_LDNAME = (EditText) findViewById(R.id.ldname_edt);
		TCI_LDPHONE = (EditText) findViewById(R.id.ldphien_edt);
		TCI_INFONAME = (EditText) findViewById(R.id.lenphin_edt);
		TCI_INFOPHONE = (EditText) findViewById(R.id.tci_infophne_edt);
		TCI_COMDEPT = (EditText) findViewById(R.id.tci_comdept_edt);

		zhanqu_ly = (LinearLayout) findViewById(R.id.zhanqu_ly);
		shengfen_ly = (LinearLayout) findViewById(R.id.shengfen_ly);
		shi_xian_ly = (LinearLayout) findViewById(R.id.shi_xian_ly);
		business_person_ly = (LinearLayout) findViewById(R.id.business_person_ly);
		sys_Manufacturer_ly = (LinearLayout) findViewById(R.id.sys_Manufacturer_ly);
		demand_classify_ly = (LinearLayout) findViewById(R.id.demand_classify_ly);
		sys_type_ly = (LinearLayout) findViewById(R.id.sys_type_ly);
		business_opportunity_ly = (LinearLayout) findViewById(R.id.business_opportunity_ly);
		hos_lv_ly = (LinearLayout) findViewById(R.id.hos_lv_ly);
		info_system_ly = (LinearLayout) findViewById(R.id.info_system_ly);
		his_online_ly = (LinearLayout) findViewById(R.id.his_online_ly);

		zhanqu_tv = (TextView) findViewById(R.id.zhanqu_tv);
		shengfen_tv = (TextView) findViewById(R.id.shengfen_tv);
		shi_xian_tv = (TextView) findViewById(R.id.shi_xian_tv);
		business_person_tv = (TextView) findViewById(R.id.business_person_tv);
		sys_Manufacturer_tv = (TextView) findViewById(R.id.sys_Manufacturer_tv);
		demand_classify_tv = (TextView) findViewById(R.id.demand_classify_tv);
		sys_type_tv = (TextView) findViewById(R.id.sys_type_tv);
		hos_lv_tv = (TextView) findViewById(R.id.hos_lv_tv);
		info_system_tv = (TextView) findViewById(R.id.info_system_tv);
		his_online_tv = (TextView) findViewById(R.id.his_online_tv);
		hospitail_detail = (TextView) findViewById(R.id.hospitail_detail);
		business_opportunity_tv = (TextView) findViewById(R.id.business_opportunity_tv);

		zhanqu_ly.setOnClickListener(this);
		shengfen_ly.setOnClickListener(this);
		shi_xian_ly.setOnClickListener(this);
		business_person_ly.setOnClickListener(this);
		sys_Manufacturer_ly.setOnClickListener(this);
		demand_classify_ly.setOnClickListener(this);
		sys_type_ly.setOnClickListener(this);
		hos_lv_ly.setOnClickListener(this);
		info_system_ly.setOnClickListener(this);
		his_online_ly.setOnClickListener(this);
		business_opportunity_ly.setOnClickListener(this);
		// The year is incremented before use, so the 17 passes give the names 2001 to 2017.
		int year = 2000;
		for (int y = 0; y < 17; y++) {
			SHTJOA_BEAN shtjoa_bean = new SHTJOA_BEAN();
			year += 1;
			shtjoa_bean.setTE_NAME(year + "");
			shijian_been.add(shtjoa_bean);
		}
		// The business person defaults to the current user, so that row already passes validation
		// without a pick.
		SDID = Config.getCachedUserID(getApplicationContext());
		business_person_tv.setText(Config.getRealName(getApplicationContext()));
	}

	@SuppressWarnings("deprecation")
	private void startProgressDialog() {
		// Reuses an existing dialog. stopProgressDialog sets the field to null, so the next start
		// builds a new one.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(Daily_Create.this);
			progressDialog.setMessage(getString(R.string.loading_t));
		}
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists, so extra stop calls from several callbacks are harmless.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Checkbox adapter for the multi-select popup. It reads and writes the activity's isCheckedMap
	 * through each item's id.
	 */
	class DraftDailyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private Context context;
		// 用来控制CheckBox的选中状况
		private Map<Integer, Boolean> isCheckedmap = new HashMap<Integer, Boolean>();
		public ArrayList<SHTJOA_BEAN> list = new ArrayList<SHTJOA_BEAN>();

		public DraftDailyAdapter(Context context, ArrayList<SHTJOA_BEAN> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int location) {
			return list.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SHTJOA_BEAN item = list.get(position);
			ViewHolder holder;
			// The id set in getdata equals the item's key in isCheckedMap.
			final int id = (int) item.getId();
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.daily_createadapter, null);
				holder.createtypename = (TextView) convertView.findViewById(R.id.createtypename);
				holder.daily_check = (CheckBox) convertView.findViewById(R.id.daily_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.createtypename.setVisibility(View.GONE);
			holder.daily_check.setVisibility(View.VISIBLE);
			// The listener is removed before setChecked so that a recycled row's old listener does
			// not write this item's state into another item's key.
			holder.daily_check.setOnCheckedChangeListener(null);
			// Unboxing requires a map entry for every id, which getdata provides for each
			// leixing_been item.
			holder.daily_check.setChecked(isCheckedMap.get(id));
			holder.daily_check.setText(item.getTE_NAME());
			// 监听CheckBox，记录每项的选中状态
			holder.daily_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Changes are recorded in the activity's isCheckedMap, and that map is
						// what the confirm button in ShowDialog2 reads by position.
						isCheckedMap.put(id, true);

					} else {
						isCheckedMap.put(id, false);
					}
				}
			});

			return convertView;
		}

		public final class ViewHolder {
			TextView createtypename;
			CheckBox daily_check;
		}

	}
}
