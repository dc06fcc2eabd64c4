/*
 * Shows the detail rows of one pay period, fetched from the server, in a pull-to-refresh list. The
 * launching screen supplies the period through the "DATETIME" intent extra. onCreate sets up the
 * custom title bar and then loads at once if storage-write permission is already held; otherwise
 * it waits for onRequestPermissionsResult to run the same init, getData and JumpDetail steps.
 * getData appends parsed rows to the shared wagesDetailBean list and binds or refreshes the
 * adapter. A pull gesture runs GetDataTask, which empties that list, resets the page and starts
 * getData again.
 */
package com.evmedor.app.mainframe.homepage.wages;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evmedor.app.R;
import com.evmedor.app.bean.WagesDetailBean;
import com.evmedor.app.model.WagesListDetailAdapter;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WagesDetail extends Activity
{
	private PullToRefreshListView mPullRefreshListView;
	private ListView inbox_listview;
	private MyDialog progressDialog;
	private TextView title;
	private WagesListDetailAdapter adapter;
	/**
	 * getData appends to this list and the adapter is built on it. Rows build up across loads
	 * until GetDataTask clears it.
	 */
	private ArrayList<WagesDetailBean> wagesDetailBean = new ArrayList<WagesDetailBean>();
	private String antitype = "";
	/**
	 * Sent to the server as "pages". Only 0 is ever assigned here, so a load that finds rows
	 * always binds a new adapter.
	 */
	private int pagenumber = 0;
	/**
	 * Set to "end" when the server's datalist is empty and reset to "" otherwise.
	 */
	private String pagenumberend = "";
	private TextView no_result;
	/**
	 * Matched in onRequestPermissionsResult to pick out the answer to this storage request.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		// Android only accepts window features requested before setContentView, and gettitlebar's
		// setFeatureInt must come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		gettitlebar();
		ExampleApplication.getInstance().addActivity(this);
		// Without the permission nothing is loaded and no refresh listener is set until the user
		// grants it.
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
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		// The wrapper's inner ListView holds the adapter and is registered for the context menu.
		inbox_listview = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(inbox_listview);
	}

	private void JumpDetail()
	{
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Stamps the pull header with the current date and time in abbreviated form before
				// the reload starts.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
			}

		});
	}

	private void getData()
	{
		startProgressDialog();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		// WagesList puts the tapped entry's DATETIME in this extra.
		params.addQueryStringParameter("DATETIME", getIntent().getStringExtra("DATETIME"));
		params.addQueryStringParameter("pages", pagenumber + "");
		httpUtils.send(HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getPayrollInfo", params, new RequestCallBack<String>()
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
					// The code expects "datalist" to hold, at index 0, an array of objects with
					// "key" and "value" strings. For example,
					// [[{key:"a",value:"1"},{key:"b",value:"2"}]] adds two WagesDetailBean rows.
					JSONObject response = new JSONObject(arg0.result);
					JSONArray array = response.getJSONArray("datalist");
					JSONArray detail = array.getJSONArray(0);
					if (array.length() > 0)
					{
						pagenumberend = "";
						for (int i = 0; i < detail.length(); i++)
						{
							JSONObject row = detail.getJSONObject(i);
							wagesDetailBean.add(new WagesDetailBean(row.getString("key"), row.getString("value")));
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
					// A malformed response is only logged. The code below still chooses between
					// the list and no_result using the rows already held.
					e.printStackTrace();
				}

				// If there are rows, the list is shown; if there are none, the list is hidden and
				// no_result shows the not-found text.
				if (wagesDetailBean.size() > 0)
				{
					mPullRefreshListView.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
					if (pagenumber == 0)
					{
						adapter = new WagesListDetailAdapter(WagesDetail.this, wagesDetailBean);
						inbox_listview.setAdapter(adapter);
					}
					else
					{
						adapter.onDataChange(wagesDetailBean);
					}
				}
				else
				{
					mPullRefreshListView.setVisibility(View.GONE);
					no_result.setVisibility(View.VISIBLE);
					no_result.setText(R.string.not_found_result_t);
				}
				// The dialog is dismissed on the success path as well as in onFailure.
				stopProgressDialog();
			}
		});
	}

	private void gettitlebar()
	{
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText("薪资详情");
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

	/**
	 * An open dialog is reused. stopProgressDialog nulls the field, so the next call builds a
	 * fresh one.
	 */
	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Does nothing if no dialog is open, so repeated calls from callbacks and onDestroy are
	 * harmless.
	 */
	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only one permission is requested, so only the first result is checked.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				init();
				getData();
				JumpDetail();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses any open dialog so it does not outlive the activity's window.
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * Drives pull-to-refresh. onPreExecute clears the data and starts the real request,
	 * doInBackground only waits, and onPostExecute closes the pull header.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<WagesDetailBean>>
	{
		@Override
		protected void onPreExecute()
		{
			// Runs on the main thread before the wait. It resets to page 0 and empties the shared
			// list so the reload replaces rows rather than appending to them, and the adapter is
			// notified so the list shows empty while loading.
			pagenumber = 0;
			wagesDetailBean.clear();
			if (adapter != null)
			{
				adapter.onDataChange(wagesDetailBean);
			}
			getData();
		}

		@Override
		protected ArrayList<WagesDetailBean> doInBackground(Void... params)
		{
			try
			{
				// Keeps the header open for about a second. The response arrives through getData's
				// callback, independently of this wait.
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
			}
			return wagesDetailBean;
		}

		@Override
		protected void onPostExecute(ArrayList<WagesDetailBean> result)
		{
			// Ends the refresh animation after the wait, whether or not the response has arrived
			// yet.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
