/*
 * Runs a survey or vote one question at a time: a GET to StartSurveyAndVote returns groups of
 * topics, which are flattened into a question list and a separate list of every option tagged with
 * its question id. Current() copies the options of question i into vote_StaItemBeans2, marking
 * those already answered, and a fresh Vote_StartAdapter is built over that list, whose state map
 * holds the chosen rows. Moving back or forward first checks the selection count against the
 * question's tetscore limit, then getChoose() saves the choice into vote_StaPreservas as a
 * comma-joined answer before i changes. The title-bar submit opens a confirm dialog that saves the
 * question on screen, requires a saved answer for every question and sends them all to
 * EndSurveyAndVote.
 */
package com.evmedor.app.mainframe.my_center.vote;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.Vote_StaBean;
import com.evmedor.app.bean.Vote_StaItemBean;
import com.evmedor.app.bean.Vote_StaItemBean2;
import com.evmedor.app.bean.Vote_StaPreserva;
import com.evmedor.app.model.Vote_StartAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调查投票界面开始页面
 */
public class Vote_Start extends Activity implements OnClickListener {
	private TextView vote_title, vote_startTop, vote_starttype;
	/**
	 * Id of the question on screen, set by Current(); being static it is shared by every instance
	 * of this class, and getChoose() uses it to look up a saved answer.
	 */
	public static String type = "";
	private MyListView vote_startlist;
	private RelativeLayout vote_lastback, vote_nextback, vote_startsubject;
	/**
	 * All questions in server order; index i picks the one on screen.
	 */
	private ArrayList<Vote_StaBean> vote_StaBeans = new ArrayList<Vote_StaBean>();
	/**
	 * Options of every question, matched to their question by tetid in Current().
	 */
	private ArrayList<Vote_StaItemBean> vote_StaItemBeans = new ArrayList<Vote_StaItemBean>();
	/**
	 * Options of the current question only; cleared and refilled on each move and handed to the
	 * adapter, so row positions index into it.
	 */
	private ArrayList<Vote_StaItemBean2> vote_StaItemBeans2 = new ArrayList<Vote_StaItemBean2>();
	/**
	 * Saved answers, one per question visited, each vaanswer holding chosen 1-based option numbers
	 * joined by commas, such as "1,3".
	 */
	private ArrayList<Vote_StaPreserva> vote_StaPreservas = new ArrayList<Vote_StaPreserva>();
	private Vote_StartAdapter adapter;
	/**
	 * Index of the current question; onClick keeps it within 0 to vote_StaBeans.size() - 1.
	 */
	private int i = 0;
	private TextView submit_tv;
	private Button submit_sure, submit_cancel;
	private String subjectid = "";
	private String optionid = "";
	private int options = 0;
	/**
	 * tetnum and tetscore hold the current question's values from Current(); tetscore is the most
	 * entries allowed in adapter.state, and a value of 0 or less skips that check.
	 */
	public static int tetnum = 0;
	public static int tetscore;
	private String tetispic;
	private Dialog dialog;
	/**
	 * requestWindowFeature must run before setContentView, and gettitlebar() installs the custom
	 * title only after it; init() finds the list view before the request whose callback fills it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.vote_start);
		gettitlebar();
		init();
		getData();
	}

	/**
	 * Each arrow refuses to move while adapter.state has more entries than tetscore allows or none
	 * at all; at the first or last question the click does nothing. With tetscore 2, three ticked
	 * rows show the limit toast and i stays put.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vote_lastback:
			if (i > 0) {
				Log.i("tag", "上一题长度：" + adapter.state.size());
				if (adapter.state.size() > tetscore && tetscore > 0) {
					Toast.makeText(getApplicationContext(), "最多选择：" + tetscore + "项", 0).show();
					break;
				}
				if (adapter.state.size() <= 0) {
					Toast.makeText(getApplicationContext(), "请选择选项", 0).show();
					break;
				}
				getlast();
			}
			break;
		case R.id.vote_nextback:
			if (i < vote_StaBeans.size() - 1) {
				Log.i("tag", "下一题长度：" + adapter.state.size());
				if (adapter.state.size() > tetscore && tetscore > 0) {
					Toast.makeText(getApplicationContext(), "最多选择：" + tetscore + "项", 0).show();
					break;
				}
				if (adapter.state.size() <= 0) {
					Toast.makeText(getApplicationContext(), "请选择选项", 0).show();
					break;
				}
				getnext();
			}
			break;

		default:
			break;
		}
	}

	/** 网络加载数据 **/
	private void getData() {
		// The loading dialog stays up until either callback runs; the 15000 ms timeout bounds the
		// wait, and tesid and vhidx come from the launching intent.
		startProgressDialog();
		HttpUtils utils = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("tesid", getIntent().getStringExtra("tesid"));
		params.addQueryStringParameter("vhidx", getIntent().getStringExtra("vhidx"));
		params.addQueryStringParameter("type", "0");
		utils.send(HttpRequest.HttpMethod.GET,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/StartSurveyAndVote",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// No adapter is built on failure, so the title-bar submit returns early.
						Toast.makeText(getApplicationContext(), R.string.connect_failed, 0).show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							/************* 题目数据 *************/
							JSONArray voteArray = jsonObject.getJSONArray("datalist");
							// Topics of every group go into one flat list, so question numbering
							// runs across groups.
							for (int i = 0; i < voteArray.length(); i++) {
								JSONObject votejsonobject = voteArray.getJSONObject(i);
								// getString followed by a new JSONArray accepts topiclist whether
								// it arrives as an array or as JSON text.
								JSONArray subjectarray = new JSONArray(votejsonobject.getString("topiclist"));
								for (int j = 0; j < subjectarray.length(); j++) {
									JSONObject votejson = subjectarray.getJSONObject(j);

									vote_StaBeans.add(new Vote_StaBean(votejson.getString("tetid"),
											votejson.getString("tetname"), votejson.getString("tetscore"),
											votejson.getString("tetispic"), votejson.getInt("tetnum"),
											votejson.getString("vaanswer")));
									/************* 选项数据 *************/
									JSONArray voteitemarray = votejson.getJSONArray("optionlist");
									for (int k = 0; k < voteitemarray.length(); k++) {
										JSONObject voteitemjson = voteitemarray.getJSONObject(k);

										// teoidx is zero-based in the response; adding 1 gives
										// 1-based strings, so teoidx 0 becomes "1", and these
										// numbers are what vaanswer sends back.
										vote_StaItemBeans
												.add(new Vote_StaItemBean(voteitemjson.getString("tetid"),
														"" + (voteitemjson.getInt("teoidx") + 1),
														voteitemjson.getString("teocontent"),
														voteitemjson.getString("teoextend"),
														voteitemjson.getString("teoisright")));

									}
								}

							}
						} catch (JSONException e) {
							// A parse error ends parsing early, but questions added before it are
							// still shown.
							e.printStackTrace();
						}
						// Current() must fill vote_StaItemBeans2 before the adapter is built over
						// it. If no question was parsed, no question is shown.
						stopProgressDialog();
						if (vote_StaBeans.isEmpty()) {
							return;
						}
						Current();
						adapter = new Vote_StartAdapter(Vote_Start.this, vote_StaItemBeans2);
						vote_startlist.setAdapter(adapter);
					}

				});
	}

	private void init() {
		vote_title = (TextView) findViewById(R.id.vote_title);
		vote_startTop = (TextView) findViewById(R.id.vote_startTop);
		vote_starttype = (TextView) findViewById(R.id.vote_starttype);
		vote_startlist = (MyListView) findViewById(R.id.vote_startlist);

		vote_lastback = (RelativeLayout) findViewById(R.id.vote_lastback);
		vote_nextback = (RelativeLayout) findViewById(R.id.vote_nextback);
		vote_startsubject = (RelativeLayout) findViewById(R.id.vote_startsubject);

		vote_lastback.setOnClickListener(this);
		vote_nextback.setOnClickListener(this);
		vote_startsubject.setOnClickListener(this);

	}

	/** 当前第几个题目 **/
	private void Current() {
		/** 获取此题分数及此题 ID **/
		Log.i("tag", "当前第几个题目i = " + i);
		// tetscore must be an integer string or parseInt throws here.
		tetscore = Integer.parseInt(vote_StaBeans.get(i).getTetscore());
		type = vote_StaBeans.get(i).getTetid();
		tetnum = vote_StaBeans.get(i).getTetnum();
		tetispic = vote_StaBeans.get(i).getTetispic();

		// With i = 2 of 5 questions this shows "3/5", and the title gets the prefix "3.".
		vote_startTop.setText(i + 1 + "/" + vote_StaBeans.size());
		vote_title.setText(i + 1 + "." + vote_StaBeans.get(i).getTetname());

		/** 题目是单选还是多选 **/
		if (vote_StaBeans.get(i).getTetscore().equals("1")) {
			// Only a tetscore of exactly "1" is labelled single choice; any other value is
			// labelled multiple.
			vote_starttype.setText("单选");
		} else {
			vote_starttype.setText("多选");
		}

		Log.i("tag", "已选中的选项长度：" + vote_StaPreservas.size());
		/** 根据ID显示相对应题目的选项 **/
		for (int j = 0; j < vote_StaItemBeans.size(); j++) {
			// An option of the current question gets state 1 when its number appears in a saved
			// answer for this id; a saved "1,3" marks options "1" and "3" and leaves "2" at 0.
			if (type.equals(vote_StaItemBeans.get(j).getTetid())) {

				int state = 0;
				for (int k = 0; k < vote_StaPreservas.size(); k++) {
					if (vote_StaPreservas.get(k).getTetid().equals(type)) {
						String[] str = vote_StaPreservas.get(k).getVaanswer().split(",");
						for (int c = 0; c < str.length; c++) {
							String st = str[c];
							if (vote_StaItemBeans.get(j).getTeoidx().equals(st)) {
								state = 1;
							}
						}
					}
				}
				// tetispic comes from the question, not the option, so every row of one question
				// shares it.
				vote_StaItemBeans2.add(new Vote_StaItemBean2(vote_StaItemBeans.get(j).getTetid(),
						vote_StaItemBeans.get(j).getTeoidx(), vote_StaItemBeans.get(j).getTeocontent(), tetispic,
						vote_StaItemBeans.get(j).getTeoextend(), vote_StaItemBeans.get(j).getCount(), state));
			}
		}
	}

	/** 上一题 **/
	private void getlast() {
		// The selection must be saved before the list is cleared, because getChoose() reads option
		// numbers from vote_StaItemBeans2 by row position; a new adapter is then built over the
		// refilled list.
		getChoose();
		vote_StaItemBeans2.clear();
		i--;
		Current();
		adapter = new Vote_StartAdapter(Vote_Start.this, vote_StaItemBeans2);
		vote_startlist.setAdapter(adapter);

	}

	/** 下一题 **/
	private void getnext() {

		getChoose();

		vote_StaItemBeans2.clear();
		i++;
		Current();
		adapter = new Vote_StartAdapter(Vote_Start.this, vote_StaItemBeans2);
		vote_startlist.setAdapter(adapter);
	}

	/** 获取选中项 **/
	private void getChoose() {

		// Only the presence of a key is tested below, so any position present in the map counts as
		// chosen whatever its Boolean value.
		HashMap<Integer, Boolean> ID = adapter.state;
		String vaanswer1 = "";
		String teoidx1 = "";
		String repeat = "";
		// Searches saved answers for the current id, comparing with ==; repeat staying empty
		// decides between adding a new entry and overwriting.
		for (int j = 0; j < vote_StaPreservas.size(); j++) {
			if (type == vote_StaPreservas.get(j).getTetid()) {
				repeat = vote_StaPreservas.get(j).getVaanswer();
				vote_StaPreservas.get(j).getTetid();
			}

		}
		Log.i("tag", "查询值：" + repeat);
		if (repeat.equals("")) {
			/** 存储选中项目 **/
			String tetid = vote_StaBeans.get(i).getTetid();
			// Rows are read in list order, so rows 0 and 2 carrying numbers "1" and "3" give
			// "1,3".
			for (int k = 0; k <= adapter.getCount(); k++) {
				if (ID.get(k) != null) {
					Log.i("tag", "J：" + k);
					teoidx1 = vote_StaItemBeans2.get(k).getTeoidx();
					if (vaanswer1.equals("")) {
						vaanswer1 = vaanswer1 + teoidx1;
					} else {
						vaanswer1 = vaanswer1 + "," + teoidx1;
					}
				}
			}
			Log.i("tag", "选中选项：" + vaanswer1 + "---已存在：" + repeat);

			vote_StaPreservas.add(new Vote_StaPreserva(tetid, vaanswer1, ""));
			// Clearing empties the map the current adapter holds, since ID is that same object.
			ID.clear();
			Log.i("tag", "选中长度：" + vote_StaPreservas.size());
		} else {
			/** 存储重复选中项目 **/
			vote_StaBeans.get(i).getTetid();
			// The answer is rebuilt from the rows the same way as in the branch above.
			for (int k = 0; k <= adapter.getCount(); k++) {
				if (ID.get(k) != null) {
					Log.i("tag", "重复J：" + k);
					teoidx1 = vote_StaItemBeans2.get(k).getTeoidx();
					if (vaanswer1.equals("")) {
						vaanswer1 = vaanswer1 + teoidx1;
					} else {
						vaanswer1 = vaanswer1 + "," + teoidx1;
					}
					Log.i("tag", "重复选中选项：" + vaanswer1 + "---重复已存在：" + repeat);
				}
			}

			// Saved entries matching the id are overwritten instead of adding another, so the
			// count checked at submit is not raised by revisits.
			for (int k = 0; k < vote_StaPreservas.size(); k++) {
				if (type == vote_StaPreservas.get(k).getTetid()) {
					vote_StaPreservas.get(k).setVaanswer(vaanswer1);
				}
			}

			ID.clear();
			Log.i("tag", "重复选中长度：" + vote_StaPreservas.size());
		}
	}

	/**
	 * Must run after setContentView, since the custom title layout fills the feature requested in
	 * onCreate.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		// 标题
		TextView title = (TextView) findViewById(R.id.title_id);
		// ImageView
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		// 点击区域
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		LinearLayout right_linear = (LinearLayout) findViewById(R.id.right_linear);
		// 右侧文本
		TextView hold = (TextView) findViewById(R.id.hold);

		// 设置
		title.setText(R.string.vote_start_t);
		hold.setText(R.string.vote_submit_t);

		left_img.setBackgroundResource(R.mipmap.goback);

		hold.setVisibility(View.VISIBLE);
		// The left area closes the screen without submitting.
		er_wei_ma.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		right_linear.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// adapter stays null until questions load, so submit does nothing before then or
				// when none came back.
				if (adapter == null) {
					return;
				}
				// The same limits as the arrows apply to the question on screen before the confirm
				// dialog opens.
				if (adapter.state.size() > tetscore && tetscore > 0) {
					Toast.makeText(getApplicationContext(), "最多选择：" + tetscore + "项", 0).show();
				} else if (adapter.state.size() <= 0) {
					Toast.makeText(getApplicationContext(), "请选择选项", 0).show();
				} else {
					SearchView();
				}

			}
		});

	}

	/** 提交数据 **/
	private void EndSurveyAndVote(final String str) {
		// Brackets around str send the comma-joined answer objects as one list in the answerlist
		// query parameter, together with vhstate 1.
		HttpUtils utils = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("tesid", getIntent().getStringExtra("tesid"));
		params.addQueryStringParameter("vhidx", getIntent().getStringExtra("vhidx"));
		params.addQueryStringParameter("answerlist", "[" + str + "]");
		params.addQueryStringParameter("vhstate", "1");
		utils.send(HttpRequest.HttpMethod.GET,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/EndSurveyAndVote",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed, 0).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);

							Log.i("tag", "提交返回数据：" + jsonObject);
							// action 0 in the reply counts as success and closes the screen; any
							// other value leaves it open with a failure toast.
							if (jsonObject.getInt("action") == 0) {
								Toast.makeText(getApplicationContext(), "提交成功", 0).show();
								finish();
							} else {
								Toast.makeText(getApplicationContext(), "提交失败", 0).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * A new view and dialog are built on every submit press, so each dialog's buttons start
	 * enabled.
	 */
	private void SearchView() {
		final View view = LayoutInflater.from(this).inflate(R.layout.subimt, null);
		submit_tv = (TextView) view.findViewById(R.id.submit_tv);
		submit_sure = (Button) view.findViewById(R.id.submit_sure);
		submit_cancel = (Button) view.findViewById(R.id.submit_cancel);

		submit_tv.setText("您确定要提交么？");
		submit_sure.setText(R.string.gpssuresbmite_t);
		submit_cancel.setText(R.string.backtext);

		submit_sure.setEnabled(true);
		submit_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the question on screen first, so it counts toward the answered total
				// below.
				getChoose();
				String str1 = "";
				for (int j = 0; j < vote_StaPreservas.size(); j++) {
					subjectid = vote_StaPreservas.get(j).getTetid();
					optionid = vote_StaPreservas.get(j).getVaanswer();
					if (str1.equals("")) {
						// Each answer becomes a single-quoted object such as
						// {'tetid':'7','vaanswer':'1,3','varemark':''}, joined to the others by
						// commas.
						str1 = str1 + "{'tetid':'" + subjectid + "','vaanswer':'" + optionid + "','varemark':''}";
					} else {
						str1 = str1 + ",{'tetid':'" + subjectid + "','vaanswer':'" + optionid + "','varemark':''}";
					}

				}
				// With 5 questions and 4 saved entries this shows "还有1题未选" and sends nothing.
				if (vote_StaBeans.size() - vote_StaPreservas.size() > 0) {
					Toast.makeText(getApplicationContext(),
							"还有" + (vote_StaBeans.size() - vote_StaPreservas.size()) + "题未选", 0).show();
				} else {
					Log.i("tag", "提交数据：" + str1);
					EndSurveyAndVote(str1);
					dialog.dismiss();
					// Disabling stops a second send from this dialog's button.
					submit_sure.setEnabled(false);
				}

			}
		});
		submit_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		getPosition(view);

	}

	/**
	 * Shows view in a dialog of full width and wrapped height, with x set to the display width and
	 * y to 0; a touch outside dismisses it, and the field keeps the dialog so the buttons can
	 * close it.
	 */
	public void getPosition(View view) {
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		// 获取窗流对象；
		Window window = dialog.getWindow();
		// 获取对话窗口的参数
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;

		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置窗口的宽高属性
		dialog.onWindowAttributesChanged(wl);
		// 设置点击窗外是否消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/** 加载对话框 **/
	private MyDialog progressDialog;

	/**
	 * The dialog is created lazily and reused while set; stopProgressDialog() drops it, so the
	 * next call makes a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/** 关闭加载对话框 **/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
