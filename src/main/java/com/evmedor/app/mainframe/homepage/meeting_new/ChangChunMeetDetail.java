/*
 * Fills a read-only meeting page entirely from the launching intent, with no network request. Each
 * extra is inserted into its own format string resource, the start and end dates sharing one, and
 * shown in its own TextView. The custom title feature is requested before setContentView, and
 * gettitlebar sets the title layout afterwards.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;

/**
 * Meeting detail opened where a list's reply has Addition "1": shows the meeting handed over in the
 * extras reason, rmname, startername, rrsdate, rredate, canhuilingdao and canhuirenyuan.
 */
public class ChangChunMeetDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.changchun_meet_detail);
        gettitlebar();
        // A missing extra reaches the format call as null, which a %s placeholder prints as the
        // text "null".
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.changchun_reason)).setText(getString(R.string.changchun_reason_t, intent.getStringExtra("reason")));
        ((TextView) findViewById(R.id.changchun_rmname)).setText(getString(R.string.changchun_rmname_t, intent.getStringExtra("rmname")));
        ((TextView) findViewById(R.id.changchun_startername)).setText(getString(R.string.changchun_startername_t, intent.getStringExtra("startername")));
        ((TextView) findViewById(R.id.changchun_date)).setText(getString(R.string.changchun_date_t, intent.getStringExtra("rrsdate"), intent.getStringExtra("rredate")));
        ((TextView) findViewById(R.id.changchun_lingdao)).setText(getString(R.string.changchun_lingdao_t, intent.getStringExtra("canhuilingdao")));
        ((TextView) findViewById(R.id.changchun_renyuan)).setText(getString(R.string.changchun_renyuan_t, intent.getStringExtra("canhuirenyuan")));
    }

    private void gettitlebar() {
        // Runs after setContentView in onCreate, because the custom title layout is set only once
        // the window has its content.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        ((TextView) findViewById(R.id.title_id)).setText(R.string.meetingdetail_t);
        ((ImageView) findViewById(R.id.left_img)).setBackgroundResource(R.mipmap.goback);
        // INVISIBLE rather than GONE keeps the slot's space, so the title bar keeps its layout.
        findViewById(R.id.right_workcheck).setVisibility(View.INVISIBLE);
        // The back area just closes this screen; no result is returned to the caller.
        findViewById(R.id.er_wei_ma).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
