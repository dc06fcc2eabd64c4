package com.evmedor.app.bean;

/**
 * 选择收件人列表中的一项(人员或部门)
 * type: 1 部门，2 人员
 */
public class Select_PBeans {
    private String sdids;
    private String name;
    private String dept_name;
    private String tdid;
    private String type;

    public Select_PBeans(String sdids, String name, String dept_name, String tdid, String type) {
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
