/*
 * Builds the department-grouped hospital contact list from the local database. initDatas reads all
 * contacts and department names through DBManager, keeps contacts of type 0, groups them under
 * each department by index, and hands groupData and childData to PinnedHeaderExpandableAdapter.
 * Nothing is bound or loaded unless the storage permission is already granted when the view is
 * created. Group clicks keep at most one department open, and child clicks open
 * Communication_Detail in its "hos" mode.
 */
package com.evmedor.app.mainframe.communication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.ContactHospitalItemBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.PinnedHeaderExpandableAdapter;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 类简述：院办单位
 */
public class Communication_Hospital extends Fragment {
    protected View view;
    private PinnedHeaderExpandableListView head_expandable;
    private PinnedHeaderExpandableAdapter adapter;
    private DBManager mgr;
    private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
    private ArrayList<ContactHospitalItemBean> itemBeans = new ArrayList<ContactHospitalItemBean>();
    private List<TeNameBean> groupData = new ArrayList<TeNameBean>();
    private List<String> teNameBeans = new ArrayList<String>();
    /**
     * Children are keyed by the department's index in teNameBeans, which matches its position in
     * groupData.
     */
    private Map<Integer, List<ContactHospitalItemBean>> childData = new HashMap<Integer, List<ContactHospitalItemBean>>();

    /**
     * Index of the one expanded group, or -1 when all are collapsed; only GroupClickListener
     * changes it.
     */
    private int expandFlag = -1;//控制列表的展开
    private int s = 0, pagenumber = 0;
    private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
    private static int size = imgs.length;
    /**
     * The constant seed 6 makes the avatar sequence repeat each time the class is loaded; the
     * generator is shared by all instances.
     */
    private static Random rand = new Random(6); //随机数 0-imgs.length之间

    public Bitmap bitmap = null; //图片
    private Drawable drawable = null;
    private String nickname = "";
    private MyDialog progressDialog;

    private TextView no_result;
    private RelativeLayout pinnedhead_rl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pinnedheaderexpandablelistview, container, false);
        // Without the grant the inflated layout is returned with no views bound, no listeners and
        // no data; this fragment does not request the permission itself.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            init();
            initDatas();
        }
        return view;
    }

    //初始化控件
    private void init() {
        mgr = new DBManager(getActivity());
        no_result = (TextView) view.findViewById(R.id.no_result);
        pinnedhead_rl = (RelativeLayout) view.findViewById(R.id.pinnedhead_rl);
        head_expandable = (PinnedHeaderExpandableListView) view.findViewById(R.id.head_expandable);
        initEvents();
    }

    //初始化数据
    private void initDatas() {
        // Every department scans the whole contact list, so the work is departments × contacts,
        // and each matching contact of type 0 gets a fresh random background and initials. A
        // department with no match still becomes a group, labelled with a count of "0".
        startProgressDialog();
        searchBeans = mgr.QueryPel();
        teNameBeans = mgr.Qdeptname();
        groupData.clear();
        childData.clear();
        for (int j = 0; j < teNameBeans.size(); j++) {
            itemBeans = new ArrayList<ContactHospitalItemBean>();
            for (int i = 0; i < searchBeans.size(); i++) {
                if (searchBeans.get(i).getTypes() == 0) {
                    if (searchBeans.get(i).getDept_name().equals(teNameBeans.get(j))) {
                        //随机头像
                        int imgIndex = rand.nextInt(size);
                        drawable = getResources().getDrawable(imgs[imgIndex]);
                        BitmapDrawable bd = (BitmapDrawable) drawable;
                        bitmap = bd.getBitmap();
                        String subname;
                        //去掉括号及其后的内容
                        if (searchBeans.get(i).getName().indexOf("(") != -1) {
                            subname = searchBeans.get(i).getName().substring(0, searchBeans.get(i).getName().indexOf("("));
                        } else {
                            subname = searchBeans.get(i).getName();
                        }
                        // Initials are the last two characters of the name before any "(":
                        // "李四光(主任)" gives "李四光" and then "四光". A one-character name is used whole,
                        // and an empty one gives "".
                        if (subname.length() >= 2) {
                            nickname = subname.substring(subname.length() - 2, subname.length());
                        } else if (subname.length() <= 0) {
                            nickname = "";
                        } else {
                            nickname = subname.substring(subname.length() - 1, subname.length());
                        }
                        // sdid and tdid become strings by concatenation with "". The full name,
                        // including any bracketed part, is stored alongside the initials.
                        itemBeans.add(new ContactHospitalItemBean(searchBeans.get(i).getSdid() + "", searchBeans.get(i).getTdid() + "", searchBeans.get(i).getName(), bitmap, searchBeans.get(i).getDept_name(), nickname, searchBeans.get(i).getUsername()));
                    }
                }
            }
            // The group label pairs the member count, as a string, with the department name.
            groupData.add(new TeNameBean(itemBeans.size() + "", teNameBeans.get(j)));
            childData.put(j, itemBeans);
        }

        // groupData is cleared above, so calling this again rebuilds the departments instead of
        // appending them a second time.
        if (groupData.size() > 0) {
            // The list is shown whenever Qdeptname returned at least one department, even if every
            // group is empty; otherwise the "(空)" placeholder replaces it.
            pinnedhead_rl.setVisibility(View.VISIBLE);
            no_result.setVisibility(View.GONE);
            head_expandable.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.group_head,
                    head_expandable, false));
            //设置适配器
            adapter = new PinnedHeaderExpandableAdapter(childData, groupData, getActivity().getApplicationContext(),
                    head_expandable);
            head_expandable.setAdapter(adapter);
        } else {
            pinnedhead_rl.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            no_result.setText("(空)");
        }

        // The database queries return their lists directly, so the dialog is shown and dismissed
        // within this single call.
        stopProgressDialog();
    }

    //事件
    private void initEvents() {
        head_expandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Opens the detail screen in "hos" mode. The adapter's child id goes as "sdid",
                // which Communication_Detail sends to the server, together with "tdid" and the
                // child itself under "nickname". Returning true marks the click as handled.
                Intent intent = new Intent(getActivity(), Communication_Detail.class);
                intent.putExtra("com", "hos");
                intent.putExtra("sdid", adapter.getChildId(groupPosition, childPosition) + "");
                intent.putExtra("tdid", adapter.gettdid(groupPosition, childPosition) + "");
                intent.putExtra("nickname", adapter.getChild(groupPosition, childPosition));
                startActivity(intent);
                return true;
            }
        });

        head_expandable.setOnGroupClickListener(new GroupClickListener());
    }

    /**
     * ExpandableListView
     * 需要自己控制展开或者收缩
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true stops the list's own toggle, so only this logic decides. With group 2
            // open (expandFlag 2), clicking 5 collapses 2, expands 5 and moves it to the top.
            // Clicking 5 again collapses it and resets expandFlag to -1.
            if (expandFlag == -1) {
                //展开被选的group
                head_expandable.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                head_expandable.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            } else if (expandFlag == groupPosition) {
                head_expandable.collapseGroup(expandFlag);
                expandFlag = -1;
            } else {
                head_expandable.collapseGroup(expandFlag);
                // 展开被选的group
                head_expandable.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                head_expandable.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            }

            return true;
        }
    }

    /**
     * Created once and nulled on dismiss, so the next start builds a new dialog with the loading_t
     * text.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading_t));
        }
        progressDialog.show();
    }

    /**
     * A call with no dialog open does nothing.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
