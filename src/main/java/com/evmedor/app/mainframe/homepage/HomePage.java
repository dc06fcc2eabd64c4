package com.evmedor.app.mainframe.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.GridViewBean;
import com.evmedor.app.mainframe.homepage.Document.Document_Admin;
import com.evmedor.app.mainframe.homepage.Process.Process_Management;
import com.evmedor.app.mainframe.homepage.antibacterial.Antibacterial;
import com.evmedor.app.mainframe.homepage.archives.Archives;
import com.evmedor.app.mainframe.homepage.cloud_disk.Cloud_Disk;
import com.evmedor.app.mainframe.homepage.criticalvalues.CriticalvaluesList;
import com.evmedor.app.mainframe.homepage.daily.DailyList;
import com.evmedor.app.mainframe.homepage.draft_apply.Application_Draft;
import com.evmedor.app.mainframe.homepage.leadingmailbox.SendLeadingmailbox;
import com.evmedor.app.mainframe.homepage.mailbox.MailBox;
import com.evmedor.app.mainframe.homepage.meeting.MeetingList;
import com.evmedor.app.mainframe.homepage.meeting_new.MeetingList_New;
import com.evmedor.app.mainframe.homepage.message_centre.Message_Centre;
import com.evmedor.app.mainframe.homepage.my_workcheck.WorkCheckCalendar;
import com.evmedor.app.mainframe.homepage.schedule.Schedule;
import com.evmedor.app.mainframe.homepage.scheduling.Scheduling;
import com.evmedor.app.mainframe.homepage.timework.TimeWorkDept;
import com.evmedor.app.mainframe.homepage.vehicle_management.VehicleList;
import com.evmedor.app.mainframe.homepage.wages.WagesPreview;
import com.evmedor.app.mainframe.homepage.workrecord_new.WorkRecordPersonList;
import com.evmedor.app.mainframe.homepage.workrecord_new.Work_DeptName;
import com.evmedor.app.mainframe.login.HomePageAnimation;
import com.evmedor.app.model.HomeGridViewAdapter;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：主界面的功能界面，实现了相关功能界面的跳转
 *
 */
public class HomePage extends Fragment {


	public final static String ACTION_UPDATEUI = "com.evmedor.service.MyReceiver";
	private View view;
	private GridView gridView;
	private HomeGridViewAdapter adapter;
	private ArrayList<GridViewBean> gridlist;
	private Intent intent, startintent;
	private MyDialog progressDialog;
	// 声明一个Receiver来实现更新界面的功能
	private UpdateHomePageReceiver receiver;
	private String arrayAddition;
	// 是否被抄送
	private String CcAddition;
	private TimeCount time;
	private String dailyAddition;
	private int unreadTotal;

	private Set<Integer> days = new HashSet<Integer>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ExampleApplication.getInstance().addActivity(getActivity());
		view = inflater.inflate(R.layout.homepage, container, false);
		init();
		GridJump();

		// 动态注册广播接收器
		IntentFilter filter = new IntentFilter(
				"com.evmedor.app.mainframe.homepage");
		receiver = new UpdateHomePageReceiver();
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	/**
	 * 自定义一个接收广播的BroadcastReceiver，收到后重新获取应用列表并更新角标
	 *
	 */
	public class UpdateHomePageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("com.evmedor.app.mainframe.homepage".equals(action)) {
				Log.i("Intent_Action", " action = " + action);
				if (gridlist != null) {
					gridlist.clear();
					getdata();
					UnreadCornerSign();
				}
			}
		}

	}

	private void init() {
		time = new TimeCount(3000, 1000);
		gridView = (GridView) view.findViewById(R.id.myGridView);
		gridlist = new ArrayList<>();
		days.add(1);
		days.add(2);
		days.add(3);
		days.add(4);
		days.add(5);

	}

	/**
	 * 获取应用列表数据
	 *
	 */
	private void getdata() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("sdid", Config
				.getCachedUserID(getActivity().getApplicationContext()));
		http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://"
				+ Config.getCachedIP_Adress(getActivity())
				+ "/p/contacts/service/OAMobileService/getmenu", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONArray array = jsonObject.getJSONArray("datalist");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								if (!object.getString("tam_id").equals("2")
										&& !object.getString("tam_id")
										.equals("3")) {
									gridlist.add(new GridViewBean(object
											.optString("tam_id"), object
											.optInt("count"), object
											.optString("tam_icon"), object
											.optString("tam_name"), object
											.optString("tam_url")));
								}
							}

							unreadTotal = 0;
							for (int i = 0; i < gridlist.size(); i++) {
								// 所有消息的总数
								unreadTotal = unreadTotal + gridlist.get(i).getCount();

							}
							Log.i("tag", "接收数据：" + unreadTotal);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter = new HomeGridViewAdapter(getActivity(),
								gridlist);
						gridView.setAdapter(adapter);
					}
				});
	}


	/**
	 * 获取下属信息接口的Addition值，决定工作记录跳转的界面
	 *
	 * @param id
	 */
	private void getWorkData(String id) {
		HttpUtils htu = new HttpUtils(50 * 1000);
		RequestParams rep = new RequestParams();
		rep.addQueryStringParameter("SDID",
				Config.getCachedUserID(getActivity()));
		rep.addQueryStringParameter("TDID", id);
		htu.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity())
						+ "://" + Config.getCachedIP_Adress(getActivity())
						+ "/p/contacts/service/OAMobileService/GetSuborInfos", rep,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// 得到json对象
							JSONObject jo = new JSONObject(responseInfo.result);
							arrayAddition = jo.getString("Addition");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
	}

	private void getTreeData() {
		HttpUtils htu = new HttpUtils(50 * 1000);
		RequestParams rep = new RequestParams();
		rep.addQueryStringParameter("SDID", Config.getCachedUserID(getActivity()));
		htu.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://"
						+ Config.getCachedIP_Adress(getActivity())
						+ "/p/contacts/service/OAMobileService/GetSuborInfo", rep,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// 得到json对象
							JSONObject jo = new JSONObject(responseInfo.result);
							// 获取json对象中名字叫做datalist的json数组
							JSONArray arrayList = jo.getJSONArray("datalist");
							// 获取datalist中下标为0的json数组
							JSONArray tmparray = arrayList.getJSONArray(0);

							for (int i = 0; i < tmparray.length(); i++) {
								tmparray.getJSONObject(i);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(getActivity(), R.string.connect_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
	}


	/**
	 * 是否有抄送列表和未读列表
	 *
	 */
	private void getIsCCList() {
		HttpUtils htu = new HttpUtils(50 * 1000);
		RequestParams rep = new RequestParams();
		htu.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://"
						+ Config.getCachedIP_Adress(getActivity())
						+ "/p/contacts/service/OAMobileService/IsCCList", rep,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// 得到json对象
							JSONObject jo = new JSONObject(responseInfo.result);
							CcAddition = jo.getString("Addition");
							Log.i("tag", "CcAddition:" + CcAddition);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(getActivity(), R.string.connect_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 获取日常调查的Addition值 服务接口：/p/contacts/service/OAMobileService/CustomerInformationQuery
	 * 参数：leadersdid
	 */
	private void getDailyAddition() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tdid", "");
		params.addQueryStringParameter("sdid", "");
		params.addQueryStringParameter("tci_hospitalname", "");
		params.addQueryStringParameter("leadersdid", Config.getCachedUserID(
				getActivity().getApplicationContext()));
		params.addQueryStringParameter("pages", "");

		http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://"
				+ Config.getCachedIP_Adress(getActivity())
				+ "/p/contacts/service/OAMobileService/CustomerInformationQuery", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// 得到json对象
							JSONObject jo = new JSONObject(responseInfo.result);
							dailyAddition = jo.getString("Addition");
							Log.i("tag", "dailyAddition：" + dailyAddition);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(getActivity(), "Addtion请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 此处更新时的条目为httppost请求下来的json数组，如果需要字符名称换了变了，那么需要在此处重新定义
	 */
	public void GridJump() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				time.start();

				if (gridlist.get(position).getTam_id().equals("1")) {
					// 消息中心
					intent = new Intent(getActivity(), Message_Centre.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("4")) {
					intent = new Intent(getActivity(), Process_Management.class);
					// 判断抄送表和待办表的联动效果
					intent.putExtra("CcAddition", CcAddition);
					startActivity(intent);

				} else if (gridlist.get(position).getTam_id().equals("5")) {
					// 草稿箱
					intent = new Intent(getActivity(), Application_Draft.class);
					startActivity(intent);

				} else if (gridlist.get(position).getTam_id().equals("6")) {
					// 待办界面
					HomePageFragment.type = 6;
					intent = new Intent(getActivity(), HomePageFragment.class);
					startActivity(intent);
					getActivity().finish();
				} else if (gridlist.get(position).getTam_id().equals("7")) {
					// 会议列表
					intent = new Intent(getActivity(), MeetingList.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("8")) {
					// 邮箱
					intent = new Intent(getActivity(), MailBox.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("9")) {
					// 日程安排
					intent = new Intent(getActivity(), Schedule.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("10")) {
					// 考勤界面
					intent = new Intent(getActivity(), WorkCheckCalendar.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("11")) {
					// 排班
					intent = new Intent(getActivity(), Scheduling.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("12")) {
					// 档案查询
					intent = new Intent(getActivity(), Archives.class);
					startActivity(intent);

				} else if (gridlist.get(position).getTam_id().equals("13")) {
					// 抗菌药物申请单

					intent = new Intent(getActivity(), Antibacterial.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("14")) {
					// 办公管理

					intent = new Intent(getActivity(), Document_Admin.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("15")) {
					// 领导信箱

					intent = new Intent(getActivity(), SendLeadingmailbox.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("16")) {
					// 日常调查
					intent = new Intent(getActivity(), DailyList.class);
					intent.putExtra("dailyAddition", dailyAddition);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("17")) {
					// 危急值
					intent = new Intent(getActivity(),
							CriticalvaluesList.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("18")) {
					// 公车申请

					intent = new Intent(getActivity(), VehicleList.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("19")) {
					// 工作记录
					if ("1".equals(arrayAddition)) {
						intent = new Intent(getActivity(), Work_DeptName.class);
					} else if ("0".equals(arrayAddition)) {
						intent = new Intent(getActivity(),
								WorkRecordPersonList.class);
						intent.putExtra("ID", Config.getCachedUserID(getActivity()));
					}
					startActivity(intent);

				} else if (gridlist.get(position).getTam_id().equals("20")) {

					// 云盘
					intent = new Intent(getActivity(), Cloud_Disk.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("36")) {
					intent = new Intent(getActivity(), TimeWorkDept.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("39")) {
					intent = new Intent(getActivity(), MeetingList_New.class);
					startActivity(intent);
				} else if (gridlist.get(position).getTam_id().equals("45")) {
					// 工资预览
					intent = new Intent(getActivity(), WagesPreview.class);
					intent.putExtra("tam_url", gridlist.get(position).getTam_url());
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), ElsePreview.class);
					intent.putExtra("tam_url", gridlist.get(position).getTam_url());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 桌面图标未读角标
	 *
	 */
	private void UnreadCornerSign() {

		try {
			Bundle localBundle = new Bundle();
			localBundle.putString("package", "com.evmedor.app");
			localBundle.putString("class",
					"com.evmedor.app.mainframe.login.HomePageAnimation");
			localBundle.putInt("badgenumber", unreadTotal);
			getActivity().getContentResolver().call(
					Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
					"change_badge", null, localBundle);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (gridlist != null)
			gridlist.clear();
		getdata();
		getTreeData();
		getWorkData("");
		getDailyAddition();
		getIsCCList();
		UnreadCornerSign();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			gridView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			gridView.setClickable(false);
		}
	}

	public void Update() {
		gridlist.clear();
		adapter.refreshData(gridlist);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HomePageAnimation.type = 1;
		// 注销广播
		getActivity().unregisterReceiver(receiver);
	}
}
