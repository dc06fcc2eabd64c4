/*
 * Shows the personal contacts stored by DBManager in an expandable list with pinned group headers,
 * but only when write-storage permission is already granted. initDatas takes the group names from
 * Personalgroup(pagenumber) and all rows from QueryPel. It keeps rows with types 1 under the group
 * whose name equals their dept_name, giving each a random avatar bitmap and a short nickname. A
 * pull-to-refresh runs GetDataTask, which waits two seconds, advances pagenumber and calls
 * initDatas again. Child clicks open Communication_Detail, and group clicks keep track of the
 * expanded group in expandFlag.
 */
package com.evmedor.app.mainframe.communication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.evmedor.app.R;
import com.evmedor.app.bean.ContactHospitalItemBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.MyBaseExpandableListAdapter;
import com.evmedor.app.model.PinnedHeaderExpandableAdapter;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Communication_Personal extends Fragment {

    /**
     * Avatar backgrounds; each child row gets one of these six, picked at random.
     */
    private static int[] imgs = { R.mipmap.head_bg1, R.mipmap.head_bg2,
            R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5,
            R.mipmap.head_bg6 };

    private static int size = imgs.length;
    /**
     * A fixed seed gives the same run of avatar picks each time the class is loaded; being static,
     * the run carries on across refreshes and fragment instances.
     */
    private static Random rand = new Random(6);
    private ArrayList<SearchBean> searchBeans = new ArrayList<>();
    private DBManager mgr;
    private ArrayList<ContactHospitalItemBean> itemBeans = new ArrayList<>();
    private List<TeNameBean> groupData = new ArrayList<>();
    private List<String> teNameBeans = new ArrayList<>();
    /**
     * Keyed by group position; the map itself is handed to the adapter.
     */
    private Map<Integer, List<ContactHospitalItemBean>> childData = new HashMap<>();
    private PinnedHeaderExpandableAdapter adapter;
    private ExpandableListView expandList;
    private MyBaseExpandableListAdapter myAdapter;
    /**
     * Next key for childData; initDatas restarts it with the lists, so each group's key matches its
     * position in groupData.
     */
    private int groupIndex = 0;
    private PullToRefreshExpandableListView mPullRefreshListView;
    private PinnedHeaderExpandableListView head_expandable;
    private TextView no_result;
    private RelativeLayout pinnedhead_rl;
    /**
     * Passed to Personalgroup; each completed refresh raises it by one, and nothing lowers it.
     */
    private int pagenumber =0;
    private MyDialog progressDialog;
    private View view;
    /**
     * -1 means no group was opened through GroupClickListener; otherwise the position of the group
     * it last expanded.
     */
    private int expandFlag = -1;
    /**
     * bitmap, drawable and nickname are scratch values for initDatas and keep the last child's
     * values afterwards.
     */
    public Bitmap bitmap = null;
    private Drawable drawable = null;
    private String nickname = "";

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater
                .inflate(R.layout.pinnedheaderexpandablelistview, container, false);
        // Without the permission, init and initDatas are skipped, so mgr and every listener stay
        // unset and the bare layout is returned.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // The dialog opened here is closed at the end of initDatas.
            startProgressDialog();
            init();
            initDatas();
        }
        return view;
    }

    /**
     * 初始化界面
     */
    private void init() {
        mgr = new DBManager(getActivity());
        pinnedhead_rl = (RelativeLayout) view
                .findViewById(R.id.pinnedhead_rl);
        no_result = (TextView) view.findViewById(R.id.no_result);
        head_expandable = (PinnedHeaderExpandableListView) view
                .findViewById(R.id.head_expandable);
        mPullRefreshListView = (PullToRefreshExpandableListView) view
                .findViewById(R.id.pull_expandable);
        // Removes the default expand arrow from the pull-to-refresh list.
        mPullRefreshListView.getRefreshableView().setGroupIndicator(null);
        expandList = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(expandList);
        initEvents();
    }

    /**
     * 查询數據，填充适配器，显示数据到当前界面
     */
    private void initDatas() {
        // Each call rebuilds groupData and childData, so a refresh shows every group once.
        groupData.clear();
        childData.clear();
        groupIndex = 0;
        searchBeans = mgr.QueryPel();
        teNameBeans = mgr.Personalgroup(pagenumber);

        // Every group name is checked against every row, so cost grows with groups times rows; a
        // row whose dept_name matches no group is not shown.
        for (int j = 0; j < teNameBeans.size(); j++) {
            itemBeans = new ArrayList<ContactHospitalItemBean>();
            for (int i = 0; i < searchBeans.size(); i++) {

                if(searchBeans.get(i).getTypes()==1){
                    if(searchBeans.get(i).getDept_name().equals(teNameBeans.get(j))){
                        // Index in the range 0 to size - 1, that is 0 to 5.
                        int img2 = rand.nextInt(size);
                        drawable = getResources().getDrawable(imgs[img2]);
                        BitmapDrawable bd = (BitmapDrawable) drawable;
                        bitmap = bd.getBitmap();
                        String subname;
                        // Only the text before the first "(" counts, so "ABCD(x)" gives "ABCD".
                        if(searchBeans.get(i).getName().indexOf("(")!=-1){
                            subname = searchBeans.get(i).getName().substring(0, searchBeans.get(i).getName().indexOf("("));
                        }else {
                            subname = searchBeans.get(i).getName();
                        }

                        // Keeps the last two characters: "ABCD" gives "CD", "A" stays "A", and a
                        // name starting with "(" gives an empty nickname.
                        if (subname.length() >= 2) {
                            nickname = subname.substring(subname.length() - 2, subname.length());
                        } else if (subname.length() <= 0) {
                            nickname = "";
                        } else {
                            nickname = subname.substring(subname.length() - 1, subname.length());
                        }

                        // sdid and tdid are turned into strings by appending "".
                        itemBeans.add(new ContactHospitalItemBean(searchBeans.get(i).getSdid() + "", searchBeans.get(i).getTdid() + "", searchBeans.get(i).getName(), bitmap,
                                searchBeans.get(i).getDept_name(), nickname, searchBeans.get(i).getUsername()));
                    }
                }
            }

            // The first argument is the child count as text; a group with no matching rows still
            // appears with "0".
            groupData.add(new TeNameBean(itemBeans.size() + "",teNameBeans.get(j)));
            // groupIndex equals j here, because initDatas resets it before the loop.
            childData.put(groupIndex, itemBeans);
            groupIndex++;
        }

        // A new adapter is built and set every time.
        if (groupData.size() > 0) {
            pinnedhead_rl.setVisibility(View.VISIBLE);
            no_result.setVisibility(View.GONE);

            head_expandable.setHeaderView(getActivity().getLayoutInflater().inflate(
                    R.layout.group_head, head_expandable, false));
            adapter = new PinnedHeaderExpandableAdapter(childData, groupData,
                    getActivity().getApplicationContext(), head_expandable);
            head_expandable.setAdapter(adapter);
        } else {
            pinnedhead_rl.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            // Placeholder text shown when no group name came back.
            no_result.setText("(空)");
        }
        // On a refresh the dialog is already null, so nothing happens here.
        stopProgressDialog();
    }

    private void initEvents() {
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {
                        // Each pull starts a new task; the refreshing state ends in its
                        // onPostExecute.
                        new GetDataTask().execute();
                    }
                });
        head_expandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), Communication_Detail.class);
                intent.putExtra("com","per");
                // Values are read from the adapter current at click time, which is the latest one
                // initDatas built; "per" tells Communication_Detail that the contact is personal,
                // as HomeSearch does for types 1.
                intent.putExtra("sdid", "" + adapter.getChildId(groupPosition, childPosition));
                intent.putExtra("tdid",""+adapter.gettdid(groupPosition,childPosition));
                intent.putExtra("nickname", adapter.getChild(groupPosition, childPosition));
                startActivity(intent);
                // Returning true consumes the click.
                return true;
            }
        });
        head_expandable.setOnGroupClickListener(new GroupClickListener());
    }

    private void startProgressDialog() {
        // A dialog is created only when none is held; stopProgressDialog drops it, so the next
        // start builds a new one.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 当点击group的时候去展开group
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Example: with expandFlag -1, clicking group 2 expands it and sets 2; clicking 2
            // again collapses it and sets -1; clicking 4 while 2 is open collapses 2, expands 4
            // and sets 4.
            if (expandFlag == -1) {
                // 展开被选的group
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
            // Returning true stops ExpandableListView's own toggling, so expansion follows only
            // this listener.
            return true;
        }
    }

    /**
     * The map it returns is the childData field itself; onPostExecute only passes it on to super.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Map<Integer, List<ContactHospitalItemBean>>> {
        @Override
        protected Map<Integer, List<ContactHospitalItemBean>> doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return childData;
        }

        @Override
        protected void onPostExecute(Map<Integer, List<ContactHospitalItemBean>> result) {
            // The user may have left the book during the pause; nothing is left to refresh then.
            if (getActivity() == null) {
                return;
            }
            // Raised before the rebuild so that Personalgroup is asked for the next page.
            pagenumber++;
            teNameBeans.clear();
            initDatas();
            // Called after the rebuild, so the refresh header goes away only once the new list is
            // set.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

}
