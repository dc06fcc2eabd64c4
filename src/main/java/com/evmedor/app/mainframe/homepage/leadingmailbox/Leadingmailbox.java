/*
 * Shows a paged list of leader-mailbox entries fetched by a POST request, with pull-to-refresh,
 * load-more on scroll, a title and date-range search dialog, and a tap-through to
 * LeadingmailboxDetail. Loading starts only once WRITE_EXTERNAL_STORAGE is held, either at once in
 * onCreate or later in onRequestPermissionsResult, and both paths call startProgressDialog, init,
 * then getData in that order. getData appends each response into the shared lBeans list and
 * updates the paging state pagenumber and pagenumberend. Refresh and search reset that state
 * before calling getData, while reaching the list's end advances it.
 */
package com.evmedor.app.mainframe.homepage.leadingmailbox;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.LeadingMailboxBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.LeadingmailboxAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DateTimePickDialogUtil;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leadingmailbox extends Activity {
	private PullToRefreshListView mPullRefreshListView;
	private ListView meetinglistview,stateview;
	private TextView no_result;
	/**
	 * Accumulates entries across all loaded pages and is the same list the adapter displays, so
	 * clearing it here empties the screen once onDataChange is called.
	 */
	private ArrayList<LeadingMailboxBean> lBeans=new ArrayList<LeadingMailboxBean>();
	private LeadingmailboxAdapter adapter;
	/**
	 * Zero-based page index sent as "pages"; the value 0 also tells getData to build a fresh
	 * adapter instead of updating the old one.
	 */
	private int pagenumber=0;
	/**
	 * Set to "end" when a page comes back empty, which blocks further load-more requests; a later
	 * non-empty response resets it to "".
	 */
	private String pagenumberend="";
	private DBManager mgr;
	private ArrayList<SearchBean> searchBeans=new ArrayList<SearchBean>();
	/**
	 * Taken from the most recent non-empty response and forwarded unchanged to the detail screen
	 * on every item tap.
	 */
	private String Addition="";
	private Dialog dialog;
	private LinearLayout layout,my_typesearch;
	private EditText my_archivetitle;
	private TextView my_archstardate,my_archenddate,myarch_sure,myarch_cancel,my_arse1,my_arse3,my_arse4;
	private String starttime,endtime;
	private String tlbtitle="",begin_tlbdate="",end_tlbdate="";
	private PopupWindow popupWindow;
	private String tab_state;
	public Bitmap bitmap=null;
	private Drawable drawable = null;
	private static int[] imgs = { R.mipmap.head_bg1, R.mipmap.head_bg2,
			R.mipmap.head_bg3,R.mipmap.head_bg4, R.mipmap.head_bg5,
			R.mipmap.head_bg6 };
	private String img="",nickname="";
	private static int size = imgs.length;
	/**
	 * Seeded with a fixed value, so the placeholder images follow the same sequence each time the
	 * process starts; being static, the sequence continues across instances of this screen.
	 */
	private static Random rand = new Random(6);
	int width;
	private MyDialog progressDialog;

	/**
	 * Matched against requestCode in onRequestPermissionsResult to recognise this permission
	 * request.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, and gettitlebar can
		// only fill it in after setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		gettitlebar();
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		// Without the permission nothing is initialised here; the list, listeners and first load
		// wait for a granted result in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			//如果没有添加权限，请求权限
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}else{
			startProgressDialog();
			init();
			getData();
		}

	}
	private void getData() {
		// The constructor argument is a 30-second connection timeout in milliseconds.
		HttpUtils http = new HttpUtils(30000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("tlbtitle", tlbtitle);
		params.addQueryStringParameter("begin_tlbdate", begin_tlbdate);
		params.addQueryStringParameter("end_tlbdate", end_tlbdate);
		// The current search filters are sent with every page request, so load-more pages stay
		// within the active search.
		params.addQueryStringParameter("pages", pagenumber+"");
		// The endpoint URL is assembled from the scheme and server address cached in Config.
		http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext()) +
				"/p/contacts/service/OAMobileService/GetLeaderBoxDATA", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure lBeans and the adapter are left untouched; if this was a load-more
				// call, pagenumber has already been advanced by the scroll listener.
				Toast.makeText(Leadingmailbox.this, R.string.connect_failed, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					JSONArray js=jsonObject.getJSONArray("datalist");
					// An empty datalist marks the last page; the visibility set here is overridden
					// below by the lBeans size check.
					if (js.length()<=0) {
						mPullRefreshListView.setVisibility(View.VISIBLE);
						no_result.setVisibility(View.GONE);
						pagenumberend="end";
					}else{
						Addition=jsonObject.getString("Addition");
						pagenumberend="";
						for(int i=0;i<js.length();i++){
							JSONObject jsonObject2 = js.getJSONObject(i);
							String img="";
							String sdid=jsonObject2.getString("sdid");
							// Looks for a locally stored image for this sender among type-0
							// entries, comparing sdid as strings; if several match, the last one
							// wins.
							for (int j = 0; j < searchBeans.size(); j++) {
								if (searchBeans.get(j).getTypes()==0) {
									if (sdid.equals(searchBeans.get(j).getSdid()+"")) {
										img=searchBeans.get(j).getImg();
									}
								}
							}
							// With no stored image, a random bundled head background is used as
							// the avatar bitmap, and a short nickname is derived to draw over it.
							if (img.length()<=0) {
								final int  randomIndex = rand.nextInt(size);

								drawable = getResources().getDrawable(imgs[randomIndex]);
								//在Android中，Bitmap和Drawable是不同的类型，他们属于不同的资源，Bitmap是图片内容，而drawable是一个抽象的对象，他有多重图片状态，可以是正常显示，也可以是选中效果显示。
								BitmapDrawable bd = (BitmapDrawable) drawable;
								bitmap = bd.getBitmap(); //得到Bitmap对象
								// The nickname is the last two characters of sdidname, for example
								// "ABCD" gives "CD"; a one-character name is kept whole and an
								// empty name gives "".
								if (jsonObject2.getString("sdidname").length()>=2) {
									nickname=jsonObject2.getString("sdidname").substring(jsonObject2.getString("sdidname").length()-2,jsonObject2.getString("sdidname").length());
								} else {
									if (jsonObject2.getString("sdidname").length()<=0) {
										nickname = "";
									}else{
										nickname=jsonObject2.getString("sdidname").substring(jsonObject2.getString("sdidname").length()-1,jsonObject2.getString("sdidname").length());
									}
								}
							}
							lBeans.add(new LeadingMailboxBean(jsonObject2.getString("tlbid"), jsonObject2.getString("tlbstationname"), jsonObject2.getString("tlbdate"), jsonObject2.getString("sdidname"), jsonObject2.getString("sdid"), jsonObject2.getString("tlbstation"), jsonObject2.getString("tlbtitle"), jsonObject2.getString("anncount"),img, bitmap,nickname));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Visibility is decided by the total accumulated list, so an empty later page
				// keeps earlier pages on screen and shows "no result" only when nothing at all has
				// been loaded.
				if (lBeans.size()>0) {
					mPullRefreshListView.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
					// For page 0 a new adapter is bound to lBeans; later pages only notify the
					// existing one, which relies on an earlier page-0 load having created it.
					if (pagenumber==0) {
						adapter = new LeadingmailboxAdapter(Leadingmailbox.this, lBeans);
						meetinglistview.setAdapter(adapter);
					}else{
						adapter.onDataChange(lBeans);
					}
				} else {
					mPullRefreshListView.setVisibility(View.GONE);
					no_result.setVisibility(View.VISIBLE);
					no_result.setText(R.string.not_found_result_t);
				}
				// stopProgressDialog does nothing if the dialog was already dismissed, so it can
				// be reached from both callbacks.
				stopProgressDialog();
			}
		});
	}

	private void init() {
		mgr=new DBManager(this);
		// Local records used by getData to look up sender images; they are read once here and not
		// reloaded on refresh.
		searchBeans=mgr.QueryPel();
		no_result=(TextView) findViewById(R.id.no_result);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		meetinglistview=mPullRefreshListView.getRefreshableView();
		registerForContextMenu(meetinglistview);
		mPullRefreshListView
		.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
				// GetDataTask resets paging and clears the list before issuing a fresh page-0
				// request.
				new GetDataTask().execute();
			}
		});

		mPullRefreshListView
		.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The page index is advanced before the end check, so it keeps growing each time
				// the bottom is reached after "end" was set.
				pagenumber++;
				if (pagenumberend.equals("end")) {
					Toast.makeText(getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
				} else {
					getData();
				}
			}
		});


		meetinglistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list's header row takes position 0
				Intent intent =new Intent(Leadingmailbox.this, LeadingmailboxDetail.class);
				// Addition is the value from the latest response, not necessarily the one that
				// delivered this entry.
				intent.putExtra("tlbtitle", lBeans.get(position-1).getTlbtitle());
				intent.putExtra("sdidname", lBeans.get(position-1).getSdidname());
				intent.putExtra("tlbstationname", lBeans.get(position-1).getTlbstationname());
				intent.putExtra("tlbid", lBeans.get(position-1).getTlbid());
				intent.putExtra("Addition", Addition);
				startActivity(intent);
			}
		});

	}

	private void gettitlebar() {
		// Fills the custom title area requested in onCreate with the titlebar layout.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title=(TextView) findViewById(R.id.title_id);
		ImageView left_img=(ImageView) findViewById(R.id.left_img);
		ImageView right_img=(ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma=(LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.leadermailbox_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.search);
		right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchView();
			}
		});
		// The er_wei_ma area acts as the back control and closes this screen.
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void SearchView() {
		LayoutInflater inflater = LayoutInflater.from(Leadingmailbox.this);
		View mainView = inflater.inflate(R.layout.my_archivesserch, null);
		my_typesearch=(LinearLayout) mainView.findViewById(R.id.my_typesearch);
		my_archivetitle = (EditText) mainView.findViewById(R.id.my_archivetitle);
		my_archstardate = (TextView) mainView.findViewById(R.id.my_archstardate);
		my_archenddate = (TextView) mainView.findViewById(R.id.my_archenddate);
		myarch_sure = (TextView) mainView.findViewById(R.id.myarch_sure);
		myarch_cancel = (TextView) mainView.findViewById(R.id.myarch_cancel);
		my_arse1=(TextView) mainView.findViewById(R.id.my_arse1);
		my_arse3=(TextView) mainView.findViewById(R.id.my_arse3);
		my_arse4=(TextView) mainView.findViewById(R.id.my_arse4);
		my_arse1.setText(R.string.title_t2);
		my_arse3.setText(R.string.starttime_t2);
		my_arse4.setText(R.string.endtime_t2);
		// The type filter is hidden, so only the title and date range are used as search criteria.
		my_typesearch.setVisibility(View.GONE);
		my_archstardate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is handed the TextView; the confirm handler later reads the chosen
				// date back from that view's text.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(Leadingmailbox.this, starttime);
				dateTimePicKDialog.dateTimePicKDialog(my_archstardate);
			}
		});
		my_archenddate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(Leadingmailbox.this, endtime);
				dateTimePicKDialog.dateTimePicKDialog(my_archenddate);
			}
		});
		myarch_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards the case where init never ran because the permission was not granted, so
				// there is no list to reload.
				if (mPullRefreshListView == null) {
					dialog.dismiss();
					return;
				}
				// A new search restarts paging at page 0 and empties the list so results from the
				// earlier query are not mixed in.
				pagenumber=0;
				lBeans.clear();
				if (adapter != null) {
					adapter.onDataChange(lBeans);
				}
				// Stored in fields so later load-more pages and pull-to-refresh reuse the same
				// filters.
				tlbtitle=my_archivetitle.getText().toString();
				begin_tlbdate=my_archstardate.getText().toString();
				end_tlbdate=my_archenddate.getText().toString();
				getData();
				dialog.dismiss();
			}
		});
		myarch_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		getPosition(mainView);
	}
	public void getPosition(View v){
		// Shows the search layout as a full-width dialog that the user can dismiss by touching
		// outside it.
		dialog = new Dialog(Leadingmailbox.this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(v, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// 以下这two句是，使对话框横向填满全屏
		wl.x = this.getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}


	/**
	 * Drives pull-to-refresh: it resets state on the UI thread, starts a new request, and ends the
	 * refresh animation after a short pause.
	 */
	private class GetDataTask extends
	AsyncTask<Void, Void, ArrayList<LeadingMailboxBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background step, so the reset is visible before the
			// new request starts.
			pagenumber = 0;
			lBeans.clear();
			if (adapter != null) {
				adapter.onDataChange(lBeans);
			}
		}

		@Override
		protected ArrayList<LeadingMailboxBean> doInBackground(Void... params) {
			try {
				// getData only starts the asynchronous request; the one-second sleep decides when
				// the refresh indicator hides, independent of when the response arrives.
				getData();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return lBeans;
		}

		@Override
		protected void onPostExecute(ArrayList<LeadingMailboxBean> result) {
			// Hides the pull-to-refresh header; the returned list is not otherwise used.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * 开启提示框
	 */
	private void startProgressDialog() {
		// Created lazily and nulled on stop, so each start after a stop builds a new dialog.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 停止提示框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked; on denial nothing is loaded and the screen stays
		// empty.
		if(requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			//WRITE_EXTERNAL_STORAGE 权限请求成功
			startProgressDialog();
			init();
			getData();
		}
	}
}
