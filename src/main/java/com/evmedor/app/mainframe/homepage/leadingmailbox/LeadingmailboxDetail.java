/*
 * Shows one leader-mailbox letter: the title, type and sender come from the launching intent, and
 * a POST to GetLeaderBoxDetail with the user id and the intent's "tlbid" adds the date, the body
 * and the attachment list. onCreate sets up the title bar and views, shows a loading dialog and
 * then starts the request; the success callback fills the views and dismisses the dialog whatever
 * the reply held. Attachments collect in gridlist, which also backs the list's click handler, so a
 * tapped row opens WebPage with that same entry's view URL and name.
 */
package com.evmedor.app.mainframe.homepage.leadingmailbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.DownLoadBean;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.model.DownLoadListView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 领导信箱详情：标题、类型、发信人来自列表，时间、正文和附件由 GetLeaderBoxDetail 取得
 */
public class LeadingmailboxDetail extends Activity {
	private TextView detailtitle, detailtype, detailpublisher, detailtime;
	private WebView detail_web;
	private LinearLayout detailenclosure;
	private MyListView myListView;
	/**
	 * Filled only by the detail request; row positions in myListView match indices in this list.
	 */
	private ArrayList<DownLoadBean> gridlist = new ArrayList<DownLoadBean>();
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * start after a stop builds a new dialog.
	 */
	private MyDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelistdetail);
		gettitlebar();
		init();
		startProgressDialog();
		getData();
	}

	private void init() {
		detailtitle = (TextView) findViewById(R.id.detailtitle);
		detailtype = (TextView) findViewById(R.id.detailtype);
		detailpublisher = (TextView) findViewById(R.id.detailpublisher);
		detailtime = (TextView) findViewById(R.id.detailtime);
		detail_web = (WebView) findViewById(R.id.detail_web);
		detailenclosure = (LinearLayout) findViewById(R.id.detailenclosure);
		myListView = (MyListView) findViewById(R.id.MyListView);
		((TextView) findViewById(R.id.detail_t1)).setText(R.string.detailtype_t);
		((TextView) findViewById(R.id.detail_t2)).setText(R.string.detailpublisher_t);
		((TextView) findViewById(R.id.detail_t3)).setText(R.string.detailtime_t);
		((TextView) findViewById(R.id.detail_t4)).setText(R.string.detailenclosure_t);
		// Parts of the shared messagelistdetail layout that this screen does not fill are hidden.
		findViewById(R.id.messcs).setVisibility(View.GONE);
		findViewById(R.id.mesprogressbar).setVisibility(View.GONE);
		detailtitle.setText(getIntent().getStringExtra("tlbtitle"));
		detailtype.setText(getIntent().getStringExtra("tlbstationname"));
		// These three values come from the list screen and show before the request returns; the
		// reply can still replace the sender.
		detailpublisher.setText(getIntent().getStringExtra("sdidname"));
		//附件在线阅读
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LeadingmailboxDetail.this, WebPage.class);
				// Tells WebPage to open in online-reading mode for a leader-mailbox attachment.
				intent.putExtra("m_state", "Online_reading_x");
				intent.putExtra("mail", "leadmail");
				intent.putExtra("fileviewurl", gridlist.get(position).getFileviewurl());
				intent.putExtra("title", gridlist.get(position).getTfp_name());
				startActivity(intent);
			}
		});
	}

	private void getData() {
		// Uses a 30000 ms timeout in place of the library default.
		HttpUtils http = new HttpUtils(30000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("tlbid", getIntent().getStringExtra("tlbid"));
		http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/GetLeaderBoxDetail", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(LeadingmailboxDetail.this, R.string.connect_failed, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Any action other than 0 shows the server message, or an empty toast when
					// "message" is missing.
					if (jsonObject.getInt("action") == 0) {
						JSONArray js = jsonObject.getJSONArray("datalist");
						// Each item overwrites the date and body, so with several items the last
						// one is shown, while attachments from every item are appended.
						for (int i = 0; i < js.length(); i++) {
							JSONObject item = js.getJSONObject(i);
							detailtime.setText(item.getString("tlbdate"));
							// A sender id of "0" marks an anonymous letter and replaces the name
							// taken from the intent.
							if ("0".equals(item.getString("sdid"))) {
								detailpublisher.setText("匿名");
							}
							// The text is HTML-escaped first, so markup inside it shows as
							// written, and only then are newlines turned into <br>; for example
							// "a<b\nc" becomes "a&lt;b<br>c".
							detail_web.loadDataWithBaseURL(null, TextUtils.htmlEncode(item.getString("tlbdesc")).replace("\n", "<br>"), "text/html", "UTF-8", null);
							JSONArray annex = item.getJSONArray("annexlist");
							for (int j = 0; j < annex.length(); j++) {
								JSONObject file = annex.getJSONObject(j);
								// Only name, size and view URL come from the reply; the other
								// DownLoadBean fields are left as empty strings.
								gridlist.add(new DownLoadBean("", file.getString("tfp_name"), file.getString("tfp_size"), "", "", file.getString("fileviewurl")));
							}
						}
					} else {
						Toast.makeText(LeadingmailboxDetail.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after a parse error or a non-zero action, so the attachment section
				// is hidden whenever nothing was collected.
				if (gridlist.size() <= 0) {
					detailenclosure.setVisibility(View.GONE);
				}
				// The adapter is set even when the list is empty, so the rows and the click
				// handler always read the same gridlist.
				myListView.setAdapter(new DownLoadListView(LeadingmailboxDetail.this, gridlist));
				stopProgressDialog();
			}
		});
	}

	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.leadermailbox_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * A second call does nothing, because the field is already null after the first dismiss.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
