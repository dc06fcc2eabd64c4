package com.evmedor.app.model;

import android.widget.BaseExpandableListAdapter;

/**
 * 二级列表适配器的基类。
 */
public abstract class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
}
