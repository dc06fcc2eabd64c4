/*
 * A code and name pair that is Serializable, so it can be put into extras. The two-argument
 * constructor leaves questype and item_name null.
 */
package com.evmedor.app.bean;

import java.io.Serializable;

/**
 * 编号和名称(分类、状态、部门等下拉项)
 * 问卷统计中还带题型和答案
 */
public class TeNameBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String te_no;
    private String te_name;
    private String questype;
    private String item_name;

    public TeNameBean(String te_no, String te_name) {
        super();
        this.te_no = te_no;
        this.te_name = te_name;
    }

    /**
     * The argument order differs from the two-argument form: questype comes first, then te_no and
     * te_name, and item_name comes last.
     */
    public TeNameBean(String questype, String te_no, String te_name, String item_name) {
        super();
        this.questype = questype;
        this.te_no = te_no;
        this.te_name = te_name;
        this.item_name = item_name;
    }

    public String getTe_no() {
        return te_no;
    }

    public String getTe_name() {
        return te_name;
    }

    public String getQuestype() {
        return questype;
    }

    public String getItem_name() {
        return item_name;
    }
}
