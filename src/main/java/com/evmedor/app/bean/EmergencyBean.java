/*
 * An immutable title and time pair for one list row; both strings are kept exactly as they were
 * passed in.
 */
package com.evmedor.app.bean;

/**
 * 应急审批 列表项
 */
public class EmergencyBean {

    private String title;
    private String time;

    public EmergencyBean(String title, String time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
