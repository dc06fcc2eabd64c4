/*
 * Groups one department, an identifier and a name, with an ArrayList of Daily_DeptAndStaffItem
 * entries supplied through the constructor. Unlike the beans that create their lists eagerly, this
 * list is exactly what the caller passed in, possibly null.
 */
package com.evmedor.app.bean;

import java.util.ArrayList;

public class Daily_DeptAndStaff {
    private String tdid;
    private String DEPTNAME;
    /**
     * The constructor stores the caller's list reference as given. Later changes made through that
     * reference or through getList show up in this object as well.
     */
    private ArrayList<com.evmedor.app.bean.Daily_DeptAndStaffItem> list;

    public Daily_DeptAndStaff(String tdid, String DEPTNAME, ArrayList<com.evmedor.app.bean.Daily_DeptAndStaffItem> list) {
        super();
        setTdid(tdid);
        setDEPTNAME(DEPTNAME);
        setList(list);
    }

    public String getTdid() {
        return tdid;
    }

    public void setTdid(String tdid) {
        this.tdid = tdid;
    }

    public String getDEPTNAME() {
        return DEPTNAME;
    }

    public void setDEPTNAME(String DEPTNAME) {
        this.DEPTNAME = DEPTNAME;
    }

    public ArrayList<com.evmedor.app.bean.Daily_DeptAndStaffItem> getList() {
        return list;
    }

    public void setList(ArrayList<com.evmedor.app.bean.Daily_DeptAndStaffItem> list) {
        this.list = list;
    }
}
