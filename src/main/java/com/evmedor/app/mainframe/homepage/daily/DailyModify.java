/*
 * Lets the user edit an existing customer record and send it back to the server. On create it
 * reads the record from the "hosdatalist" intent extra into the form, and it loads option lists
 * from the GetEnums and GetSJ services. Each selector row opens a popup list; a pick stores the
 * option's code in a String field and its name in the row's TextView. A multi-select popup builds
 * comma-joined system names and codes from isCheckedMap. The title-bar confirm checks the visible
 * labels, asks for confirmation, then posts every field as one JSON string; on success it opens
 * DailyHosDetail for the same tci_id and closes.
 */
package com.evmedor.app.mainframe.homepage.daily;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * Implements OnClickListener so every selector row registered in init goes to the single onClick
 * switch, which maps the row's view id to a picker type code.
 */
public class DailyModify extends Activity implements OnClickListener{

	// 定义全局变量
	private Dialog dialog;
	private MyDialog progressDialog;
	/**
	 * Equals 17, because Activity.RESULT_FIRST_USER is 1.
	 */
	private static final int backCode = Activity.RESULT_FIRST_USER + 16;
	/**
	 * Tick state of the multi-select system-type popup. Keys are the ids 0, 1, 2 and so on, given
	 * to TCI_SYSCLASS items in getdata in arrival order, so key i also matches index i of
	 * leixing_been. The confirm loop in ShowDialog2 relies on that match. Entries start false and
	 * persist across popup openings.
	 */
	final Map<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();
	private TextView zhanqu_tv, shengfen_tv, shi_xian_tv, business_person_tv,
			sys_Manufacturer_tv, demand_classify_tv, sys_type_tv,
			info_system_tv, his_online_tv;
	private LinearLayout zhanqu_ly, shengfen_ly, shi_xian_ly,
			business_person_ly, sys_Manufacturer_ly, demand_classify_ly,
			sys_type_ly, hos_lv_ly, info_system_ly, his_online_ly,
			business_opportunity_ly;
	private TextView hos_lv_tv, business_opportunity_tv;
	private EditText TCI_HOSPITALNAME, TCI_LASTINCOME, TCI_DEANNAME,
			TCI_DEANPHONE, TCI_SECNAME, TCI_SECPHONE, TCI_LDNAME, TCI_LDPHONE,
			TCI_INFONAME, TCI_INFOPHONE, TCI_COMDEPT, TCI_DETAILS;
	private ListView selectorlist;
	private ArrayList<SHTJOA_BEAN> liandong_bean = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> zhanqu_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> sheng_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> shi_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> fuzeren_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> changshang_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> fenlei_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> leixing_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> dengji_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> shijian_been = new ArrayList<SHTJOA_BEAN>();
	private ArrayList<SHTJOA_BEAN> shangji_been = new ArrayList<SHTJOA_BEAN>();
	/**
	 * Each holds the code (TE_NO) of a chosen option, while the matching TextView shows its name.
	 * Filled first by gethosdatalist, replaced by picker clicks, and read by UploadData.
	 * TCI_HOSINFOSYS and HOSINFOSYSNAME hold comma-joined lists.
	 */
	private String TCI_WARZONE = "", TCI_PROVINCE = "", TCI_CITY = "",
			SDID = "", tci_id = "", TCI_ESYSVEN = "",
			TCI_DEMAND = "", TCI_SYSCLASS = "", TCI_HOSLEVEL = "",
			TCI_HOSINFOSYS = "", HOSINFOSYSNAME = "", TCI_BUSINESS = "",
			TCI_BUSINESS_TXT = "",hosdatalist = "",hosdata="";
	private Daily_CreateAdapter adapter;
	private DraftDailyAdapter checkadapter;
	private int checkNum;

	/**
	 * requestWindowFeature must come before setContentView, or Android throws. getdata and
	 * getGetSJ return at once and fill their lists later on the callback, so init and
	 * gethosdatalist fill the form while those requests are still running. The progress dialog
	 * stays up until the enum reply or its failure.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.daily_create);
		startProgressDialog();
		getdata();
		gettitlebar();
		init();
		getGetSJ();

	}

	/**
	 * Posts with no parameters to GetEnums, at an address built from the cached scheme and host.
	 * When action is "0", each datalist entry is sorted by its TE_ENUMKEY into one option list;
	 * entries with other keys are dropped. Because datalist is read before action is checked, a
	 * reply without it throws JSONException and loads nothing.
	 */
	private void getdata() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.POST, Config
				.getHttp(getApplicationContext()) + "://"
				+ Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/GetEnums",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							// Counts only TCI_SYSCLASS entries. Example: entries arriving as
							// TCI_DEMAND, TCI_SYSCLASS, TSB_LEVEL, TCI_SYSCLASS give the two
							// system types ids 0 and 1, and put 0→false and 1→false in
							// isCheckedMap.
							int m = 0;
							jsonObject = new JSONObject(responseInfo.result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("datalist");
							if (jsonObject.getString("action").equals("0")) {
								for (int i = 0; i < jsonArray.length(); i++) {
									SHTJOA_BEAN item = new SHTJOA_BEAN();
									JSONObject temp = jsonArray
											.getJSONObject(i);
									String TE_NO = temp.optString("TE_NO")
											.toString();
									String TE_PARENTNO = temp.optString(
											"TE_PARENTNO").toString();
									String TE_NAME = temp.optString("TE_NAME")
											.toString();
									String TE_ENUMKEY = temp.optString(
											"TE_ENUMKEY").toString();
									// This key carries the whole region tree: war zones, provinces
									// and cities all go into liandong_bean, linked by TE_PARENTNO,
									// and ShowDialog filters it by level.
									if (TE_ENUMKEY.equals("TCI_WARZONE")) {
										// 战区
										item.setTE_NO(TE_NO);
										item.setTE_PARENTNO(TE_PARENTNO);
										item.setTE_NAME(TE_NAME);
										item.setTE_ENUMKEY(TE_ENUMKEY);
										liandong_bean.add(item);
									}

									if (TE_ENUMKEY.equals("SDID")) {
										// 市场负责人
										item.setTE_NO(TE_NO);
										item.setTE_PARENTNO(TE_PARENTNO);
										item.setTE_NAME(TE_NAME);
										item.setTE_ENUMKEY(TE_ENUMKEY);
										fuzeren_been.add(item);
									}
									if (TE_ENUMKEY.equals("TCI_ESYSVEN")) {
										// 系统厂商
										item.setTE_NO(TE_NO);
										item.setTE_PARENTNO(TE_PARENTNO);
										item.setTE_NAME(TE_NAME);
										item.setTE_ENUMKEY(TE_ENUMKEY);
										changshang_been.add(item);
									}
									if (TE_ENUMKEY.equals("TCI_DEMAND")) {
										// 需求分类
										item.setTE_NO(TE_NO);
										item.setTE_PARENTNO(TE_PARENTNO);
										item.setTE_NAME(TE_NAME);
										item.setTE_ENUMKEY(TE_ENUMKEY);
										fenlei_been.add(item);
									}
									if (TE_ENUMKEY.equals("TCI_SYSCLASS")) {
										// 系统类型
										item.setId(m);
										item.setTE_NO(TE_NO);
										item.setTE_PARENTNO(TE_PARENTNO);
										item.setTE_NAME(TE_NAME);
										item.setTE_ENUMKEY(TE_ENUMKEY);
										leixing_been.add(item);
										isCheckedMap.put(m, false);
										m++;
									}
									// The enum key is TSB_LEVEL, but the code picked from this
									// list is stored in TCI_HOSLEVEL.
									if (TE_ENUMKEY.equals("TSB_LEVEL")) {
										// 医院等级分类
										item.setTE_NO(TE_NO);
										item.setTE_PARENTNO(TE_PARENTNO);
										item.setTE_NAME(TE_NAME);
										item.setTE_ENUMKEY(TE_ENUMKEY);
										dengji_been.add(item);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the try/catch so the spinner closes even when parsing
						// fails.
						stopProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT)
								.show();
						stopProgressDialog();
					}

				});

	}

	/**
	 * Builds the JSON record from the stored codes and the current EditText texts. TCI_SJ and
	 * TCI_SJNAME come from the business-opportunity fields. TCI_SDID is the cached login user,
	 * while SDID is the person chosen in the form.
	 */
	private void UploadData() {
		String oapara;
		try {
			JSONObject para = new JSONObject();
			para.put("SDID", SDID);
			para.put("TCI_WARZONE", TCI_WARZONE);
			para.put("TCI_PROVINCE", TCI_PROVINCE);
			para.put("TCI_CITY", TCI_CITY);
			para.put("TCI_HOSPITALNAME", TCI_HOSPITALNAME.getText().toString());
			para.put("TCI_ESYSVEN", TCI_ESYSVEN);
			para.put("TCI_DEMAND", TCI_DEMAND);
			para.put("TCI_SYSCLASS", TCI_SYSCLASS);
			para.put("TCI_SJ", TCI_BUSINESS);
			para.put("TCI_SJNAME", TCI_BUSINESS_TXT);
			para.put("TCI_HOSLEVEL", TCI_HOSLEVEL);
			para.put("TCI_LASTINCOME", TCI_LASTINCOME.getText().toString());
			para.put("TCI_HOSINFOSYSNAME", HOSINFOSYSNAME);
			// Taken from the label, because the year list stores names only and the year pick sets
			// no code field.
			para.put("TCI_HISSYSTIME", his_online_tv.getText().toString());
			para.put("TCI_COMDEPT", TCI_COMDEPT.getText().toString());
			para.put("TCI_INFONAME", TCI_INFONAME.getText().toString());
			para.put("TCI_INFOPHONE", TCI_INFOPHONE.getText().toString());
			para.put("TCI_DETAILS", TCI_DETAILS.getText().toString());
			para.put("TCI_DEANNAME", TCI_DEANNAME.getText().toString());
			para.put("TCI_DEANPHONE", TCI_DEANPHONE.getText().toString());
			para.put("TCI_SECNAME", TCI_SECNAME.getText().toString());
			para.put("TCI_SECPHONE", TCI_SECPHONE.getText().toString());
			para.put("TCI_LDNAME", TCI_LDNAME.getText().toString());
			para.put("TCI_LDPHONE", TCI_LDPHONE.getText().toString());
			para.put("TCI_SDID",
					Config.getCachedUserID(getApplicationContext()));
			para.put("TCI_ID", tci_id);
			para.put("TCI_HOSINFOSYS", TCI_HOSINFOSYS);
			oapara = para.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The whole record travels as one JSON string in the "oapara" query parameter of the POST.
		params.addQueryStringParameter("oapara", oapara);
		httpUtils.send(HttpRequest.HttpMethod.POST, Config
				.getHttp(getApplicationContext()) + "://"
				+ Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/CustomerInformationInsert",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							// Action 0 opens the detail screen for the same tci_id and finishes,
							// so Back does not return to the edit form. Action 3 means the
							// customer name already exists. Any other action shows nothing.
							if(jsonObject.getInt("action") ==0 ){
								Toast.makeText(DailyModify.this, "修改成功", Toast.LENGTH_SHORT)
								.show();
								Intent intent = new Intent(DailyModify.this,DailyHosDetail.class);
								intent.putExtra("tci_id", tci_id);
								startActivity(intent);
								finish();
							}else if(jsonObject.getInt("action") ==3){
								Toast.makeText(DailyModify.this, "客户名称已存在，无法再次添加", Toast.LENGTH_SHORT)
								.show();
							}
							// stopProgressDialog checks for null, so calling it here is harmless
							// when no progress dialog is showing.
							stopProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT)
								.show();
						stopProgressDialog();
					}

				});
	}

	/**
	 * Shows a single-choice popup for the type code: 1 zone, 2 province, 3 city, 4 person, 5
	 * vendor, 6 demand, 7 system class, 8 hospital level, 10 HIS year, 11 business opportunity.
	 * The click handler writes the picked code to a field and the name to textView, then closes
	 * the popup.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void ShowDialog(final String selector_type, final TextView textView) {
		View dialog_view = LayoutInflater.from(this).inflate(
				R.layout.listview_daily, null);
		selectorlist = (ListView) dialog_view.findViewById(R.id.listview_Daily);
		// Cleared on each opening so the filtered lists do not gather duplicates. The click
		// handler indexes these same lists by position, which keeps them aligned with the adapter
		// shown.
		zhanqu_been.clear();
		sheng_been.clear();
		shi_been.clear();
		if (selector_type.equals("1")) {
			// 选择战区
			for (int i = 0; i < liandong_bean.size(); i++) {
				SHTJOA_BEAN temp = new SHTJOA_BEAN();
				// Top-level zones are the entries whose parent is "0".
				if (liandong_bean.get(i).getTE_PARENTNO().equals("0")) {
					temp.setTE_NO(liandong_bean.get(i).getTE_NO());
					temp.setTE_PARENTNO(liandong_bean.get(i).getTE_PARENTNO());
					temp.setTE_NAME(liandong_bean.get(i).getTE_NAME());
					temp.setTE_ENUMKEY(liandong_bean.get(i).getTE_ENUMKEY());
					zhanqu_been.add(temp);
				}
			}
			adapter = new Daily_CreateAdapter(DailyModify.this, zhanqu_been);
		} else if (selector_type.equals("2")) {
			// 选择省份
			for (int i = 0; i < liandong_bean.size(); i++) {
				SHTJOA_BEAN temp = new SHTJOA_BEAN();
				// Provinces are entries whose parent is the chosen zone code. Example: with
				// TCI_WARZONE "12", only entries with TE_PARENTNO "12" are listed. Cities at type
				// 3 are filtered the same way by TCI_PROVINCE.
				if (liandong_bean.get(i).getTE_PARENTNO().equals(TCI_WARZONE)) {
					temp.setTE_NO(liandong_bean.get(i).getTE_NO());
					temp.setTE_PARENTNO(liandong_bean.get(i).getTE_PARENTNO());
					temp.setTE_NAME(liandong_bean.get(i).getTE_NAME());
					temp.setTE_ENUMKEY(liandong_bean.get(i).getTE_ENUMKEY());
					sheng_been.add(temp);
				}
			}
			adapter = new Daily_CreateAdapter(DailyModify.this, sheng_been);
		} else if (selector_type.equals("3")) {
			// 选择市、县
			for (int i = 0; i < liandong_bean.size(); i++) {
				SHTJOA_BEAN temp = new SHTJOA_BEAN();
				if (liandong_bean.get(i).getTE_PARENTNO()
						.equals(TCI_PROVINCE)) {
					temp.setTE_NO(liandong_bean.get(i).getTE_NO());
					temp.setTE_PARENTNO(liandong_bean.get(i).getTE_PARENTNO());
					temp.setTE_NAME(liandong_bean.get(i).getTE_NAME());
					temp.setTE_ENUMKEY(liandong_bean.get(i).getTE_ENUMKEY());
					shi_been.add(temp);
				}
			}
			adapter = new Daily_CreateAdapter(DailyModify.this, shi_been);
		} else if (selector_type.equals("4")) {
			// 市场负责人
			adapter = new Daily_CreateAdapter(DailyModify.this, fuzeren_been);
		} else if (selector_type.equals("5")) {
			// 系统厂商
			adapter = new Daily_CreateAdapter(DailyModify.this, changshang_been);
		} else if (selector_type.equals("6")) {
			// 需求分类
			adapter = new Daily_CreateAdapter(DailyModify.this, fenlei_been);
		} else if (selector_type.equals("7")) {
			// 系统类型
			adapter = new Daily_CreateAdapter(DailyModify.this, leixing_been);
		} else if (selector_type.equals("8")) {
			// 医院等级
			adapter = new Daily_CreateAdapter(DailyModify.this, dengji_been);
		} else if (selector_type.equals("10")) {
			// his系统上线时间
			adapter = new Daily_CreateAdapter(DailyModify.this, shijian_been);
		} else if (selector_type.equals("11")) {
			// 业务机会
			adapter = new Daily_CreateAdapter(DailyModify.this, shangji_been);
		}
		selectorlist.setAdapter(adapter);
		selectorlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing a war zone clears province and city, both the codes and their labels,
				// so a lower level from another zone cannot stay. Choosing a province clears the
				// city in the same way.
				if (selector_type.equals("1")) {
					// 选择战区
					TCI_PROVINCE = "";
					TCI_CITY = "";
					shengfen_tv.setText("");
					shi_xian_tv.setText("");
					TCI_WARZONE = zhanqu_been.get(position).getTE_NO();
					textView.setText(zhanqu_been.get(position).getTE_NAME());
				} else if (selector_type.equals("2")) {
					// 选择省份
					TCI_CITY = "";
					shi_xian_tv.setText("");
					TCI_PROVINCE = sheng_been.get(position).getTE_NO();
					textView.setText(sheng_been.get(position).getTE_NAME());
				} else if (selector_type.equals("3")) {
					// 选择市、县
					TCI_CITY = shi_been.get(position).getTE_NO();
					textView.setText(shi_been.get(position).getTE_NAME());
				} else if (selector_type.equals("4")) {
					// Replaces the default person that init set to the logged-in user, or the
					// person loaded from the record.
					SDID = fuzeren_been.get(position).getTE_NO();
					textView.setText(fuzeren_been.get(position).getTE_NAME());
					// 市场负责人
				} else if (selector_type.equals("5")) {
					// 系统厂商
					TCI_ESYSVEN = changshang_been.get(position).getTE_NO();
					textView.setText(changshang_been.get(position).getTE_NAME());
				} else if (selector_type.equals("6")) {
					// 需求分类
					TCI_DEMAND = fenlei_been.get(position).getTE_NO();
					textView.setText(fenlei_been.get(position).getTE_NAME());
				} else if (selector_type.equals("7")) {
					// 系统类型
					TCI_SYSCLASS = leixing_been.get(position).getTE_NO();
					textView.setText(leixing_been.get(position).getTE_NAME());
				} else if (selector_type.equals("8")) {
					TCI_HOSLEVEL = dengji_been.get(position).getTE_NO();
					// 医院等级
					textView.setText(dengji_been.get(position).getTE_NAME());
				} else if (selector_type.equals("10")) {
					// his系统上线时间
					textView.setText(shijian_been.get(position).getTE_NAME());
				} else if (selector_type.equals("11")) {
					// 商机列表
					TCI_BUSINESS = shangji_been.get(position).getTE_NO();
					TCI_BUSINESS_TXT = shangji_been.get(position).getTE_NAME();
					textView.setText(TCI_BUSINESS_TXT);
				}
				// Closes whatever the dialog field holds. getPosition sets that field after this
				// listener is built, so it is the popup that was just shown.
				dialog.dismiss();

			}

		});
		// Creates the Dialog, stores it in the dialog field and shows it.
		getPosition(dialog_view);
	}

	/**
	 * Shows the system-type list as checkboxes with a select-all row and a confirm button. The
	 * list is always leixing_been, whatever selector_type is. Confirm appends every ticked item's
	 * name and code to HOSINFOSYSNAME and TCI_HOSINFOSYS. onClick clears both fields before this
	 * popup opens, so the lists are rebuilt from the ticks.
	 */
	private void ShowDialog2(final String selector_type, final TextView textView) {
		View dialog_view = LayoutInflater.from(this).inflate(
				R.layout.listview_daily, null);
		selectorlist = (ListView) dialog_view.findViewById(R.id.listview_Daily);
		final LinearLayout daily_allcheck = (LinearLayout) dialog_view
				.findViewById(R.id.daily_allcheck);
		final TextView daily_sure = (TextView) dialog_view
				.findViewById(R.id.daily_sure);
		CheckBox all_check = (CheckBox) dialog_view
				.findViewById(R.id.all_check);
		daily_allcheck.setVisibility(View.VISIBLE);
		// A new adapter is made for each opening, but tick state lives in isCheckedMap, so earlier
		// ticks show again.
		checkadapter = new DraftDailyAdapter(DailyModify.this, leixing_been);
		selectorlist.setAdapter(checkadapter);
		daily_sure.setEnabled(true);
		daily_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled on the first tap so a second tap cannot append the same items twice
				// before the popup closes.
				daily_sure.setEnabled(false);
				// Index i doubles as the map key because ids were given in list order. Example:
				// items A, B, C with 0 and 2 ticked give HOSINFOSYSNAME "A,C" and the two matching
				// codes joined by a comma.
				for (int i = 0; i < checkadapter.getCount(); i++) {
					if (Boolean.TRUE.equals(isCheckedMap.get(i))) {
						// The empty check decides whether a comma goes first, so the joined string
						// never starts with a comma.
						if (HOSINFOSYSNAME.equals("")) {
							HOSINFOSYSNAME = HOSINFOSYSNAME
									+ leixing_been.get(i).getTE_NAME();
						} else {
							// 多选固定分隔符为逗号
							HOSINFOSYSNAME = HOSINFOSYSNAME
									+ ","
									+ leixing_been.get(i).getTE_NAME();
						}

						if (TCI_HOSINFOSYS.equals("")) {
							TCI_HOSINFOSYS = TCI_HOSINFOSYS
									+ leixing_been.get(i).getTE_NO();
						} else {
							// 多选固定分隔符为逗号
							TCI_HOSINFOSYS = TCI_HOSINFOSYS
									+ ","
									+ leixing_been.get(i).getTE_NO();
						}
					}
				}
				textView.setText(HOSINFOSYSNAME);
				dialog.dismiss();
			}
		});

		// 为全选的控件设置监听事件
		all_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Sets every key to the box's new state, then notifyDataSetChanged makes
						// the visible rows rebind from the map. Writing to keys that already exist
						// during keySet iteration does not change the HashMap's structure, so the
						// iterator keeps working.
						Integer keyId = null;
						Set<Integer> set = isCheckedMap.keySet();
						Iterator<Integer> it = set.iterator();
						if (isChecked) {
							while (it.hasNext()) {
								keyId = it.next();
								isCheckedMap.put(keyId, true);
							}

						} else {
							while (it.hasNext()) {
								keyId = it.next();
								isCheckedMap.put(keyId, false);
							}
						}
						// 通知数据发生变化
						checkadapter.notifyDataSetChanged();
					}

				});
		getPosition(dialog_view);

	}

	/**
	 * Asks for confirmation before sending. The && chain refuses only when every listed field is
	 * empty; a customer name alone is enough to pass. The title bar has already checked each label
	 * before this point.
	 */
	private void ShowSure() {
		View dialog_view = LayoutInflater.from(this).inflate(
				R.layout.exit_dialog, null);
		TextView exittv_x = (TextView) dialog_view.findViewById(R.id.exittv_x);
		TextView exit_cancal = (TextView) dialog_view
				.findViewById(R.id.exit_cancal);
		TextView exit_sure = (TextView) dialog_view.findViewById(R.id.exit_sure);
		exittv_x.setText(getString(R.string.suersubmit_t));
		exit_cancal.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		exit_sure.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (TCI_HOSPITALNAME.getText().toString().equals("")
						&& TCI_WARZONE.equals("") && TCI_PROVINCE.equals("")
						&& TCI_CITY.equals("") && SDID.equals("")
						&& TCI_ESYSVEN.equals("") && TCI_DEMAND.equals("")
						&& TCI_SYSCLASS.equals("") && TCI_HOSLEVEL.equals("")
						&& TCI_HOSINFOSYS.equals("")) {
					Toast.makeText(DailyModify.this,
							R.string.Perfectinformation_t, Toast.LENGTH_SHORT)
							.show();
				} else {
					// UploadData only starts an asynchronous request, so this popup closes before
					// any reply arrives.
					UploadData();
					dialog.dismiss();
				}
			}

		});
		UploadPosition(dialog_view);
	}

	/**
	 * Loads the business opportunities for the cached user id, sent as "sdid". The client is built
	 * with 50000 passed to HttpUtils. Every datalist entry goes into shangji_been with no key
	 * filter. Unlike getdata, this request does not touch the progress dialog.
	 */
	private void getGetSJ() {
		HttpUtils httpUtils = new HttpUtils(50000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid",
				Config.getCachedUserID(getApplication()));
		httpUtils.send(HttpRequest.HttpMethod.POST, Config
				.getHttp(getApplicationContext()) + "://"
				+ Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/GetSJ", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("datalist");
							if (jsonObject.getString("action").equals("0")) {
								for (int i = 0; i < jsonArray.length(); i++) {
									SHTJOA_BEAN item = new SHTJOA_BEAN();
									JSONObject temp = jsonArray
											.getJSONObject(i);
									String TE_NO = temp.optString("TE_NO")
											.toString();
									String TE_PARENTNO = temp.optString(
											"TE_PARENTNO").toString();
									String TE_NAME = temp.optString("TE_NAME")
											.toString();
									String TE_ENUMKEY = temp.optString(
											"TE_ENUMKEY").toString();
									item.setTE_NO(TE_NO);
									item.setTE_PARENTNO(TE_PARENTNO);
									item.setTE_NAME(TE_NAME);
									item.setTE_ENUMKEY(TE_ENUMKEY);
									shangji_been.add(item);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	/**
	 * Checkbox rows for the system-type popup. As an inner class it reads and writes the
	 * activity's isCheckedMap directly, which is how its ticks reach the confirm loop and the
	 * select-all box.
	 */
	class DraftDailyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private Context context;
		public ArrayList<SHTJOA_BEAN> list;

		private Map<Integer, Boolean> isCheckedmap = new HashMap<Integer, Boolean>();

		public DraftDailyAdapter(Context context, ArrayList<SHTJOA_BEAN> list) {
			this.list = list;
			this.context = context;
		}

		public int getCount() {
			// A null list gives zero rows.
			return list == null ? 0 : list.size();
		}

		public Object getItem(int location) {
			return list.get(location);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SHTJOA_BEAN map = list.get(position);
			// The bean's id, set in getdata, is the key into isCheckedMap for this row.
			final int id = map.getId();
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.daily_createadapter, null);
				holder.createtypename = (TextView) convertView
						.findViewById(R.id.createtypename);
				holder.daily_check = (CheckBox) convertView
						.findViewById(R.id.daily_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row layout is reused: the plain name label is hidden, and the checkbox's own
			// text shows the name instead.
			holder.createtypename.setVisibility(View.GONE);
			holder.daily_check.setVisibility(View.VISIBLE);
			// The box's state is read from the activity-level isCheckedMap, keyed by the item's
			// id, so the select-all box shows here. A tap is recorded in the same map, which is
			// what the confirm button reads. The old listener is removed before the state is set.
			holder.daily_check.setOnCheckedChangeListener(null);
			holder.daily_check.setChecked(isCheckedMap.get(id));
			holder.daily_check.setText(map.getTE_NAME());
			holder.daily_check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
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

	/**
	 * Makes a new Dialog on every call and stores it in the dialog field, so later dismiss calls
	 * close the latest popup. The window is sized to 90% of the screen width and 70% of its
	 * height; on a 1080×1920 display that is 972×1344. A touch outside closes it.
	 */
	public void getPosition(View dialog_view) {
		// 自定义dialog

		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialog_view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		DisplayMetrics dm2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm2);
		// 窗体的宽和高
		Window window = dialog.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = 0;
		wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.90);
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.70);
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Works like getPosition, but the height wraps the content, which fits the short confirmation
	 * layout. On a 720-wide display the width is 648.
	 */
	public void UploadPosition(View dialog_view) {
		// 自定义dialog

		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialog_view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		// 窗体的宽和高
		Window window = dialog.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = 0;
		wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.90);
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * setFeatureInt works here because onCreate requested FEATURE_CUSTOM_TITLE before
	 * setContentView. The confirm text checks the visible labels in a fixed order and shows only
	 * the first one missing; the codes are not checked. Since gethosdatalist fills the labels, an
	 * unchanged record passes. The er_wei_ma area closes the screen without saving.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		TextView right_text = (TextView) findViewById(R.id.hold);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.dailylist_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_text.setText(R.string.sure_t);
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(new OnClickListener() {

			// Rows are checked from top to bottom. Example: an empty customer name stops at the
			// first message, even if the region rows are also empty.
			public void onClick(View v) {
				// 上传
				if (TCI_HOSPITALNAME.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请输入客户名称！", Toast.LENGTH_SHORT)
							.show();
				} else if (zhanqu_tv.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请选择战区！", Toast.LENGTH_SHORT)
							.show();
				} else if (shengfen_tv.getText().toString().equals("")) {
					Toast.makeText(DailyModify.this, "请选择省份/直辖市！", Toast.LENGTH_SHORT)
							.show();
				} else if (shi_xian_tv.getText().toString().equals("")) {
					Toast.makeText(DailyModify.this, "请选择市/县！", Toast.LENGTH_SHORT)
							.show();
				} else if (business_person_tv.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请选择商务负责人！",
							Toast.LENGTH_SHORT).show();
				} else if (sys_Manufacturer_tv.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请选择系统厂商！",
							Toast.LENGTH_SHORT).show();
				} else if (demand_classify_tv.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请选择需求分类！",
							Toast.LENGTH_SHORT).show();
				} else if (sys_type_tv.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请选择系统类型！",
							Toast.LENGTH_SHORT).show();
				} else if (business_opportunity_tv.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请选择商机！", Toast.LENGTH_SHORT)
							.show();
				} else if (hos_lv_tv.getText().toString().equals("")) {
					Toast.makeText(DailyModify.this, "请选择医院等级！",
							Toast.LENGTH_SHORT).show();
				} else if (info_system_tv.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请选择医院现有信息系统！",
							Toast.LENGTH_SHORT).show();
				} else if (his_online_tv.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请选择HIS系统上线时间！",
							Toast.LENGTH_SHORT).show();
				} else if (TCI_INFONAME.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请输入信息科长姓名！",
							Toast.LENGTH_SHORT).show();
				} else if (TCI_INFOPHONE.getText().toString()
						.equals("")) {
					Toast.makeText(DailyModify.this, "请输入信息科长手机号码！",
							Toast.LENGTH_SHORT).show();
				} else {
					ShowSure();
				}
			}
		});
		er_wei_ma.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Maps each row's view id to a picker type code. The system-information row opens the
	 * multi-select popup with "9", and any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择战区
		case R.id.zhanqu_ly:
			ShowDialog("1", zhanqu_tv);
			break;
		// 选择省份
		case R.id.shengfen_ly:
			ShowDialog("2", shengfen_tv);
			break;
		// 选择市县
		case R.id.shi_xian_ly:
			ShowDialog("3", shi_xian_tv);
			break;
		// 选择商务负责人
		case R.id.business_person_ly:
			ShowDialog("4", business_person_tv);
			break;
		// 选择系统厂商
		case R.id.sys_Manufacturer_ly:
			ShowDialog("5", sys_Manufacturer_tv);
			break;
		// 选择需求分类
		case R.id.demand_classify_ly:
			ShowDialog("6", demand_classify_tv);
			break;
		// 选择系统类型
		case R.id.sys_type_ly:
			ShowDialog("7", sys_type_tv);
			break;
		// 选择商机
		case R.id.business_opportunity_ly:
			ShowDialog("11", business_opportunity_tv);
			break;
		// 选择医院等级
		case R.id.hos_lv_ly:
			ShowDialog("8", hos_lv_tv);
			break;
		// 选择医院现有信息系统
		case R.id.info_system_ly:
			// Cleared so the confirm button rebuilds both lists from the ticks only, instead of
			// appending to the loaded or earlier values.
			HOSINFOSYSNAME = "";
			TCI_HOSINFOSYS = "";
			ShowDialog2("9", info_system_tv);
			break;
		// HIS系统上线时间
		case R.id.his_online_ly:
			ShowDialog("10", his_online_tv);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the form views and registers the row listeners, builds the year list, sets the default
	 * person, then loads the record. gethosdatalist must come last because it writes into the
	 * views found here and overwrites the default person.
	 */
	private void init() {
		// 客户信息
		TCI_HOSPITALNAME = (EditText) findViewById(R.id.customername_edt);
		TCI_LASTINCOME = (EditText) findViewById(R.id.year_income_edt);
		// 单位领导
		TCI_DEANNAME = (EditText) findViewById(R.id.dean_name_edt);
		TCI_DEANPHONE = (EditText) findViewById(R.id.dean_number_edt);
		TCI_SECNAME = (EditText) findViewById(R.id.secretary_name_edt);
		TCI_SECPHONE = (EditText) findViewById(R.id.secretary_number_edt);
		// 信息科长
		TCI_LDNAME = (EditText) findViewById(R.id.ldname_edt);
		TCI_LDPHONE = (EditText) findViewById(R.id.ldphien_edt);
		TCI_INFONAME = (EditText) findViewById(R.id.lenphin_edt);
		TCI_INFOPHONE = (EditText) findViewById(R.id.tci_infophne_edt);
		TCI_COMDEPT = (EditText) findViewById(R.id.tci_comdept_edt);
		TCI_DETAILS = (EditText) findViewById(R.id.hospitail_detail);

		business_opportunity_ly = (LinearLayout) findViewById(R.id.business_opportunity_ly);

		business_opportunity_tv = (TextView) findViewById(R.id.business_opportunity_tv);

		zhanqu_ly = (LinearLayout) findViewById(R.id.zhanqu_ly);
		shengfen_ly = (LinearLayout) findViewById(R.id.shengfen_ly);
		shi_xian_ly = (LinearLayout) findViewById(R.id.shi_xian_ly);
		business_person_ly = (LinearLayout) findViewById(R.id.business_person_ly);
		sys_Manufacturer_ly = (LinearLayout) findViewById(R.id.sys_Manufacturer_ly);
		demand_classify_ly = (LinearLayout) findViewById(R.id.demand_classify_ly);
		sys_type_ly = (LinearLayout) findViewById(R.id.sys_type_ly);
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

		// 时间列表
		int year = 2000;
		for (int y = 0; y < 17; y++) {
			SHTJOA_BEAN item = new SHTJOA_BEAN();
			year++;
			item.setTE_NAME("" + year);
			shijian_been.add(item);
		}

		// The logged-in user is the default; gethosdatalist replaces it with the record's
		// tci_sdid.
		SDID = Config.getCachedUserID(getApplicationContext());
		business_person_tv.setText(Config.getRealName(getApplicationContext()));
		gethosdatalist();
	}

	/**
	 * Reads the record passed in the intent and, for each datalist entry, sets both the visible
	 * labels and the code fields; with several entries the last one wins. getString throws on a
	 * missing key, which stops filling at that key and skips any later entries; the catch only
	 * logs it.
	 */
	private void gethosdatalist() {
		hosdatalist = this.getIntent().getStringExtra("hosdatalist");
		
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(hosdatalist);
			JSONArray jsonarray = jsonObject.getJSONArray("datalist");
			for(int i = 0;i<jsonarray.length();i++){
				JSONObject datalistobject = jsonarray.getJSONObject(i);
				
				TCI_HOSPITALNAME.setText(datalistobject.getString("tci_hospitalname"));
				zhanqu_tv.setText(datalistobject.getString("tci_warzonename"));
				TCI_WARZONE = datalistobject.getString("tci_warzone");
				shengfen_tv.setText(datalistobject.getString("tci_provincename"));
				TCI_PROVINCE = datalistobject.getString("tci_province");
				shi_xian_tv.setText(datalistobject.getString("tci_cityname"));
				TCI_CITY = datalistobject.getString("tci_city");
				business_person_tv.setText(datalistobject.getString("tci_sdidname"));
				SDID = datalistobject.getString("tci_sdid");
				tci_id = datalistobject.getString("tci_id");
				// Sent back as TCI_HOSINFOSYSNAME, with the codes, unless the multi-select picks
				// other systems.
				HOSINFOSYSNAME = datalistobject.getString("tci_hosinfosysname");
				sys_Manufacturer_tv.setText(datalistobject.getString("tci_esysvenname"));
				TCI_ESYSVEN = datalistobject.getString("tci_esysven");
				demand_classify_tv.setText(datalistobject.getString("tci_demandname"));
				TCI_DEMAND = datalistobject.getString("tci_demand");
				sys_type_tv.setText(datalistobject.getString("tci_sysclassname"));
				TCI_SYSCLASS = datalistobject.getString("tci_sysclass");
				hos_lv_tv.setText(datalistobject.getString("tci_hoslevelname"));
				TCI_HOSLEVEL = datalistobject.getString("tci_hoslevel");
				info_system_tv.setText(datalistobject.getString("tci_hosinfosysname"));
				TCI_HOSINFOSYS = datalistobject.getString("tci_hosinfosys");
				his_online_tv.setText(datalistobject.getString("tci_hissystime"));
				// The assignment inside setText both stores the name in TCI_BUSINESS_TXT and shows
				// it.
				business_opportunity_tv.setText(TCI_BUSINESS_TXT = datalistobject.getString("tci_sjname"));
				TCI_BUSINESS = datalistobject.getString("tci_sj");
				TCI_COMDEPT.setText(datalistobject.getString("tci_comdept"));
				TCI_DETAILS.setText(datalistobject.getString("tci_details"));
				TCI_LASTINCOME.setText(datalistobject.getString("tci_lastincome"));
				TCI_INFONAME.setText(datalistobject.getString("tci_infoname"));
				TCI_INFOPHONE.setText(datalistobject.getString("tci_infophone"));
				TCI_DEANNAME.setText(datalistobject.getString("tci_deanname"));
				TCI_DEANPHONE.setText(datalistobject.getString("tci_deanphone"));
				TCI_SECNAME.setText(datalistobject.getString("tci_secname"));
				TCI_SECPHONE.setText(datalistobject.getString("tci_secphone"));
				TCI_LDNAME.setText(datalistobject.getString("tci_ldname"));
				TCI_LDPHONE.setText(datalistobject.getString("tci_ldphone"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The dialog is created lazily. stopProgressDialog sets the field back to null, so a later
	 * start builds a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(DailyModify.this);
			progressDialog.setMessage(getString(R.string.loading_t));
		}
		progressDialog.show();
	}

	/**
	 * 停止ProgressDialog
	 */
	private void stopProgressDialog() {
		// The null check makes repeated calls harmless, since both success and failure paths of
		// several requests call this method.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
