/*
 * An immutable node that keeps its upper-case field names as given. The five-argument constructor
 * sets CHILD and the four-argument one leaves it null.
 */
package com.evmedor.app.bean;

/**
 * 工作记录 部门和人员
 * TYPE: 0 部门，1 人员；CHILD: 下级列表
 */
public class WorkDeptnameBean {
    private String TYPE;
    private String ID;
    private String CHILD;
    private String NAME;
    private String NUM;

    public WorkDeptnameBean(String TYPE, String ID, String CHILD, String NAME, String NUM) {
        super();
        this.TYPE = TYPE;
        this.ID = ID;
        this.CHILD = CHILD;
        this.NAME = NAME;
        this.NUM = NUM;
    }

    /**
     * Used when no CHILD value is given; getCHILD then returns null, so readers must check for
     * null before using it.
     */
    public WorkDeptnameBean(String TYPE, String ID, String NAME, String NUM) {
        super();
        this.TYPE = TYPE;
        this.ID = ID;
        this.NAME = NAME;
        this.NUM = NUM;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getID() {
        return ID;
    }

    public String getCHILD() {
        return CHILD;
    }

    public String getNAME() {
        return NAME;
    }

    public String getNUM() {
        return NUM;
    }
}
