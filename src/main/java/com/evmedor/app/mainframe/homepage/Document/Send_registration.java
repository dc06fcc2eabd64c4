/*
 * A list screen for outgoing official documents: after the storage permission check passes, it
 * wires its views and loads the first page of rows from one of three mobile-service endpoints. The
 * endpoint name is held in httpreceurl; sendHttp builds that endpoint's query from the filter
 * fields, and getdata posts it and appends the parsed rows to documentBeen. Reaching the last
 * visible row fetches the next page, and pulling down reloads from page 0. The filter dialog
 * switches the endpoint through its radio group and reloads on confirm; cancelling it restores the
 * endpoint in use before it opened. Tapping a row opens Document_Detail with that row's fields.
 */
package com.evmedor.app.mainframe.homepage.Document;

import android.Manifest;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
 * 发文登记
 *
 */
public class Send_registration extends Fragment {
	private PullToRefreshListView mPullRefreshListView;
	private LinearLayout layout, search_linear, document_archsp;
	private View view;
	private MyDialog progressDialog;
	private ListView listView;
	private TextView search_txt, search_txt2, document_cancel, document_sure,
			document_name, doc_diatxt, doc_diatxt2, no_result;
	private EditText doc_diaedit, doc_diaedit2;
	private PopupWindow popupWindow;
	private Document_Adapter adapter;
	/**
	 * Rows shown by the list adapter. Pages are appended here, and the list is cleared only by a
	 * filter confirm or a pull-to-refresh.
	 */
	private ArrayList<DocumentBean> documentBeen = new ArrayList<DocumentBean>();
	/**
	 * Approval-state choices, filled by setWait_State. Indices 0 to 4 map to the codes "",
	 * running, complete, unsend and return, and both the dialog and its radio listener rely on
	 * that order.
	 */
	private ArrayList<TeNameBean> gradeList = new ArrayList<TeNameBean>();
	private TeNameAdapter teNameAdapter;
	private RadioGroup doc_radio;
	/**
	 * Page index sent as "pages". It is 0 for the first request, and each time the last row
	 * becomes visible it goes up by one.
	 */
	private int pagenumber = 0;
	private String pagenumberend = "";// 判断到底的
	private String state = "";
	private Dialog dialog;
	/**
	 * Fallback avatar backgrounds, used when a row's starter has no matched image.
	 */
	private static int[] imgs = new int[] { R.mipmap.head_bg1,
			R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4,
			R.mipmap.head_bg5, R.mipmap.head_bg6 };
	public Bitmap bitmap = null;
	private Drawable drawable = null;
	private static int size = imgs.length;
	/**
	 * The fixed seed makes the fallback avatars come in the same order on every process run.
	 */
	private static Random rand = new Random(6);
	private String nickname = "";// 昵称字
	private String biaoti = "";
	private String wenhao = "";
	/**
	 * State code picked in the popup for the handled list (after_send) or for my list (my_send).
	 * It reaches the request only when the dialog is confirmed and it is copied into statecode.
	 */
	private String after_send = "";
	private String my_send = "";
	private String statecode = "";
	/**
	 * Date strings read from the dialog's two date fields on confirm. They are sent only for
	 * getallFrunning.
	 */
	private String starttime = "";
	private String endtime = "";
	private String pathurl, nodename;
	private TextView document_arse, document_arse1, document_arse2,
			document_arse3, document_arse4, document_arse5;
	private Calendar calendar;
	private RadioButton doc_button1, doc_button2, doc_button3;
	private LinearLayout document_state_ly, document_state_ly2,
			document_state_ly3, document_state_ly4, document_state_ly5;
	private int mYear;
	private int mMonth;
	private int mDay;
	private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
	/**
	 * Service method appended to the request URL. It is one of getallWfawen, getallFrunning or
	 * getallMySending, and it also chooses the query parameters and how state is parsed.
	 */
	private String httpreceurl = "getallWfawen";
	/**
	 * Request code compared in onRequestPermissionsResult to recognise this fragment's storage
	 * request.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.messagelist, container, false);

		// Without the storage permission, setup and loading wait until onRequestPermissionsResult
		// reports a grant. Until then the returned view stays unwired and empty.
		if (ContextCompat.checkSelfPermission(getActivity()
				.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			// Order matters: init binds mPullRefreshListView, listView and no_result, which the
			// getdata callback uses.
			startProgressDialog();
			init();
			getdata();
		}
		return view;
	}

	/**
	 * 获取数据
	 */
	private void getdata() {
		HttpUtils utils = new HttpUtils();
		// The URL is built from the cached scheme and host in Config, then the fixed service path,
		// then the current endpoint name.
		utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity().getApplicationContext())
						+ "://"
						+ Config.getCachedIP_Adress(getActivity().getApplicationContext())
						+ "/p/contacts/service/OAMobileService/" + httpreceurl + "",
				sendHttp(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The fragment may be detached by the time the response arrives, so the
						// dialog is closed and nothing is touched that needs an Activity.
						if (getActivity() == null) {
							stopProgressDialog();
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							JSONArray array = jsonObject.getJSONArray("datalist");
							// An empty datalist marks the last page, so a later scroll to the
							// bottom only shows a toast.
							if (array.length() <= 0) {
								mPullRefreshListView.setVisibility(View.VISIBLE);
								no_result.setVisibility(View.GONE);
								pagenumberend = "end";
							} else {
								pagenumberend = "";
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String img = "";
									String sdid = object.getString("starter");
									// Looks up an avatar among searchBeans entries of type 0 whose
									// sdid equals the starter id. If several match, the last one
									// wins.
									for (int j = 0; j < searchBeans.size(); j++) {
										if (searchBeans.get(j).getTypes() == 0) {
											if (sdid.equals("" + searchBeans.get(j).getSdid())) {
												img = searchBeans.get(j).getImg();
											}
										}
									}
									// With no matched image, a random bundled background plus a
									// short nickname stands in for the avatar. The nickname is the
									// last two characters of startername: "abcd" gives "cd", a
									// one-character name gives itself, and an empty name gives "".
									// bitmap and nickname are fields, so they change only on this
									// path.
									if (img.length() <= 0) {
										int imgIndex = rand.nextInt(size);
										drawable = getResources().getDrawable(imgs[imgIndex]);
										BitmapDrawable bd = (BitmapDrawable) drawable;
										bitmap = bd.getBitmap();
										if (object.getString("startername").length() >= 2) {
											nickname = object.getString("startername").substring(
													object.getString("startername").length() - 2,
													object.getString("startername").length());
										} else if (object.getString("startername").length() <= 0) {
											nickname = "";
										} else {
											nickname = object.getString("startername").substring(
													object.getString("startername").length() - 1,
													object.getString("startername").length());
										}
									}
									String wfstatename;
									// Pending documents carry no state name, so "0" is stored. The
									// other endpoints must supply wfstatename, and getString
									// throws when it is missing.
									if (httpreceurl.equals("getallWfawen")) {
										wfstatename = "0";
									} else {
										wfstatename = object.getString("wfstatename");
									}
									// Optional fields come in with optString, which yields ""
									// rather than throwing when a key is absent.
									documentBeen.add(new DocumentBean(wfstatename, object
											.optString("nodename"), object.optString("flowname"),
											object.optString("biaoti"), object.optString("wenhao"),
											object.optString("startername"), object
													.optString("starter"), object.optString("rdt"),
											object.optString("fk_flow"), object
													.optString("fk_node"), object
													.optString("workid"), object.optString("fid"),
											img, bitmap, nickname, object.optString("url")));
								}
							}
						} catch (JSONException e) {
							// A parse failure stops the loop, but the rows added before it stay in
							// documentBeen and are still shown below.
							e.printStackTrace();
						}
						if (documentBeen.size() > 0) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							// Page 0 builds a new adapter; later pages hand the grown list to the
							// existing adapter, which therefore has to exist from an earlier
							// page-0 load.
							if (pagenumber == 0) {
								adapter = new Document_Adapter(getActivity(), documentBeen);
								listView.setAdapter(adapter);
							} else {
								adapter.onDataChange(documentBeen);
							}
						} else {
							// The no-data text shows only when documentBeen is empty overall, not
							// when a later page merely comes back empty.
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText(getString(R.string.no_Inbox_t));
						}
						stopProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The toast needs an attached Activity, but the progress dialog is closed
						// whether or not one is attached.
						if (getActivity() != null) {
							Toast.makeText(getActivity().getApplicationContext(),
									R.string.connect_failed, Toast.LENGTH_SHORT).show();
						}
						stopProgressDialog();
					}
				});
	}

	/**
	 * Builds the query for the current endpoint. getallWfawen sends title and number,
	 * getallFrunning sends state and a date range, and getallMySending sends state, title and
	 * number. Every request adds the cached user id and the page, so page 2 of the handled list
	 * sends m_state, startdate, enddate, sdid and pages=2.
	 */
	private RequestParams sendHttp() {
		RequestParams requestParams = new RequestParams();
		if (httpreceurl.equals("getallWfawen")) {
			requestParams.addQueryStringParameter("biaoti", biaoti);
			requestParams.addQueryStringParameter("wenhao", wenhao);
		} else if (httpreceurl.equals("getallFrunning")) {
			requestParams.addQueryStringParameter("m_state", statecode);
			requestParams.addQueryStringParameter("startdate", starttime);
			requestParams.addQueryStringParameter("enddate", endtime);
		} else if (httpreceurl.equals("getallMySending")) {
			requestParams.addQueryStringParameter("m_state", statecode);
			requestParams.addQueryStringParameter("biaoti", biaoti);
			requestParams.addQueryStringParameter("wenhao", wenhao);
		}
		requestParams.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity()
				.getApplicationContext()));
		requestParams.addQueryStringParameter("pages", pagenumber + "");
		return requestParams;
	}

	/**
	 * 初始化加载
	 */
	private void init() {
		// Binds the list views, sets the header to the pending list, which matches the initial
		// endpoint getallWfawen, and attaches the click, refresh and paging listeners.
		search_txt = (TextView) view.findViewById(R.id.search_txt);
		search_txt2 = (TextView) view.findViewById(R.id.search_txt2);
		no_result = (TextView) view.findViewById(R.id.no_result);
		search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.messagelistview);
		listView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(listView);
		search_linear.setVisibility(View.VISIBLE);
		search_txt.setVisibility(View.GONE);
		search_txt2.setVisibility(View.VISIBLE);
		// The header text also serves as the list selector: the item click handler compares
		// against these exact strings to pick the state extra.
		search_txt2.setText("待办发文 ▼");
		search_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchView();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						Document_Detail.class);
				// The state extra is "0" for pending, "1" for handled and "2" for my documents. If
				// the header matches none of them, the previous value of state is kept.
				if (search_txt2.getText().toString().equals("待办发文 ▼")) {
					state = "0";
				} else if (search_txt2.getText().toString()
						.equals("经办发文 ▼")) {
					state = "1";
				} else if (search_txt2.getText().toString()
						.equals("我的发文 ▼")) {
					state = "2";
				}
				// The list's position includes the pull-to-refresh header row, so one is
				// subtracted to index documentBeen.
				pathurl = documentBeen.get(position - 1).getUrl();
				nodename = documentBeen.get(position - 1).getNodename();

				intent.putExtra("workid", documentBeen.get(position - 1)
						.getWorkid());
				intent.putExtra("type", "recv");
				intent.putExtra("biaoti", documentBeen.get(position - 1)
						.getBiaoti());
				intent.putExtra("startername", documentBeen.get(position - 1)
						.getStartername());
				intent.putExtra("flowname", documentBeen.get(position - 1)
						.getTemp());
				intent.putExtra("rdt", documentBeen.get(position - 1)
						.getRdt());
				intent.putExtra("fknode", documentBeen.get(position - 1)
						.getFk_node());
				intent.putExtra("fkflow", documentBeen.get(position - 1)
						.getFk_flow());
				intent.putExtra("fid", documentBeen.get(position - 1)
						.getFid());
				intent.putExtra("nodename", nodename);
				intent.putExtra("state", state);
				intent.putExtra("pathurl", pathurl);
				startActivity(intent);
			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Stamps the pull header with the current date and time, then reloads from
						// page 0 through GetDataTask.
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						new GetDataTask().execute();
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// The page is advanced before the end check, so the first bottom-of-list
						// request asks for page 1 after the initial page 0.
						pagenumber++;
						if (pagenumberend.equals("end")) {
							Toast.makeText(getActivity()
									.getApplicationContext(), "已经到底了!",
									Toast.LENGTH_SHORT).show();
						} else {
							getdata();
						}
					}
				});
		// Runs last so the state list and calendar exist before any dialog is opened.
		setWait_State();
	}


	/** 状态数据 */
	private void setWait_State() {
		// The first entry has an empty code, so choosing it sends an empty m_state.
		gradeList.add(new TeNameBean("", getString(R.string.all_t)));
		gradeList.add(new TeNameBean("running", getString(R.string.on_the_way_t)));
		gradeList.add(new TeNameBean("complete", getString(R.string.complete_t)));
		gradeList.add(new TeNameBean("unsend", getString(R.string.withdraw_t)));
		gradeList.add(new TeNameBean("return", getString(R.string.return_t)));
		teNameAdapter = new TeNameAdapter(getActivity(), gradeList);
		// Captured once, so the date pickers open on the date from this moment, not on the date at
		// the time they are opened.
		calendar = Calendar.getInstance();
	}

	/**
	 * 顶部筛选条件dialog
	 */
	private void SearchView() {
		// Each call inflates a new dialog view and rebinds the dialog fields to it, so the radio
		// listener and popup always act on the dialog now showing.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.document_dialog, null);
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
		doc_radio = (RadioGroup) view.findViewById(R.id.doc_radio);
		doc_button1 = (RadioButton) view.findViewById(R.id.doc_button1);
		doc_button2 = (RadioButton) view.findViewById(R.id.doc_button2);
		doc_button3 = (RadioButton) view.findViewById(R.id.doc_button3);
		doc_button1.setText(R.string.wait_dispatch);
		doc_button2.setText(R.string.after_dispatch);
		doc_button3.setText(R.string.my_dispatch_t);
		// The listener is attached before the setChecked calls below. A call there that changes
		// the checked button runs the listener, which sets the visible rows and the click handlers
		// for that endpoint.
		doc_radio
				.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());

		document_arse1 = (TextView) view.findViewById(R.id.document_arse1);
		document_arse1.setText("公文状态");
		document_arse = (TextView) view.findViewById(R.id.document_arse);
		document_arse2 = (TextView) view.findViewById(R.id.document_arse2);
		document_arse3 = (TextView) view.findViewById(R.id.document_arse3);
		document_arse4 = (TextView) view.findViewById(R.id.document_arse4);
		document_arse5 = (TextView) view.findViewById(R.id.document_arse5);

		doc_diaedit = (EditText) view.findViewById(R.id.doc_diaedit);
		doc_diaedit2 = (EditText) view.findViewById(R.id.doc_diaedit2);
		document_name = (TextView) view.findViewById(R.id.document_name);
		doc_diatxt = (TextView) view.findViewById(R.id.doc_diatxt);
		doc_diatxt2 = (TextView) view.findViewById(R.id.doc_diatxt2);
		// Kept so that cancelling the dialog undoes any endpoint switch made through the radio
		// group while it was open.
		final String previousUrl = httpreceurl;
		if (httpreceurl.equals("getallWfawen")) {
			document_state_ly.setVisibility(View.GONE);
			document_state_ly4.setVisibility(View.GONE);
			document_state_ly5.setVisibility(View.GONE);
			document_arse2.setText("标题");
			document_arse3.setText("文号");
			doc_button1.setChecked(true);
		} else if (httpreceurl.equals("getallFrunning")) {
			doc_button2.setChecked(true);
			// The label shows the handled-list state chosen earlier, mapped to its gradeList name.
			if (after_send.equals("")) {
				document_name.setText(gradeList.get(0).getTe_name());
			} else if (after_send.equals("running")) {
				document_name.setText(gradeList.get(1).getTe_name());
			} else if (after_send.equals("complete")) {
				document_name.setText(gradeList.get(2).getTe_name());
			} else if (after_send.equals("unsend")) {
				document_name.setText(gradeList.get(3).getTe_name());
			} else if (after_send.equals("return")) {
				document_name.setText(gradeList.get(4).getTe_name());
			}
		} else if (httpreceurl.equals("getallMySending")) {
			doc_button3.setChecked(true);
			if (my_send.equals("")) {
				document_name.setText(gradeList.get(0).getTe_name());
			} else if (my_send.equals("running")) {
				document_name.setText(gradeList.get(1).getTe_name());
			} else if (my_send.equals("complete")) {
				document_name.setText(gradeList.get(2).getTe_name());
			} else if (my_send.equals("unsend")) {
				document_name.setText(gradeList.get(3).getTe_name());
			} else if (my_send.equals("return")) {
				document_name.setText(gradeList.get(4).getTe_name());
			}
		}
		document_sure = (TextView) view.findViewById(R.id.document_sure);
		document_cancel = (TextView) view.findViewById(R.id.document_cancel);
		// Confirm starts a new query: it clears the rows, resets to page 0, copies the dialog
		// inputs for the current endpoint into the query fields, and sets the header text that the
		// item click later reads.
		document_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				documentBeen.clear();
				pagenumber = 0;
				if (httpreceurl.equals("getallWfawen")) {
					search_txt2.setText("待办发文 ▼");
					biaoti = doc_diaedit.getText().toString();
					wenhao = doc_diaedit2.getText().toString();
				} else if (httpreceurl.equals("getallFrunning")) {
					search_txt2.setText("经办发文 ▼");
					statecode = after_send;
					starttime = doc_diatxt.getText().toString();
					endtime = doc_diatxt2.getText().toString();
				} else if (httpreceurl.equals("getallMySending")) {
					search_txt2.setText("我的发文 ▼");
					statecode = my_send;
					biaoti = doc_diaedit.getText().toString();
					wenhao = doc_diaedit2.getText().toString();
				}
				// Dismissing instead of cancelling keeps the endpoint switch, because the cancel
				// listener that restores previousUrl does not run on dismiss.
				getdata();
				dialog.dismiss();
			}
		});
		document_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so the cancel listener restores the previous
				// endpoint.
				dialog.cancel();
			}
		});
		// Builds and shows the dialog. It must run before setOnCancelListener, because the dialog
		// field is assigned there, and the click handlers above read that field only when clicked.
		getPosition(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				httpreceurl = previousUrl;
			}
		});
	}

	/** dialog 的显示界面和dialog 位置跟补充 */
	public void getPosition(View view) {
		// A new Dialog is made on every open, styled transparent and shown full width at the top
		// of the window.
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Horizontal offset set to the display width, vertical offset to 0.
		wl.x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// Touching outside also cancels, so it restores the previous endpoint too.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/** 点击显示状态弹窗 */
	public void showWindow(View position, final TextView txt) {
		// Drop-down list of the gradeList states anchored under the given view. A row tap stores
		// its code for the current endpoint and puts its name in txt.
		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.process_step, null);
		ListView stepListView = (ListView) layout.findViewById(R.id.process_steplist);
		stepListView.setAdapter(teNameAdapter);

		popupWindow = new PopupWindow(position);
		// Matches the popup width to the state row in the dialog.
		popupWindow.setWidth(document_archsp.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set together with outside-touch and focus, so that a touch outside or
		// the back key closes the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);

		popupWindow.showAsDropDown(position, 0, 0);

		stepListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the code for the current endpoint is updated. getallWfawen has no state
				// filter, so there only the label changes.
				if (httpreceurl.equals("getallFrunning")) {
					after_send = gradeList.get(position).getTe_no();
				} else if (httpreceurl.equals("getallMySending")) {
					my_send = gradeList.get(position).getTe_no();
				}
				txt.setText(gradeList.get(position).getTe_name());
				popupWindow.dismiss();
				// A new popup is built on every open, so the reference is dropped once it is
				// closed.
				popupWindow = null;
			}
		});
	}

	/**
	 * Shows the filter rows for the chosen list and points httpreceurl at its endpoint. Pending
	 * shows title and number, handled shows state and a date range, and mine shows state, title
	 * and number.
	 */
	class MyRadioGroupOnCheckedChangedListener1 implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switching tabs here changes httpreceurl immediately; cancelling the dialog restores
			// the previous list.
			if (checkedId == doc_button1.getId()) {// 待办
				httpreceurl = "getallWfawen";
				doc_button1.setChecked(true);
				document_state_ly.setVisibility(View.GONE);
				document_state_ly4.setVisibility(View.GONE);
				document_state_ly5.setVisibility(View.GONE);
				document_state_ly2.setVisibility(View.VISIBLE);
				document_state_ly3.setVisibility(View.VISIBLE);
				document_arse2.setText("标题");
				document_arse3.setText("文号");
			}
			if (checkedId == doc_button2.getId()) {// 经办
				httpreceurl = "getallFrunning";
				doc_button2.setChecked(true);
				document_state_ly2.setVisibility(View.GONE);
				document_state_ly3.setVisibility(View.GONE);
				document_state_ly.setVisibility(View.VISIBLE);
				document_state_ly4.setVisibility(View.VISIBLE);
				document_state_ly5.setVisibility(View.VISIBLE);

				// Shows the handled-list state chosen earlier, which is kept between dialog
				// openings.
				if (after_send.equals("")) {
					document_name.setText(gradeList.get(0).getTe_name());
				} else if (after_send.equals("running")) {
					document_name.setText(gradeList.get(1).getTe_name());
				} else if (after_send.equals("complete")) {
					document_name.setText(gradeList.get(2).getTe_name());
				} else if (after_send.equals("unsend")) {
					document_name.setText(gradeList.get(3).getTe_name());
				} else if (after_send.equals("return")) {
					document_name.setText(gradeList.get(4).getTe_name());
				}
				// Click handlers are attached only when this branch runs, so the state row and
				// date fields respond only once the handled or my list has been checked.
				document_archsp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showWindow(document_archsp, document_name);
					}
				});
				doc_diatxt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new DatePickerDialog(getActivity(),
								new DatePickerDialog.OnDateSetListener() {

									@Override
									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										mYear = year;
										mMonth = monthOfYear;
										mDay = dayOfMonth;
										// Formats as year-month-day with zero padding. The picker
										// month is zero-based, so month 0 with day 7 becomes
										// "-01-07".
										doc_diatxt.setText(new StringBuilder()
												.append(mYear)
												.append("-")
												.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : mMonth + 1)
												.append("-")
												.append((mDay < 10) ? "0" + mDay : mDay));
									}
								}, calendar.get(Calendar.YEAR), calendar
										.get(Calendar.MONTH), calendar
										.get(Calendar.DAY_OF_MONTH)).show();
					}
				});
				doc_diatxt2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new DatePickerDialog(getActivity(),
								new DatePickerDialog.OnDateSetListener() {

									@Override
									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										mYear = year;
										mMonth = monthOfYear;
										mDay = dayOfMonth;
										// Same formatting as the start date. The end date is read
										// only on confirm.
										doc_diatxt2.setText(new StringBuilder()
												.append(mYear)
												.append("-")
												.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : mMonth + 1)
												.append("-")
												.append((mDay < 10) ? "0" + mDay : mDay));
									}
								}, calendar.get(Calendar.YEAR), calendar
										.get(Calendar.MONTH), calendar
										.get(Calendar.DAY_OF_MONTH)).show();
					}
				});
				document_arse.setText("审批状态");
				document_arse4.setText("开始时间");
				document_arse5.setText("结束时间");
			}
			// The my-documents list filters by state, title and number but not by dates.
			if (checkedId == doc_button3.getId()) {// 我的
				httpreceurl = "getallMySending";
				doc_button3.setChecked(true);

				if (my_send.equals("")) {
					document_name.setText(gradeList.get(0).getTe_name());
				} else if (my_send.equals("running")) {
					document_name.setText(gradeList.get(1).getTe_name());
				} else if (my_send.equals("complete")) {
					document_name.setText(gradeList.get(2).getTe_name());
				} else if (my_send.equals("unsend")) {
					document_name.setText(gradeList.get(3).getTe_name());
				} else if (my_send.equals("return")) {
					document_name.setText(gradeList.get(4).getTe_name());
				}
				document_archsp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showWindow(document_archsp, document_name);
					}
				});
				document_archsp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showWindow(document_archsp, document_name);
					}
				});

				// Hides the date rows that the handled branch shows.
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
	 * 开启下拉刷新数据
	 * 
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<DocumentBean>> {

		@Override
		protected void onPreExecute() {
			// The page is reset and the list cleared on the main thread, and the adapter is told.
			pagenumber = 0;
			documentBeen.clear();
			if (adapter != null) {
				adapter.onDataChange(documentBeen);
			}
		}

		@Override
		protected ArrayList<DocumentBean> doInBackground(Void... params) {
			try {
				// Only getdata's request is issued here. The task then sleeps for one second and
				// returns without waiting for that request's callback.
				getdata();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// Returns the shared list itself; onPostExecute does not read it apart from passing it
			// to super.
			return documentBeen;
		}

		@Override
		protected void onPostExecute(ArrayList<DocumentBean> result) {
			// Ends the pull-to-refresh animation after the one-second sleep.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * 弹出加载
	 */
	private void startProgressDialog() {
		// The dialog is created on demand and reused until stopProgressDialog clears it.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 停止加载
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next start build a new dialog for the current
			// Activity.
			progressDialog = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			// Only a grant runs the same setup and first load as onCreateView. A denial leaves the
			// screen without listeners or data.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startProgressDialog();
				init();
				getdata();
			}
		}
	}
}
