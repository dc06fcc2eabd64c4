package com.evmedor.app.mainframe.homepage.meeting_new;

import android.os.Bundle;

import com.evmedor.app.R;

/**
 * Meeting centre entry 参会: the meetings the user attended and those missed, in two tabs. An Activity
 * despite its name, started by MeetingList_New with "type" and "titlename" (the title).
 */
public class PendingConferenceFragment extends MeetingTabs {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "titlename" extra becomes the title. The first tab pages HaveTakenPartInList and the
        // second pages UncommittedList.
        super.onCreate(savedInstanceState);
        showTabs(getIntent().getStringExtra("titlename"), new String[]{getString(R.string.meeting_attended_t), getString(R.string.meeting_absent_t)},
                new HaveTakenPartInList(), new UncommittedList());
    }
}
