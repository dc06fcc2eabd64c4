/*
 * Holds DATETIME and NETAMOUNT strings, an int id and a Boolean check flag, each with a getter and
 * setter. With no constructor, each starts at its default value.
 */
package com.evmedor.app.bean;

public class WagesListTwoBean {
    private String DATETIME;
    private String NETAMOUNT;
    private int id;
    /**
     * A Boolean object that is null until setChecked is called, so unboxing getChecked into a
     * boolean before then throws NullPointerException.
     */
    private Boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNETAMOUNT() {
        return NETAMOUNT;
    }

    public void setNETAMOUNT(String nETAMOUNT) {
        NETAMOUNT = nETAMOUNT;
    }

    public String getDATETIME() {
        return DATETIME;
    }

    public void setDATETIME(String dATETIME) {
        DATETIME = dATETIME;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }
}
