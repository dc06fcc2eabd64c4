/*
 * Lets the user pick a visit card and confirm a booking. Tapping the card row calls addCard, which
 * builds an option sheet that dialogShow displays at the bottom. The add option starts Found_Card
 * for a result, and onActivityResult stores the returned number in cardname. A later select option
 * copies cardname into bindingcard_num. The submit button opens BespeakConf whether or not a card
 * is shown.
 */
package com.evmedor.app.mainframe.homepage.bespeakregister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;

import java.util.ArrayList;

/**
 * 绑定就诊卡
 */
public class Binding_Card extends Activity {
	private Button binding_sumit;
	private LinearLayout bindingcard_ly;
	private TextView bindingcard_num;//就诊卡num
	/**
	 * Replaced on every addCard call; the option listeners read this field when clicked, so they
	 * dismiss whichever dialog dialogShow created last.
	 */
	private Dialog dialog;
	private TextView select_card, add_card, cancel;
	private ArrayList<String> cardlist = new ArrayList<String>();
	private String cardname = "";//添加就诊卡界面返回的卡号
	/**
	 * Used both as the request code for Found_Card and as the result code it must send back.
	 * onActivityResult accepts data only when both equal 17.
	 */
	private static final int bindingback = 17;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.binding_card);
		gettitlebar();
		init();
	}

	private void init() {
		binding_sumit = (Button) findViewById(R.id.binding_sumit);
		bindingcard_ly = (LinearLayout) findViewById(R.id.bindingcard_ly);
		bindingcard_num = (TextView) findViewById(R.id.bindingcard_num);
		bindingcard_ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addCard();
			}
		});
		binding_sumit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Binding_Card.this , BespeakConf.class);
				startActivity(intent);
			}
		});
	}

	private void addCard() {
		// A fresh view is inflated for each opening, and the select, add and cancel fields are
		// repointed at its children before their listeners are attached.
		View viewq = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.add_bindingcard, null);
		select_card = (TextView) viewq.findViewById(R.id.select_card);
		add_card = (TextView) viewq.findViewById(R.id.add_card);
		cancel = (TextView) viewq.findViewById(R.id.cancel);

		add_card.setText("添加就诊卡");
		cancel.setText("取消");
		// The select option is hidden while no card number is displayed or returned; once one is
		// available it stays available.
		if (bindingcard_num.getText().toString().equals("") && TextUtils.isEmpty(cardname)) {
			select_card.setVisibility(View.GONE);
		} else {
			select_card.setVisibility(View.VISIBLE);
		}
		select_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows the card number most recently returned by Found_Card, then closes the
				// sheet.
				bindingcard_num.setText(cardname);
				dialog.dismiss();
			}
		});
		add_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						Binding_Card.this,
						Found_Card.class);
				// The sheet is dismissed right after Found_Card starts, so it is gone when this
				// screen resumes. The chosen card arrives later through onActivityResult.
				startActivityForResult(intent, bindingback);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// Must be the last step, since dialogShow assigns the dialog field that the listeners
		// above dismiss.
		dialogShow(viewq);
	}

	private void dialogShow(View view) {
		// The transparent frame style and the animation style set below give the sheet its look
		// and its enter and exit motion.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// With x = 0, full width and y set to the display height, the window is pushed toward the
		// bottom edge. onWindowAttributesChanged applies these values before show.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// Touching outside the sheet closes it the same way the cancel option does.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must equal bindingback. Any other result, such as a cancelled Found_Card
		// returning RESULT_CANCELED (0), leaves cardname unchanged.
		if (requestCode == bindingback && resultCode == bindingback) {
			// The stored number is not shown yet; it appears only after the user reopens the sheet
			// and taps the select option.
			cardname =data.getExtras().getString("card");
		}
	}
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		title.setText("确认预约");
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.history_record);
		// History icon opens BespeakRecord above this screen; the back icon finishes only this
		// screen.
		right_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Binding_Card.this , BespeakRecord.class);
				startActivity(intent);
			}
		});
		left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
