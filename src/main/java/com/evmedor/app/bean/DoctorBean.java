/*
 * Five text values are given together to the constructor and exposed only through getters, so a
 * doctor entry cannot be edited after it is created.
 */
package com.evmedor.app.bean;

/**
 * 预约挂号 医生实体类
 */
public class DoctorBean {
    private String id;
    private String name;
    private String dept;
    /**
     * Time and type stay as raw strings; nothing here parses or checks them.
     */
    private String time;
    private String type;

    public DoctorBean(String id, String name, String dept, String time, String type) {
        super();
        this.id = id;
        this.name = name;
        this.dept = dept;
        this.time = time;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDept() {
        return dept;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
