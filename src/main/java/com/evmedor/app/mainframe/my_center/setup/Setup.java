/*
 * Settings screen for push notices, a do-not-disturb window, cache clearing, the about page,
 * logging out and leaving the app. onCreate sets the custom title, finds the views in init,
 * restores and applies the saved toggle state in setData, then attaches the toggle listeners. The
 * time pickers save each chosen time to the "togglebuttonstatus" preferences and, when
 * do-not-disturb is on, send the new silence window to JPush. onStop writes the toggle state back
 * to the same preferences. The startdate, starttime, enddate and endtime TextViews hold the
 * current window as plain numbers, and the listeners parse them back into hours and minutes.
 */
package com.evmedor.app.mainframe.my_center.setup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.ToggleStatus;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.mainframe.login.HomePageAnimation;
import com.evmedor.app.mainframe.login.Login;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DataCleanManager;
import com.evmedor.app.utils.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class Setup extends Activity implements OnClickListener {

	/**
	 * NotDisturbtime wraps both time rows and is shown only while do-not-disturb is on; the start
	 * and end rows open the time pickers.
	 */
	private LinearLayout NotDisturbtime, NotDisturbstarttime,
			NotDisturbendtime;
	private ToggleButton opennotice, NotDisturb;
	private TextView startdate, starttime, enddate, endtime;
	private TextView startDisturbString, endDisturbString, startNotDisturb,
			endNotDisturb;
	private TextView unsubscribe, about, cache, exit;
	/**
	 * Weekdays passed to JPushInterface.setPushTime; init fills it with all seven days, 0 through
	 * 6.
	 */
	private Set<Integer> days = new HashSet<Integer>();
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Toggle state for this screen, kept in step by the listeners and written to preferences in
	 * onStop.
	 */
	private ToggleStatus status = new ToggleStatus();
	/**
	 * The plain fields hold the last time picked in this session and are the pickers' starting
	 * values. The underscore copies are filled only by load from the saved preferences.
	 */
	private int starthour = 0, starthour_ = 0;
	private int startminute = 0, startminute_ = 0;
	private int endhour = 0, endhour_ = 0;
	private int endminute = 0, endminute_ = 0;
	private Intent intent = new Intent();
	private Dialog dialog;
	private TextView exittv_x, exit_cancal, exit_sure;
	/**
	 * True until onStop has stored "first" as false; it decides whether setData reads the toggles
	 * from the layout or from preferences.
	 */
	private boolean first;
	public MyDialog progressDialog;
	private ArrayList<SearchBean> bean = new ArrayList<SearchBean>();
	/**
	 * Created in the cache branch of onClick just before getSearchData, whose success callback
	 * inserts rows through it and closes it.
	 */
	private DBManager mgr;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and gettitlebar can only fill
		// the custom title after both calls.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setup);
		setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
		// Registers this activity with the application singleton, whose exit() the exit dialog's
		// confirm button later calls.
		ExampleApplication.getInstance().addActivity(this);
		gettitlebar();
		preferences = getSharedPreferences("togglebuttonstatus",
				Activity.MODE_PRIVATE);
		editor = preferences.edit();

		init();

		setData();

		setListener();

	}

	private void setData() {
		// Defaults to true, so a new install or a run after clearData takes the first branch.
		first = preferences.getBoolean("first", true);

		if (first) {
			// On a first run only the layout's own checked states are copied into status, and
			// JPush is not configured here; the listeners configure it once the user toggles.
			getStatus();
		} else {
			status.OpenNotice = preferences.getBoolean("OpenNotice", false);
			status.NotDisturb = preferences.getBoolean("NotDisturb", false);
			setToggButonStatus(status);
		}
	}

	/**
	 * Applies a restored toggle state. It sets JPush push hours and silence time, fills the time
	 * labels from saved preferences, shows or hides the time rows, and then sets both toggles.
	 */
	private void setToggButonStatus(ToggleStatus data) {

		// Push hours 0 to 23 on every day in days allows notices all day; 0 to 0 is what is sent
		// when notices are off.
		if (data.OpenNotice) {
			JPushInterface
					.setPushTime(getApplicationContext(), days, 0, 23);
		} else {
			JPushInterface.setPushTime(getApplicationContext(), days, 0, 0);
		}

		if (data.NotDisturb) {
			// load must run before the two label methods and the setSilenceTime call, because all
			// of them read the underscore fields it fills.
			load();
			Judgestarttime_();
			Judgeendtime_();
			JPushInterface.setSilenceTime(getApplicationContext(), starthour_,
					startminute_, endhour_, endminute_);
			// Parsing "0" + 7 gives back 7, so the field stays an int and the text below shows 7
			// rather than 07.
			if (starthour_ < 10) {
				starthour_ = Integer.parseInt("0" + starthour_);
			}
			if (startminute_ < 10) {
				startminute_ = Integer.parseInt("0" + startminute_);
			}
			if (endhour_ < 10) {
				endhour_ = Integer.parseInt("0" + endhour_);
			}
			if (endminute_ < 10) {
				endminute_ = Integer.parseInt("0" + endminute_);
			}
			startdate.setText("" + starthour_);
			starttime.setText("" + startminute_);
			enddate.setText("" + endhour_);
			endtime.setText("" + endminute_);
			// For a start of 22:5 this shows "22:5"; the separate hour and minute views get "22"
			// and "5", which the toggle listener later parses.
			startNotDisturb.setText(starthour_ + ":" + startminute_);
			endNotDisturb.setText(endhour_ + ":" + endminute_);

			NotDisturbtime.setVisibility(View.VISIBLE);
		} else {
			NotDisturbtime.setVisibility(View.GONE);
			JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
		}
		// setChecked can fire the listeners attached in setListener only if they already exist;
		// onCreate calls setListener after setData, so restoring the toggles here does not reach
		// them.
		opennotice.setChecked(data.OpenNotice);
		NotDisturb.setChecked(data.NotDisturb);
	}


	private void setListener() {
		opennotice
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						status.setOpenNotice(isChecked);

						// Each change is applied to JPush right away; it is saved to preferences
						// only later, in onStop.
						if (isChecked) {
							JPushInterface.setPushTime(getApplicationContext(),
									days, 0, 23);
						} else {
							JPushInterface.setPushTime(getApplicationContext(),
									days, 0, 0);
						}

					}
				});
		NotDisturb
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						status.setNotDisturb(isChecked);
						if (isChecked) {
							NotDisturbtime.setVisibility(View.VISIBLE);
							// The silence window is read from startdate, starttime, enddate and
							// endtime, which init, setToggButonStatus and the time pickers fill.
							JPushInterface.setSilenceTime(Setup.this
									.getApplicationContext(), Integer
									.parseInt(startdate.getText().toString()),
									Integer.parseInt(starttime.getText()
											.toString()),
									Integer.parseInt(enddate.getText()
											.toString()),
									Integer.parseInt(endtime.getText()
											.toString()));
						} else {
							NotDisturbtime.setVisibility(View.GONE);
							JPushInterface.setSilenceTime(Setup.this
									.getApplicationContext(), 0, 0, 0, 0);
						}
					}
				});

	}

	/**
	 * Copies the toggles' checked states as set by the layout, without reading preferences.
	 */
	private void getStatus() {
		status.OpenNotice = opennotice.isChecked();
		status.NotDisturb = NotDisturb.isChecked();
	}

	/**
	 * Registers every clickable row and sets all time labels to the zero starting values before
	 * setData runs.
	 */
	private void init() {
		// every day of the week, 0 = Sunday
		days.add(0);
		days.add(1);
		days.add(2);
		days.add(3);
		days.add(4);
		days.add(5);
		days.add(6);

		startdate = (TextView) this.findViewById(R.id.startdate);
		starttime = (TextView) this.findViewById(R.id.starttime);
		enddate = (TextView) this.findViewById(R.id.enddate);
		endtime = (TextView) this.findViewById(R.id.endtime);
		startDisturbString = (TextView) this
				.findViewById(R.id.startDisturbString);
		endDisturbString = (TextView) this.findViewById(R.id.endDisturbString);
		startNotDisturb = (TextView) this
				.findViewById(R.id.startNotDisturb);
		endNotDisturb = (TextView) this.findViewById(R.id.endNotDisturb);

		opennotice = (ToggleButton) this.findViewById(R.id.opennotice);
		NotDisturb = (ToggleButton) this.findViewById(R.id.NotDisturb);

		NotDisturbtime = (LinearLayout) this.findViewById(R.id.NotDisturbtime);
		NotDisturbstarttime = (LinearLayout) this
				.findViewById(R.id.NotDisturbstarttime);
		NotDisturbendtime = (LinearLayout) this
				.findViewById(R.id.NotDisturbendtime);
		unsubscribe = (TextView) this.findViewById(R.id.unsubscribe);
		about = (TextView) this.findViewById(R.id.about);
		cache = (TextView) this.findViewById(R.id.cache);
		exit = (TextView) this.findViewById(R.id.exit);

		NotDisturbstarttime.setOnClickListener(this);
		NotDisturbendtime.setOnClickListener(this);
		about.setOnClickListener(this);
		cache.setOnClickListener(this);
		unsubscribe.setOnClickListener(this);
		exit.setOnClickListener(this);

		// At this point the four time fields are still 0, so each number view reads "0" and each
		// combined label reads "0:0".
		startdate.setText("" + starthour);
		starttime.setText("" + startminute);
		enddate.setText("" + endhour);
		endtime.setText("" + endminute);
		startNotDisturb.setText(starthour + ":" + startminute);
		endNotDisturb.setText(endhour + ":" + endminute);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The anonymous listeners' parameters shadow the hour and minute fields, so the fields are
		// written through Setup.this. The last argument, true, makes the picker use the 24-hour
		// format.
		TimePickerDialog timePickerDialog = null;
		switch (v.getId()) {
		case R.id.NotDisturbstarttime:
			timePickerDialog = new TimePickerDialog(Setup.this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int starthour,
								int startminute) {
							// The raw picked values are saved first and the period label is set
							// from the hour before the fields and TextViews are updated.
							savestart(Setup.this, starthour, startminute);
							Judgestarttime(starthour);
							if (starthour < 10) {
								starthour = Integer.parseInt("0" + starthour);
							}
							if (startminute < 10) {
								startminute = Integer
										.parseInt("0" + startminute);
							}
							Setup.this.starthour = starthour;
							Setup.this.startminute = startminute;

							startNotDisturb.setText(starthour + ":"
									+ startminute);
							startdate.setText("" + starthour);
							starttime.setText("" + startminute);
							// Only the start comes from the picker; the end is parsed from the
							// enddate and endtime views, so both parts of the window reach JPush
							// together.
							if (NotDisturb.isChecked()) {
								JPushInterface.setSilenceTime(getApplicationContext(), starthour, startminute,
										Integer.parseInt(enddate.getText().toString()), Integer.parseInt(endtime.getText().toString()));
							}
						}
					}, starthour, startminute, true);
			timePickerDialog.show();
			break;
		case R.id.NotDisturbendtime:
			timePickerDialog = new TimePickerDialog(Setup.this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int endhour,
								int endminute) {
							saveend(Setup.this, endhour, endminute);
							Judgeendtime(endhour);
							if (endhour < 10) {
								endhour = Integer.parseInt("0" + endhour);
							}
							if (endminute < 10) {
								endminute = Integer.parseInt("0" + endminute);
							}

							Setup.this.endhour = endhour;
							Setup.this.endminute = endminute;

							endNotDisturb.setText(endhour + ":" + endminute);
							enddate.setText("" + endhour);
							endtime.setText("" + endminute);
							if (NotDisturb.isChecked()) {
								JPushInterface.setSilenceTime(getApplicationContext(), Integer.parseInt(startdate.getText().toString()),
										Integer.parseInt(starttime.getText().toString()), endhour, endminute);
							}
						}
					}, endhour, endminute, true);
			timePickerDialog.show();
			break;
		case R.id.about:
			intent = new Intent(this, About.class);
			startActivity(intent);
			break;
		case R.id.cache:
			startProgressDialog();
			mgr = new DBManager(Setup.this);
			// Builds a directory path under the external storage "Android/data" folder named after
			// HomePageAnimation.pkName, then deletes its "shtjoa" subdirectory.
			String DB_DIR = Environment.getExternalStorageDirectory().getPath()
					+ "/Android/data" + File.separator + HomePageAnimation.pkName;
			File file = new File(DB_DIR+ "/shtjoa");
			DataCleanManager.deleteDir(file);
			// Refills the search data from the server into mgr after the delete; the progress
			// dialog stays up until the request ends.
			getSearchData();
			break;
		case R.id.unsubscribe:
			ExitCurrentDialog();
			break;
		case R.id.exit:
			ExitDialog();
			break;
		}
	}

	private void getSearchData() {
		// startProgressDialog reuses the dialog that onClick already opened, because the field is
		// not null then, so this just shows it again.
		startProgressDialog();
		bean.clear();
		// The xUtils HttpUtils is built with a 180000 ms timeout, which is three minutes.
		HttpUtils http = new HttpUtils(180000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		// The URL is scheme, then "://", then the cached server address, then the getSearch
		// service path; sdid carries the cached user ID as a query parameter.
		http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://"
						+ Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/" +
						"getSearch", params, new RequestCallBack<String>() {
					// A failed request shows a toast once and closes the progress dialog.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed_too, Toast.LENGTH_SHORT).show();
						bean.clear();
						stopProgressDialog();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONArray array = jsonObject.getJSONArray("datalist");
							// Each entry of "datalist" becomes one SearchBean; optInt gives 0 for
							// any numeric key that is missing.
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								bean.add(new SearchBean(object.optInt("types"), object.optInt("sdid"),
										object.optInt("tdid"), object.optString("dept_name"),object.optString("name"),
										object.optString("input_code"), object.optString("dept_input_code"),object.optString("stationname"),
										object.optString("title"),object.optString("img"),object.optString("sex"),
										object.optString("job"), object.optString("username")));
							}
							Log.i("tag", "添加数据长度："+bean.size());
							// The whole batch is inserted, the database is closed, and the list is
							// emptied so a later run starts from nothing.
							mgr.inserInfo(bean);
	                        mgr.closeDB();
							bean.clear();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The success toast and dialog close run after the try block, so they also
						// happen when the JSON cannot be parsed.
						Toast.makeText(getApplicationContext(), "清除成功",
								Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}
				});
	}
	/**
	 * Builds the logout confirmation. Both buttons act on the dialog field, which getPosition
	 * assigns after the listeners are set, so a click reaches the dialog that is showing.
	 */
	public void ExitCurrentDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog,
				null);

		exittv_x = (TextView) view.findViewById(R.id.exittv_x);
		exit_cancal = (TextView) view.findViewById(R.id.exit_cancal);
		exit_sure = (TextView) view.findViewById(R.id.exit_sure);

		exittv_x.setText(R.string.sure_exitnumber_t);

		exit_cancal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		exit_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sets HomePageFragment.type to 1 before opening Login. The shared intent may
				// still name About from an earlier click, but setClass replaces that target.
				HomePageFragment.type = 1;
				intent.setClass(Setup.this, Login.class);
				startActivity(intent);
				finish();
				dialog.dismiss();
			}
		});
		getPosition(view);

	}


	public void ExitDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog,
				null);
		exittv_x = (TextView) view.findViewById(R.id.exittv_x);
		exit_cancal = (TextView) view.findViewById(R.id.exit_cancal);
		exit_sure = (TextView) view.findViewById(R.id.exit_sure);
		exittv_x.setText(getString(R.string.sure_exit_t));

		exit_cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		exit_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hands leaving the app to the application singleton, then dismisses the dialog.
				ExampleApplication.getInstance().exit();
				dialog.dismiss();
			}
		});
		getPosition(view);
	}

	/**
	 * Creates and shows the shared dialog with the given content. It fills the width, wraps the
	 * height, sets x to the display width and y to 0, and closes when touched outside.
	 */
	public void getPosition(View view) {
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(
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

	/**
	 * Fills the custom title bar; the back area at er_wei_ma works like the back key, setting type
	 * 0, opening HomePageFragment and finishing this screen.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.setup_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.goback);
		right_img.setVisibility(View.INVISIBLE);
		er_wei_ma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomePageFragment.type = 0;
				Intent intent = new Intent();
				intent.setClass(Setup.this, HomePageFragment.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of the back key starts the home screen. The event is still passed to
		// super, so the normal back handling also runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			HomePageFragment.type = 0;
			Intent intent = new Intent(Setup.this, HomePageFragment.class);
			startActivity(intent);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Saves the toggle state each time the screen stops and clears first after the first stop.
	 * Times are not saved here; savestart and saveend save them when picked.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (first)
			editor.putBoolean("first", false);
		editor.putBoolean("OpenNotice", status.OpenNotice);
		editor.putBoolean("NotDisturb", status.NotDisturb);
		editor.commit();
	}

	/**
	 * The context parameter is unused; the shared editor writes the keys and commits at once.
	 */
	public void savestart(Context context, int starthour, int startminute) {
		editor.putInt("starthour", starthour);
		editor.putInt("startminute", startminute);
		editor.commit();
	}

	public void saveend(Context context, int endhour, int endminute) {
		editor.putInt("endhour", endhour);
		editor.putInt("endminute", endminute);
		editor.commit();
	}

	/**
	 * Falls back to the plain fields for any missing key; called from setToggButonStatus, where
	 * those fields are still 0, so a time never picked loads as 0.
	 */
	public void load() {
		starthour_ = preferences.getInt("starthour", starthour);
		startminute_ = preferences.getInt("startminute", startminute);
		endhour_ = preferences.getInt("endhour", endhour);
		endminute_ = preferences.getInt("endminute", endminute);
	}

	/**
	 * Removes every key in the file, including "first", so the next setData treats the screen as a
	 * first run.
	 */
	public static void clearData(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"togglebuttonstatus", Context.MODE_PRIVATE);
		preferences.edit().clear().commit();

	}

	/**
	 * Maps the loaded start hour to a period label: 0–5 before dawn, 6–11 morning, 12 noon, 13–17
	 * afternoon, 18–23 night. For example, 12 gives noon and 13 gives afternoon. Any other value
	 * leaves the text unchanged.
	 */
	public void Judgestarttime_() {
		if (starthour_ >= 0 && starthour_ < 6) {
			startDisturbString.setText(R.string.before_dawn_t);
		} else if (starthour_ >= 6 && starthour_ < 12) {
			startDisturbString.setText(R.string.morning_t);
		} else if (starthour_ >= 12 && starthour_ < 13) {
			startDisturbString.setText(R.string.noon_t);
		} else if (starthour_ >= 13 && starthour_ < 18) {
			startDisturbString.setText(R.string.afternoon_t);
		} else if (starthour_ >= 18 && starthour_ < 24) {
			startDisturbString.setText(R.string.night_t);
		}
	}

	/**
	 * Same hour bands as Judgestarttime_, applied to the loaded end hour and shown in
	 * endDisturbString.
	 */
	public void Judgeendtime_() {
		if (endhour_ >= 0 && endhour_ < 6) {
			endDisturbString.setText(R.string.before_dawn_t);
		} else if (endhour_ >= 6 && endhour_ < 12) {
			endDisturbString.setText(R.string.morning_t);
		} else if (endhour_ >= 12 && endhour_ < 13) {
			endDisturbString.setText(R.string.noon_t);
		} else if (endhour_ >= 13 && endhour_ < 18) {
			endDisturbString.setText(R.string.afternoon_t);
		} else if (endhour_ >= 18 && endhour_ < 24) {
			endDisturbString.setText(R.string.night_t);
		}
	}

	/**
	 * Same bands, but for an hour just picked, passed in before it is stored in the fields.
	 */
	public void Judgestarttime(int starthour) {
		if (starthour >= 0 && starthour < 6) {
			startDisturbString.setText(R.string.before_dawn_t);
		} else if (starthour >= 6 && starthour < 12) {
			startDisturbString.setText(R.string.morning_t);
		} else if (starthour >= 12 && starthour < 13) {
			startDisturbString.setText(R.string.noon_t);
		} else if (starthour >= 13 && starthour < 18) {
			startDisturbString.setText(R.string.afternoon_t);
		} else if (starthour >= 18 && starthour < 24) {
			startDisturbString.setText(R.string.night_t);
		}
	}

	/**
	 * Same bands for a picked end hour, shown in endDisturbString.
	 */
	public void Judgeendtime(int endhour) {
		if (endhour >= 0 && endhour < 6) {
			endDisturbString.setText(R.string.before_dawn_t);
		} else if (endhour >= 6 && endhour < 12) {
			endDisturbString.setText(R.string.morning_t);
		} else if (endhour >= 12 && endhour < 13) {
			endDisturbString.setText(R.string.noon_t);
		} else if (endhour >= 13 && endhour < 18) {
			endDisturbString.setText(R.string.afternoon_t);
		} else if (endhour >= 18 && endhour < 24) {
			endDisturbString.setText(R.string.night_t);
		}
	}

	/**
	 * Creates the dialog once with the clearing message, then shows it on every call. It cannot be
	 * cancelled, so only stopProgressDialog closes it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在清除...");
		}
		progressDialog.show();
		progressDialog.setCancelable(false);
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next startProgressDialog build a new dialog.
			progressDialog = null;
		}
	}
}
