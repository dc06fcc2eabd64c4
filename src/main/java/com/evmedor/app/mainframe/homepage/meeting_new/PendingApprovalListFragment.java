package com.evmedor.app.mainframe.homepage.meeting_new;

import android.os.Bundle;

import com.evmedor.app.R;

/**
 * Meeting centre entry 会议审批: the meeting applications to approve and those approved, in two tabs. An Activity
 * despite its name, started by MeetingList_New with "type" and "titlename" (the title).
 */
public class PendingApprovalListFragment extends MeetingTabs {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "titlename" extra becomes the title. The first tab pages PendingApprovalList and the
        // second pages ApprovedList.
        super.onCreate(savedInstanceState);
        showTabs(getIntent().getStringExtra("titlename"), new String[]{getString(R.string.wait_examination), getString(R.string.after_examination)},
                new PendingApprovalList(), new ApprovedList());
    }
}
