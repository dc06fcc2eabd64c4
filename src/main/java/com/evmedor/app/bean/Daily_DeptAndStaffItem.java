/*
 * An immutable pair of sdid and name that the constructor sets once and the getters only read
 * back.
 */
package com.evmedor.app.bean;

/**
 * 巡检 部门下的人员
 */
public class Daily_DeptAndStaffItem {
    private String sdid;
    private String name;

    public Daily_DeptAndStaffItem(String sdid, String name) {
        super();
        this.sdid = sdid;
        this.name = name;
    }

    public String getSdid() {
        return sdid;
    }

    public String getName() {
        return name;
    }
}
