/*
 * An immutable code and name pair with the same two fields as TeNameBean, but it is not
 * Serializable.
 */
package com.evmedor.app.bean;

/**
 * 工作记录 部门路径中的一级
 */
public class WorkTeNameBean {
    private String te_no;
    private String te_name;

    public WorkTeNameBean(String te_no, String te_name) {
        super();
        this.te_no = te_no;
        this.te_name = te_name;
    }

    public String getTe_no() {
        return te_no;
    }

    public String getTe_name() {
        return te_name;
    }
}
