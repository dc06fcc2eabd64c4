/*
 * Checks the file picker against Robolectric's external storage without any backend. The test
 * creates a Download folder holding one file and opens the picker. It then steps into the folder,
 * goes back up with the back key, steps in again and taps the file. The picker should finish with
 * result code 17 and extras giving the file's path, name and formatted size, which the mail and
 * letter forms read.
 */
package com.evmedor.app.mainframe.homepage.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.FileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class File_ManagerTest {

    /**
     * Finds the row whose FileBean has this name and clicks it; if no row matches, it fails with
     * AssertionError instead of clicking a wrong row.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FileBean) list.getAdapter().getItem(i)).getFile_name().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void browsesTheStorageAndReturnsThePickedFile() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File report = new File(dir, "年度报告.docx");
        // 2000 zero bytes, which the picker reports as 2.00 kB (2000 divided by 1000, to two
        // places).
        Files.write(report.toPath(), new byte[2000]);
        // The picker opens at the storage root, because the Download row is listed right away.
        File_Manager picker = Robolectric.buildActivity(File_Manager.class).setup().get();
        ListView list = picker.findViewById(R.id.file_list);

        TextView path = picker.findViewById(R.id.file_path);
        tap(list, "Download");
        // The path label shows the absolute path of the folder entered.
        assertEquals(dir.getAbsolutePath(), path.getText().toString());
        // Back goes up one folder to the storage root rather than finishing the picker.
        picker.onBackPressed();
        assertEquals(dir.getParent(), path.getText().toString());
        tap(list, "Download");
        // Tapping a file rather than a folder ends the picker with the result.
        tap(list, "年度报告.docx");

        assertTrue(picker.isFinishing());
        // 17 is the code that the mail and letter tests pass back when they stand in for this
        // picker.
        assertEquals(17, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(report.getAbsolutePath(), result.getStringExtra("current_path"));
        assertEquals("年度报告.docx", result.getStringExtra("current_name"));
        assertEquals("2.00 kB", result.getStringExtra("current_size"));
    }
}
