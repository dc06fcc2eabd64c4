/*
 * A mutable reply record that is built empty and filled through setters, so every field reads as
 * null, or 0 for the id, until its setter has run.
 */
package com.evmedor.app.bean;

/**
 * 巡检明细 留言实体类
 * tpc_type: 0是针对主贴留言，1是针对留言的留言
 */
public class DailyReplyBean {
    /**
     * The only numeric field; when it is never set it reads as 0, which cannot be told apart from
     * an id that really is 0.
     */
    private int tps_id;
    private String sdid;
    private String name;
    /**
     * Stored as text, so any comparison must use the strings "0" and "1" rather than the integers.
     */
    private String tpc_type;
    private String tpc_sdidname;
    private String tpc_content;
    private String tpc_date;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTpc_type() {
        return tpc_type;
    }

    public void setTpc_type(String tpc_type) {
        this.tpc_type = tpc_type;
    }

    public String getTpc_sdidname() {
        return tpc_sdidname;
    }

    public void setTpc_sdidname(String tpc_sdidname) {
        this.tpc_sdidname = tpc_sdidname;
    }

    public String getTpc_content() {
        return tpc_content;
    }

    public void setTpc_content(String tpc_content) {
        this.tpc_content = tpc_content;
    }

    public String getTpc_date() {
        return tpc_date;
    }

    public void setTpc_date(String tpc_date) {
        this.tpc_date = tpc_date;
    }
}
