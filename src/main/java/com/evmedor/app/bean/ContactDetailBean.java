/*
 * Holds three strings, set by the constructor through setters and returned unchanged by the
 * getters; nulls pass through as given.
 */
package com.evmedor.app.bean;

/**
 * 通信录 分组名称
 */
public class ContactDetailBean {
    private String tadid; // 按部门查的时候 标明自己所在的部门
    private String name; // 部门名称

    /**
     * Nothing ties taidesc to tadid or name, so each of the three fields changes independently.
     */
    private String taidesc;

    public ContactDetailBean(String tadid, String name, String taidesc) {
        setTadid(tadid);
        setName(name);
        setTaidesc(taidesc);
    }

    public String getTadid() {
        return tadid;
    }

    public void setTadid(String tadid) {
        this.tadid = tadid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaidesc() {
        return taidesc;
    }

    public void setTaidesc(String taidesc) {
        this.taidesc = taidesc;
    }

}
