package com.evmedor.app.mainframe.homepage.meeting_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evmedor.app.R;

/**
 * Detail of a meeting flow: its ccflow form (Meeting_Form) and its steps (Meeting_Step), which read
 * FK_Flow, FK_Node, WorkID, FID, MYPK and typeState from this activity's intent. The title is the
 * "name" extra, the line above the tabs the "date" and, for a circulated flow, "CCTONAME".
 */
public class Meeting_DetailFragment extends MeetingTabs {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // showTabs must run before anything sets content. It requests the custom title feature
        // itself.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        showTabs(intent.getStringExtra("name"), new String[]{getString(R.string.meeting_form_t), getString(R.string.meeting_step_t)},
                new Meeting_Form(), new Meeting_Step());
        TextView info = (TextView) findViewById(R.id.meeting_tabs_info);
        String date = intent.getStringExtra("date");
        String cc = intent.getStringExtra("CCTONAME");
        // Without CCTONAME only the date is shown. With it, the format combines the date and the
        // names.
        info.setText(cc == null ? date : getString(R.string.meeting_cc_t, date, cc));
        info.setVisibility(View.VISIBLE);
    }
}
