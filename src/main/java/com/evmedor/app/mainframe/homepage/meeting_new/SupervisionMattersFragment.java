package com.evmedor.app.mainframe.homepage.meeting_new;

import android.os.Bundle;

import com.evmedor.app.R;

/**
 * Meeting centre entry 督办事项: the supervision matters to do and those done, in two tabs. An Activity
 * despite its name, started by MeetingList_New with "type" and "titlename" (the title).
 */
public class SupervisionMattersFragment extends MeetingTabs {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two labels pair with the two lists in order: to-do with NeedDealtlList, done with
        // HaveDone.
        showTabs(getIntent().getStringExtra("titlename"), new String[]{getString(R.string.meeting_todo_t), getString(R.string.meeting_done_t)},
                new NeedDealtlList(), new HaveDone());
    }
}
