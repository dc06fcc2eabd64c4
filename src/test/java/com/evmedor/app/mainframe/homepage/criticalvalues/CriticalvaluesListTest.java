/*
 * Robolectric test for the critical-value list (CriticalvaluesList), run against an OaServer
 * loaded from /processdoc-data.json with user 101 cached. It waits for the two entries, checks
 * their item, patient and handled-state text through the shared text helper, and then taps each
 * entry to read the items of the AlertDialog it opens.
 */
package com.evmedor.app.mainframe.homepage.criticalvalues;

import static com.evmedor.app.mainframe.homepage.Process.prcess_detail.Process_DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class CriticalvaluesListTest {

    /**
     * Taps a list position and waits for an AlertDialog that is showing. It copies the dialog's
     * items and dismisses the dialog. Dismissing matters because getLatestAlertDialog keeps
     * returning the old dialog, and the isShowing check then holds the next call until its own
     * dialog appears.
     */
    private static List<CharSequence> detailOf(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        dialog.dismiss();
        return items;
    }

    @Test
    public void listsTheUsersCriticalValuesAndShowsEachKindOfDetail() throws Exception {
        OaServer server = Backend.start("/processdoc-data.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        // as HomePage opens menu tam_id 17
        CriticalvaluesList screen = Robolectric.buildActivity(CriticalvaluesList.class, new Intent(app, CriticalvaluesList.class)).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.messagelistview)).getRefreshableView();
        // The entry count leaves out header and footer views. The wait ends once at least one
        // entry has arrived.
        Backend.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);

        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // List positions include the header, so entries sit at positions 1 and 2.
        assertEquals("项目名称：血钾", text(list, 1, R.id.values_item_name));
        // The first entry shows 未处理 in values_bed_no2, and the second shows 已处理 in values_bed_no.
        assertEquals("未处理", text(list, 1, R.id.values_bed_no2));
        assertEquals("患者姓名：孙八", text(list, 2, R.id.values_patient_name));
        assertEquals("已处理", text(list, 2, R.id.values_bed_no));

        // The first entry's dialog lists patient and result lines, for example the K 6.8 mmol/L
        // result.
        List<CharSequence> lab = detailOf(list, 1);
        assertTrue(lab.contains("患者姓名：赵六"));
        assertTrue(lab.contains("结果：K 6.8 mmol/L"));
        // The second entry's dialog includes a bed line.
        List<CharSequence> exam = detailOf(list, 2);
        assertTrue(exam.contains("床号：12"));
        server.stop();
    }
}
