/*
 * Shows one antibacterial-drug application whose fields arrive as Intent string extras, and lets
 * the user agree or disagree with it. onCreate sets up the custom title bar, registers the
 * activity with the application, then calls init, which binds the views, copies each extra into a
 * field and shows it. A click on agree or disagree stores a flag value and calls PostData, which
 * POSTs the flag with the consultation text and the patient, visit and order identifiers. A reply
 * with action 0 reopens the Antibacterial list and closes this screen. TimeCount blocks both
 * buttons for three seconds after agree.
 */
package com.evmedor.app.mainframe.homepage.antibacterial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AntibacterialDetail extends Activity{
	/*同意与否*/
	private String flag ="";
	private TextView applydepartment;// 申请科室
	private TextView applypel;// 申请人
	private TextView applydate;// 申请时间
	private TextView illness_area;// 病区
	private TextView patientname;// 姓名
	private TextView gender;// 性别
	private TextView ages;// 年龄
	private TextView inpatient_number;// 住院号
	private TextView bed_number;// 床号
	private TextView clinical_diagnosis;// 临床诊断
	private TextView infected;
	private TextView inspect;
	private TextView medicine_information;// 用药信息
	private TextView objective;// 用药目的
	private TextView medicine_lv;// 抗菌药物分级
	private TextView apply_reason;// 申请理由
	private TextView opinion;// 意见
	private TextView agree;// 同意
	private TextView notagree;// 不同意
	/** 传过来的参数 */
	private String APPLYDEPTNAME; // 申请科室
	private String APPLYNAME; // 申请人
	private String APPLY_DATE;// 申请时间
	private String WARD_CODE;// 病区
	private String NAME;// 姓名
	private String SEX;// 性别
	private String AGE;// 年龄
	private String PATIENT_ID;// 住院号
	private String BED_LABEL;// 床号
	private String DIAGNOSIS_TEXT;// 诊断
	private String INFECTION_SITUATION;
	private String ETIOLOGICAL_EXAM;
	private String DRUG_INFO;// 用药信息
	private String DRUG_PURPOSE;// 用药目的
	private String DRUG_LEVEL;// 抗菌药物分级
	private String APPLY_REASON;
	private String CONSULTATION_TEXT;
	private String VISIT_ID;
	private String ORDER_NO;
	private String ORDER_SUB_NO;
	
	/**
	 * Built on first use by startProgressDialog and set back to null by stopProgressDialog, so the
	 * next start builds a new dialog.
	 */
	private MyDialog progressDialog;
	private LinearLayout downlayout;
	/**
	 * Created in init before any click handler can start it.
	 */
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView; gettitlebar can only apply
		// the title layout after that.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.antibacterialdetail);
		gettitlebar();
		// Adds this screen to the application-wide activity list held by ExampleApplication.
		ExampleApplication.getInstance().addActivity(this);
		init();
	}




	private void init() {
		// Runs for 3000 ms in total and ticks every 1000 ms.
		time = new TimeCount(3000,1000);
		applydepartment = (TextView) findViewById(R.id.applydepartment);
		applypel = (TextView) findViewById(R.id.applypel);
		applydate = (TextView) findViewById(R.id.applydate);
		illness_area = (TextView) findViewById(R.id.illness_area);
		patientname = (TextView) findViewById(R.id.patientname);
		gender = (TextView) findViewById(R.id.gender);
		ages = (TextView) findViewById(R.id.ages);
		inpatient_number = (TextView) findViewById(R.id.inpatient_number);
		bed_number = (TextView) findViewById(R.id.bed_number);
		clinical_diagnosis = (TextView) findViewById(R.id.clinical_diagnosis);
		infected = (TextView) findViewById(R.id.infected);
		inspect = (TextView) findViewById(R.id.inspect);
		medicine_information = (TextView) findViewById(R.id.medicine_information);
		objective = (TextView) findViewById(R.id.objective);
		medicine_lv = (TextView) findViewById(R.id.medicine_lv);
		apply_reason = (TextView) findViewById(R.id.apply_reason);
		opinion = (TextView) findViewById(R.id.opinion);
		agree = (TextView) findViewById(R.id.agree);
		notagree = (TextView) findViewById(R.id.notagree);
		downlayout =(LinearLayout)findViewById(R.id.downlayout);
		// Any extra the caller did not put in the Intent comes back as null here.
		APPLYDEPTNAME = getIntent().getStringExtra("APPLYDEPTNAME");
		APPLYNAME = getIntent().getStringExtra("APPLYNAME");
		APPLY_DATE = getIntent().getStringExtra("APPLY_DATE");
		WARD_CODE = getIntent().getStringExtra("WARD_CODE");
		NAME = getIntent().getStringExtra("NAME");
		SEX = getIntent().getStringExtra("SEX");
		AGE = getIntent().getStringExtra("AGE");
		PATIENT_ID = getIntent().getStringExtra("PATIENT_ID");
		BED_LABEL = getIntent().getStringExtra("BED_LABEL");
		DIAGNOSIS_TEXT = getIntent().getStringExtra("DIAGNOSIS_TEXT");
		INFECTION_SITUATION = getIntent().getStringExtra("INFECTION_SITUATION");
		ETIOLOGICAL_EXAM = getIntent().getStringExtra("ETIOLOGICAL_EXAM");
		DRUG_INFO = getIntent().getStringExtra("DRUG_INFO");
		DRUG_PURPOSE = getIntent().getStringExtra("DRUG_PURPOSE");
		DRUG_LEVEL = getIntent().getStringExtra("DRUG_LEVEL");
		APPLY_REASON = getIntent().getStringExtra("APPLY_REASON");
		CONSULTATION_TEXT = getIntent().getStringExtra("CONSULTATION_TEXT");
		VISIT_ID = getIntent().getStringExtra("VISIT_ID");
		ORDER_NO = getIntent().getStringExtra("ORDER_NO");
		ORDER_SUB_NO = getIntent().getStringExtra("ORDER_SUB_NO");
		applydepartment.setText(APPLYDEPTNAME);
		applypel.setText(APPLYNAME);
		applydate.setText(APPLY_DATE);
		illness_area.setText(WARD_CODE);
		patientname.setText(NAME);
		gender.setText(SEX);
		ages.setText(AGE);
		inpatient_number.setText(PATIENT_ID);
		bed_number.setText(BED_LABEL);
		clinical_diagnosis.setText(DIAGNOSIS_TEXT);
		infected.setText(INFECTION_SITUATION);
		inspect.setText(ETIOLOGICAL_EXAM);
		medicine_information.setText(DRUG_INFO);
		objective.setText(DRUG_PURPOSE);
		medicine_lv.setText(DRUG_LEVEL);
		apply_reason.setText(APPLY_REASON);
		opinion.setText(CONSULTATION_TEXT);
		// A non-empty FLAG extra hides the bottom bar that holds agree and disagree, so the
		// application can only be viewed.
		if (!getIntent().getStringExtra("FLAG").equals("")){
			downlayout.setVisibility(View.GONE);
		}

		/*同意*/
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tick makes both buttons unclickable, and they stay that way until
				// onFinish about three seconds later.
				time.start();
				// The flag has to be set before PostData runs, because PostData reads the field
				// and takes no parameter.
				flag ="-1";
				PostData();

			}
		});


		/*不同意*/
		notagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The disagree path does not start the timer, so the buttons stay clickable here.
				flag="-0";
				PostData();

			}
		});
	}



	/**
	 * Posts the decision asynchronously; the result is handled later in the callbacks, which run
	 * after this method has returned.
	 */
	private void PostData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("flag", flag);
		params.addQueryStringParameter("consultation_text", CONSULTATION_TEXT);
		params.addQueryStringParameter("patient_id",PATIENT_ID);
		params.addQueryStringParameter("visit_id",VISIT_ID);
		params.addQueryStringParameter("order_no", ORDER_NO);
		params.addQueryStringParameter("order_sub_no",ORDER_SUB_NO);
		String serverUriString = Config.getHttp(getApplicationContext()) + "://"
				+ Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/updateAntiDrug";
		httpUtils.send(HttpRequest.HttpMethod.POST, serverUriString, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network or HTTP failure only shows a toast, and the screen stays open so the
				// user can try again.
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0.result);
					// The server reports success as action 0; any other value is treated as a
					// refusal.
					if (jsonObject.getInt("action")==0){
						Toast.makeText(getApplicationContext(), "处理成功", Toast.LENGTH_SHORT).show();
						// Opens a new Antibacterial screen and then finishes this one, so the
						// detail view is not left on the back stack.
						Intent intent = new Intent(AntibacterialDetail.this,Antibacterial.class);
						startActivity(intent);
						finish();
					}else{
						// On a refusal, the server's message text is shown as it is.
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or that lacks action or message, is only logged,
					// and the user gets no feedback.
					e.printStackTrace();
				}
			}
		});
	}




	/**
	 * Puts the shared titlebar layout into the custom title area; the right icon gets the back
	 * image but stays hidden, and only a tap on er_wei_ma closes the screen.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.MessageListDetail_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setVisibility(View.INVISIBLE);
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 监听返回按钮事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the key-down half of a back press finishes the activity; the event still goes on to
		// super, whatever its type.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Reuses an existing dialog if one exists, so repeated calls do not stack up dialogs.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Dismisses the dialog and drops it, so a later start builds a new one.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Takes the total run time and the tick interval in milliseconds; init passes 3000 and
		 * 1000.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clickability returns to both buttons when the three seconds have run out.
			notagree.setClickable(true);
			agree.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中禁止点击
			// Each tick sets both buttons to unclickable again, which keeps them blocked for the
			// whole countdown.
			notagree.setClickable(false);
			agree.setClickable(false);
		}
	}
}
