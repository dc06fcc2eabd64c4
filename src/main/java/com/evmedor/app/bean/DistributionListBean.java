/*
 * Carries two identifier strings, each alongside a list of PubDeptListBean entries, one list under
 * pubDeptList and one under perDeptList. Both lists use the same element type, so code reading
 * them tells them apart only by which getter it calls.
 */
package com.evmedor.app.bean;

import java.util.ArrayList;

/**
 * 巡检 分发 明细  数据
 */
public class DistributionListBean {
    private String ID1;
    /**
     * The list is created empty here, so getPubDeptList returns an empty list rather than null
     * until the setter replaces it.
     */
    private ArrayList<com.evmedor.app.bean.PubDeptListBean> pubDeptList = new ArrayList<com.evmedor.app.bean.PubDeptListBean>();
    private String ID2;
    /**
     * It is initialised the same way as pubDeptList, so callers can add entries to the returned
     * list without first calling setPerDeptList.
     */
    private ArrayList<com.evmedor.app.bean.PubDeptListBean> perDeptList = new ArrayList<com.evmedor.app.bean.PubDeptListBean>();

    public String getID1() {
        return ID1;
    }

    public void setID1(String ID1) {
        this.ID1 = ID1;
    }

    public ArrayList<com.evmedor.app.bean.PubDeptListBean> getPubDeptList() {
        return pubDeptList;
    }

    public void setPubDeptList(ArrayList<com.evmedor.app.bean.PubDeptListBean> pubDeptList) {
        this.pubDeptList = pubDeptList;
    }

    public String getID2() {
        return ID2;
    }

    public void setID2(String ID2) {
        this.ID2 = ID2;
    }

    public ArrayList<com.evmedor.app.bean.PubDeptListBean> getPerDeptList() {
        return perDeptList;
    }

    public void setPerDeptList(ArrayList<com.evmedor.app.bean.PubDeptListBean> perDeptList) {
        this.perDeptList = perDeptList;
    }
}
