/*
 * Hosts the app's main screen: a custom title bar over a container whose fragment is swapped by
 * four radio buttons, with the starting tab chosen from static type fields. On creation it checks
 * location and storage permissions. If storage is already granted and the launching intent carries
 * "updata" under "toupdata", it asks the server for the latest version and, when the local contact
 * database is empty, downloads the full contact list into it. Opening the contacts tab pulls
 * changed contact rows, writes them through DBManager and reports their ids back. A newer server
 * version leads, through a confirmation dialog, to a background APK download that is installed
 * only if its package name and signatures match this app.
 */
package com.evmedor.app.mainframe.homepage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.ContactHospitalItemBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.communication.Communication;
import com.evmedor.app.mainframe.homepage.my_workcheck.WorkCheckCalendar;
import com.evmedor.app.mainframe.login.HomePageAnimation;
import com.evmedor.app.mainframe.my_center.Personal_Center;
import com.evmedor.app.mainframe.workcheck.Work;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends FragmentActivity {

	private LinearLayout allview;// 根view
	/**
	 * Read by initView to pick the starting tab: 1 home, 5 work, 0 personal center, and 6 (or
	 * HomePageAnimation.type 6) contacts; any other value fills no fragment at start.
	 */
	public static int type = 1;
	public static int typevpn = 1;
	private TextView title;
	private RadioButton button1;
	private RadioButton button2;
	private RadioButton button3;
	private RadioButton button4;
	private RadioButton button5;

	/**
	 * Shared buffer for parsed contact rows; getSearchData and getStaffupdate clear it before
	 * filling it, and Jurisdiction replaces it with the database query result.
	 */
	private ArrayList<SearchBean> bean = new ArrayList<SearchBean>();
	private DBManager mgr;
	/**
	 * Set once in gettitlebar and shown again whenever the home tab is selected.
	 */
	private String titlestr = "";
	/**
	 * Filled in Jurisdiction before requestLatestVersion runs, so the version comparison has the
	 * installed version name.
	 */
	private String localVersion;
	/**
	 * Set to the server's tau_path URL for each newer version entry, but downLoadApk overwrites it
	 * with the fixed APPDownload endpoint before the download thread reads it.
	 */
	private String path;
	/**
	 * sdid, tau_path and tau_date hold the last parsed version entry and are sent as form fields
	 * with the APK download request.
	 */
	private String tau_date;
	private String sdid;
	private String tau_path;
	private ImageView right_workcheck;
	private String tau_version;
	/**
	 * External storage root, captured when the activity object is constructed; the APK is saved
	 * under its SHTJOA folder.
	 */
	private String environment = Environment.getExternalStorageDirectory()
			.getPath();
	/**
	 * Full path of the downloaded APK, set in downLoadApk.
	 */
	private String str;
	public static boolean isForeground = false;
	private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
	private ArrayList<ContactHospitalItemBean> itemBeans = new ArrayList<ContactHospitalItemBean>();
	private List<TeNameBean> groupData = new ArrayList<TeNameBean>();
	private List<String> teNameBeans = new ArrayList<String>();
	private Map<Integer, List<ContactHospitalItemBean>> childData = new HashMap<Integer, List<ContactHospitalItemBean>>();

	public Bitmap bitmap = null;
	private Drawable drawable = null;
	private String nickname = "";
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	long firstTime = 0;

	/**
	 * The same code 0 is used for both the location and the storage request, so doNext handles a
	 * result from either one the same way.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	private static int[] imgs = { R.mipmap.head_bg1, R.mipmap.head_bg2,
			R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5,
			R.mipmap.head_bg6 };
	private static int size = imgs.length;
	private static Random rand = new Random(6);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A custom title feature must be requested before setContentView, and gettitlebar fills it
		// afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.homepagefragment);
		ExampleApplication.getInstance().addActivity(this);

		// Must run before initView, which reads title and right_workcheck that gettitlebar looks
		// up.
		gettitlebar();
		// 判断权限
		Jurisdiction();
		initView();
	}

	/**
	 * Binds the tab buttons, each with its own Btn listener, and shows the fragment chosen by
	 * type; the selected tab's button is disabled so it cannot be pressed again while the others
	 * stay enabled.
	 */
	private void initView() {
		button1 = (RadioButton) findViewById(R.id.homeselect_1);
		button2 = (RadioButton) findViewById(R.id.homeselect_2);
		button3 = (RadioButton) findViewById(R.id.homeselect_3);
		button5 = (RadioButton) findViewById(R.id.homeselect_5);

		button1.setOnClickListener(new Btn());
		button2.setOnClickListener(new Btn());
		button3.setOnClickListener(new Btn());
		button5.setOnClickListener(new Btn());

		/**
		 * 进入的时候选项
		 */

		if (type == 1) {// 首页
			title.setText(titlestr);
			right_workcheck.setVisibility(View.GONE);// 右侧历史记录
			button1.setChecked(true);
			button2.setEnabled(true);
			button3.setEnabled(true);
			button5.setEnabled(true);
			button1.setEnabled(false);
			// commitAllowingStateLoss lets the fragment swap commit even if the activity state has
			// already been saved.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.linearLayout_top, new HomePage()).commitAllowingStateLoss();
		} else if (type == 6
				|| HomePageAnimation.type == 6) {// 通讯录
			title.setText(R.string.homepage_communication);
			right_workcheck.setVisibility(View.GONE);// 右侧历史记录
			button1.setEnabled(true);
			button2.setEnabled(false);
			button3.setEnabled(true);
			button5.setEnabled(true);
			button2.setChecked(true);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.linearLayout_top, new Communication())
					.commitAllowingStateLoss();
			// Starting on the contacts tab also pulls changed contact rows, as selecting the tab
			// does in setContent.
			Jurisdictionupdata();
		} else if (type == 5) {// 工作 休假
			title.setText(R.string.homepage_check);
			right_workcheck.setBackgroundResource(R.mipmap.history_record);// 右侧历史记录
			right_workcheck.setVisibility(View.VISIBLE);
			button1.setEnabled(true);
			button2.setEnabled(true);
			button3.setEnabled(false);
			button5.setEnabled(true);
			button3.setChecked(true);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.linearLayout_top, new Work()).commitAllowingStateLoss();
		} else if (type == 0) {
			title.setText(R.string.homepage_per);
			right_workcheck.setVisibility(View.GONE);// 右侧历史记录

			button1.setEnabled(true);
			button2.setEnabled(true);
			button3.setEnabled(true);
			button5.setEnabled(false);
			button5.setChecked(true);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.linearLayout_top, new Personal_Center())
					.commitAllowingStateLoss();
		}
	}

	// 退出软件判断方法
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Double press to exit. Example: with firstTime 0, a press at 10000 ms shows the hint and
		// consumes the event; a press at 11500 ms is 1500 ms later, not more than 2000, so the
		// activity finishes and the event still goes to super; a press at 13000 ms would show the
		// hint again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this,
						getResources().getString(R.string.click_onemore),
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else {

				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 自定义title bar
	 */
	private void gettitlebar() {
		// Fills the custom title area with the titlebar layout; the title views are looked up only
		// after this.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		allview = (LinearLayout) findViewById(R.id.allview);
		title = (TextView) findViewById(R.id.title_id);
		right_workcheck = (ImageView) findViewById(R.id.right_workcheck);// 右侧历史记录按钮
		// 选取工作区
		if (Config.getTitleName(getApplicationContext()) != null
				&& !(Config.getTitleName(getApplicationContext()).equals(""))) {
			titlestr = Config.getTitleName(getApplicationContext());
		} else {
			Log.i("tag", "标题："+Config.getTitleName(getApplicationContext()));
			titlestr = getString(R.string.app_name2);
		}
		title.setText(titlestr);
		// The history button opens the work-check calendar; it is shown only on the work tab.
		right_workcheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageFragment.this,
						WorkCheckCalendar.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取当前版本
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	/**
	 * 连接后台获取数据(请求服务器后端版本)
	 */
	public void requestLatestVersion() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						com.evmedor.app.utils.Config
								.getHttp(getApplicationContext())
								+ "://"
								+ com.evmedor.app.utils.Config
										.getCachedIP_Adress(getApplicationContext())
								+ "/p/contacts/service/OAMobileService/getVersion",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								stopProgressDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// JSON errors and version strings that are not plain numbers are
								// caught here.
								try {
									// 解析返回的json并显示出来
									JSONObject json = new JSONObject(responseInfo.result);
									// A missing datalist key throws JSONException and ends parsing
									// without a dialog.
									JSONArray jsonArray = json.getJSONArray("datalist");
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject obj = jsonArray.getJSONObject(i);
											sdid = obj.getString("sdid");
											tau_path = obj.getString("tau_path");// 更新地址
											tau_date = obj.getString("tau_date");
											tau_version = obj.getString("tau_version");
											// Versions are compared part by part, e.g. 1.2.4 >
											// 1.2.3 and 1.10.0 > 1.9.0 trigger the dialog.
											// Each entry in datalist is checked on its own, and
											// every newer entry opens its own update dialog and
											// overwrites path and the sdid, tau_path and tau_date
											// fields used by the download.
											if (Tools.isNewerVersion(tau_version, localVersion)) {
												// Built from the entry's tau_path relative to the
												// server root, using the same scheme and cached
												// address as the request.
												path = com.evmedor.app.utils.Config.getHttp(getApplicationContext()) + "://"
														+ com.evmedor.app.utils.Config.getCachedIP_Adress(getApplicationContext()) + "/" + obj.getString("tau_path");// 更新地址
												showUpdataDialog();
											}

										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

						});
	}

	/**
	 * 弹出对话框通知用户更新程序
	 * 
	 * 弹出对话框的步骤： 1.创建alertDialog的builder. 2.要给builder设置属性, 对话框的内容,样式,按钮
	 * 3.通过builder 创建一个对话框 4.对话框show()出来
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage("检测到最新版本,请及时更新!");
		// 当点确定按钮时从服务器上下载新的apk
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();
			}
		});
		// 当点取消按钮时不做处理
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();

		// Not cancelable, so the back key cannot dismiss it; only the two buttons close it.
		dialog.setCancelable(false);
	}

	/**
	 * 写一个下载更新方法
	 */
	public void downLoadApk() {
		str = environment + "/SHTJOA/shtjoa.apk";
		path = com.evmedor.app.utils.Config.getHttp(getApplicationContext())
				+ "://"
				+ com.evmedor.app.utils.Config
						.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/APPDownload";// 路径
		// 判断sd卡是否存在
		boolean isexist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isexist) {
			// Creates the SHTJOA folder if it is missing, since FileOutputStream does not create
			// parent directories.
			File f = new File(environment + "/SHTJOA");
			if (!f.exists()) {
				f.mkdirs();
			}
			final ProgressDialog pd; // 进度条对话框
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载更新");
			pd.show();
			pd.setCancelable(false);

			// The request runs off the main thread because Android forbids network access on it.
			new Thread() {
				@Override
				public void run() {
					HttpClient httpclient = new DefaultHttpClient();

					// POSTs sdid, tau_date and tau_path as a UTF-8 URL-encoded form to the
					// download endpoint held in path.
					HttpPost httpRequest = new HttpPost(path);
					BasicNameValuePair sdidc = new BasicNameValuePair(
							"sdid", sdid);
					BasicNameValuePair tau_datec = new BasicNameValuePair(
							"tau_date", tau_date);
					BasicNameValuePair tau_pathc = new BasicNameValuePair(
							"tau_path", tau_path);

					List<NameValuePair> nvps = new ArrayList<NameValuePair>();

					nvps.add(sdidc);
					nvps.add(tau_datec);
					nvps.add(tau_pathc);

					try {

						HttpEntity httpEntity = new UrlEncodedFormEntity(nvps,
								"UTF-8");
						httpRequest.setEntity(httpEntity);

						try {
							HttpResponse httpResponse = httpclient
									.execute(httpRequest);
							InputStream is;
							HttpEntity entity = httpResponse.getEntity();
							// The reported content length becomes the progress maximum; for a
							// 5242880-byte file the bar reaches full after 5120 full 1024-byte
							// reads.
							long length = entity.getContentLength();
							Log.i("tag", "大小：" + length);
							FileOutputStream fos = null;
							pd.setMax((int) length); // 设置进度条的总长度
							is = entity.getContent();
							// 接受文件
							if (is != null) {
								File file = new File(str);// 下载的地址
								fos = new FileOutputStream(file);
								// Copies in 1 KB chunks; count is the running total of bytes
								// written and drives the progress bar.
								byte[] buf = new byte[1024];
								int ch = -1;
								int count = 0;
								while ((ch = is.read(buf)) != -1) {
									fos.write(buf, 0, ch);
									count += ch;
									pd.setProgress(count);
								}
								// Installing happens only after the whole stream has been copied
								// to the file.
								installApk(file); // 下载完成后 安装
							}

							fos.flush();
							if (fos != null) {
								fos.close();
								is.close();
								pd.dismiss(); // 结束掉进度条对话框
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							pd.dismiss();
						} catch (IOException e) {
							e.printStackTrace();
							pd.dismiss();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}.start();
			File deletefile = new File(str);
			deletefile.delete();
		}
	}

	/*
	 * 安装应用的方法
	 */
	protected void installApk(File file) {
		if (!isSignedAsThisApp(file)) {
			Log.i("tag", "安装包签名不一致");
			file.delete();
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/*
	 * 校验安装包的包名和签名与当前应用一致
	 */
	private boolean isSignedAsThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获取通讯录数据并存入本地数据库
	 */
	private void getSearchData() {
		startProgressDialog();
		mgr = new DBManager(HomePageFragment.this);
		bean.clear();
		HttpUtils http = new HttpUtils(180000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid",
				com.evmedor.app.utils.Config.getCachedUserID(getApplicationContext()));
		http.send(
				HttpRequest.HttpMethod.POST,
				com.evmedor.app.utils.Config.getHttp(getApplicationContext())
						+ "://"
						+ com.evmedor.app.utils.Config
								.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/getSearch",
				params, new RequestCallBack<String>() {

					// A failed request shows a toast once and closes the progress dialog.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed_too, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
						bean.clear();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONArray array = jsonObject.getJSONArray("datalist");

							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject2 = array.getJSONObject(i);
								// optInt and optString give 0 and an empty string for missing
								// keys, so rows with absent fields are still stored.
								bean.add(new SearchBean(jsonObject2.optInt("types"),
										jsonObject2.optInt("sdid"), jsonObject2
												.optInt("tdid"), jsonObject2
												.optString("dept_name"),
										jsonObject2.optString("name"),
										jsonObject2.optString("input_code"),
										jsonObject2
												.optString("dept_input_code"),
										jsonObject2
												.optString("stationname"),
										jsonObject2.optString("title"),
										jsonObject2.optString("img"),
										jsonObject2.optString("sex"),
										jsonObject2.optString("job"),
										jsonObject2.optString("username")));
							}
							Log.i("tag", "添加数据长度：" + bean.size());
							// Rows are inserted only after the whole array parsed; a JSON error
							// skips the insert but still stops the progress dialog.
							mgr.inserInfo(bean);
							mgr.closeDB();
							bean.clear();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						stopProgressDialog();

					}
				});
	}

	/**
	 * 获取通讯录分类后修改过的子数据
	 *
	 */
	private void getStaffupdate() {
		mgr = new DBManager(HomePageFragment.this);
		bean.clear();
		HttpUtils http = new HttpUtils(180000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", com.evmedor.app.utils.Config.getCachedUserID(getApplicationContext()));

		http.send(
				HttpRequest.HttpMethod.POST,
				com.evmedor.app.utils.Config.getHttp(getApplicationContext())
						+ "://"
						+ com.evmedor.app.utils.Config
								.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/getstaffupdate",
				params, new RequestCallBack<String>() {


					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String postsdid = "";
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONArray array = jsonObject.getJSONArray("datalist");

							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject2 = array.getJSONObject(i);
									// Builds a comma-separated id list, e.g. sdids 12, 35 and 7
									// give "12,35,7"; getInt throws for a missing or non-numeric
									// sdid, which abandons the whole batch.
									if (postsdid.equals("")) {
										postsdid = postsdid + jsonObject2.getInt("sdid");
									}else{
										postsdid = postsdid + "," +jsonObject2.getInt("sdid");
									}

								bean.add(new SearchBean(jsonObject2.optInt("types"),jsonObject2.optInt("sdid"),jsonObject2
												.optInt("tdid"),jsonObject2.optString("dept_name"),jsonObject2.optString("name"),
										jsonObject2.optString("input_code"),jsonObject2.optString("dept_input_code"),
										jsonObject2.optString("stationname"),jsonObject2.optString("title"),jsonObject2.optString("img"),
										jsonObject2.optString("sex"), jsonObject2.optString("job"),jsonObject2.optString("username")));
							}
							Log.i("tag", "获取数据长度：" + bean.size());
							mgr.Commupdata(bean);
							Log.i("tag", "修改数据长度：" + DBManager.updatastate);
							// DBManager.updatastate is compared with the number of fetched rows,
							// so the ids are reported only when all rows were applied and there
							// was at least one.
							if (bean.size() == DBManager.updatastate) {
								if (bean.size() != 0) {

									poststaffalready(postsdid);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}
				});
	}

	/**
	 * 将获取修改后的数据记录的sdid插入后台数据库，通知获取分类数据后修改备注过得log
	 *
	 * @param postsdid 修改过的条目的sdid
	 */
	private void poststaffalready(String postsdid) {
		Log.i("tag", "postsdid："+postsdid);
		HttpUtils http = new HttpUtils(180000);
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("cursdid", com.evmedor.app.utils.Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("sdid", postsdid);

		http.send(
				HttpRequest.HttpMethod.POST,
				com.evmedor.app.utils.Config.getHttp(getApplicationContext())
						+ "://"
						+ com.evmedor.app.utils.Config
								.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/staffalready",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							Log.i("tag", "修改成功："+jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Created lazily by startProgressDialog and set to null by stopProgressDialog, so each start
	 * after a stop builds a new dialog.
	 */
	public MyDialog progressDialog; // 设置加载对话框

	// 展示
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(HomePageFragment.this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
		progressDialog.setCancelable(false);
	}

	// 关闭
	private void stopProgressDialog() {
		// Safe to call when no dialog is showing, which Jurisdiction relies on when the update
		// extra is absent.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Maps each tab button id to an index and swaps the content fragment; an unknown id falls back
	 * to index 1, the home page.
	 */
	private class Btn implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int index = 1;
			switch (v.getId()) {
			case R.id.homeselect_1:	// 首页
				index = 1;
				break;
			case R.id.homeselect_2:	// 通讯录
				index = 2;
				break;
			case R.id.homeselect_3:	// 工作
				index = 3;
				break;
			case R.id.homeselect_5:	// 个人中心
				index = 5;
				break;
			}
			setContent(index);
		}

		/**
		 * onClick only passes 1, 2, 3 or 5, so content is always set before the replace.
		 */
		private void setContent(int defaultcontent) {
			Fragment content = null;

			switch (defaultcontent) {
			// 首页
			case 1:
				button1.setEnabled(false);
				button2.setEnabled(true);
				button3.setEnabled(true);
				button5.setEnabled(true);
				title.setText(titlestr);
				right_workcheck.setVisibility(View.GONE);// 右侧历史记录
				content = new HomePage();
				break;
			// 通讯录
			case 2:
				button1.setEnabled(true);
				button2.setEnabled(false);
				button3.setEnabled(true);
				button5.setEnabled(true);
				title.setText(R.string.homepage_communication);
				right_workcheck.setVisibility(View.GONE);// 右侧历史记录
				content = new Communication();
				// Selecting the contacts tab pulls changed contact rows each time, subject to the
				// location permission check.
				Jurisdictionupdata();
				break;
			// 工作
			case 3:
				button1.setEnabled(true);
				button2.setEnabled(true);
				button3.setEnabled(false);
				button5.setEnabled(true);
				title.setText(R.string.homepage_check);
				right_workcheck
						.setBackgroundResource(R.mipmap.history_record);// 右侧历史记录
				right_workcheck.setVisibility(View.VISIBLE);
				content = new Work();
				break;
			// 个人中心
			case 5:
				button1.setEnabled(true);
				button2.setEnabled(true);
				button3.setEnabled(true);
				button5.setEnabled(false);
				title.setText(R.string.homepage_per);
				right_workcheck.setVisibility(View.GONE);// 右侧历史记录
				content = new Personal_Center();
				break;
			}
			// 更新界面
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.linearLayout_top, content).commitAllowingStateLoss();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void Jurisdiction() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			/**
			 * 获取通讯录信息，并且判断是否存在更新，成功获取权限对应方法
			 */
			mgr = new DBManager(HomePageFragment.this);
			try {
				localVersion = getVersionName();// 获取当前版本代码方法
				// Without the toupdata extra only the progress dialog is stopped; with "updata"
				// the version check runs and the contacts are downloaded when the local query
				// returns none; any other value does nothing.
				if (getIntent().getStringExtra("toupdata") == null) {
					stopProgressDialog();
				} else if (getIntent().getStringExtra("toupdata")
						.equals("updata")) {

					requestLatestVersion();// 版本更新检测

					bean = mgr.QueryPel();
					if (bean.size() <= 0) {
						getSearchData();
					}
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}

		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void Jurisdictionupdata() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			/**
			 * 已有权限时获取通讯录变动数据
			 */
			getStaffupdate();// 当有变动时候修改数据。

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode, grantResults);

	}

	/**
	 * Acts only when the first result in grantResults is granted, and chooses the tab from
	 * HomePageAnimation.type (0, 1 or 5) rather than the static type; any other value leaves the
	 * screen as initView set it.
	 */
	private void doNext(int requestCode, int[] grantResults) {
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (HomePageAnimation.type == 0) {
					title.setText(R.string.homepage_per);
					right_workcheck.setVisibility(View.GONE);// 右侧历史记录

					button1.setEnabled(true);
					button2.setEnabled(true);
					button3.setEnabled(true);
					button5.setEnabled(false);
					button5.setChecked(true);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.linearLayout_top, new Personal_Center())
							.commitAllowingStateLoss();
				} else if (HomePageAnimation.type == 1) {// 首页显示
					title.setText(titlestr);
					right_workcheck.setVisibility(View.GONE);// 右侧历史记录
					button1.setChecked(true);
					button2.setEnabled(true);
					button3.setEnabled(true);
					button5.setEnabled(true);
					button1.setEnabled(false);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.linearLayout_top, new HomePage()).commitAllowingStateLoss();
				} else if (HomePageAnimation.type == 5) {
					title.setText(R.string.homepage_check);
					right_workcheck
							.setBackgroundResource(R.mipmap.history_record);// 右侧历史记录
					right_workcheck.setVisibility(View.VISIBLE);
					button1.setEnabled(true);
					button2.setEnabled(true);
					button3.setEnabled(false);
					button5.setEnabled(true);
					button3.setChecked(true);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.linearLayout_top, new Work()).commitAllowingStateLoss();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * 有存储权限时关闭数据库并重置首页类型
		 */
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			
			mgr = new DBManager(HomePageFragment.this);
			mgr.closeDB();
			HomePageAnimation.type = 1;
		} 
	}

}
