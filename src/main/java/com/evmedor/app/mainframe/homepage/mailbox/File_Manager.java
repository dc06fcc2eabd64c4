/*
 * Lets the user pick a file from external storage and hands its path, name and readable size back
 * to the caller. show lists a folder into two parallel lists, the File objects used for clicks and
 * the FileBean rows shown by the adapter, and records that folder as current. Tapping a folder
 * calls show on it, tapping a file returns result code 17 and finishes, and the back key climbs
 * with show until the storage root is reached.
 */
package com.evmedor.app.mainframe.homepage.mailbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.FileBean;
import com.evmedor.app.model.Enclosurelist_Adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择附件：浏览手机存储，点文件夹进入，点文件返回（结果码17，附带 current_path、current_name、current_size）
 */
public class File_Manager extends Activity {

    /**
     * A custom result code rather than RESULT_OK; the caller has to compare against 17.
     */
    private static final int backCode = 17;
    private File root, current;
    private TextView file_path;
    private ListView file_list;
    private ArrayList<FileBean> fileBeans = new ArrayList<FileBean>();
    /**
     * Kept at the same indices as fileBeans, so a row position selects its File directly.
     */
    private ArrayList<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.file_manager);
        gettitlebar();
        file_path = (TextView) findViewById(R.id.file_path);
        file_list = (ListView) findViewById(R.id.file_list);
        file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    Intent data = new Intent();
                    data.putExtra("current_path", file.getAbsolutePath());
                    data.putExtra("current_name", file.getName());
                    // The size is sent as a formatted text such as a kilobyte or megabyte figure,
                    // not as a raw byte count.
                    data.putExtra("current_size", Formatter.formatFileSize(File_Manager.this, file.length()));
                    setResult(backCode, data);
                    finish();
                }
            }
        });
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    //列出文件夹内容：文件夹在前，按名称排序
    private void show(File dir) {
        current = dir;
        file_path.setText(dir.getAbsolutePath());
        File[] list = dir.listFiles();
        // listFiles gives null when the folder cannot be read, so such a folder is shown as empty.
        if (list == null) {
            list = new File[0];
        }
        // Folders sort before files, then by name ignoring case; for example a.txt, B, b.txt with
        // only B a folder sorts as B, a.txt, b.txt.
        Arrays.sort(list, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        files.clear();
        fileBeans.clear();
        for (File f : list) {
            files.add(f);
            fileBeans.add(new FileBean(f.getName(), f.getAbsolutePath(), f.isDirectory() ? getString(R.string.folder_t) : Formatter.formatFileSize(this, f.length())));
        }
        file_list.setAdapter(new Enclosurelist_Adapter(this, fileBeans));
    }

    //返回键回到上一级，已在根目录则退出
    @Override
    public void onBackPressed() {
        // Compared with the storage root recorded in onCreate; from any deeper folder the back key
        // goes up one level.
        if (current.equals(root)) {
            super.onBackPressed();
        } else {
            show(current.getParentFile());
        }
    }

    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.file_manager_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
