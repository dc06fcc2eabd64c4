/*
 * Runs a survey or vote screen that shows one question at a time. getData fetches all questions
 * and their options in one GET request and flattens them into vote_StaBeans (questions) and
 * vote_StaItemBeans (options linked by tetid). Current builds the rows for question index i into
 * vote_StaItemBeans2 and restores any answer already kept in vote_StaPreservas. Each move to
 * another question and each submit first runs getChoose, which reads the adapter's state map or
 * quesconten back into vote_StaPreservas. SearchView then checks that required questions have
 * entries and sends everything through EndSurveyAndVote.
 */
package com.evmedor.app.mainframe.my_center.question;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.evmedor.app.model.Question_StartAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance handles clicks for the previous and next buttons and the subject layout. The
 * title bar's right area opens the submit confirmation.
 */
public class Question_Start extends Activity implements View.OnClickListener{
	private TextView vote_title,vote_startTop,vote_starttype;
	private MyListView vote_startlist;
	private RelativeLayout vote_lastback,vote_nextback,vote_startsubject;
	private Question_StartAdapter adapter;
	/**
	 * Holds one bean per question, in the order the server lists them; index i points into this
	 * list.
	 */
	private ArrayList<Vote_StaBean> vote_StaBeans = new ArrayList<Vote_StaBean>();
	/**
	 * Holds every option of every question in one list; Current picks the options of one question
	 * by matching tetid against type.
	 */
	private ArrayList<Vote_StaItemBean> vote_StaItemBeans = new ArrayList<Vote_StaItemBean>();
	/**
	 * Holds the rows for the question now shown. It is cleared and refilled on each move, and the
	 * adapter reads it by position.
	 */
	private ArrayList<Vote_StaItemBean2> vote_StaItemBeans2 = new ArrayList<Vote_StaItemBean2>();
	/**
	 * Holds the answers kept so far, one entry per question tetid. getChoose adds an entry the
	 * first time and updates it afterwards; submission sends exactly these entries.
	 */
	private ArrayList<Vote_StaPreserva> vote_StaPreservas = new ArrayList<Vote_StaPreserva>();
	private Button submit_cancel,submit_sure;
	private Dialog dialog;
	private TextView submit_tv;
	/**
	 * Holds the tetid of the question now shown; Current sets it and getChoose uses it to find the
	 * matching kept answer.
	 */
	public static String type="";
	private int i=0;
	private String subjectid="";
	private String optionid="";
	private String teoisright="";
	/**
	 * Current sets this to the current question's tettype parsed as an int (1, 2 or 3); the click
	 * checks compare the selection count against it.
	 */
	public static int tetscore=0;
	public static int tetnum=0;
	private int options=0;
	private MyDialog progressDialog;
	private String tetispic;
	
	/**
	 * requestWindowFeature must come before setContentView, and gettitlebar must come after it
	 * because it sets the custom title layout and looks up its views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 自定义标题栏
		setContentView(R.layout.vote_start);
		gettitlebar();
		init();
		getData();
	}
	
	private void getData()
	{
		startProgressDialog();
		// The 15000 ms timeout applies to this request; the cached user ID and the tesid and vhidx
		// extras identify the user and the survey.
		HttpUtils httpUtils = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("tesid", getIntent().getStringExtra("tesid"));
		params.addQueryStringParameter("vhidx", getIntent().getStringExtra("vhidx"));
		params.addQueryStringParameter("type","1");
		httpUtils.send(HttpRequest.HttpMethod.GET, Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/p/contacts/service/OAMobileService/StartSurveyAndVote",params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject jsonObject;
				JSONObject jsonObject2;
				try {
					jsonObject = new JSONObject(arg0.result);
					// Expects datalist to hold groups, each with a topiclist of questions, and
					// each question to carry its own optionlist.
					JSONArray jsonArray=jsonObject.getJSONArray("datalist");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject2=jsonArray.getJSONObject(i);
						// topiclist is read as a string and parsed again as an array.
						JSONArray jsonArray2=new JSONArray(jsonObject2.getString("topiclist"));
						for (int j = 0; j < jsonArray2.length(); j++) {
							jsonObject2=jsonArray2.getJSONObject(j);
							vote_StaBeans.add(new Vote_StaBean(jsonObject2.getString("tetid"),
									jsonObject2.getString("tetname"),jsonObject2.getString("tetscore"),
									jsonObject2.getString("tetispic"),jsonObject2.getInt("tetnum"),
									jsonObject2.getString("vaanswer"),jsonObject2.getString("tetisbank"),
									jsonObject2.getString("tettype")));
							
							String getquestype=jsonObject2.getString("tettype");
							String tetidid = jsonObject2.getString("tetid");
							
							JSONArray jsonArray3=jsonObject2.getJSONArray("optionlist");
							// For types other than 3, each option's own tetid is used; a type 3
							// question keeps the topic's tetid for its options.
							if(jsonArray3.length()>0){
								for (int k = 0; k < jsonArray3.length(); k++) {
									jsonObject2=jsonArray3.getJSONObject(k);
									if(!getquestype.equals("3")){
									tetidid=jsonObject2.getString("tetid");
									}
									 // teoidx is stored one higher, so a server index of 0 becomes
									 // "1"; kept answers and Current's matching use these shifted
									 // numbers.
									 vote_StaItemBeans.add(new Vote_StaItemBean(tetidid,
											(jsonObject2.getInt("teoidx")+1)+"", jsonObject2.getString("teocontent"),
											jsonObject2.getString("teoextend"), jsonObject2.getString("teoisright"),"",
											getquestype));
								}
								}else {
									// A question with an empty optionlist still gets one item
									// carrying only its tetid and type.
									vote_StaItemBeans.add(new Vote_StaItemBean(tetidid,
											"","","", "","",
											getquestype));
								}
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// After a JSON error or an empty datalist there may be no question to show, and the
				// screen then closes instead of calling Current.
				stopProgressDialog();
				if (vote_StaBeans.isEmpty()) {
					Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// Current must fill vote_StaItemBeans2 for i = 0 before the adapter is built over
				// that list.
				Current();
				adapter=new Question_StartAdapter(Question_Start.this,vote_StaItemBeans2);
				vote_startlist.setAdapter(adapter);
			}
		});
	
	}
	
	/**
	 * Loads question i into the shared fields and header, then rebuilds the rows. For example, i =
	 * 2 of 10 questions shows "3/10" and a title starting with "3.".
	 */
	private void Current() {
		Log.i("tag", "当前第几个题目i = "+i);
		tetscore=Integer.parseInt(vote_StaBeans.get(i).getTettype());
		type=vote_StaBeans.get(i).getTetid();
		tetnum= vote_StaBeans.get(i).getTetnum();
		tetispic=vote_StaBeans.get(i).getTetispic();
		vote_startTop.setText((i+1)+"/"+vote_StaBeans.size());
		vote_title.setText((i+1)+"."+vote_StaBeans.get(i).getTetname());
		// Types 1, 2 and 3 get single-choice, multiple-choice and question-and-answer labels; any
		// other type leaves the previous label in place.
		if(vote_StaBeans.get(i).getTettype().equals("1")){
			vote_starttype.setText("单选");
		}else if(vote_StaBeans.get(i).getTettype().equals("2")){
			vote_starttype.setText("多选");
		}else if(vote_StaBeans.get(i).getTettype().equals("3")){
			vote_starttype.setText("问答");
		}
		Log.i("tag", "已选中的选项长度："+vote_StaPreservas.size());
		// A text question gets one row whose content is the kept text; the loop keeps the last
		// matching entry, or "" when none is kept.
		if (tetscore==3) {
			tetnum=1;
			String questen = "";
			for (int b = 0; b < vote_StaPreservas.size(); b++) {
				if(vote_StaPreservas.get(b).getTetid().equals(type)){
					questen = vote_StaPreservas.get(b).getVaanswer();
				}
			}
			vote_StaItemBeans2.add(new Vote_StaItemBean2(vote_StaBeans.get(i).getTetid(), questen, "", "", "", "","",0,vote_StaBeans.get(i).getTettype()));
		}else {
		// Each option of this question becomes a row. Its state is 1 when its number is in the
		// kept comma list, so a kept "1,3" marks options 1 and 3.
		for (int j = 0;j < vote_StaItemBeans.size(); j++) {
			if (type.equals(vote_StaItemBeans.get(j).getTetid())){
				int state=0;
				String teoisright="";
				for (int k = 0; k < vote_StaPreservas.size(); k++) {
					if(vote_StaPreservas.get(k).getTetid().equals(type)){
						String s = vote_StaPreservas.get(k).getVaanswer();
						String array[] = s.split(",");
						for (int c = 0; c < array.length; c++) {
							String string=array[c];
							if (vote_StaItemBeans.get(j).getTeoidx().equals(string)) {
								state=1;
							}
						}
						// For an option with teoisright "1", the row also carries the kept
						// varemark.
						if (vote_StaItemBeans.get(j).getTeoisright().equals("1")) {
							teoisright = vote_StaPreservas.get(k).getVaremark();
						}
					}
				}
				vote_StaItemBeans2.add(new Vote_StaItemBean2(vote_StaItemBeans.get(j).getTetid(), vote_StaItemBeans.get(j).getTeoidx(), vote_StaItemBeans.get(j).getTeocontent(), tetispic,vote_StaItemBeans.get(j).getTeoextend(), vote_StaItemBeans.get(j).getTeoisright(),teoisright,state,vote_StaItemBeans.get(j).getQuestype()));
			}
		}
	}
		
	}

	/**
	 * Both navigation buttons run the same checks. A question passes if it is type 3, if its
	 * tetisbank is not "0", or if at least one selection is in adapter.state. A required text
	 * question with empty quesconten is stopped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vote_lastback:
			
			// Nothing happens on the first question, since there is no earlier one.
			if(i>0){
				Log.i("tag", "上一题长度："+adapter.state.size());
				if (vote_StaBeans.get(i).getTettype().equals("3")||!vote_StaBeans.get(i).getTetisbank().equals("0")||adapter.state.size()>0) {
					if(vote_StaBeans.get(i).getTettype().equals("3")&&vote_StaBeans.get(i).getTetisbank().equals("0")&&adapter.quesconten.equals("")){
					    Toast.makeText(getApplicationContext(), "必答题", Toast.LENGTH_SHORT).show();
					    break;
					}
					if (!vote_StaBeans.get(i).getTettype().equals("3")) {
						// Only tetscore 1 stops here. A single-choice question with two entries in
						// state shows a toast, while a type 2 question with any count passes.
						if(adapter.state.size()>tetscore){
							if (tetscore == 1) {
								Toast.makeText(getApplicationContext(), "单选题", Toast.LENGTH_SHORT).show();
								break;
							}
						}
					}
					getlast();
				}else {
					Toast.makeText(getApplicationContext(), "必答题", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.vote_nextback:
			// Nothing happens on the last question; submitting is done from the title bar instead.
			if(i<vote_StaBeans.size()-1){
				Log.i("tag", "下一题长度："+adapter.state.size());
				if (vote_StaBeans.get(i).getTettype().equals("3")||!vote_StaBeans.get(i).getTetisbank().equals("0")||adapter.state.size()>0) {
					if(vote_StaBeans.get(i).getTettype().equals("3")&&vote_StaBeans.get(i).getTetisbank().equals("0")&&adapter.quesconten.equals("")){
						Toast.makeText(getApplicationContext(), "必答题", Toast.LENGTH_SHORT).show();
						break;
					}
					if (!vote_StaBeans.get(i).getTettype().equals("3")) {
						if(adapter.state.size()>tetscore){
							if (tetscore == 1) {
								Toast.makeText(getApplicationContext(), "单选题", Toast.LENGTH_SHORT).show();
								break;
							}
						}
					}
					getnext();
				}else {
					Toast.makeText(getApplicationContext(), "必答题", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		// Clicks on vote_startsubject arrive here and do nothing.
		default:
			break;
		}
	}
	/**
	 * getChoose must run first, while the adapter and vote_StaItemBeans2 still describe the
	 * question being left, because it reads rows by position. Only then are they cleared, i
	 * advanced and the list rebuilt.
	 */
	private void getnext() {
		getChoose();
		adapter.state.clear();
		vote_StaItemBeans2.clear();
		i++;
		Current();
		adapter=new Question_StartAdapter(this,vote_StaItemBeans2);
		vote_startlist.setAdapter(adapter);
	}
	/**
	 * Mirrors getnext but steps i back by one.
	 */
	private void getlast() {
		getChoose();
		adapter.state.clear();
		vote_StaItemBeans2.clear();
		i--;
		Current();
		adapter=new Question_StartAdapter(this,vote_StaItemBeans2);
		vote_startlist.setAdapter(adapter);
	}

	/**
	 * Saves the current question's answer into vote_StaPreservas. For choice questions it builds a
	 * comma list of option numbers from the positions in adapter.state. For text questions it
	 * takes adapter.quesconten. An existing entry for the same tetid is updated instead of
	 * duplicated.
	 */
	private void getChoose() {
		HashMap<Integer, Boolean> state = adapter.state;
		Log.i("tag", "获取选中值："+state.toString());
		String answer = ""; 
		String varemark=""; 
		String repeat = "";
		boolean saved = false;
		for (int s = 0; s < vote_StaPreservas.size(); s++) {
			if(type==vote_StaPreservas.get(s).getTetid()){
				saved = true;
				repeat=vote_StaPreservas.get(s).getVaanswer();
			}
		}
		//判断选中是否存在
		if (!vote_StaBeans.get(i).getTettype().equals("3")) {
			Log.i("tag", "选测题：");
		if(!saved){
			for (int j = 0; j <=adapter.getCount(); j++) {
				// A position counts as chosen when the state map holds an entry for it. For
				// example, positions 0 and 2 with numbers "1" and "3" give answer "1,3" in
				// position order.
				if(state.get(j)!=null){
					Log.i("tag", "J："+j);
					String teoidx=vote_StaItemBeans2.get(j).getTeoidx();
					// Options with teoisright "1" also extend varemark with fixed separator text,
					// so two such options give "},{,},{". Options whose teoisright is neither "1"
					// nor "0" are left out of the answer.
					if(vote_StaItemBeans2.get(j).getTeoisright().equals("1")){
						if(answer.equals("")){
							answer = answer + teoidx;
						}else {
							answer = answer + "," + teoidx;
						}
						if (varemark.equals("")) {
							varemark = varemark+"},{";
						} else {
							varemark = varemark + ",}," + "{";
						}
					}else if(vote_StaItemBeans2.get(j).getTeoisright().equals("0")){
						Log.i("tag", "获取选项："+teoidx);
						if (answer.equals("")) {
							answer = answer + teoidx;
						} else {
							answer = answer + "," + teoidx;
						}
					}
				}
			}
			Log.i("tag", "当前题目ID："+type+"---选中选项："+answer+"---已存在："+repeat+"---输入框值："+varemark);
			// The first save for a question adds an entry with both answer and varemark.
			vote_StaPreservas.add(new Vote_StaPreserva(type, answer, varemark));
			Log.i("tag", "选中长度："+vote_StaPreservas.size());
		}else {
			for (int j = 0; j <= adapter.getCount(); j++) {
				if(state.get(j)!=null){
					Log.i("tag", "重复J："+j);
					String teoidx=vote_StaItemBeans2.get(j).getTeoidx();
					if(vote_StaItemBeans2.get(j).getTeoisright().equals("1")){
						if(answer.equals("")){
							answer = answer + teoidx;
						}else {
							answer = answer + "," + teoidx;
						}
						if (varemark.equals("")) {
							varemark = varemark+"},{";
						} else {
							varemark = varemark + ",}," + "{";
						}
					}else if(vote_StaItemBeans2.get(j).getTeoisright().equals("0")){
						Log.i("tag", "获取选项："+teoidx);
						if (answer.equals("")) {
							answer = answer + teoidx;
						} else {
							answer = answer + "," + teoidx;
						}
					}
					Log.i("tag", "当前题目ID："+type+"---重复选中选项："+answer+"---重复已存在："+repeat+"输入框值："+varemark);
				}
			}
			// The update path replaces only vaanswer on the matching entry; its varemark keeps the
			// value from the first save.
			for (int s = 0; s < vote_StaPreservas.size(); s++) {
				if(type==vote_StaPreservas.get(s).getTetid()){
					vote_StaPreservas.get(s).setVaanswer(answer);
				}
			}
			Log.i("tag", "重复选中长度："+vote_StaPreservas.size());
		}
		}else if(vote_StaBeans.get(i).getTettype().equals("3")){
		Log.i("tag", "问答题：");
		if(!saved){
			// The typed text is stored as is, including "".
			answer=adapter.quesconten;
			Log.i("tag", "答案："+answer);
			vote_StaPreservas.add(new Vote_StaPreserva(type, answer,""));
		}else {
			answer=adapter.quesconten;
			for (int s = 0; s < vote_StaPreservas.size(); s++) {
				if(type==vote_StaPreservas.get(s).getTetid()){
					vote_StaPreservas.get(s).setVaanswer(answer);
				}
			}
		}
		}
	}

	/**
	 * Binds the question views and registers this activity for the three clickable layouts, which
	 * onClick tells apart by view id.
	 */
	private void init() {
		vote_title=(TextView) findViewById(R.id.vote_title);
		vote_startTop=(TextView) findViewById(R.id.vote_startTop);
		vote_starttype=(TextView) findViewById(R.id.vote_starttype);
		vote_startlist=(MyListView) findViewById(R.id.vote_startlist);
		vote_lastback=(RelativeLayout) findViewById(R.id.vote_lastback);
		vote_nextback=(RelativeLayout) findViewById(R.id.vote_nextback);
		vote_startsubject=(RelativeLayout) findViewById(R.id.vote_startsubject);
		vote_lastback.setOnClickListener(this);
		vote_nextback.setOnClickListener(this);
		vote_startsubject.setOnClickListener(this);
	}
	/**
	 * Sets the custom title layout and shows the hold text as the submit label. The left area
	 * closes the screen.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		LinearLayout right_linear = (LinearLayout) findViewById(R.id.right_linear);
		TextView hold=(TextView) findViewById(R.id.hold);
		
		title.setText(R.string.question_start_t);
		hold.setText(R.string.vote_submit_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		hold.setVisibility(View.VISIBLE);
		
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right_linear.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Applies the same checks as the navigation buttons
												// to the current question before opening the submit
												// confirmation.
												if (vote_StaBeans.get(i).getTettype().equals("3")||!vote_StaBeans.get(i).getTetisbank().equals("0")||adapter.state.size()>0) {
													if(vote_StaBeans.get(i).getTettype().equals("3")&&vote_StaBeans.get(i).getTetisbank().equals("0")&&adapter.quesconten.equals("")){
														Toast.makeText(getApplicationContext(), "必答题", Toast.LENGTH_SHORT).show();
														return;
													}
													if (!vote_StaBeans.get(i).getTettype().equals("3")) {
														if(adapter.state.size()>tetscore){
															if (tetscore == 1) {
																Toast.makeText(getApplicationContext(), "单选题", Toast.LENGTH_SHORT).show();
																return;
															}
														}
													}
													SearchView();
												}else {
													Toast.makeText(getApplicationContext(), "必答题", Toast.LENGTH_SHORT).show();
												}
											}
		});
		
	}
	
	/**
	 * Sends all answers as one GET parameter: answerlist is the joined objects inside brackets,
	 * and vhstate is "1". An action value of 0 means success and closes the screen. Any other
	 * value shows a failure toast and leaves the screen open, so the user can retry.
	 */
	private void EndSurveyAndVote(String vote_submit) {
		HttpUtils httpUtils = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("tesid", getIntent().getStringExtra("tesid"));
		params.addQueryStringParameter("vhidx", getIntent().getStringExtra("vhidx"));
 		params.addQueryStringParameter("answerlist", "["+vote_submit+"]");
 		params.addQueryStringParameter("vhstate","1");
		httpUtils.send(HttpRequest.HttpMethod.GET, Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/p/contacts/service/OAMobileService/EndSurveyAndVote",params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0.result);
					Log.i("tag", "提交返回数据："+jsonObject);
					if (jsonObject.getInt("action") == 0) {
						Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	
	}

	/**
	 * Builds a new confirmation view each time, so its sure button starts enabled again even after
	 * an earlier submit disabled it.
	 */
	private void SearchView() {
		View view = LayoutInflater.from(this).inflate(R.layout.subimt, null);
		submit_tv = (TextView) view.findViewById(R.id.submit_tv);
		submit_sure = (Button) view.findViewById(R.id.submit_sure);
		submit_cancel = (Button) view.findViewById(R.id.submit_cancel);
		
		submit_tv.setText("您确定要提交么？");
		submit_sure.setText(R.string.gpssuresbmite_t);
		submit_cancel.setText(R.string.backtext);
		submit_sure.setEnabled(true);
			submit_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getChoose saves the question now on screen, so its answer is counted before the
				// required check.
				getChoose();
				ArrayList<String> inid=new ArrayList<String>();
				String ins="";
				for (int y = 0; y < vote_StaPreservas.size(); y++) {
					inid.add(vote_StaPreservas.get(y).getTetid());
				}
				// Each question with tetisbank "0" and no kept entry is listed by its 1-based
				// position. For example, missing questions 2 and 5 give "2,5". Having an entry
				// counts, whatever its content.
				for (int l = 0; l < vote_StaBeans.size(); l++) { 
					if(vote_StaBeans.get(l).getTetisbank().equals("0")){
						if(!inid.contains(vote_StaBeans.get(l).getTetid())){
							if (ins.equals("")) {
								ins = ins + (l+1);
							} else {
								ins = ins + "," + (l+1);
							}
						}
				}
				}
				if(!ins.equals("")){
					// Nothing is sent while any required question is listed.
					Toast.makeText(getApplicationContext(), ins+"为必选题", Toast.LENGTH_SHORT).show();
				}else {
					String vote_submit = "";
					for (int t = 0; t < vote_StaPreservas.size(); t++) {
						subjectid =vote_StaPreservas.get(t).getTetid();
						optionid = vote_StaPreservas.get(t).getVaanswer();
						teoisright = vote_StaPreservas.get(t).getVaremark();
						// Answers are joined as objects. EndSurveyAndVote wraps them in brackets
						// to form answerlist. Values are quoted, so typed quotes and commas stay
						// text.
						if (vote_submit.equals("")) {
							vote_submit = vote_submit + "{'tetid':"
									+ JSONObject.quote(subjectid) + ","+ "'vaanswer':"
									+ JSONObject.quote(optionid)+ ","+ "'varemark':"+JSONObject.quote(teoisright)+"}";
						} else {
							vote_submit = vote_submit + ","+ "{'tetid':"
									+ JSONObject.quote(subjectid) + ","+ "'vaanswer':"
									+ JSONObject.quote(optionid)+ ","+ "'varemark':"+JSONObject.quote(teoisright)+"}";
						}
					}
					Log.i("tag", "提交数据："+vote_submit);
					// The request runs asynchronously. The dialog is dismissed and the button
					// disabled right away, so a second tap on this dialog does not send again.
					EndSurveyAndVote(vote_submit);
					dialog.dismiss();
					adapter.state.clear();
					submit_sure.setEnabled(false);
				}
			}
		});
		submit_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		getPosition(view);
	}
	
	/**
	 * Creates the dialog field that the sure and cancel listeners dismiss, so it must run before
	 * either button can be tapped; SearchView calls it last. The window fills the width with
	 * wrapped height, starts at x equal to the display width and y 0, and closes on an outside
	 * touch.
	 */
	public void getPosition(View imgView) {
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(imgView, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();    
        wl.y = 0;
        wl.width=WindowManager.LayoutParams.FILL_PARENT;
        wl.height=WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}	
	/**
	 * Creates the loading dialog only when none exists, then shows it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	/**
	 * Setting the field to null after dismissing makes the next startProgressDialog build a fresh
	 * dialog; a second stop does nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
