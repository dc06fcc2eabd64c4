/*
 * Shows the user's critical-value records in a pull-to-refresh list, loading one page at a time
 * from getCriticalValues. pagenumber and pagenumberend are the paging state. Pulling down resets
 * to page 0 and empties the list. Reaching the last row asks for the next page unless an earlier
 * reply came back empty. Every page is appended to valuesBeans, which the adapter renders. Tapping
 * a row fetches that record's detail by TESTNO and TYPE and shows it as a list in a dialog. A
 * shared progress dialog covers the first load and each detail request.
 */
package com.evmedor.app.mainframe.homepage.criticalvalues;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.evmedor.app.bean.CriticaValuesDetailBean;
import com.evmedor.app.bean.CriticaValuesDetailZeroBean;
import com.evmedor.app.bean.CriticalValuesListBean;
import com.evmedor.app.model.CriticalvaluesListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页->危急值：分页列表，点一行看详情（TYPE 为 "0" 的是检验结果，其余是检查报告）
 */
public class CriticalvaluesList extends Activity {

	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private TextView no_result;
	private CriticalvaluesListAdapter adapter;
	/**
	 * This is the only data source. getData appends to it, a refresh clears it, and the item click
	 * indexes it.
	 */
	private ArrayList<CriticalValuesListBean> valuesBeans = new ArrayList<CriticalValuesListBean>();
	/**
	 * The dialog is created lazily and set to null once dismissed, so the next start builds a new
	 * one.
	 */
	private MyDialog progressDialog;
	/**
	 * This is the page index, starting at 0, sent as the "pages" parameter.
	 */
	private int pagenumber = 0;
	/**
	 * It becomes "end" once a page returns no rows and goes back to "" whenever a page has rows.
	 */
	private String pagenumberend = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		gettitlebar();
		init();
		// The dialog is shown before the first request; both request callbacks dismiss it.
		startProgressDialog();
		getData();
	}

	private void init() {
		findViewById(R.id.search_linear).setVisibility(View.GONE);
		findViewById(R.id.message_create).setVisibility(View.GONE);
		no_result = (TextView) findViewById(R.id.no_result);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		listView = mPullRefreshListView.getRefreshableView();
		adapter = new CriticalvaluesListAdapter(this, valuesBeans);
		listView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is reset before the list is cleared, and the adapter is told at once,
				// so the old rows disappear while page 0 is loading.
				pagenumber = 0;
				valuesBeans.clear();
				adapter.onDataChange(valuesBeans);
				getData();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Example: pages 0 and 1 return rows and page 2 returns none. pagenumberend
				// becomes "end", and later last-row events only show the toast.
				if (pagenumberend.equals("end")) {
					Toast.makeText(getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
				} else {
					pagenumber++;
					getData();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下拉刷新的头占第 0 行
				getDetail(valuesBeans.get(position - 1));
			}
		});
	}

	private void getData() {
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		// The page index is sent as a decimal string, for example "2".
		params.addQueryStringParameter("pages", pagenumber + "");
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://"
				+ Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getCriticalValues",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						// On failure, the rows already loaded stay, and the refresh indicator and
						// the dialog are both stopped.
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						mPullRefreshListView.onRefreshComplete();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getInt("action") == 0) {
								JSONArray array = jsonObject.getJSONArray("datalist");
								// An empty page marks the end. A non-zero action does not change
								// pagenumberend.
								pagenumberend = array.length() <= 0 ? "end" : "";
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									// getString throws JSONException if any of the fourteen fields
									// is missing. Rows parsed before that point stay in the list.
									valuesBeans.add(new CriticalValuesListBean(o.getString("IS_HANDLEANNOTATION"),
											o.getString("NAME_ANNOTATION"), o.getString("TESTNAME"), o.getString("TIME_ANNOTATION"),
											o.getString("TESTNO_ANNOTATION"), o.getString("TESTNO"), o.getString("TIME"),
											o.getString("IS_HANDLE"), o.getString("SEX_ANNOTATION"), o.getString("NAME"),
											o.getString("SEX"), o.getString("TYPE_ANNOTATION"), o.getString("TYPE"),
											o.getString("TESTNAME_ANNOTATION")));
								}
							} else {
								Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after success, a non-zero action and a parse error alike, so
						// the list, the empty text and the indicators always match valuesBeans.
						adapter.onDataChange(valuesBeans);
						// The empty-list text is blanked rather than hidden when rows exist.
						no_result.setText(valuesBeans.size() > 0 ? "" : getString(R.string.no_Inbox_t));
						mPullRefreshListView.onRefreshComplete();
						stopProgressDialog();
					}
				});
	}

	private void getDetail(final CriticalValuesListBean item) {
		startProgressDialog();
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("TESTNO", item.getTESTNO());
		params.addQueryStringParameter("TYPE", item.getTYPE());
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://"
				+ Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getCriticalValuesDetail",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is dismissed before parsing, so every path below leaves it
						// closed.
						stopProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							JSONArray array = jsonObject.getJSONArray("datalist");
							// Only the first element of datalist is shown; any others are ignored.
							if (jsonObject.getInt("action") != 0 || array.length() <= 0) {
								Toast.makeText(getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject o = array.getJSONObject(0);
							// TYPE "0" uses zeroLines, and any other value, including "", uses
							// detailLines. A missing field makes either one throw. The catch below
							// then shows no dialog and no toast.
							String[] lines = "0".equals(item.getTYPE()) ? zeroLines(o) : detailLines(o);
							// The dialog title is the TESTNAME from the list row, not from the
							// detail reply.
							new AlertDialog.Builder(CriticalvaluesList.this).setTitle(item.getTESTNAME())
									.setItems(lines, null).setPositiveButton(R.string.sure_t, null).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 检验结果（TYPE 为 "0"） */
	private String[] zeroLines(JSONObject o) throws JSONException {
		// Every constructor argument is a String, so a swapped pair would compile and silently
		// mislabel values. Keep the order in line with the bean's constructor.
		CriticaValuesDetailZeroBean b = new CriticaValuesDetailZeroBean(o.getString("INSTRUMENT"), o.getString("ID"),
				o.getString("NAME_ANNOTATION"), o.getString("RECEIVER_ANNOTATION"), o.getString("TESTNAME"),
				o.getString("INSTRUMENT_ANNOTATION"), o.getString("REPORT_CHECKER_ANNOTATION"), o.getString("TIME_ANNOTATION"),
				o.getString("TESTNO_ANNOTATION"), o.getString("FEEDBACK_ANNOTATION"), o.getString("REPORT_CHECKER"),
				o.getString("TESTNO"), o.getString("TIME"), o.getString("ID_ANNOTATION"), o.getString("SEX_ANNOTATION"),
				o.getString("FEEDBACK"), o.getString("PRINT_CONTEXT_ANNOTATION"), o.getString("NAME"),
				o.getString("TEST_DATE_ANNOTATION"), o.getString("PRINT_CONTEXT"), o.getString("TEST_DATE"), o.getString("SEX"),
				o.getString("TYPE_ANNOTATION"), o.getString("TYPE"), o.getString("RECEIVER"), o.getString("TESTNAME_ANNOTATION"));
		// This builds thirteen "label：value" lines, with labels taken from the server's
		// *_ANNOTATION fields. Example: NAME_ANNOTATION "Name" with NAME "Li" gives "Name：Li".
		return new String[] { b.getNAME_ANNOTATION() + "：" + b.getNAME(), b.getSEX_ANNOTATION() + "：" + b.getSEX(),
				b.getID_ANNOTATION() + "：" + b.getID(), b.getTESTNO_ANNOTATION() + "：" + b.getTESTNO(),
				b.getTESTNAME_ANNOTATION() + "：" + b.getTESTNAME(), b.getTYPE_ANNOTATION() + "：" + b.getTYPE(),
				b.getPRINT_CONTEXT_ANNOTATION() + "：" + b.getPRINT_CONTEXT(), b.getINSTRUMENT_ANNOTATION() + "：" + b.getINSTRUMENT(),
				b.getTEST_DATE_ANNOTATION() + "：" + b.getTEST_DATE(), b.getREPORT_CHECKER_ANNOTATION() + "：" + b.getREPORT_CHECKER(),
				b.getTIME_ANNOTATION() + "：" + b.getTIME(), b.getRECEIVER_ANNOTATION() + "：" + b.getRECEIVER(),
				b.getFEEDBACK_ANNOTATION() + "：" + b.getFEEDBACK() };
	}

	/** 检查报告 */
	private String[] detailLines(JSONObject o) throws JSONException {
		CriticaValuesDetailBean b = new CriticaValuesDetailBean(o.getString("TIME"), o.getString("PAT_AGE_ANNOTATION"),
				o.getString("REQ_DOCT_NAME_ANNOTATION"), o.getString("REPORT_DEPT_NAME_ANNOTATION"), o.getString("NAME_ANNOTATION"),
				o.getString("SEX"), o.getString("TESTNO"), o.getString("REQ_DEPT_NAME_ANNOTATION"), o.getString("BED_NO_ANNOTATION"),
				o.getString("TESTNAME_ANNOTATION"), o.getString("TESTNAME"), o.getString("ID_ANNOTATION"),
				o.getString("TIME_ANNOTATION"), o.getString("TYPE_ANNOTATION"), o.getString("BED_NO"),
				o.getString("REPORT_DOCT_NAME_ANNOTATION"), o.getString("REQ_DOCT_NAME"), o.getString("REPORT_DOCT_NAME"),
				o.getString("ID"), o.getString("REQ_DEPT_NAME"), o.getString("PAT_AGE"), o.getString("INPAT_ID"),
				o.getString("TESTNO_ANNOTATION"), o.getString("REPORT_DEPT_NAME"), o.getString("TYPE"),
				o.getString("INPAT_ID_ANNOTATION"), o.getString("SEX_ANNOTATION"), o.getString("NAME"));
		// This builds fourteen lines in the same "label：value" form, adding age, inpatient id,
		// bed, and the requesting and reporting department and doctor.
		return new String[] { b.getNAME_ANNOTATION() + "：" + b.getNAME(), b.getSEX_ANNOTATION() + "：" + b.getSEX(),
				b.getPAT_AGE_ANNOTATION() + "：" + b.getPAT_AGE(), b.getID_ANNOTATION() + "：" + b.getID(),
				b.getINPAT_ID_ANNOTATION() + "：" + b.getINPAT_ID(), b.getBED_NO_ANNOTATION() + "：" + b.getBED_NO(),
				b.getREQ_DEPT_NAME_ANNOTATION() + "：" + b.getREQ_DEPT_NAME(), b.getREQ_DOCT_NAME_ANNOTATION() + "：" + b.getREQ_DOCT_NAME(),
				b.getTESTNO_ANNOTATION() + "：" + b.getTESTNO(), b.getTESTNAME_ANNOTATION() + "：" + b.getTESTNAME(),
				b.getTYPE_ANNOTATION() + "：" + b.getTYPE(), b.getREPORT_DEPT_NAME_ANNOTATION() + "：" + b.getREPORT_DEPT_NAME(),
				b.getREPORT_DOCT_NAME_ANNOTATION() + "：" + b.getREPORT_DOCT_NAME(), b.getTIME_ANNOTATION() + "：" + b.getTIME() };
	}

	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.emergency_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startProgressDialog() {
		// The message is set only when a new dialog is built; later calls just show the existing
		// one.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			// Setting the field to null makes a second stop call do nothing and lets the next
			// start build a fresh dialog.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
