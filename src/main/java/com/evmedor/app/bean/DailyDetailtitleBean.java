/*
 * Holds one record with its own identifiers, a date, an address and content text, plus the list of
 * DailyReplyBean entries attached to it. There is no explicit constructor, so the object is filled
 * field by field through setters.
 */
package com.evmedor.app.bean;

import java.util.ArrayList;

/**
 * 巡检 明细
 */
public class DailyDetailtitleBean {
    /**
     * Because tps_id is a primitive int, it reads 0 until set, whereas the String fields read
     * null.
     */
    private int tps_id;
    private String sdid;
    private String name;
    private String tci_id;
    private String tps_date;
    private String tps_address;
    private String tps_content;
    /**
     * The list is created empty at construction, so getDailyReplyBeen returns an empty list rather
     * than null until setDailyReplyBeen replaces it. Passing null to that setter does make it
     * null.
     */
    private ArrayList<com.evmedor.app.bean.DailyReplyBean> dailyReplyBeen = new ArrayList<com.evmedor.app.bean.DailyReplyBean>();

    public int getTps_id() {
        return tps_id;
    }

    public void setTps_id(int tps_id) {
        this.tps_id = tps_id;
    }

    public String getSdid() {
        return sdid;
    }

    public void setSdid(String sdid) {
        this.sdid = sdid;
    }

    public String getTci_id() {
        return tci_id;
    }

    public void setTci_id(String tci_id) {
        this.tci_id = tci_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTps_date() {
        return tps_date;
    }

    public void setTps_date(String tps_date) {
        this.tps_date = tps_date;
    }

    public String getTps_address() {
        return tps_address;
    }

    public void setTps_address(String tps_address) {
        this.tps_address = tps_address;
    }

    public String getTps_content() {
        return tps_content;
    }

    public void setTps_content(String tps_content) {
        this.tps_content = tps_content;
    }

    /**
     * This returns the bean's own list, so adding to or clearing the result changes this record
     * directly.
     */
    public ArrayList<com.evmedor.app.bean.DailyReplyBean> getDailyReplyBeen() {
        return dailyReplyBeen;
    }

    public void setDailyReplyBeen(ArrayList<com.evmedor.app.bean.DailyReplyBean> dailyReplyBeen) {
        this.dailyReplyBeen = dailyReplyBeen;
    }

}
