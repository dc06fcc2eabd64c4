/*
 * Shows a paged list of received documents fetched from a server, with a search dialog that
 * switches between three endpoints (getzallWshouwen, getAllSrunning, getallMyReceiving) and their
 * filters. Once storage permission is held, onCreateView or onRequestPermissionsResult shows the
 * progress dialog, calls init to wire the list and dialog trigger, then calls getdata, which posts
 * a request and appends parsed rows to documentBeen. All paths share httpreceurl, pagenumber,
 * pagenumberend and the filter strings. Pull-to-refresh resets to page 0, reaching the last item
 * requests the next page, and confirming the dialog refetches with the new filters.
 */
package com.evmedor.app.mainframe.homepage.Document;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.evmedor.app.bean.DocumentBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.model.Document_Adapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页->公文->已收文结果查询
 */
public class Receiving_registration extends Fragment {
	/**
	 * 顶部按钮
	 */
	private RadioGroup doc_radio;
	/**
	 * 顶部按钮1
	 */
	private RadioButton doc_button1;
	/**
	 * 顶部按钮2
	 */
	private RadioButton doc_button2;
	/**
	 * 顶部按钮3
	 */
	private RadioButton doc_button3;
	/**
	 * 时间查询相关
	 */
	private int mYear;
	/**
	 * mYear, mMonth and mDay hold the last date picked in either date picker; mMonth is zero-based
	 * as the picker delivers it.
	 */
	private int mMonth;
	private int mDay;
	private TextView doc_diatxt;
	private TextView doc_diatxt2;
	/**
	 * Set once in setWait_State; both date pickers always open on the date captured then, not on
	 * the last pick.
	 */
	private Calendar calendar;
	/**
	 * 默认头像图片相关
	 */
	private static int[] imgs = new int[] { R.mipmap.head_bg1, R.mipmap.head_bg2,
			R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5,
			R.mipmap.head_bg6 };

	// 随机生成图片序列
	private static int size = imgs.length;
	/**
	 * Seeded with a fixed value, so the run of fallback avatar picks repeats each time the class
	 * is loaded; nextInt(size) gives 0 to 5 to index imgs.
	 */
	private static Random rand = new Random(6);
	/**
	 * 弹出框
	 */
	private LinearLayout layout;
	/**
	 * Rebuilt by getPosition on every SearchView call; the cancel listener attached to it restores
	 * the previous endpoint.
	 */
	private Dialog dialog;
	/**
	 * Created anew on each showWindow and set to null after an item is picked.
	 */
	private PopupWindow popupWindow;
	/**
	 * 公文列表相关
	 */
	private View view;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	/**
	 * Accumulates rows from every page fetched since the last clear; list positions map to it with
	 * an offset of one.
	 */
	private ArrayList<DocumentBean> documentBeen = new ArrayList<DocumentBean>();
	/**
	 * getdata looks up a starter id here to reuse an image; only entries whose getTypes() is 0 are
	 * matched.
	 */
	private ArrayList<SearchBean> searchBeans=new ArrayList<SearchBean>();
	private Document_Adapter adapter;
	/**
	 * Status choices in a fixed order: "", running, complete, unsend, return. The dialog code maps
	 * after_rece and my_rece to labels by these indexes 0 to 4, so the order must not change.
	 */
	private ArrayList<TeNameBean> gradeList = new ArrayList<TeNameBean>();
	private TeNameAdapter teNameAdapter;
	/**
	 * Created lazily and set to null on stop, so each start after a stop builds a new dialog.
	 */
	private MyDialog progressDialog;
	private String pathurl;
	/**
	 * 控件相关
	 */
	private TextView search_txt, search_txt2;// 查询按钮
	private TextView no_result;// 暂无数据

	private LinearLayout search_linear;// 查询条
	private LinearLayout document_state_ly, document_state_ly2,
			document_state_ly3, document_state_ly4, document_state_ly5;
	private LinearLayout document_archsp;// 审批状态父布局
	private TextView document_name;// 审批状态
	private TextView document_arse, document_arse1, document_arse2,
			document_arse3, document_arse4, document_arse5;
	private EditText doc_diaedit, doc_diaedit2;
	private TextView document_sure, document_cancel;// 确定 取消
	/**
	 * 控制分页
	 */
	private int pagenumber = 0;
	/**
	 * pagenumberend becomes "end" when a page comes back empty and stops further page loads until
	 * a non-empty page resets it.
	 */
	private String pagenumberend = "",nodename;
	/**
	 * 公文图片
	 */
	public Bitmap bitmap = null;
	private Drawable drawable = null;
	private String nickname="";
	/**
	 * 需要传的参数
	 */
	private String biaoti = "", wenhao = "";
	/**
	 * Status code picked in the popup while the second tab is active; kept separately from my_rece
	 * so each tab remembers its own choice.
	 */
	private String after_rece = "";
	private String my_rece = "";
	/**
	 * statecode takes after_rece or my_rece on confirm; starttime and endtime are the date texts
	 * read as shown.
	 */
	private String statecode = "", starttime = "", endtime = "";
	/**
	 * http访问相关
	 */
	private String httpreceurl = "getzallWshouwen";

	/**
	 * 传给下一界面参数
	 */
	private String state="";
	/**
	 * 用于申请权限
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.messagelist, container, false);
		// When permission is missing nothing is initialised here; init and the first fetch happen
		// only if the permission result grants it.
		if (ContextCompat.checkSelfPermission(
				getActivity().getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			startProgressDialog();
			init();
			getdata();
		}

		return view;
	}

	/**
	 * 访问网络获取数据
	 */
	private void getdata() {
		// 创建网络访问对象
		HttpUtils utils = new HttpUtils();
		// 创建请求参数
		final RequestParams params = new RequestParams();
		// Each endpoint takes a different set of filters; for example getAllSrunning sends
		// m_state, startdate and enddate but no title fields.
		if (httpreceurl.equals("getzallWshouwen")) {
			params.addQueryStringParameter("biaoti", biaoti);
			params.addQueryStringParameter("wenhao", wenhao);
		} else if (httpreceurl.equals("getAllSrunning")) {
			params.addQueryStringParameter("m_state", statecode);
			params.addQueryStringParameter("startdate", starttime);
			params.addQueryStringParameter("enddate", endtime);
		} else if (httpreceurl.equals("getallMyReceiving")) {
			params.addQueryStringParameter("m_state", statecode);
			params.addQueryStringParameter("biaoti", biaoti);
			params.addQueryStringParameter("wenhao", wenhao);
		}
		// Every request carries the cached user id and the current page, e.g. pages "2" after two
		// last-item loads.
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
		params.addQueryStringParameter("pages", pagenumber + "");
		// 开始请求网络
		utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity().getApplicationContext())
				+ "://" + Config.getCachedIP_Adress(getActivity().getApplicationContext()) + "/p/contacts/service/OAMobileService/"
				+ httpreceurl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response can arrive after the fragment has detached, in which case no view
				// or resource is touched.
				if (getActivity() == null) {
					stopProgressDialog();
					return;
				}
				try {
					// 解析JSON ，并填写数据
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// A missing "datalist" throws and is caught below, leaving documentBeen as it
					// was.
					JSONArray array = jsonObject.getJSONArray("datalist");
					// An empty page marks the end of the data; visibility is then settled again by
					// the size check after the try block.
					if (array.length() <= 0) {
						mPullRefreshListView.setVisibility(View.VISIBLE);
						no_result.setVisibility(View.GONE);
						pagenumberend = "end";
						stopProgressDialog();
					} else {
						pagenumberend = "";
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String img="";

							String sdid =object.getString("starter");
							// The last matching entry wins if several share the same starter id.
							for (int s = 0; s < searchBeans
									.size(); s++) {
								if (searchBeans.get(s).getTypes()==0&&sdid.equals(searchBeans
										.get(s).getSdid()+"")) {
									img = searchBeans
											.get(s).getImg();
								}
							}
							// With no known image, a random bundled avatar and a short nickname
							// are used instead.
							if (img.length()<=0) {
								int f = rand.nextInt(size);
								drawable = getResources().getDrawable(
										imgs[f]);
								BitmapDrawable bd = (BitmapDrawable) drawable;
								bitmap = bd.getBitmap();
								// The nickname is the last two characters of startername, e.g. a
								// three-character name "abc" gives "bc"; one character is kept
								// whole and an empty name gives "".
								if (object.getString("startername").length()>=2) {
								    nickname=object.getString("startername").substring(object.getString("startername").length()-2,object.getString("startername").length());
								}else if(object.getString("startername").length()<=0){
									nickname="";
								}else {
									 nickname=object.getString("startername").substring(object.getString("startername").length()-1,object.getString("startername").length());
								}

							}
							String wfstatename="";
							// Rows from getzallWshouwen carry no status field, so "0" is used; the
							// other endpoints must send wfstatename or getString throws and the
							// rest of the page is skipped.
							if (httpreceurl.equals("getzallWshouwen")) {
								wfstatename="0";
							}else {
								wfstatename=object.getString("wfstatename");
							}
							// 写入数据
							documentBeen.add(new DocumentBean(wfstatename,object
									.optString("nodename"),object
									.optString("flowname"), object
									.optString("biaoti"), object
									.optString("wenhao"), object
									.optString("startername"), object
									.optString("starter"), object
									.optString("rdt"), object
									.optString("fk_flow"), object
									.optString("fk_node"), object
									.optString("workid"), object
										.optString("fid"),img,bitmap,
									nickname, object.optString("url")));
						}
					}
				} catch (JSONException e) {
					// Rows added before the failing one stay in documentBeen.
					e.printStackTrace();
				}
				if (documentBeen.size() > 0) {
					mPullRefreshListView.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
					// Page 0 gets a fresh adapter; later pages hand the same growing list to the
					// existing adapter.
					if (pagenumber == 0) {
						adapter = new Document_Adapter(getActivity(),
								documentBeen);
						listView.setAdapter(adapter);
					} else {
						adapter.onDataChange(documentBeen);
					}
				} else {
					mPullRefreshListView.setVisibility(View.GONE);
					no_result.setVisibility(View.VISIBLE);
					no_result.setText(getString(R.string.no_Inbox_t));
				}
				// Also reached after the empty-page branch already stopped it; stopping twice is
				// harmless because the field is nulled.
				stopProgressDialog();
			}

			/**
			 * 访问网络失败后调用
			 */
			@Override
			public void onFailure(HttpException e, String s) {
				// The toast needs an attached activity; the progress dialog is stopped either way.
				if (getActivity() != null) {
					Toast.makeText(getActivity().getApplicationContext(),
							R.string.connect_failed, Toast.LENGTH_SHORT).show();
				}
				stopProgressDialog();
			}

		});

	}

	/**
	 * 初始化
	 */
	private void init() {
		search_txt = (TextView) view.findViewById(R.id.search_txt);
		search_txt2 = (TextView) view.findViewById(R.id.search_txt2);
		no_result = (TextView) view.findViewById(R.id.no_result);

		search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.messagelistview);
		listView = mPullRefreshListView.getRefreshableView();
		// The ListView comes from the pull-to-refresh wrapper, which supplies the scrolling and
		// header.
		registerForContextMenu(listView);
		search_txt.setVisibility(View.GONE);
		search_txt2.setVisibility(View.VISIBLE);
		// This label doubles as the mode marker: the item click handler compares its exact text to
		// choose state, and the confirm handler rewrites it.
		search_txt2.setText("待办收文 ▼");
		search_linear.setVisibility(View.VISIBLE);
		search_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchView();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), Document_Detail.class);
				// The label only changes on confirm, so state reflects the mode the list was
				// loaded with, not a tab merely selected in an open dialog.
				if (search_txt2.getText().toString().equals("待办收文 ▼")) {
					state="0";
				}else if (search_txt2.getText().toString().equals("经办收文 ▼")) {
					state="1";
				}else if (search_txt2.getText().toString().equals("我的收文 ▼")) {
					state="2";
				}
				// List positions are one ahead of documentBeen indexes; position 1 opens
				// documentBeen.get(0).
				pathurl=documentBeen.get(position-1).getUrl();
				nodename=documentBeen.get(position-1).getNodename();
				intent.putExtra("workid", documentBeen.get(position - 1)
						.getWorkid());
				intent.putExtra("type", "recv");
				intent.putExtra("biaoti", documentBeen.get(position - 1)
						.getBiaoti());
				intent.putExtra("startername", documentBeen.get(position - 1)
						.getStartername());
				intent.putExtra("flowname", documentBeen.get(position - 1)
						.getTemp());
				intent.putExtra("rdt", documentBeen.get(position - 1).getRdt());
				intent.putExtra("fknode", documentBeen.get(position - 1)
						.getFk_node());
				intent.putExtra("fkflow", documentBeen.get(position - 1)
						.getFk_flow());
				intent.putExtra("fid", documentBeen.get(position - 1).getFid());
				intent.putExtra("nodename", nodename);
				intent.putExtra("state", state);
				intent.putExtra("pathurl", pathurl);
				startActivity(intent);
			}

		});

		mPullRefreshListView
				.setOnRefreshListener((new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Shows the time of this refresh on the pull header.
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The task clears the list and starts the fetch in onPreExecute, then
						// hides the refresh indicator about a second later.
						new GetDataTask().execute();
					}
				}));
		/**
		 * 下拉到底部时候添加数据
		 */
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The page index is advanced even when the end is already reached; a
						// refresh or confirm sets it back to 0.
						pagenumber++;
						if (pagenumberend.equals("end")) {
							Toast.makeText(
									getActivity().getApplicationContext(),
									"已经到底了!", Toast.LENGTH_SHORT).show();
						} else {
							getdata();
						}
					}
				});
		// Must run before the dialog can open, since SearchView and the listener read gradeList by
		// index and showWindow needs teNameAdapter.
		setWait_State();
	}

	/**
	 * PullToRefreshListView刷新的一个类
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<DocumentBean>> {

		// 后台运行的
		@Override
		protected void onPreExecute() {
			// The list is cleared and reloaded on the UI thread before the worker runs.
			pagenumber = 0;
			// Clearing and notifying before the fetch lets the new page-0 adapter start from an
			// empty list.
			documentBeen.clear();
			if (adapter != null) {
				adapter.onDataChange(documentBeen);
			}
			getdata();
		}

		@Override
		protected ArrayList<DocumentBean> doInBackground(Void... params) {
			// The sleep only keeps the refresh indicator up while the callback fills the list; it
			// does not wait for the response.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// Returns the shared list; onPostExecute does not use it to update the adapter.
			return documentBeen;
		}

		@Override
		protected void onPostExecute(ArrayList<DocumentBean> result) {
			// Stops the pull indicator whether or not the response has arrived yet.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private void setWait_State() {

		// The empty code stands for all states, so choosing it sends an empty m_state.
		gradeList.add(new TeNameBean("", getString(R.string.all_t)));

		gradeList.add(new TeNameBean("running",getString(R.string.on_the_way_t)));
		gradeList.add(new TeNameBean("complete",getString(R.string.complete_t)));
		gradeList.add(new TeNameBean("unsend",getString(R.string.withdraw_t)));
		gradeList.add(new TeNameBean("return", getString(R.string.return_t)));
		teNameAdapter = new TeNameAdapter(getActivity(), gradeList);

		// Captured once, so date pickers open on this moment's date for the fragment's lifetime.
		calendar = Calendar.getInstance();

	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	private void SearchView() {
		// Saved so that cancelling the dialog undoes any tab switch, which changes httpreceurl
		// right away.
		final String lasturl = httpreceurl;
		// 获取对话框布局
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.document_dialog, null);
		// Each call inflates a new dialog layout and rebinds all these fields to its views.
		document_archsp = (LinearLayout) view
				.findViewById(R.id.document_archsp);
		document_state_ly = (LinearLayout) view
				.findViewById(R.id.document_state_ly);
		document_state_ly2 = (LinearLayout) view
				.findViewById(R.id.document_state_ly2);
		document_state_ly3 = (LinearLayout) view
				.findViewById(R.id.document_state_ly3);
		document_state_ly4 = (LinearLayout) view
				.findViewById(R.id.document_state_ly4);
		document_state_ly5 = (LinearLayout) view
				.findViewById(R.id.document_state_ly5);
		/**
		 * 顶部栏
		 */
		doc_radio = (RadioGroup) view.findViewById(R.id.doc_radio);
		doc_button1 = (RadioButton) view.findViewById(R.id.doc_button1);
		doc_button2 = (RadioButton) view.findViewById(R.id.doc_button2);
		doc_button3 = (RadioButton) view.findViewById(R.id.doc_button3);
		doc_button1.setText(R.string.wait_indis_t);
		doc_button2.setText(R.string.after_indis);
		doc_button3.setText(R.string.my_indis_t);
		// The listener is attached before the setChecked calls below, so a check state change
		// there runs it and installs the status popup and date picker click handlers.
		doc_radio.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());

		document_arse1 = (TextView) view
				.findViewById(R.id.document_arse1);
		document_arse1.setText("公文状态");
		document_arse = (TextView) view
				.findViewById(R.id.document_arse);
		document_arse2 = (TextView) view
				.findViewById(R.id.document_arse2);
		document_arse3 = (TextView) view
				.findViewById(R.id.document_arse3);
		document_arse4 = (TextView) view
				.findViewById(R.id.document_arse4);
		document_arse5 = (TextView) view
				.findViewById(R.id.document_arse5);
		doc_diaedit = (EditText) view.findViewById(R.id.doc_diaedit);
		doc_diaedit2 = (EditText) view.findViewById(R.id.doc_diaedit2);

		document_name = (TextView) view.findViewById(R.id.document_name);
		doc_diatxt = (TextView) view.findViewById(R.id.doc_diatxt);
		doc_diatxt2 = (TextView) view.findViewById(R.id.doc_diatxt2);

		// 用于判断是哪个界面点进来，则显示内容不一样
		if (httpreceurl.equals("getzallWshouwen")) {
			document_state_ly.setVisibility(View.GONE);
			document_state_ly4.setVisibility(View.GONE);
			document_state_ly5.setVisibility(View.GONE);
			document_arse2.setText("标题");
			document_arse3.setText("文号");
			doc_button1.setChecked(true);

		} else if (httpreceurl.equals("getAllSrunning")) {
			doc_button2.setChecked(true);
			// Maps the stored status code to its label using the gradeList order, e.g. "complete"
			// shows gradeList.get(2).
			if (after_rece.equals("")) {
				document_name.setText(gradeList.get(0).getTe_name());
			} else if (after_rece.equals("running")) {
				document_name.setText(gradeList.get(1).getTe_name());
			} else if (after_rece.equals("complete")) {
				document_name.setText(gradeList.get(2).getTe_name());
			} else if (after_rece.equals("unsend")) {
				document_name.setText(gradeList.get(3).getTe_name());
			} else if (after_rece.equals("return")) {
				document_name.setText(gradeList.get(4).getTe_name());
			}

		} else if (httpreceurl.equals("getallMyReceiving")) {
			doc_button3.setChecked(true);
			if (my_rece.equals("")) {
				document_name.setText(gradeList.get(0).getTe_name());
			} else if (my_rece.equals("running")) {
				document_name.setText(gradeList.get(1).getTe_name());
			} else if (my_rece.equals("complete")) {
				document_name.setText(gradeList.get(2).getTe_name());
			} else if (my_rece.equals("unsend")) {
				document_name.setText(gradeList.get(3).getTe_name());
			} else if (my_rece.equals("return")) {
				document_name.setText(gradeList.get(4).getTe_name());
			}

		}

		document_sure = (TextView) view.findViewById(R.id.document_sure);
		document_cancel = (TextView) view.findViewById(R.id.document_cancel);
		// Reads the inputs for whatever tab is selected now, since httpreceurl already follows the
		// tab.
		document_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is emptied without notifying the adapter; the response handler rebuilds
				// or updates it.
				documentBeen.clear();
				pagenumber = 0;

				if (httpreceurl.equals("getzallWshouwen")) {
					search_txt2.setText("待办收文 ▼");
					biaoti = doc_diaedit.getText().toString();
					wenhao = doc_diaedit2.getText().toString();
				} else if (httpreceurl.equals("getAllSrunning")) {
					search_txt2.setText("经办收文 ▼");
					statecode = after_rece;
					// Dates are sent as displayed, in the year-MM-dd form the pickers write.
					starttime = doc_diatxt.getText().toString();
					endtime = doc_diatxt2.getText().toString();

				} else if (httpreceurl.equals("getallMyReceiving")) {
					search_txt2.setText("我的收文 ▼");
					statecode = my_rece;
					biaoti = doc_diaedit.getText().toString();
					wenhao = doc_diaedit2.getText().toString();
				}
				// 重新访问网络获取信息
				getdata();
				// dismiss does not fire the cancel listener, so the new endpoint is kept.
				dialog.dismiss();
			}

		});
		document_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel fires the cancel listener, which restores the endpoint saved in lasturl.
				dialog.cancel();
			}

		});
		// Creates and shows the dialog; the cancel listener can only be set after this assigns the
		// dialog field.
		getPosition(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				httpreceurl = lasturl;
			}

		});
	}

	/**
	 * 顶部按钮的事件监听
	 */
	class MyRadioGroupOnCheckedChangedListener1 implements
			android.widget.RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 获取选中按钮的id
			if (checkedId == doc_button1.getId()) {
				// Switching a tab changes httpreceurl at once; cancelling the dialog restores
				// the previous value.
				httpreceurl = "getzallWshouwen";
				// Re-checking the already selected button causes no further change event.
				doc_button1.setChecked(true);
				document_state_ly.setVisibility(View.GONE);
				document_state_ly4.setVisibility(View.GONE);
				document_state_ly5.setVisibility(View.GONE);
				document_state_ly2.setVisibility(View.VISIBLE);
				document_state_ly3.setVisibility(View.VISIBLE);
				document_arse2.setText("标题");
				document_arse3.setText("文号");

			}
			if (checkedId == doc_button2.getId()) {
				httpreceurl = "getAllSrunning";
				doc_button2.setChecked(true);
				// The second tab filters by state and date range, so the title and number rows are
				// hidden.
				document_state_ly2.setVisibility(View.GONE);
				document_state_ly3.setVisibility(View.GONE);
				document_state_ly.setVisibility(View.VISIBLE);
				document_state_ly4.setVisibility(View.VISIBLE);
				document_state_ly5.setVisibility(View.VISIBLE);
				if (after_rece.equals("")) {
					document_name.setText(gradeList.get(0).getTe_name());
				} else if (after_rece.equals("running")) {
					document_name.setText(gradeList.get(1).getTe_name());
				} else if (after_rece.equals("complete")) {
					document_name.setText(gradeList.get(2).getTe_name());
				} else if (after_rece.equals("unsend")) {
					document_name.setText(gradeList.get(3).getTe_name());
				} else if (after_rece.equals("return")) {
					document_name.setText(gradeList.get(4).getTe_name());
				}

				// Handlers are attached here, so they exist only after this tab or the third one
				// has been selected at least once in this dialog.
				document_archsp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showWindow(document_archsp, document_name);
					}

				});
				doc_diatxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Month is zero-based from the picker, so one is added for display.
						DatePickerDialog pickerDialog = new DatePickerDialog(
								getActivity(),
								new DatePickerDialog.OnDateSetListener() {

									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										mYear = year;
										mMonth = monthOfYear;
										mDay = dayOfMonth;
										// Pads month and day to two digits, e.g. monthOfYear 2 and
										// dayOfMonth 5 give "-03-05" after the year.
										doc_diatxt
												.setText(new StringBuilder()
														.append(mYear)
														.append("-")
														.append((mMonth + 1) < 10 ? "0"
																+ (mMonth + 1)
																: mMonth + 1)
														.append("-")
														.append((mDay < 10) ? "0" + mDay
																: mDay));

									}
								}, calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH));
						pickerDialog.show();
					}

				});
				doc_diatxt2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DatePickerDialog pickerDialog = new DatePickerDialog(
								getActivity(),
								new DatePickerDialog.OnDateSetListener() {

									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										mYear = year;
										mMonth = monthOfYear;
										mDay = dayOfMonth;
										doc_diatxt2
												.setText(new StringBuilder()
														.append(mYear)
														.append("-")
														.append((mMonth + 1) < 10 ? "0"
																+ (mMonth + 1)
																: mMonth + 1)
														.append("-")
														.append((mDay < 10) ? "0" + mDay
																: mDay));

									}
								}, calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH));
						pickerDialog.show();
					}

				});

				document_arse.setText("审批状态");
				document_arse4.setText("开始时间");
				document_arse5.setText("结束时间");

			}
			if (checkedId == doc_button3.getId()) {
				httpreceurl = "getallMyReceiving";
				doc_button3.setChecked(true);
				if (my_rece.equals("")) {
					document_name.setText(gradeList.get(0).getTe_name());
				} else if (my_rece.equals("running")) {
					document_name.setText(gradeList.get(1).getTe_name());
				} else if (my_rece.equals("complete")) {
					document_name.setText(gradeList.get(2).getTe_name());
				} else if (my_rece.equals("unsend")) {
					document_name.setText(gradeList.get(3).getTe_name());
				} else if (my_rece.equals("return")) {
					document_name.setText(gradeList.get(4).getTe_name());
				}

				document_archsp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showWindow(document_archsp, document_name);
					}

				});
				// The third tab filters by state, title and number but not by dates.
				document_state_ly4.setVisibility(View.GONE);
				document_state_ly5.setVisibility(View.GONE);
				document_state_ly.setVisibility(View.VISIBLE);
				document_state_ly2.setVisibility(View.VISIBLE);
				document_state_ly3.setVisibility(View.VISIBLE);
				document_arse.setText("审批状态");
				document_arse2.setText("标题");
				document_arse3.setText("文号");

			}
		}

	}

	/**
	 * 弹出查询对话框
	 *
	 * @param v
	 */
	public void getPosition(View v) {
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(v, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Places the dialog window with x equal to the display width and y 0, applied through
		// onWindowAttributesChanged below.
		wl.x = this.getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		wl.y = 0;
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void showWindow(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.process_step, null);
		ListView listView = (ListView) layout.findViewById(R.id.process_steplist);
		listView.setAdapter(teNameAdapter);
		// A new popup is built for each open, sized to the status row's width.
		popupWindow = new PopupWindow(parent);
		popupWindow.setWidth(document_archsp.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// The background drawable, together with outside touch and focus, lets a tap outside
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);

		// ListView的点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The picked code goes to the field for the current tab; it reaches the request
				// only on confirm.
				if (httpreceurl.equals("getAllSrunning")) {
					after_rece = gradeList.get(position).getTe_no();
				} else if (httpreceurl.equals("getallMyReceiving")) {
					my_rece = gradeList.get(position).getTe_no();
				}
				// No header here, so position indexes gradeList directly, e.g. position 1 picks
				// running.
				txt.setText(gradeList.get(position).getTe_name());
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * 加载框的显示和隐藏
	 */
	private void startProgressDialog() {
		// Reuses a showing dialog if one exists rather than stacking another.
		if (progressDialog == null) {
			progressDialog = MyDialog
					.passDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 权限回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked; on denial nothing is initialised and the view stays
		// empty.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE
				&& grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Same start-up order as onCreateView: progress dialog, then views, then the first
			// fetch.
			startProgressDialog();
			init();
			getdata();
		}
	}

}
