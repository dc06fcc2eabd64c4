/*
 * Shows a map that follows the device's position and lets the user clock in, clock out or report a
 * position. The location client sends a fix every five seconds; each fix updates the address label
 * and starts a nearby place search, and that search fills the pick list mInfoList. Each button
 * sets tpc_type and type, then asks the server for today's records. The server answer and the
 * attendance mode in work_type decide which dialogs appear. The chosen place ends in worklocation
 * and goes either to a direct upload (getData) or through the camera into WorkCheckDetail.
 * Permissions must be granted before the mode is fetched or locating starts, and the buttons do
 * nothing but show a toast until nowLocation holds an address.
 */
package com.evmedor.app.mainframe.workcheck;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.WorkAttendanceBean;
import com.evmedor.app.model.PlaceListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the click listener for the three action buttons registered in init.
 */
public class Work extends Fragment implements OnClickListener {

	private MapView mapView;
	private BaiduMap baiduMap;
	private View view;
	private TextView id_addarss;
	private ImageView at_worksign, positionreport, off_worksign;
	/**
	 * Address of the latest fix; it stays empty until a fix carries an address, and each button
	 * checks it before acting.
	 */
	private String nowLocation = "";
	/**
	 * Raw results of the latest successful nearby search; the listener may remove the matched
	 * entry from it before copying the rest into mInfoList.
	 */
	private List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
	public LocationClient mlocationClient = null;
	private MyLocationListener myListener = new MyLocationListener();
	private LatLng ll;
	/**
	 * Makes the first fix the only one that moves the camera and draws the circle.
	 */
	private boolean isFirstLocate = true;
	private MyDialog progressDialog;
	/**
	 * Punch type sent to the server: "0" for clock-in, "2" for position report, "1" for clock-out,
	 * set in onClick.
	 */
	private String tpc_type = "";
	private PoiSearch mPoiSearch;
	/**
	 * Chosen path: "1" leads to the camera, "2" leads straight to getData; read by the pick-list
	 * confirm button.
	 */
	private String sel = "";
	private ListView mListView;
	private ImageView mSelectImg;
	private TextView mydaily_sure_aa, mydaily_cancel_aa, worktime_sure_aa,
			worktime_cancel_aa;
	/**
	 * Holds whichever dialog was shown last; every confirm and cancel handler dismisses through
	 * this field, so each show method replaces it.
	 */
	private Dialog dialog;
	private TextView work_camera, work_address;
	private Intent intent;
	/**
	 * Attendance mode from the server: 0 lets the user choose, 1 forces the camera, 2 forces a
	 * direct upload; it stays 0 until getWorkType succeeds.
	 */
	private int work_type;
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
	private PlaceListAdapter mAdapter;
	/**
	 * Action code 1, 2 or 3 for clock-in, report and clock-out; used as the camera request code
	 * and mapped back in onActivityResult.
	 */
	private int type;
	/**
	 * Place text that is sent or passed on; set to a default by poiListView and replaced on each
	 * row tap.
	 */
	private String worklocation;
	/**
	 * Rows shown in the pick list; rebuilt by each search result, with a fixed-name match or a
	 * placeholder at index 0.
	 */
	private List<PoiInfo> mInfoList = new ArrayList<>();
	/**
	 * Name and address of the fixed-name match; firstAdress also decides whether a placeholder row
	 * is added.
	 */
	private String firstName = "";
	private String firstAdress = "";
	private ArrayList<WorkAttendanceBean> workAttendanceBean = new ArrayList<>();// 是否存打卡后，再次打卡
	/**
	 * Request code used when opening WorkCheckDetail.
	 */
	private static final int backwork = 379;
	private String Filename;
	private String mFilePath;

	/**
	 * The listener and the place search are wired before the layout is inflated, and init runs
	 * before any location start, because the first fix calls navigateTo, which needs baiduMap.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mlocationClient = new LocationClient(getActivity());
		mlocationClient.registerLocationListener(myListener); // 注册监听函数
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(listener);

		view = inflater.inflate(R.layout.workbaidumap, container, false);
		init();
		// Collects only the permissions still missing; they are asked for together with request
		// code 1, which onRequestPermissionsResult handles.
		List<String> permissionList = new ArrayList<String>();
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!permissionList.isEmpty()) {
			String[] permissions = permissionList.toArray(new String[permissionList
					.size()]);
			requestPermissions(permissions, 1);

		} else {
			// All permissions are already granted, so the mode fetch and locating start at once,
			// as they would after a grant.
			getWorkType();
			requestLocation();
		}
		return view;
	}

	private void requestLocation() {

		initLocation();
		mlocationClient.start();

	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		// A 5000 ms scan span gives repeated fixes, so the address and the nearby search refresh
		// about every five seconds.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationPoiList(true);
		option.setOpenGps(true);
		// bd09ll coordinates are used so that the fixes line up with the map's own coordinates.
		option.setCoorType("bd09ll"); // 设置坐标类型
		mlocationClient.setLocOption(option);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * The client is stopped first so that no further fix reaches navigateTo or the label after the
	 * map is torn down.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mlocationClient.stop();
		mapView.onDestroy();
		baiduMap.setMyLocationEnabled(false);
		mPoiSearch.destroy();
	}

	private void init() {
		id_addarss = (TextView) view.findViewById(R.id.id_addarss);
		at_worksign = (ImageView) view.findViewById(R.id.at_worksign);
		positionreport = (ImageView) view.findViewById(R.id.positionreport);
		off_worksign = (ImageView) view.findViewById(R.id.off_worksign);
		mapView = (MapView) view.findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		at_worksign.setOnClickListener(this);
		positionreport.setOnClickListener(this);
		off_worksign.setOnClickListener(this);
	}

	/**
	 * On the first fix, centres the map, zooms to level 18 and draws a 100 m circle, the same
	 * radius the nearby search uses. Every fix, the first included, then moves the location
	 * marker.
	 */
	private void navigateTo(BDLocation location) {

		if (isFirstLocate) {
			ll = new LatLng(location.getLatitude(), location.getLongitude());

			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
			baiduMap.animateMapStatus(update);
			update = MapStatusUpdateFactory.zoomTo(18f);
			baiduMap.animateMapStatus(update);

			isFirstLocate = false;
			CircleOptions circle = new CircleOptions().center(ll)
					.fillColor(0x8D0099FF).radius(100);
			baiduMap.addOverlay(circle);
		}

		MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
		locationBuilder.latitude(location.getLatitude());
		locationBuilder.longitude(location.getLongitude());
		MyLocationData locationData = locationBuilder.build();
		baiduMap.setMyLocationData(locationData);
	}

	/**
	 * For each fix, updates the marker and the label, then starts a nearby search within 100 m,
	 * nearest first, with up to 20 results. The results reach the listener later, so mInfoList
	 * always reflects the most recent completed search, not this fix.
	 */
	public class MyLocationListener extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			navigateTo(location);
			// A fix with no address leaves nowLocation empty, so the buttons keep showing the
			// waiting toast.
			nowLocation = location.getAddrStr() == null ? "" : location.getAddrStr();
			id_addarss.setText(nowLocation);
			mPoiSearch.searchNearby((new PoiNearbySearchOption())
					.location(
							new LatLng(location.getLatitude(), location
									.getLongitude()))
					.radius(100).sortType(PoiSortType.distance_from_near_to_far)
					.pageNum(0).pageCapacity(20).keyword("@公司@医院"));
		}
	}

	/**
	 * A single denied permission stops everything: the mode is not fetched and locating does not
	 * start, so nowLocation stays empty. An empty result array, as when the request is
	 * interrupted, shows an error toast instead.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 1:
			if (grantResults.length > 0) {
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(getActivity(), "请打开相应权限才可定位",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				getWorkType();
				requestLocation();
			} else {
				Toast.makeText(getActivity(), "发生位置错误", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
		}
	}

	/**
	 * Sets tpc_type and type before the network check, because getData, the camera request and
	 * onActivityResult all read them later.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.at_worksign:
			if (nowLocation.equals("")) {
				Toast.makeText(getActivity(), "正在获取定位...", Toast.LENGTH_SHORT)
						.show();
			} else {
				tpc_type = "0";
				type = 1;
				getAtWorksign();
			}
			break;
		case R.id.positionreport:
			if (nowLocation.equals("")) {
				Toast.makeText(getActivity(), "正在获取定位...", Toast.LENGTH_SHORT)
						.show();
			} else {
				tpc_type = "2";
				type = 2;
				getPositionReport();
			}
			break;
		case R.id.off_worksign:
			if (nowLocation.equals("")) {
				Toast.makeText(getActivity(), "正在获取定位...", Toast.LENGTH_SHORT)
						.show();
			} else {
				tpc_type = "1";
				type = 3;
				getOffWorkSign();
			}
			break;
		}
	}

	/**
	 * Stores the server's "addition" integer as the attendance mode. On network or parse failure,
	 * work_type keeps its earlier value, 0 at first, so the buttons fall back to the selection
	 * dialog.
	 */
	private void getWorkType() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		utils.send(
				HttpRequest.HttpMethod.POST,
				Config.getHttp(getActivity().getApplicationContext())
						+ "://"
						+ Config.getCachedIP_Adress(getActivity()
								.getApplicationContext())
						+ "/p/contacts/service/OAMobileService/GetAppworkAttendance", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getActivity().getApplicationContext(),
								"获取考勤方式失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							work_type = jsonObject.getInt("addition");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 获取上班签到
	private void getAtWorksign() {
		// Any record in today's datalist means the user has already clocked in, so only a toast
		// appears. An empty list sends the user into the dialog for the current work_type. A
		// work_type outside 0 to 2 shows nothing.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config
				.getCachedUserID(getActivity().getApplicationContext()));
		params.addQueryStringParameter("tPC_TYPE", tpc_type);
		utils.send(HttpRequest.HttpMethod.POST, Config
				.getHttp(getActivity().getApplicationContext())
				+ "://"
				+ Config.getCachedIP_Adress(getActivity()
						.getApplicationContext())
				+ "/p/contacts/service/OAMobileService/getTodayCalendar", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(
								getActivity().getApplicationContext(),
								getActivity().getApplicationContext().getResources()
										.getString(R.string.connect_failed),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsontObject = new JSONObject(arg0.result);
							JSONArray jsonArray = jsontObject
									.getJSONArray("datalist");
							if (jsonArray.length() > 0) {
								Toast.makeText(
										getActivity().getApplicationContext(),
										getActivity()
												.getApplicationContext()
												.getResources()
												.getString(
														R.string.today_workcheck),
										Toast.LENGTH_SHORT).show();
							} else {
								if (work_type == 0) {
									addressSeleView();
								} else if (work_type == 1) {
									sel = "1";
									poiListView();
								} else if (work_type == 2) {
									sel = "2";
									poiListView();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	// 获取位置上报
	private void getPositionReport() {
		// Reads datalist only to parse it and never looks at its length, so a report goes ahead
		// however many records exist. A response without datalist throws and shows nothing.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config
				.getCachedUserID(getActivity().getApplicationContext()));
		params.addQueryStringParameter("tPC_TYPE", tpc_type);
		utils.send(HttpRequest.HttpMethod.POST, Config
				.getHttp(getActivity().getApplicationContext())
				+ "://"
				+ Config.getCachedIP_Adress(getActivity()
						.getApplicationContext())
				+ "/p/contacts/service/OAMobileService/getTodayCalendar", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(
								getActivity().getApplicationContext(),
								getActivity().getApplicationContext().getResources()
										.getString(R.string.connect_failed),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							jsonObject.getJSONArray("datalist");
							if (work_type == 0) {
								addressSeleView();
							} else if (work_type == 1) {
								sel = "1";
								poiListView();
							} else if (work_type == 2) {
								sel = "2";
								poiListView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	// 获取下班签到
	private void getOffWorkSign() {
		// Each record's tpc_type is appended to workAttendanceBean, and the loop then decides on
		// the first stored entry. A "1" there means clock-out is already done. Any other value
		// goes on to check Addition, and the loop moves past that entry only when work_type is
		// outside 0 to 2.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config
				.getCachedUserID(getActivity().getApplicationContext()));
		params.addQueryStringParameter("tPC_TYPE", tpc_type);
		utils.send(HttpRequest.HttpMethod.POST, Config
				.getHttp(getActivity().getApplicationContext())
				+ "://"
				+ Config.getCachedIP_Adress(getActivity()
						.getApplicationContext())
				+ "/p/contacts/service/OAMobileService/getTodayCalendar", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(
								getActivity().getApplicationContext(),
								getActivity().getApplicationContext().getResources()
										.getString(R.string.connect_failed),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						try {
							JSONObject jsontObject = new JSONObject(arg0.result);
							JSONArray jsonArray = jsontObject
									.getJSONArray("datalist");
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									WorkAttendanceBean wAData = new WorkAttendanceBean(
											jsonObject.getString("tpc_type"));
									workAttendanceBean.add(wAData);
								}
								for (int i = 0; i < workAttendanceBean.size(); i++) {
									if (workAttendanceBean.get(i).getTpc_type()
											.equals("1")) {
										Toast.makeText(
												getActivity()
														.getApplicationContext(),
												getActivity()
														.getApplicationContext()
														.getResources()
														.getString(
																R.string.today_workcheck),
												Toast.LENGTH_SHORT).show();
										return;
									} else {
										// org.json returns the text "null" for a JSON null, so
										// this branch runs when Addition carries no value; any
										// other value shows the time confirmation dialog first.
										if (jsontObject.getString("Addition")
												.equals("null")) {
											if (work_type == 0) {
												addressSeleView();
											} else if (work_type == 1) {
												sel = "1";
												poiListView();
											} else if (work_type == 2) {
												sel = "2";
												poiListView();
											} else {
												// 未知考勤方式时继续检查后续记录
												continue;
											}
										} else {
											getOffWorkTimeView();
										}
										return;
									}
								}
							} else {
								// With no records yet, the same Addition rule applies directly.
								if (jsontObject.getString("Addition").equals(
										"null")) {
									if (work_type == 0) {
										addressSeleView();
									} else if (work_type == 1) {
										sel = "1";
										poiListView();
									} else if (work_type == 2) {
										sel = "2";
										poiListView();
									}
								} else {
									getOffWorkTimeView();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 上传信息内容
	public void getData() {
		// Sends the punch with the chosen place and type. Action 0 shows the success toast, action
		// 1 shows the server's message, and both close the progress dialog.
		startProgressDialog();
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config
				.getCachedUserID(getActivity().getApplicationContext()));
		params.addQueryStringParameter("TPC_REMARK", "");
		params.addQueryStringParameter("TPC_ADDRESS", worklocation);
		params.addQueryStringParameter("TPC_TYPE", tpc_type);
		utils.send(HttpRequest.HttpMethod.POST, Config
				.getHttp(getActivity().getApplicationContext())
				+ "://"
				+ Config.getCachedIP_Adress(getActivity()
						.getApplicationContext())
				+ "/p/contacts/service/OAMobileService/pubchCard", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						Toast.makeText(getActivity(), R.string.up_fail,
								Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							int action = jsonObject.getInt("action");
							if (action == 0) {
								Toast.makeText(getActivity(),
										R.string.up_success, Toast.LENGTH_SHORT)
										.show();
								stopProgressDialog();
							} else if (action == 1) {
								Toast.makeText(getActivity(),
										jsonObject.getString("message"),
										Toast.LENGTH_SHORT).show();
								stopProgressDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	// Poi位置list
	private void poiListView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.poi_workcheck_list, null);
		mListView = (ListView) view.findViewById(R.id.address_list);
		mydaily_sure_aa = (TextView) view.findViewById(R.id.mydaily_sure_aa);
		mydaily_cancel_aa = (TextView) view
				.findViewById(R.id.mydaily_cancel_aa);
		worklocation = "";
		// This sets the default location when the user confirms without picking a row. An empty
		// list falls back to the raw address. A row 0 named "当前位置" is the
		// placeholder, so its address is used. Otherwise row 0 is the matched place and its name
		// is used.
		if (mInfoList.size() <= 0) {
			worklocation = nowLocation;
		} else if (mInfoList.get(0).name.equals("当前位置")) {
			worklocation = mInfoList.get(0).address;
		} else {
			worklocation = mInfoList.get(0).name;
		}
		// The dialog opens only when mInfoList has rows, so before the first search result a tap
		// here shows nothing.
		if (mInfoList != null && mInfoList.size() > 0) {
			mListView.setOnItemClickListener(itemClickListener);
			mAdapter = new PlaceListAdapter(getActivity().getLayoutInflater(),
					mInfoList);
			mListView.setAdapter(mAdapter);
			mSelectImg = new ImageView(getActivity());
			// Passes 0 together with the list; this is the same row the default worklocation was
			// taken from.
			mAdapter.setmList(mInfoList, 0);
			mydaily_sure_aa.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming closes the list, then takes the photo for path "1" or uploads at
					// once for path "2", in each case with worklocation as set at that moment.
					if (sel.equals("1")) {
						dialog.dismiss();
						getCamera();
					} else if (sel.equals("2")) {
						dialog.dismiss();
						getData();
					}
				}
			});
			mydaily_cancel_aa.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			getPoiPosition(view);
		}

	}

	/**
	 * Uses the same rule as the default: the placeholder row gives its address, any other row
	 * gives its name. The tick image is looked up inside the tapped row's own view.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override

		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			mAdapter.setNotifyTip(position);
			worklocation = "";
			if (mInfoList.get(position).name.equals("当前位置")) {
				worklocation = mInfoList.get(position).address;
			} else {
				worklocation = mInfoList.get(position).name;
			}
			mSelectImg = (ImageView) view.findViewById(R.id.place_select);
			mSelectImg.setBackgroundResource(0);
			mSelectImg.setImageResource(R.mipmap.poi_select);
		}
	};

	// 考勤方式选择
	private void addressSeleView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.workcheck_selection, null);
		work_camera = (TextView) view.findViewById(R.id.work_camera);
		work_address = (TextView) view.findViewById(R.id.work_address);
		work_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sel = "1";
				poiListView();
			}
		});
		work_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sel = "2";
				poiListView();
			}
		});
		getAddressPosition(view);
	}

	// 调用相机
	private void getCamera() {
		// Without camera permission, this call only asks for it and takes no photo.
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA },
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			// The intent must exist before getSDImage runs, because that method adds the output
			// file to it. type becomes the request code so that onActivityResult knows which
			// action the photo belongs to.
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);// 前置
			// 后置0,前置1
			intent.putExtra("autofocus", true); // 自动对焦
			intent.putExtra("fullScreen", false); // 全屏
			intent.putExtra("showActionIcons", false);
			getSDImage();
			startActivityForResult(intent, type);
		}
	}

	// timeDialog
	private void getOffWorkTimeView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.workcheck_timedialog, null);
		worktime_sure_aa = (TextView) view.findViewById(R.id.worktime_sure_aa);
		worktime_cancel_aa = (TextView) view
				.findViewById(R.id.worktime_cancel_aa);
		worktime_sure_aa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (work_type == 0) {
					addressSeleView();
				} else if (work_type == 1) {
					sel = "1";
					poiListView();
				} else if (work_type == 2) {
					sel = "2";
					poiListView();
				}
			}
		});
		worktime_cancel_aa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		getWorkTimePosition(view);
	}

	/**
	 * Shows the pick list as a full-width sheet at the bottom, 0.8 times the screen width in
	 * height; a 1080 px wide screen gives an 864 px tall sheet.
	 */
	public void getPoiPosition(View view) {
		dialog = new Dialog(getActivity(), R.style.loading_dialog);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;

		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = (int) (getActivity().getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8);
		wl.gravity = Gravity.BOTTOM;

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	/**
	 * Shows the time dialog at 80% of the screen width and only as tall as its content.
	 */
	public void getWorkTimePosition(View view) {
		dialog = new Dialog(getActivity(), R.style.loading_dialog);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		LayoutParams wl = window.getAttributes();

		wl.width = (int) (getActivity().getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8);
		wl.height = LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	/**
	 * Shows the selection dialog the same way, 80% of the screen width wide and as tall as its
	 * content.
	 */
	public void getAddressPosition(View view) {
		dialog = new Dialog(getActivity(), R.style.loading_dialog);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = 1;
		wl.y = 0;

		wl.width = (int) (getActivity().getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8);
		wl.height = LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	// 获取SD卡的路径
	public void getSDImage() {
		// The photo path is set only when external storage is mounted; otherwise no output extra
		// is added and mFilePath keeps its earlier value.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 结合dateformat 构造文件名
			DateFormat dateFormat = new DateFormat();
			// The file name is the current time in yyyyMMdd_hhmmss form plus ".png", inside a
			// folder that is created if it is missing.
			Filename = dateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".png";
			mFilePath = Environment.getExternalStorageDirectory().getPath()
					+ "/SHTJOA/myImage/" + Filename;
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/SHTJOA/myImage/");
			if (!file.exists()) {
				file.mkdirs();
			}
			Uri uri = Uri.fromFile(new File(mFilePath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -1) {
			switch (requestCode) {
			case 1:
				intent = new Intent(getActivity(), WorkCheckDetail.class);
				intent.putExtra("mFilePath", mFilePath);
				intent.putExtra("TPC_ADDRESS", worklocation);
				intent.putExtra("tPC_TYPE", "0");
				startActivityForResult(intent, backwork);
				break;
			case 2:
				intent = new Intent(getActivity(), WorkCheckDetail.class);
				intent.putExtra("mFilePath", mFilePath);
				intent.putExtra("TPC_ADDRESS", worklocation);
				intent.putExtra("tPC_TYPE", "2");
				startActivityForResult(intent, backwork);
				break;
			case 3:
				intent = new Intent(getActivity(), WorkCheckDetail.class);
				intent.putExtra("mFilePath", mFilePath);
				intent.putExtra("TPC_ADDRESS", worklocation);
				intent.putExtra("tPC_TYPE", "1");
				startActivityForResult(intent, backwork);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Rebuilds mInfoList for each search. On a null or failed result, the list is a single
	 * placeholder holding the current address. Otherwise the first result with one fixed name
	 * moves to index 0, and the remaining results follow. For example, results [A, M, B] with M
	 * matching give [M, A, B].
	 */
	OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult poiResult) {

			// Either failure case still leaves exactly one row, so the pick list can open.
			if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
				mInfoList.clear();
				PoiInfo info = new PoiInfo();
				info.address = nowLocation;
				info.name = "当前位置";
				mInfoList.add(info);
			} else {
				mInfoList.clear();
				poiInfos = poiResult.getAllPoi();
				for (int i = 0; i < poiInfos.size(); i++) {
					if (poiInfos.get(i).name.equals("卫宁健康科技集团股份有限公司")) {
						firstName = poiInfos.get(i).name;
						firstAdress = poiInfos.get(i).address;
						poiInfos.remove(i);
						PoiInfo info = new PoiInfo();
						info.address = firstAdress;
						info.name = firstName;
						mInfoList.add(0, info);
						break;
					}
				}
				// The placeholder goes first only while firstAdress is still empty; with no match,
				// results [A, B] give [placeholder, A, B].
				if (firstAdress.equals("")) {
					PoiInfo info = new PoiInfo();
					info.address = nowLocation;
					info.name = "当前位置";
					mInfoList.add(0, info);
				}
				mInfoList.addAll(poiInfos);
				Log.d("lalllalal", poiInfos.toString());
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {

		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

		}

		@Override
		public void onGetPoiDetailResult(PoiDetailSearchResult result) {

		}

	};

	/**
	 * Creates the progress dialog lazily; stopProgressDialog clears the field, so the next start
	 * builds a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(getActivity());
			progressDialog.setMessage(getString(R.string.loading_t));
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
