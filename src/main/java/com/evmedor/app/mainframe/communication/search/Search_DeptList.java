/*
 * Shows the people of one department, chosen by the tdid intent extra, in a ListView and filters
 * them as the user types into a search box. Database access waits for write permission: init runs
 * from onCreate when permission is already granted, or from onRequestPermissionsResult after a
 * grant. getSearchValue turns each DBManager.Currentdept result into Search_PerBean rows with a
 * randomly picked avatar background and a short nickname. Every text change rebuilds the row list
 * and attaches a new SearchList_Adapter. Tapping a row opens Communication_Detail for that person,
 * and the back control finishes the activity.
 */
package com.evmedor.app.mainframe.communication.search;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.Search_PerBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.communication.Communication_Detail;

import java.util.ArrayList;
import java.util.Random;

/**
 * 通讯录最后一层的界面，列表显示，并可以通过搜索栏搜索该科室的人
 */

public class Search_DeptList extends Activity {
    private ListView searchlist_view;
    private EditText searchlist_edit;
    private LinearLayout delete_image_view, backid,listgroup_name;
    private SearchList_Adapter adapter;
    private TextView no_result,group_name;
    /**
     * Raw query results, replaced on every search.
     */
    private ArrayList <SearchBean> searchBeans=new ArrayList();
    /**
     * Rows read by both the adapter and the click handler. The field is replaced with a new list
     * on every search, so code must read the field rather than keep a reference.
     */
    private ArrayList <Search_PerBean> itemBeans=new ArrayList();
    private DBManager mgr;
    /**
     * Request code matched again in onRequestPermissionsResult.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    private String tdid ="";
    /**
     * Scratch values overwritten for each row inside getSearchValue.
     */
    public Bitmap bitmap = null;
    private Drawable drawable = null;private String nickname="";
    /**
     * Avatar backgrounds; getSearchValue picks one at random for each row.
     */
    private static int [] imgs={
            R.mipmap.head_bg1,
            R.mipmap.head_bg2,
            R.mipmap.head_bg3,
            R.mipmap.head_bg4,
            R.mipmap.head_bg5,
            R.mipmap.head_bg6,
    };
    private static int size=imgs.length;
    /**
     * Seeded with a fixed value and static, so in a fresh process the order of picked backgrounds
     * repeats, and the sequence continues across instances of this activity.
     */
    private static Random rand=new Random(6);

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_list);
        // init, and with it the DBManager, runs once write permission is granted.
        // Otherwise this method only asks for it and leaves the list unset.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE); } else {
                        mgr=new DBManager(this);
            init();}

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is cancelled, so its length is checked before
        // index 0 is read. A denial leaves the screen without a list or listeners.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mgr=new DBManager(this);
            init();
        }
    }

    private void init(){
        listgroup_name=(LinearLayout) findViewById(R.id.listgroup_name);
        group_name=(TextView) findViewById(R.id.group_name);
        /* 获取界面组件*/
        backid=(LinearLayout) findViewById(R.id.backid);
        searchlist_edit=(EditText) findViewById(R.id.searchlist_edit);
        delete_image_view =(LinearLayout) findViewById(R.id.delete_image_view);
        searchlist_view =(ListView) findViewById(R.id.searchlist_view);
        no_result =(TextView) findViewById(R.id.no_result);
        //获取启动该Activity的意图中的科室id
        tdid=getIntent().getStringExtra("tdid");
        // 查询该科室的全部人员
        searchBeans =(ArrayList) mgr.Currentdept(tdid,"");
        // getSearchValue fills itemBeans and sets the header and placeholder; the check below
        // repeats that same visibility logic.
        getSearchValue();
        initListener();
        if(itemBeans.size()>0){
            no_result.setVisibility(View.GONE);
            listgroup_name.setVisibility(View.VISIBLE);
            // The header shows the nickname extra passed by the launching intent.
            group_name.setText(getIntent().getStringExtra("nickname"));
        }else
        {
            listgroup_name.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);no_result.setText("空");
        }
        // 列表适配器
        adapter =new SearchList_Adapter(this, itemBeans);

        // 设置搜索列表
        searchlist_view.setAdapter(adapter);
        // Installs the row click handler and the back button.
        Jump();

    }
    /* 搜索框监听和取消按钮事件*/
    private void initListener() {
        /* 搜索框改变事件*/
        searchlist_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                /*每次检索是进行内存清除*/
                searchBeans = new ArrayList<SearchBean>();
                itemBeans = new ArrayList<Search_PerBean>();
                searchBeans.clear();
                itemBeans.clear();

                /* 搜索框为空时，取消按钮隐藏*/
                if(charSequence.length()==0){
                    delete_image_view.setVisibility(View.GONE);
                    listgroup_name.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);no_result.setText("空");
                }else{
                    /* 搜索框有字符时，取消按钮显示*/
                    delete_image_view.setVisibility(View.VISIBLE);
                }
                /* 搜索框中有值时，查询数据库。*/
                if(!TextUtils.isEmpty(searchlist_edit.getText().toString()))
                {
                    // Queries the department again, using the typed text as the filter. An empty
                    // box skips the query, so itemBeans stays empty and the list is cleared rather
                    // than restored to all members.
                    searchBeans =(ArrayList) mgr.Currentdept(tdid,searchlist_edit.getText().toString());
                    getSearchValue();
                }
                // A new adapter is required because itemBeans now points to a list that the
                // previous adapter does not hold.
                adapter =new SearchList_Adapter(Search_DeptList.this, itemBeans);
                searchlist_view.setAdapter(adapter);

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

        /*取消按钮事件*/
        delete();
    }

    // 将查询结果转换为列表项，并生成随机头像背景和昵称
    private void getSearchValue() {
        itemBeans =new ArrayList<Search_PerBean>();
        for(int s=0; s< searchBeans.size(); s++)
        {
            // nextInt(size) returns 0 to 5, which is always a valid index into imgs.
            int img2=rand.nextInt(size);
            drawable = getResources().getDrawable(imgs[img2]);
            // The cast requires every head_bg resource to load as a BitmapDrawable.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
            // subname is the name up to its first "(", or the whole name when it has none, and
            // nickname is its last two characters. Example: "abcde(x)" gives "abcde" and "de"; "a"
            // gives "a"; "(x)" gives an empty subname and an empty nickname.
            String subname=""; if(searchBeans.get(s).getName().indexOf("(")!=-1){ subname=searchBeans.get(s).getName().substring(0,searchBeans.get(s).getName().indexOf("("));}else{
                subname=searchBeans.get(s).getName();
            }if(subname.length()>=2){ nickname =subname.substring((subname.length() - 2),subname.length()); }else if(subname.length()<=0){ nickname ="";} else{ nickname =subname.substring((subname.length() - 1),subname.length()); }

            // Every row gets type "4". SearchList_Adapter treats that as neither mail nor hos: it
            // hides number and username and shows the database image, or else this bitmap and
            // nickname.
            itemBeans.add(new Search_PerBean(searchBeans.get(s).getSdid()+"",searchBeans.get(s).getTdid()+"",searchBeans.get(s).getName(),bitmap,searchBeans.get(s).getDept_name(),nickname,"4",searchBeans.get(s).getUsername()));
        }
        if(itemBeans.size()>0){
            no_result.setVisibility(View.GONE);
            listgroup_name.setVisibility(View.VISIBLE);
            group_name.setText(getIntent().getStringExtra("nickname"));
        }else
        {
            listgroup_name.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);no_result.setText("空");
        }
    }
    //取消按钮事件
    private void delete(){
        delete_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with length 0, which hides this button and
                // empties the list.
                searchlist_edit.setText("");

            }
        });
    }
    //列表子项点击事件，点击跳转至详情界面
    private void Jump(){
        searchlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Intent intent=new Intent(Search_DeptList.this,Communication_Detail.class);
                // Passes the person's sdid, tdid and derived nickname to the detail screen, with
                // com fixed to "hos".
                intent.putExtra("com","hos");
                intent.putExtra("sdid",itemBeans.get(i).getSdid());
                intent.putExtra("tdid",itemBeans.get(i).getTdid());
                intent.putExtra("nickname",itemBeans.get(i).getNickname());
                startActivity(intent);

            }
        });
        backid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
