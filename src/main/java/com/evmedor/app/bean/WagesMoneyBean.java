/*
 * Holds a single NETAMOUNT string with a getter and setter; it starts null.
 */
package com.evmedor.app.bean;

public class WagesMoneyBean {
    private String NETAMOUNT;

    public String getNETAMOUNT() {
        return NETAMOUNT;
    }

    public void setNETAMOUNT(String NETAMOUNT) {
        this.NETAMOUNT = NETAMOUNT;
    }
}
