/*
 * Searches the local DBManager data as the user types, shows the matches in a list and opens
 * Communication_Detail for the chosen row. The database and views are set up only once
 * write-storage permission is held. If it is missing, onCreate requests it and
 * onRequestPermissionsResult does the same setup after a grant. A clear button is visible only
 * while the search field holds text.
 */
package com.evmedor.app.mainframe.communication;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.HomeSearch_Item;
import com.evmedor.app.service.ExampleApplication;

import java.util.ArrayList;

public class HomeSearch extends Activity {
    private HomeSearch_Item adapter;
    private ListView listView;
    /** 搜索输入框 */
    private EditText mSearchEt;
    private ArrayList<SearchBean> searchBeans = new ArrayList<>();
    /** 删除 */
    private LinearLayout mDeleteIv;
    private DBManager mgr;
    private Button backid;
    /**
     * Request code 0, matched again in onRequestPermissionsResult.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    /**
     * requestPermissions on Activity exists only from API 23, hence the M target.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; gettitlebar then fills the custom
        // title.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.homesearch);
        ExampleApplication.getInstance().addActivity(this);
        gettitlebar();
        // On this path init is not run, so the search views stay unset until the permission is
        // granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            mgr = new DBManager(this);
            init();
            initListener();
        }
    }

    private void init() {
        mSearchEt = (EditText) findViewById(R.id.search_edit_text);
        mDeleteIv = (LinearLayout) findViewById(R.id.delete_image_view);
        backid = (Button) findViewById(R.id.backid);
        listView = (ListView) findViewById(R.id.search_list);

        // Starts hidden because the field starts empty.
        mDeleteIv.setVisibility(View.GONE);

        // The adapter starts with the empty list; later results reach it through onDateChange.
        adapter = new HomeSearch_Item(this, searchBeans);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeSearch.this, Communication_Detail.class);
                // types 0 sends "hos" with no tdid, types 1 sends "per" with tdid, and any other
                // value sends no "com"; sdid and nickname are always added.
                if(searchBeans.get(position).getTypes()==0){
                    intent.putExtra("com", "hos");
                }else if(searchBeans.get(position).getTypes()==1){
                    intent.putExtra("com","per");
                    intent.putExtra("tdid",""+searchBeans.get(position).getTdid());
                }

                intent.putExtra("sdid", "" + searchBeans.get(position).getSdid());
                intent.putExtra("nickname", searchBeans.get(position).getName());
                startActivity(intent);
            }
        });
        backid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initListener() {
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is replaced on every change, so the item click reads the same list the
                // adapter was last given.
                searchBeans = new ArrayList<SearchBean>();
                searchBeans.clear();
                if (s.length() == 0) {
                    mDeleteIv.setVisibility(View.GONE);
                } else {
                    mDeleteIv.setVisibility(View.VISIBLE);
                }
                // Empty text skips the query and passes an empty list, which clears the results; a
                // query runs on the UI thread for each change.
                if (!TextUtils.isEmpty(mSearchEt.getText().toString())) {
                    // The cast requires query to return an ArrayList.
                    searchBeans = (ArrayList<SearchBean>) mgr.query(mSearchEt.getText().toString());
                }
                adapter.onDateChange(searchBeans);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        delete();

    }
    /**
     * 删除输入框输入内容
     */
    private void delete() {
        mDeleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which hides this button and empties the
                // list.
                mSearchEt.setText("");
            }
        });
    }

    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
        title.setText(R.string.search_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        // The right icon is set but hidden, leaving only the left back icon active.
        right_workcheck.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setVisibility(View.INVISIBLE);
        left_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored; a denial leaves the screen without setup.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // An interrupted permission request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mgr = new DBManager(this);
                init();
                initListener();
            }
        }

    }
}
