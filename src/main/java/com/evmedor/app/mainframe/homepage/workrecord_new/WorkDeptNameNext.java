/*
 * Shows one level of a department tree as a tappable list, with a horizontal breadcrumb bar above
 * it. The tree arrives as a JSON string in the "list" intent extra, and initData parses it into
 * workDeptnameBean and binds both lists. Tapping a person row (TYPE "1") opens a chat screen.
 * Tapping a department row (TYPE "0") parses that row's child JSON, swaps the list contents for
 * the child people and pushes a breadcrumb entry. Tapping an earlier breadcrumb trims routelist
 * back to it and rebuilds the list from the extra; the breadcrumb adapter holds the same routelist
 * object the activity edits.
 */
package com.evmedor.app.mainframe.homepage.workrecord_new;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmedor.app.R;
import com.evmedor.app.bean.WorkDeptnameBean;
import com.evmedor.app.bean.WorkTeNameBean;
import com.evmedor.app.mainframe.communication.Communication_Detail;
import com.evmedor.app.model.WorkDeptnameAdapter;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.HorizontalListView;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.animationUtil.ActivitySplitAnimationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:工作记录
 */
public class WorkDeptNameNext extends Activity {

    /**
     * Breadcrumb bar; inflateListView gives it a new adapter after each change to routelist.
     */
    private HorizontalListView Route_Daily;
    private ListView listview_Daily;
    private HorizontalListViewAdapter horizontaladapter;
    /**
     * Breadcrumb entries from the root to the level on screen; index 0 is the entry added in init
     * with an empty id.
     */
    private ArrayList<WorkTeNameBean> routelist;
    private WorkDeptnameAdapter adapter;
    /**
     * Rows of the level on screen; the list adapter and the click handler both index into this
     * same list by position.
     */
    private List<WorkDeptnameBean> workDeptnameBean = new ArrayList<WorkDeptnameBean>();

    private TextView no_result;
    private MyDialog progressDialog;

    public Bitmap bitmap = null;

    /**
     * Raw JSON array string from the "list" extra, parsed again each time initData runs.
     */
    private String list;
    /**
     * Slash-joined path of opened department ids: "" becomes "/12" after opening the department
     * with ID 12, then "/12/30" after opening 30 inside it.
     */
    private String tdid = "";
    /**
     * Slash-joined path of names, grown the same way as tdid, starting from the "currentdeptname"
     * extra.
     */
    private String currentdeptname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_deptname);
        // routelist must exist before init, which adds the root breadcrumb to it.
        routelist = new ArrayList<WorkTeNameBean>();
        // init must come first: it reads the "list" extra and finds the views that initData binds.
        init();
        initData();
    }

    /**
     * Parses list into workDeptnameBean and binds the breadcrumb and list adapters. It appends
     * rather than replaces, so a rebuild must clear workDeptnameBean before calling it.
     */
    private void initData() {
        try {
            JSONArray listJson = new JSONArray(list);
            for (int j = 0; j < listJson.length(); j++) {
                JSONObject object = listJson.getJSONObject(j);

                // Person rows keep TYPE, ID, NAME and NUM; department rows also keep their LIST
                // field, which the click handler later reads back through getCHILD. Rows of any
                // other TYPE are skipped.
                if ("1".equals(object.getString("TYPE"))) {
                    workDeptnameBean.add(new WorkDeptnameBean(object.getString("TYPE"), object.getString("ID"), object.getString("NAME"), object.getString("NUM")));
                } else if ("0".equals(object.getString("TYPE"))) {
                    workDeptnameBean.add(new WorkDeptnameBean(object.getString("TYPE"), object.getString("ID"), object.getString("LIST"), object.getString("NAME"), object.getString("NUM")));
                }

            }
            inflateListView();
            adapter = new WorkDeptnameAdapter(WorkDeptNameNext.this, workDeptnameBean);
            listview_Daily.setAdapter(adapter);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_anim);
            LayoutAnimationController lac = new LayoutAnimationController(animation);
            // Each row starts its animation a tenth of the animation's duration after the previous
            // one, top to bottom.
            lac.setDelay(0.1f);
            lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
            listview_Daily.setLayoutAnimation(lac);
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() {

        list = getIntent().getStringExtra("list");

        currentdeptname = getIntent().getStringExtra("currentdeptname");
        // The root breadcrumb stores the empty starting tdid as its id, so trimming back to it
        // sets tdid to "" again.
        routelist.add(new WorkTeNameBean(tdid, currentdeptname));

        Route_Daily = (HorizontalListView) findViewById(R.id.Route_Daily_w);
        listview_Daily = (ListView) findViewById(R.id.listview_Daily_w);
        no_result = (TextView) findViewById(R.id.no_result_w);

        listview_Daily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only TYPE "1" and "0" rows react to a tap.
                if (workDeptnameBean.get(position).getTYPE().equals("1")) {
                    Intent intent = new Intent(WorkDeptNameNext.this, Communication_Detail.class);
                    intent.putExtra("com", "hos");
                    intent.putExtra("sdid", workDeptnameBean.get(position).getID());
                    intent.putExtra("nickname", workDeptnameBean.get(position).getNAME());
                    ActivitySplitAnimationUtil.startActivity(WorkDeptNameNext.this, intent);
                } else if (workDeptnameBean.get(position).getTYPE().equals("0")) {
                    try {
                        // Only the TYPE "1" children are appended, after the rows already shown,
                        // so indices below shown still point at the old level.
                        JSONArray listJson = new JSONArray(workDeptnameBean.get(position).getCHILD().toString());
                        // Marks where the old level ends: with 3 rows shown and 2 person children,
                        // the list holds 5 rows and the first 3 are cleared below.
                        int shown = workDeptnameBean.size();

                        for (int j = 0; j < listJson.length(); j++) {
                            JSONObject object = listJson.getJSONObject(j);

                            if ("1".equals(object.getString("TYPE"))) {
                                workDeptnameBean.add(new WorkDeptnameBean(object.getString("TYPE"), object.getString("ID"), object.getString("CHILD"), object.getString("NAME"), object.getString("NUM")));
                            }
                        }
                        // The toast depends on the raw child count, so a department whose children
                        // are all non-person entries takes the else branch and shows an empty
                        // list.
                        if (listJson.length() <= 0) {
                            Toast.makeText(WorkDeptNameNext.this, "该门诊下没有人员", Toast.LENGTH_SHORT).show();
                        } else {
                            // These reads use position before the clear below; after it the old
                            // rows are gone and position would land among the new children.
                            routelist.add(new WorkTeNameBean(workDeptnameBean.get(position).getID(), workDeptnameBean.get(position).getNAME()));
                            tdid = tdid + "/" + workDeptnameBean.get(position).getID();
                            currentdeptname = currentdeptname + "/" + workDeptnameBean.get(position).getNAME();
                            // the department's people replace the level shown
                            workDeptnameBean.subList(0, shown).clear();

                            // Rebuilding the breadcrumb adapter makes the bar show the entry just
                            // pushed.
                            inflateListView();

                            // A fresh adapter and layout animation are installed so the new level
                            // animates in the same way as the first.
                            adapter = new WorkDeptnameAdapter(WorkDeptNameNext.this, workDeptnameBean);
                            listview_Daily.setAdapter(adapter);
                            Animation animation = AnimationUtils.loadAnimation(WorkDeptNameNext.this, R.anim.list_anim);
                            LayoutAnimationController lac = new LayoutAnimationController(animation);
                            lac.setDelay(0.1f);
                            lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
                            listview_Daily.setLayoutAnimation(lac);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rebinds the breadcrumb bar to routelist and registers its click handler; it runs after every
     * change to routelist.
     */
    private void inflateListView() {
        horizontaladapter = new HorizontalListViewAdapter(WorkDeptNameNext.this, routelist);
        Route_Daily.setAdapter(horizontaladapter);

        Route_Daily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last entry is the level on screen, so tapping it does nothing: with three
                // entries, position 2 fails position + 1 < 3.
                if ((position >= 0) && (position + 1 < routelist.size()) && (routelist != null)) {
                    // tdid takes the tapped entry's stored id, while currentdeptname keeps its
                    // current value.
                    tdid = routelist.get(position).getTe_no();

                    int remove_postion = position;
                    int routelist_size = routelist.size() - 1;
                    // Removal runs from the end back to the tapped entry so earlier indices don't
                    // shift: tapping position 0 of three entries removes index 2, then 1.
                    for (int i = routelist_size; i > remove_postion; i--) {
                        routelist.remove(i);
                    }
                    // back at the top level, the list shows the departments of the "list" extra again
                    workDeptnameBean.clear();
                    // initData also calls inflateListView, which redraws the trimmed breadcrumb;
                    // whichever entry was tapped, the rows come from the "list" extra.
                    initData();
                }

            }
        });
    }

    /*****************************
     * 横向条目内类 *
     *****************************/
    class HorizontalListViewAdapter extends BaseAdapter {

        private Context context;
        /**
         * The same list object the activity owns, so the activity's pushes and trims appear once
         * the bar redraws.
         */
        private ArrayList<WorkTeNameBean> routelist;

        public HorizontalListViewAdapter(Context context, ArrayList<WorkTeNameBean> routelist) {
            this.context = context;
            this.routelist = routelist;
        }

        @Override
        public int getCount() {
            return routelist.size();
        }

        @Override
        public Object getItem(int position) {
            return routelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent and tagged with its holder, so recycled views skip the
                // findViewById lookups.
                convertView = LayoutInflater.from(context).inflate(R.layout.hos_routeadapter, null);
                holder.route_name = (TextView) convertView.findViewById(R.id.route_name);
                holder.arrow_img = (ImageView) convertView.findViewById(R.id.arrow_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the name is set per row; the arrow image keeps whatever the layout gives it.
            holder.route_name.setText(routelist.get(position).getTe_name());


            return convertView;
        }
    }

    /**
     * Holder shared by the adapter; in this file only route_name and arrow_img are filled.
     */
    class ViewHolder {
        CircleImageView icon;
        ImageView iconname;
        TextView nick_name;
        TextView file_name;
        TextView file_size;
        RelativeLayout img_rl;
        TextView route_name;
        ImageView arrow_img;
    }

    /**
     * Creates the loading dialog on first use and shows it; because stopProgressDialog nulls the
     * field, the next call builds a new dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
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
}
