/*
 * Carries the same five values as Select_PBean, but it is a separate class rather than a subclass,
 * and its first field is named sdid.
 */
package com.evmedor.app.bean;

/**
 * 已选收件人(人员或部门)，转成json在界面之间传递
 * type: 1 部门，2 人员
 */
public class Select_PBean2 {
    /**
     * When the object is converted to JSON by field name, this key comes out as sdid, not
     * Select_PBean's sdids, so the two classes do not share that key.
     */
    private String sdid;
    private String name;
    private String dept_name;
    private String tdid;
    private String type;

    public Select_PBean2(String sdid, String name, String dept_name, String tdid, String type) {
        super();
        this.sdid = sdid;
        this.name = name;
        this.dept_name = dept_name;
        this.tdid = tdid;
        this.type = type;
    }

    public String getSdid() {
        return sdid;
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
