/*
 * Shows the posts of one forum section. The section id and display fields arrive as intent extras,
 * and one POST request fetches the post list, which is split into marked posts (ISTOP 1, 2 or 3)
 * and ordinary posts. The marked posts feed the upper ListView through the inner collapsible
 * adapter, and the rest feed the lower one through ForumChildListAdapter. Tapping a row opens
 * ForumChildDetail with that post's id, and tapping the header opens ForumDetail with the section
 * extras. Data loads only once write-storage permission is held, either straight from onCreate or
 * from the grant callback, and a progress dialog covers the time from request to response.
 */
package com.evmedor.app.mainframe.homepage.forum;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evmedor.app.R;
import com.evmedor.app.bean.ForumChildListBean;
import com.evmedor.app.bean.ForumChildTopListBean;
import com.evmedor.app.model.ForumChildListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//版块帖子列表
public class ForumChildList extends Activity {
	/**
	 * Shared by all click handlers, and each handler overwrites it before starting the next
	 * screen.
	 */
	private Intent intent;
	private ForchildToplistAdapter adapterTop;
	private ForumChildListAdapter adapter;
	private LinearLayout forum_detail_layout;
	private TextView forchild_name;
	private TextView forchild_top;
	private MyDialog progressDialog;
	private Dialog dialog;
	private ListView forchild_toplist;
	private ListView forchild_content;
	private TextView forchild_topview;
	private TextView forchild_introduce;
	private ImageView right_img;
	private LinearLayout layout_top;
	private ImageView forchild_img;
	/**
	 * The top adapter keeps a reference to this same list, so its row positions index straight
	 * into it.
	 */
	private ArrayList<ForumChildTopListBean> topList = new ArrayList<ForumChildTopListBean>();
	private ArrayList<ForumChildListBean> childList = new ArrayList<ForumChildListBean>();
	private ImageView forchild_more;

	/**
	 * Must match the code checked in onRequestPermissionsResult. Both use 0 here.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
	private String CLASS_ID;
	private String IMGINDEX;
	private String NAME;
	private String POSTSNUM;
	private String INTRO;
	/**
	 * Sent as the "pages" parameter. Nothing here changes it, so only page 0 is requested.
	 */
	private int pagenumber = 0;
	private boolean isToplist = false;
	private static final String TAG = "TimeWorkList";

	private int topNumber = 0;

	@TargetApi(Build.VERSION_CODES.M)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView or the framework throws.
		// gettitlebar then fills it in after the content exists.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.forumchild);
		gettitlebar();

		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		// If the permission is missing, only the request is made here; onRequestPermissionsResult
		// loads the data once the user grants it.
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// 申请WRITE_EXTERNAL_STORAGE权限
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			// The extras are read before init and getdata because the request needs CLASS_ID and
			// the header click forwards the other four values.
			startProgressDialog();
			CLASS_ID = getIntent().getStringExtra("CLASS_ID");// 板块ID
			IMGINDEX = getIntent().getStringExtra("IMGINDEX");
			NAME = getIntent().getStringExtra("NAME");
			POSTSNUM = getIntent().getStringExtra("POSTSNUM");
			INTRO = getIntent().getStringExtra("INTRO");
			init();
			getdata();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant for request code 0 loads data. A denial, or an empty result when the
		// request is interrupted, leaves the screen without data and without a progress dialog.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startProgressDialog();
			CLASS_ID = getIntent().getStringExtra("CLASS_ID");// 板块ID
			IMGINDEX = getIntent().getStringExtra("IMGINDEX");
			NAME = getIntent().getStringExtra("NAME");
			POSTSNUM = getIntent().getStringExtra("POSTSNUM");
			INTRO = getIntent().getStringExtra("INTRO");
			init();
			getdata();
		}
	}

	/**
	 * Must run before getdata, because onSuccess writes to forchild_topview and both list views
	 * looked up here.
	 */
	private void init() {

		forchild_name = (TextView) findViewById(R.id.forchild_name);
		forum_detail_layout = (LinearLayout) findViewById(R.id.forum_detail_layout);
		forchild_introduce = (TextView) findViewById(R.id.forchild_name);
		forchild_topview= (TextView) findViewById(R.id.forchild_topview);
		forchild_content = (ListView) findViewById(R.id.forchild_content);
		forchild_toplist = (ListView) findViewById(R.id.forchild_toplist);
		forchild_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(getApplicationContext(), ForumChildDetail.class);//跳转到帖子详情
				intent.putExtra("POSTS_ID", childList.get(position).getPOSTS_ID());
				startActivity(intent);
			}
		});
		forchild_toplist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The top adapter reports one row when collapsed, so with an empty topList that
				// row has no post and the tap is ignored.
				if (position >= topList.size()) {
					return;
				}
				intent = new Intent(getApplicationContext(), ForumChildDetail.class);//跳转到帖子详情
				intent.putExtra("POSTS_ID", topList.get(position).getPOSTS_ID());
				startActivity(intent);
			}
		});

		forum_detail_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), ForumDetail.class);
				intent.putExtra("IMGINDEX", IMGINDEX);
				intent.putExtra("NAME", NAME);
				intent.putExtra("POSTSNUM", POSTSNUM);
				intent.putExtra("INTRO", INTRO);
				startActivity(intent);
			}
		});
	}

	/**
	 * Appends every returned post to topList or childList, which are never cleared, then builds
	 * fresh adapters over them. Failure only shows a toast, and every path closes the progress
	 * dialog.
	 */
	private void getdata() {
		// 获取版块的帖子列表
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("CLASSID", CLASS_ID);
		params.addQueryStringParameter("SEARCHTYPE", "");
		// Sends the cached user id so the server can tie the request to the signed-in user.
		params.addQueryStringParameter("SDID", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("pages", pagenumber + "");

		httpUtils.send(HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/GetPostsList", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							Log.i("ForumChildList", "数据：" + jsonObject);
							// Only action 0 counts as success. Any other value leaves the lists
							// and list views untouched but still closes the dialog below.
							if (jsonObject.getInt("action") == 0) {
								JSONArray array = jsonObject.getJSONArray("datalist");

								// getString throws on any missing key, which stops the loop. Rows
								// added before that point stay in the lists, but no adapter is
								// set.
								for (int i = 0; i < array.length(); i++) {

									JSONObject object = array.getJSONObject(i);
									// ISTOP "1", "2" or "3" sends a post to the top list. Any
									// other value, including "0", sends it to the ordinary list.
									if (("1".equals(object.getString("ISTOP"))) || ("2".equals(object.getString("ISTOP"))) || ("3".equals(object.getString("ISTOP")))) {
										topList.add(new ForumChildTopListBean(
												object.getString("TIMES"),
												object.getString("ISTOP"),
												object.getString("POSTS_ID"),
												object.getString("BROWSE"),
												object.getString("POSTS_NAME"),
												object.getString("SDID"),
												object.getString("RECOMMEND"),
												object.getString("ADDESSANCE"),
												object.getString("TITLE"),
												object.getString("POSTS_STYLE"),
												object.getString("CLASS_ID"),
												object.getString("COMMENTNUM"),
												object.getString("LIKENUM"),
												object.getString("POSTS_DATE"),
												object.getString("COLLECTIONNUM")
										));
									} else{
										childList.add(new ForumChildListBean(
												object.getString("TIMES"),
												object.getString("ISTOP"),
												object.getString("POSTS_ID"),
												object.getString("BROWSE"),
												object.getString("POSTS_NAME"),
												object.getString("SDID"),
												object.getString("RECOMMEND"),
												object.getString("ADDESSANCE"),
												object.getString("TITLE"),
												object.getString("POSTS_STYLE"),
												object.getString("CLASS_ID"),
												object.getString("COMMENTNUM"),
												object.getString("LIKENUM"),
												object.getString("POSTS_DATE"),
												object.getString("COLLECTIONNUM")
										));
									}

								}
								// The section label above the top list appears only when at least
								// one marked post came back.
								if(topList.size()>0){
									forchild_topview.setVisibility(View.VISIBLE);
								}else{
									forchild_topview.setVisibility(View.GONE);
								}
								adapterTop = new ForchildToplistAdapter(ForumChildList.this, topList);
								forchild_toplist.setAdapter(adapterTop);

								adapter = new ForumChildListAdapter(ForumChildList.this, childList);
								forchild_content.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after success, a non-zero action or a parse error, so every
						// received response closes the dialog.
						stopProgressDialog();
					}
				});

	}

	//置顶帖
	public class ForchildToplistAdapter extends BaseAdapter implements OnClickListener {
		private Context context;
		private ArrayList<ForumChildTopListBean> forumChildTopListBean;
		/**
		 * Starts collapsed (false), showing one row. Expanded (true) shows every marked post. This
		 * field is separate from the activity field of the same name.
		 */
		private boolean isToplist = false;

		public ForchildToplistAdapter(Context context,ArrayList<ForumChildTopListBean> forumChildTopListBean) {
			this.context = context;
			this.forumChildTopListBean = forumChildTopListBean;
		}

		@Override
		public int getCount() {
			// Example: with 3 marked posts the list shows 1 row collapsed and 3 expanded. With
			// none it shows 1 row collapsed and 0 expanded.
			return isToplist ? forumChildTopListBean.size() : 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean. Callers read topList directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the row's child views once, then reuses them through the tag
			// when the list recycles a row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.forumchiltoplist, null);
				holder.forchild_top_content = (TextView) convertView.findViewById(R.id.forchild_top_content);
				holder.forchild_top_state = (TextView) convertView.findViewById(R.id.forchild_top_state);
				holder.forchild_more = (LinearLayout) convertView.findViewById(R.id.forchild_more);
				holder.forchild_more_img = (ImageView) convertView.findViewById(R.id.forchild_more_img);
				holder.forchild_top_layout  = (LinearLayout) convertView.findViewById(R.id.forchild_top_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Needed because the collapsed count is 1 even when the list is empty. Without this
			// guard, get(position) would throw on an empty list.
			if (forumChildTopListBean.size()>0){
				holder.forchild_top_layout.setVisibility(View.VISIBLE);
				holder.forchild_top_content.setText(forumChildTopListBean.get(position).getTITLE());
				// Every bean here has ISTOP 1, 2 or 3 because getdata filters on those values, so
				// one branch always sets the label.
				if(forumChildTopListBean.get(position).getISTOP().equals("1")){
					holder.forchild_top_state.setText("置顶");
				}else if(forumChildTopListBean.get(position).getISTOP().equals("2")){
					holder.forchild_top_state.setText("精华");
				}else if(forumChildTopListBean.get(position).getISTOP().equals("3")){
					holder.forchild_top_state.setText("推荐");
				}
			}


			// Every row's "more" area routes to this adapter's onClick, which toggles between
			// collapsed and expanded.
			holder.forchild_more.setOnClickListener(this);
			if(forumChildTopListBean.size()>0){
				// The arrow shows only on a row whose bean equals the first bean. It points down
				// while collapsed and up while expanded.
				if(forumChildTopListBean.get(position).equals(forumChildTopListBean.get(0))){
					holder.forchild_more_img.setVisibility(View.VISIBLE);
					if(!isToplist){
						holder.forchild_more_img.setBackgroundResource(R.mipmap.cloud_arrow_down);
					}else{
						holder.forchild_more_img.setBackgroundResource(R.mipmap.cloud_arrow_up);
					}
				}else{
					holder.forchild_more_img.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		@Override
		public void onClick(View v) {
			// Flips isToplist and refreshes through the activity's adapterTop field, which getdata
			// set to this adapter. The refresh makes getCount switch between 1 and the full size.
			switch (v.getId()) {
			case R.id.forchild_more:
				if (isToplist) {
					isToplist = false;
					adapterTop.notifyDataSetChanged();
				} else {
					isToplist = true;
					adapterTop.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
		class ViewHolder {
			TextView forchild_top_content;
			TextView forchild_top_state;
			LinearLayout forchild_more;
			ImageView forchild_more_img;
			LinearLayout forchild_top_layout;
		}
	}

	/**
	 * Wraps the given view in a dialog that fills the screen width, sizes its height to the
	 * content, and closes on an outside touch.
	 */
	public void getPosition(View view) {

		dialog = new Dialog(this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Offsets the window horizontally by the full display width, with no vertical offset.
			lp.x = getWindowManager().getDefaultDisplay().getWidth();
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}


	/**
	 * Fills the custom title requested in onCreate, so it must run after setContentView. The left
	 * area closes this screen and returns to the previous one.
	 */
	private void gettitlebar() {
		Window window = getWindow();
		// 设置标题的背景
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		// 设置标题内容
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText("列表");
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.search);
		er_wei_ma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前页面
				ForumChildList.this.finish();
			}
		});
	}

	/**
	 * Creates the dialog lazily and reuses it until stopProgressDialog clears the field.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Clearing the field makes the next start build a new dialog. A second call in a row does
	 * nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
