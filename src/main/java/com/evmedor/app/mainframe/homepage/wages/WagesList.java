/*
 * Shows the user's payroll list as an expandable list: one group per response entry labelled by
 * its NIAN value, with DATETIME/NETAMOUNT entries as children. Tapping a child opens WagesDetail.
 * Start-up matches WagesDetail except that a progress dialog is shown first. getData posts the
 * user id and page, turns each entry into a WagesListBean that it appends to groupData, and stores
 * its children in childData under the entry's index. It then binds WagesReplyExAdapter, which
 * reads both collections by reference. Pull-to-refresh clears those collections and reloads
 * through GetDataTask, and the adapter sums each group's net amounts for its header.
 */
package com.evmedor.app.mainframe.homepage.wages;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evmedor.app.R;
import com.evmedor.app.bean.WagesListBean;
import com.evmedor.app.bean.WagesListTwoBean;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WagesList extends Activity
{
	private PullToRefreshExpandableListView mPullRefreshListView;
	private WagesReplyExAdapter adapter;
	private TextView title;
	private TextView hold;
	private MyDialog progressDialog;
	private ExpandableListView wageslist;
	/**
	 * Sent as "pages". Only 0 is ever assigned, so a successful load always builds a new adapter
	 * and expands every group.
	 */
	private int pagenumber = 0;
	/**
	 * Set to "end" when datalist is empty and to "" otherwise.
	 */
	private String pagenumberend = "";
	private TextView no_result;
	private TextView total_selection;
	private LinearLayout total_ly;
	private boolean flag = true;
	private TextView wages_money;
	/**
	 * Matched in onRequestPermissionsResult to recognise the storage answer.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	private ArrayList<WagesListBean> tiltle = new ArrayList<WagesListBean>();
	/**
	 * During parsing it is reassigned to a fresh list for each entry. That same list object is
	 * stored both in the entry's bean and in childData. The item-click handler also reads it.
	 */
	public List<WagesListTwoBean> itemBeans = new ArrayList<WagesListTwoBean>();

	/**
	 * Holds one WagesListBean per response entry, in response order. The adapter holds this same
	 * list, so clearing it in GetDataTask also empties what the adapter shows.
	 */
	private ArrayList<WagesListBean> groupData = new ArrayList<WagesListBean>();
	/**
	 * Keys are group positions, meaning the entry index i within the response array. The adapter
	 * looks up children by group position, so every index in groupData needs a key here.
	 */
	private Map<Integer, List<WagesListTwoBean>> childData = new HashMap<Integer, List<WagesListTwoBean>>();

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		// Must come before setContentView; gettitlebar then sets the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.wages_messagelist);
		gettitlebar();
		// The dialog is shown before the permission check and is dismissed by the getData
		// callbacks or when the permission is denied.
		startProgressDialog();
		ExampleApplication.getInstance().addActivity(this);
		// Loading waits for the grant when the permission is missing; onRequestPermissionsResult
		// handles both the grant and a denial.
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}
		else
		{
			init();
			getData();
			JumpDetail();
		}
	}

	private void init()
	{
		no_result = (TextView) findViewById(R.id.no_result);
		total_ly = (LinearLayout) findViewById(R.id.total_ly);
		total_selection = (TextView) findViewById(R.id.total_selection);
		wages_money = (TextView) findViewById(R.id.wages_money);
		mPullRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.wages_messagelistview);
		// A null indicator removes the default expand arrow, and the group view draws its own up
		// or down image instead.
		mPullRefreshListView.getRefreshableView().setGroupIndicator(null);
		wageslist = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(wageslist);
		// Sets the line drawn between child rows.
		wageslist.setChildDivider(getResources().getDrawable(R.drawable.wages_list_two_divider));
	}

	private void JumpDetail()
	{
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView)
			{
				// Stamps the pull header with the current date and time, abbreviated.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
			}
		});
		// Opens WagesDetail with the DATETIME of the itemBeans element at the clicked position.
		// Child rows also set their own click listener in getChildView.
		wageslist.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(WagesList.this, WagesDetail.class);
				intent.putExtra("DATETIME", itemBeans.get(position).getDATETIME());
				startActivity(intent);
			}
		});
	}

	/**
	 * Does not show the dialog itself; on first load the dialog opened in onCreate covers the
	 * request.
	 */
	private void getData()
	{
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("pages", pagenumber + "");
		httpUtils.send(HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getPayrollList", params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				try
				{
					// Expected shape: datalist[0] is an array of entries, each with NIAN and LIST,
					// where LIST holds objects with DATETIME and NETAMOUNT. optString yields ""
					// for missing fields. For example, one entry with two LIST items of "100" and
					// "50" becomes group 0 with two children, and its header total reads 150.0.
					JSONObject response = new JSONObject(arg0.result);
					JSONArray array = response.getJSONArray("datalist");
					JSONArray detail = array.getJSONArray(0);
					if (array.length() > 0)
					{
						pagenumberend = "";
						for (int i = 0; i < detail.length(); i++)
						{
							JSONObject item = detail.getJSONObject(i);
							// LIST is read with getString and parsed again. This works whether it
							// arrives as JSON text or as a nested array, because getString turns
							// either into text.
							JSONArray lists = new JSONArray(item.getString("LIST"));
							itemBeans = new ArrayList<WagesListTwoBean>();
							for (int j = 0; j < lists.length(); j++)
							{
								JSONObject itembean = lists.getJSONObject(j);
								WagesListTwoBean replybean = new WagesListTwoBean();
								replybean.setDATETIME(itembean.optString("DATETIME"));
								replybean.setNETAMOUNT(itembean.optString("NETAMOUNT"));
								itemBeans.add(replybean);
							}
							WagesListBean bean = new WagesListBean();
							bean.setNIAN(item.optString("NIAN"));
							// The cast holds because itemBeans was just assigned a new ArrayList.
							bean.setLIST((ArrayList<WagesListTwoBean>) itemBeans);
							groupData.add(bean);
							// Key i is the entry's position in this response, and it matches the
							// group position only while groupData started empty.
							childData.put(i, itemBeans);
						}
					}
					else
					{
						mPullRefreshListView.setVisibility(View.VISIBLE);
						no_result.setVisibility(View.GONE);
						pagenumberend = "end";
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// On page 0 a new adapter is bound and every group is expanded so children show
				// without tapping; on other pages the existing adapter is given the new
				// collections.
				if (pagenumber == 0)
				{
					adapter = new WagesReplyExAdapter(WagesList.this, groupData, childData);
					wageslist.setAdapter(adapter);
					for (int i = 0; i < adapter.getGroupCount(); i++)
					{
						wageslist.expandGroup(i);
					}
				}
				else
				{
					adapter.onDataChange(WagesList.this, groupData, childData);
				}
				// The dialog is dismissed on every success path, including a JSONException, and in
				// onFailure.
				stopProgressDialog();
			}
		});
	}

	private void gettitlebar()
	{
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		title = (TextView) findViewById(R.id.title_id);
		hold = (TextView) findViewById(R.id.hold);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText("我的薪资");
		left_img.setBackgroundResource(R.mipmap.goback);
		er_wei_ma.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Reads groups from groupData and children from childMap by group position. Both are the
	 * activity's own collections passed by reference, so changes there show up on the next redraw.
	 */
	public class WagesReplyExAdapter extends BaseExpandableListAdapter
	{

		private String ary;
		private boolean isShowChk = false;
		/**
		 * Holds one false flag per group, keyed by the bean's getId rather than its position.
		 * setPaise rebuilds it on construction and on every onDataChange.
		 */
		private Map<Integer, Boolean> isVisible;
		private Context context;
		private ArrayList<WagesListTwoBean> childList;
		private ArrayList<WagesListBean> groupData;
		private Map<Integer, List<WagesListTwoBean>> childMap;

		public WagesReplyExAdapter(Context context, ArrayList<WagesListBean> groupData, Map<Integer, List<WagesListTwoBean>> childMap)
		{
			this.context = context;
			this.groupData = groupData;
			this.childMap = childMap;
			setPaise();
		}

		/**
		 * Swaps in new collection references, rebuilds the per-group flags and redraws the list.
		 */
		public void onDataChange(Context ctx, ArrayList<WagesListBean> groupData, Map<Integer, List<WagesListTwoBean>> childMap)
		{
			this.context = ctx;
			this.groupData = groupData;
			this.childMap = childMap;
			setPaise();
			notifyDataSetChanged();
		}

		public void addMap(int groupId)
		{
			isVisible.put(groupId, false);
		}

		private void setPaise()
		{
			isVisible = new HashMap<Integer, Boolean>();
			for (int i = 0; i < groupData.size(); i++)
			{
				addMap(groupData.get(i).getId());
			}
		}

		public boolean isShowChk()
		{
			return isShowChk;
		}

		public void setShowChk(boolean isShowChk)
		{
			this.isShowChk = isShowChk;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount()
		{
			return groupData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// childMap must contain the group position; a missing key makes get return null and
			// this line throw a NullPointerException.
			return childMap.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return groupData.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// Returns the child's DATETIME string rather than the bean itself.
			return childMap.get(groupPosition).get(childPosition).getDATETIME();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			// Child ids come from the bean's getId. Because hasStableIds returns true, the list
			// relies on these ids to track rows across data changes.
			return childMap.get(groupPosition).get(childPosition).getId();
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			// The row is inflated once per recycled view, and its holder is kept in the tag so
			// later binds skip findViewById.
			GroupHolder groupHolder = null;
			if (convertView == null)
			{
				groupHolder = new GroupHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.wages_list, null);
				groupHolder.wages_year = (TextView) convertView.findViewById(R.id.wages_year);
				groupHolder.wages_total = (TextView) convertView.findViewById(R.id.wages_total);
				groupHolder.wages_year_img = (ImageView) convertView.findViewById(R.id.wages_year_img);
				convertView.setTag(groupHolder);
			}
			else
			{
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// The total is summed from the group bean's own LIST, not from childMap. For example,
			// amounts "100", "" and "50.5" give 150.5. Non-numeric text would make parseDouble
			// throw NumberFormatException.
			childList = groupData.get(groupPosition).getLIST();
			List<Double> childGroup = new ArrayList<Double>();
			for (int i = 0; i < childList.size(); i++)
			{
				// an empty amount counts as zero
				double amount = Double.parseDouble(childList.get(i).getNETAMOUNT().equals("") ? "0" : childList.get(i).getNETAMOUNT());
				childGroup.add(amount);
			}
			double total = 0;
			for (int i = 0; i < childGroup.size(); i++)
			{
				total = total + childGroup.get(i);
			}
			groupHolder.wages_year.setText(groupData.get(groupPosition).getNIAN());
			// The double is appended by string concatenation, so a total of 150 shows as "150.0".
			groupHolder.wages_total.setText("总计：" + total);
			// The header arrow follows the group's current expanded state each time the view is
			// bound.
			if (isExpanded)
			{
				groupHolder.wages_year_img.setImageResource(R.drawable.year_up);
			}
			else
			{
				groupHolder.wages_year_img.setImageResource(R.drawable.year_down);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ChildHolder childHolder = null;
			if (convertView == null)
			{
				childHolder = new ChildHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.wages_item, null);
				childHolder.wages_month = (TextView) convertView.findViewById(R.id.wages_month);
				childHolder.wages_money = (TextView) convertView.findViewById(R.id.wages_money);
				childHolder.cd_cb = (CheckBox) convertView.findViewById(R.id.cd_cb);
				childHolder.wageslayout = (LinearLayout) convertView.findViewById(R.id.wageslayout);
				convertView.setTag(childHolder);
			}
			else
			{
				childHolder = (ChildHolder) convertView.getTag();
			}
			childHolder.wages_month.setText(childMap.get(groupPosition).get(childPosition).getDATETIME());
			childHolder.wages_money.setText(childMap.get(groupPosition).get(childPosition).getNETAMOUNT());
			// The listener is replaced on every bind so a recycled row opens its current child.
			// The positions are final so the listener can capture them.
			childHolder.wageslayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, WagesDetail.class);
					intent.putExtra("DATETIME", childMap.get(groupPosition).get(childPosition).getDATETIME());
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

		/**
		 * Caches the child row's subviews so that rebinding a recycled row skips the lookups.
		 */
		class ChildHolder
		{
			TextView wages_month;
			TextView wages_money;
			CheckBox cd_cb;
			LinearLayout wageslayout;
		}

		class GroupHolder
		{
			TextView wages_year;
			TextView wages_total;
			ImageView wages_year_img;
		}

	}

	/**
	 * onPreExecute clears the shared data, doInBackground starts getData and then waits about a
	 * second, and onPostExecute closes the pull header. The returned map is not used for display.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Map<Integer, List<WagesListTwoBean>>>
	{
		@Override
		protected void onPreExecute()
		{
			// Clearing the shared collections empties the adapter's view immediately, because the
			// adapter holds the same references; notifyDataSetChanged redraws it.
			pagenumber = 0;
			groupData.clear();
			itemBeans.clear();
			childData.clear();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected Map<Integer, List<WagesListTwoBean>> doInBackground(Void... params)
		{
			try
			{
				// Starts the reload and then holds the header open. The views are filled by
				// getData's callback, not by this task's result.
				getData();
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			return childData;
		}

		@Override
		protected void onPostExecute(Map<Integer, List<WagesListTwoBean>> result)
		{
			// Ends the refresh animation after the wait, whether or not the response has been
			// handled.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
		{
			// Only one permission is requested, so only the first result is checked. A denial
			// dismisses the dialog from onCreate.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				init();
				getData();
				JumpDetail();
			}
			else
			{
				stopProgressDialog();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses any dialog still open so it does not outlive the activity's window.
		stopProgressDialog();
		super.onDestroy();
	}
}
