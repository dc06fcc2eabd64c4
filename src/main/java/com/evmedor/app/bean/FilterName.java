/*
 * An immutable department id and name pair; the class only carries the values and does no
 * deduplication itself.
 */
package com.evmedor.app.bean;

/**
 * 通讯录 部门(去重后的部门id和名称)
 */
public class FilterName {
    private String tdid;
    private String dept_name;

    public FilterName(String tdid, String dept_name) {
        super();
        this.tdid = tdid;
        this.dept_name = dept_name;
    }

    public String getTdid() {
        return tdid;
    }

    public String getDept_name() {
        return dept_name;
    }
}
