/*
 * An immutable selected-recipient entry of five strings. Select_PBeans extends it, so both share
 * this constructor order and these getters.
 */
package com.evmedor.app.bean;

/**
 * 已选收件人(人员或部门)
 * type: 1 部门，2 人员
 */
public class Select_PBean {
    /**
     * Named in the plural here, while Select_PBean2 names the same first value sdid.
     */
    private String sdids;
    private String name;
    private String dept_name;
    private String tdid;
    private String type;

    public Select_PBean(String sdids, String name, String dept_name, String tdid, String type) {
        super();
        this.sdids = sdids;
        this.name = name;
        this.dept_name = dept_name;
        this.tdid = tdid;
        this.type = type;
    }

    public String getSdids() {
        return sdids;
    }

    public String getName() {
        return name;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getTdid() {
        return tdid;
    }

    public String getType() {
        return type;
    }
}
