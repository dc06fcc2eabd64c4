/*
 * Holds one row of the wage list: an id, the month text and the net amount, all kept as strings
 * with plain getters and setters.
 */
package com.evmedor.app.mainframe.homepage.wages_new;

/**
 * 工资列表 子项(月份和实发金额)
 */
public class WagesListItemBean {
    private String id;
    private String DATETIME;
    private String NETAMOUNT;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDATETIME() {
        return DATETIME;
    }

    public void setDATETIME(String DATETIME) {
        this.DATETIME = DATETIME;
    }

    public String getNETAMOUNT() {
        return NETAMOUNT;
    }

    public void setNETAMOUNT(String NETAMOUNT) {
        this.NETAMOUNT = NETAMOUNT;
    }
}
