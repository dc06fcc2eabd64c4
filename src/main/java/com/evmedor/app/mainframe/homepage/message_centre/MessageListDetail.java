/*
 * Shows one message's detail screen: a header with title, type, publisher and time, an HTML body
 * in a WebView, and a list of attachments. The launching intent decides where the header comes
 * from: intent extras when opened from the message list, or a getContentView request when opened
 * from a push. The body page and the attachment list (getAnnex) are always loaded, from the server
 * address that Config caches. Tapping an attachment opens it for online reading in WebPage and
 * copies that row's ids into the shared fields that downLoadFile later posts. After a storage
 * permission grant, a confirm dialog can download the file under SHTJOA on external storage and
 * open it with a viewer app.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.EnclosureBean;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.model.MessageDetailTestAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The string fields tpiid, tpiaord, filename, filepaht, filetype, fileview and tfp_flagtype are
 * shared state. getData and the item click write them, and downLoadFile reads them on its worker
 * thread.
 */
public class MessageListDetail extends Activity {

	private ScrollView scrollView;
	private ProgressBar mesprogressbar;
	private WebView detail_web;
	private TextView detail_t1, detail_t2, detail_t3, detail_t4;
	private LinearLayout detailenclosure, messcs;
	private MessageDetailTestAdapter adapter;
	private ArrayList<EnclosureBean> gridlist = new ArrayList<EnclosureBean>();
	private TextView tpititle;// 标题
	private TextView ticname;// 类型
	private TextView name;// 发布者
	private TextView tpidate2;// 时间
	private MyDialog progressDialog;
	private String tpiid = "";
	private String tpiaord = "";
	private String filename = "";
	private String filepaht = "";
	private String filetype = "";
	private String fileview = "";
	private String tfp_flagtype = "";
	private String path;
	private Dialog dialog;
	private MyListView myListView;
	private Button Online_reading_x;
	private String str;
	private String[] value = { "text", "jpg", "jpeg", "bmp", "png", "tif",
			"gif", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt" };

	private TextView tmafname_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and gettitlebar fills it in
		// afterwards.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelistdetail);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		gettitlebar();
		// init binds the header TextViews, so it must run before getPutExtra or getdata writes to
		// them.
		init();
		// The intent must carry a Jumplist extra, because equals is called on it directly. A value
		// other than the two tested leaves the header empty.
		if ((getIntent().getStringExtra("Jumplist")).equals("messagelist")) {
			getPutExtra();
		}
		if ((getIntent().getStringExtra("Jumplist")).equals("Messagepush")) {
			getdata();
		}
		WebView();
		getData();
	}

	/**
	 * Header loader for push launches: it POSTs tpiid, type and the cached user id with a 10 000
	 * ms timeout.
	 */
	public void getdata() {
		HttpUtils ht = new HttpUtils(1000 * 10);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tpiid", getIntent().getStringExtra("tpiid"));
		params.addQueryStringParameter("type", getIntent().getStringExtra("type"));
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		ht.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+ "://" + Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/getContentView", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT)
								.show();
						stopProgressDialog();

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						try {
							JSONObject jsonObject = new JSONObject(result.result);
							if (jsonObject.getInt("action") == 0) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("datalist");
								// Each row overwrites the four header views, so with several rows
								// the last one is shown.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									tpititle.setText(object.getString("tpititle"));
									ticname.setText(object.getString("ticname"));
									name.setText(object.getString("name"));
									tpidate2.setText(object.getString("tpidate2"));
								}
								stopProgressDialog();

							} else {
								// The literal text "message" is shown here, not a string resource.
								Toast.makeText(getApplicationContext(), "message",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Binds views and sets the start state: the "messcs" block is hidden, the WebView stays
	 * invisible until HelloWebChromeClient reports 100, and the bar's max of 100 matches WebView
	 * progress values.
	 */
	public void init() {
		scrollView = (ScrollView) findViewById(R.id.messscrlll);
		mesprogressbar = (ProgressBar) findViewById(R.id.mesprogressbar);
		tpititle = (TextView) findViewById(R.id.detailtitle);
		ticname = (TextView) findViewById(R.id.detailtype);
		name = (TextView) findViewById(R.id.detailpublisher);
		tpidate2 = (TextView) findViewById(R.id.detailtime);
		detail_web = (WebView) findViewById(R.id.detail_web);

		detail_t1 = (TextView) findViewById(R.id.detail_t1);
		detail_t2 = (TextView) findViewById(R.id.detail_t2);
		detail_t3 = (TextView) findViewById(R.id.detail_t3);
		detail_t4 = (TextView) findViewById(R.id.detail_t4);

		myListView = (MyListView) findViewById(R.id.MyListView);
		detailenclosure = (LinearLayout) findViewById(R.id.detailenclosure);
		messcs = (LinearLayout) findViewById(R.id.messcs);

		messcs.setVisibility(View.GONE);
		scrollView.smoothScrollTo(0, 0);
		mesprogressbar.setMax(100);
		detail_web.setVisibility(View.INVISIBLE);

		detail_t1.setText(R.string.detailtype_t);
		detail_t2.setText(R.string.detailpublisher_t);
		detail_t3.setText(R.string.detailtime_t);
		detail_t4.setText(R.string.detailenclosure_t);

		myListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					@TargetApi(Build.VERSION_CODES.M)
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A name ending in .rar or .zip gets a toast instead of the preview. With
						// |, both endsWith tests are always evaluated.
						filename = gridlist.get(position).getEnclosurename();
						 if(filename.endsWith(".rar") |
						 filename.endsWith(".zip")){
						 Toast.makeText(getApplicationContext(),R.string.connot_open,
						 Toast.LENGTH_SHORT).show();
						 }else {
						 // 单附件在线预览
						 String readurl = gridlist.get(position)
						 .getEnclosurefileview();
						 // This local name shadows the name TextView field inside the listener.
						 String name = gridlist.get(position)
						 .getEnclosurename();
						 // Strips the extension to make the page title, e.g. "report.v2.pdf"
						 // becomes "report.v2". A name with no dot is used whole as the title.
						 int dot = name.lastIndexOf(".");
						 String tam_name = dot >= 0 ? name.substring(0, dot) : name;
						 Intent intent = new Intent(MessageListDetail.this,
						 WebPage.class);
						 intent.putExtra("m_state",
						 "Online_reading_x");
						 intent.putExtra("mail", "leadmail");
						 intent.putExtra("fileviewurl", readurl);
						 intent.putExtra("title", tam_name);
						 startActivity(intent);
						 }
						
						 // Whatever branch ran, the tapped row's code, id, name, stored name and
						 // type replace the shared fields, so a later download targets this
						 // attachment.
						 tpiid = gridlist.get(position).getEnclosurecode();
						 tpiaord = gridlist.get(position).getEnclosureid();
						 filename = gridlist.get(position).getEnclosurename();
						 filepaht = gridlist.get(position)
						 .getEnclosuretpianame();
						 filetype = gridlist.get(position)
						 .getEnclosurefiletype();
					}
				});
	}

	/*
	 * 从服务器端获取数据通过代码
	 */
	public void getData() {
		// Attachment loader: it POSTs the same ids to getAnnex, fills gridlist and binds it to
		// myListView.
		HttpUtils ht = new HttpUtils(1000 * 10);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("tpiid",getIntent().getStringExtra("tpiid"));
		params.addQueryStringParameter("type", getIntent().getStringExtra("type"));
		ht.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+ "://" + Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/getAnnex", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT)
								.show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						try {
							JSONObject jsonObject = new JSONObject(result.result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("datalist");
							// Each row also overwrites the shared file fields, so after the loop
							// they hold the last row's values until an item is tapped. tpiasize is
							// read with optString and may be absent. A missing required key throws
							// and ends the loop, keeping the rows added so far.
							if (jsonObject.getInt("action") == 0) {

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									tpiid = object.getString("tpiid");
									tpiaord = object.getString("tpiaord");
									filename = object.getString("tpiaoriname");
									filepaht = object.getString("tpianame");
									filetype = object.getString("filetype");
									fileview = object.getString("fileview");
									tfp_flagtype = object
											.getString("tfp_flagtype");
									EnclosureBean item = new EnclosureBean(tpiid,
											tpiaord, filename, filepaht,
											object.optString("tpiasize"),filetype,
											fileview, tfp_flagtype);
									gridlist.add(item);
								}
							}
							// This runs whatever action is, so an empty datalist always hides the
							// attachment section.
							if (jsonArray.length() <= 0) {

								detailenclosure.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The adapter is built even after a JSONException, so the list shows
						// whatever rows were parsed.
						adapter = new MessageDetailTestAdapter(MessageListDetail.this,
								gridlist);
						myListView.setAdapter(adapter);
						stopProgressDialog();
					}
				});
	}

	/**
	 * Shows the given view in a full-width, wrap-height dialog; x is set to the display width and
	 * y to 0. A touch outside closes it.
	 */
	private void downdialogShow(final View view) {
		dialog = new Dialog(this,R.style.loading_dialog);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				Window window = dialog.getWindow();
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.x = getWindowManager().getDefaultDisplay().getWidth();
				wl.y = 0;
				wl.width = LayoutParams.MATCH_PARENT;
				wl.height = LayoutParams.WRAP_CONTENT;
				dialog.onWindowAttributesChanged(wl);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
	}

	/*
	 * dialog确定对话
	 */
	protected void showUpdataDialog() {
		// Confirm dialog titled with the current filename. "是" starts downLoadFile, and "否" only
		// closes the dialog.
		View view = getLayoutInflater().inflate(R.layout.message_text, null);
		TextView message = (TextView) view
				.findViewById(R.id.message_message);
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle(filename);
		message.setText("- - - 是否在线预览 - - - ");
		builer.setView(view);
		builer.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadFile();
			}
		});
		builer.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
			
	}

	/*
	 * 对文件的下载
	 */
	public void downLoadFile() {
		// The target is SHTJOA/filename under external storage. path is reused here for the
		// download endpoint, after the WebView has already loaded its own URL from it.
		str = Environment.getExternalStorageDirectory().getPath() + "/SHTJOA/"
				+ filename;
		path = Config.getHttp(getApplicationContext())+ "://" + Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/PublicDownloadFile";
		// Nothing happens, not even a message, when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/SHTJOA/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// A filename that resolves outside SHTJOA, such as "../x.pdf", is refused with a toast
			// before any request is made.
			if (!isInsideFolder(dir, new File(str))) {
				Toast.makeText(getApplicationContext(), R.string.connot_open,
						Toast.LENGTH_SHORT).show();
				return;
			}
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在加载...");
			pd.show();
			new Thread() {
				@Override
				public void run() {
					HttpClient client = new DefaultHttpClient();

					HttpPost httpPost = new HttpPost(path);

					// The POST sends tfp_flag=tpiid, tfp_flagtype and tfp_id=tpiaord as a UTF-8
					// form.
					BasicNameValuePair param1 = new BasicNameValuePair(
							"tfp_flag", tpiid);
					BasicNameValuePair param2 = new BasicNameValuePair(
							"tfp_flagtype", tfp_flagtype);
					BasicNameValuePair param3 = new BasicNameValuePair(
							"tfp_id", tpiaord);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(param1);
					params.add(param2);
					params.add(param3);
					try {
						UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
								params, HTTP.UTF_8);
						httpPost.setEntity(entity);
						try {
							HttpResponse reponse = client.execute(httpPost);
							HttpEntity getEntity = reponse.getEntity();
							// getContentLength returns -1 when the server sends no length. It is
							// cast to int for the dialog's max.
							long length = getEntity.getContentLength();// 获取返回文件内容长度
							pd.setMax((int) length);
							InputStream is = null;
							FileOutputStream fos = null;
							is = getEntity.getContent();// 得到返回的数据流
							if (is != null) {
								File file = new File(str);
								fos = new FileOutputStream(file);
								byte[] buf = new byte[1024];
								int ch = -1;
								int count = 0;
								// The copy goes in 1024-byte chunks, and count adds the bytes read
								// so far. For example, 2500 bytes arrive as reads of 1024, 1024
								// and 452, and the progress moves to 1024, 2048 and 2500.
								while ((ch = is.read(buf)) != -1) {
									fos.write(buf, 0, ch);
									// 处理下载进度
									count += ch;
									pd.setProgress(count);
								}

							}
							fos.flush();
							if (fos != null) {
								fos.close();// 关闭文件流
								is.close();
								pd.dismiss();
							}

							// Runs on the background thread; the activity is started with
							// FLAG_ACTIVITY_NEW_TASK and declares the type that the file's
							// extension gives.
							getPdfFileIntent(str);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Compares canonical paths, which resolve "..", ".", and symbolic links. The separator is
	 * appended so that "/SHTJOA2/a" does not count as inside "/SHTJOA". If the paths cannot be
	 * resolved, the file counts as outside.
	 */
	private static boolean isInsideFolder(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void getPdfFileIntent(String param) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param));
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(param.substring(param.lastIndexOf(".") + 1).toLowerCase());
		intent.setDataAndType(uri, mime != null ? mime : "*/*");
		startActivity(intent);

	}

	/**
	 * Header values for list launches come from the extras tmstitle, sendowner, tmsrns and
	 * tmsdate, in that order into the title, type, publisher and time views.
	 */
	private void getPutExtra() {
		tpititle.setText(getIntent().getStringExtra("tmstitle"));
		ticname.setText(getIntent().getStringExtra("sendowner"));
		name.setText(getIntent().getStringExtra("tmsrns"));
		tpidate2.setText(getIntent().getStringExtra("tmsdate"));
	}

	/**
	 * 设置自定义标题栏
	 */
	private void gettitlebar() {
		// This needs the FEATURE_CUSTOM_TITLE request made in onCreate before setContentView.
		// Otherwise the title views looked up below are not present.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.MessageListDetail_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setVisibility(View.INVISIBLE);
		// The er_wei_ma area acts as the back control and closes this screen.
		er_wei_ma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageListDetail.this.finish();
			}
		});
	}

	/**
	 * Creates the dialog lazily and reuses it while it exists.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * It is a no-op when no dialog exists, so both request callbacks can call it. Setting the
	 * field to null makes the next start build a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 给WebView赋值
	 * 
	 */

	private void WebView() {
		WebSettings webSettings = detail_web.getSettings();
		webSettings.setJavaScriptEnabled(true); // 允许调用JS
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(false); // 缩放按钮
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultTextEncodingName("UTF-8"); // 设置文本编码
		webSettings.setLoadWithOverviewMode(true); // 把内容根据屏幕进行缩放

		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		detail_web.requestFocus();
		detail_web.requestFocusFromTouch();
		 // The body page is NewContent.aspx with TPIID taken from the intent's tpiid extra.
		 path = Config.getHttp(getApplicationContext())+ "://" + Config.getCachedIP_Adress(getApplicationContext())
		 + "/APP/NewContent.aspx?TPIID="
		 + getIntent().getStringExtra("tpiid");
		detail_web.setWebViewClient(new HelloWebViewClient());
		detail_web.setWebChromeClient(new HelloWebChromeClient());
		// The WebView renders with a software layer.
		detail_web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		detail_web.loadUrl(path);
		// The touch listener stops the enclosing ScrollView from taking the WebView's gestures. It
		// returns false so the WebView still handles the event itself.
		detail_web.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((WebView) v).requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * The WebView's progress (0 to 100) drives mesprogressbar. At 100 it swaps the bar for the
	 * page and scrolls back to the top, because the page becomes visible only then.
	 */
	private class HelloWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mesprogressbar.setProgress(newProgress);
			if (newProgress == 100) {
				mesprogressbar.setVisibility(ProgressBar.INVISIBLE);
				detail_web.setVisibility(WebView.VISIBLE);
				scrollView.smoothScrollTo(0, 0);
			}
		}
	}

	/**
	 * Every link loads inside this same WebView. Returning true marks the navigation as handled
	 * here.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * The request code for the storage permission, matched in doNext.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0; // 自定义请求码

	/**
	 * 请求权限回调
	 *
	 * @param requestCode  自定义请求码
	 * @param permissions  权限名称
	 * @param grantResults 授权结果（授权、未授权）
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 将授权结果交给doNext方法进行处理
		doNext(requestCode, grantResults);
	}

	/**
	 * 处理权限请求回调
	 *
	 * @param requestCode  请求码
	 * @param grantResults 授权结果（授权、未授权）
	 */
	private void doNext(int requestCode, int[] grantResults) {
		// An empty grantResults, as when the request is interrupted, or a denial does nothing.
		// Only a grant for this code opens the confirm dialog.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showUpdataDialog();
			}
		}
	}
}
