package com.evmedor.app.mainframe.homepage.meeting_new;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.utils.Tools;

/**
 * Title bar over two radio tabs paging two fragments, kept in step both ways as Process_Management
 * pages its lists. The meeting centre's tab screens and the meeting detail are built on it.
 */
public abstract class MeetingTabs extends FragmentActivity {
    /**
     * Call from onCreate before any content is set, because this requests a window feature. Labels
     * fill the radio buttons by index, so there must be no more labels than buttons. Fragments
     * page in the same order as the labels.
     */
    protected void showTabs(String title, String[] labels, final Fragment... fragments) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.meeting_tabs);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        ((TextView) findViewById(R.id.title_id)).setText(title);
        ((ImageView) findViewById(R.id.left_img)).setBackgroundResource(R.mipmap.goback);
        findViewById(R.id.right_workcheck).setVisibility(View.INVISIBLE);
        findViewById(R.id.er_wei_ma).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup group = (RadioGroup) findViewById(R.id.select_title);
        for (int i = 0; i < labels.length; i++) {
            ((RadioButton) group.getChildAt(i)).setText(labels[i]);
        }
        // The first tab starts checked, matching the pager's first page.
        group.check(R.id.my_ex_select_1);
        Tools.bindTabs(this, (ViewPager) findViewById(R.id.viewpager_my_ex), group, fragments);
    }
}
