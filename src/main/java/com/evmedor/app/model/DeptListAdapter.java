/*
 * Adds no behaviour; every row, count and lookup comes from TeNameAdapter, fed with the bean list
 * passed in.
 */
package com.evmedor.app.model;

import android.content.Context;

import com.evmedor.app.bean.TeNameBean;

import java.util.ArrayList;

/**
 * 科室列表：每行显示科室编号和科室名称，与 TeNameAdapter 的行相同。
 */
public class DeptListAdapter extends TeNameAdapter {

    public DeptListAdapter(Context context, ArrayList<TeNameBean> teNameBeen) {
        super(context, teNameBeen);
    }
}
