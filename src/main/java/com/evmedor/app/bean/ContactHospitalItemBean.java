/*
 * Holds one contact row for the grouped hospital directory list. All seven values are set once
 * through the constructor and are only read back through getters, so an instance never changes
 * after it is built.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

/**
 * 通讯录 分组列表 子项(联系人)实体类
 */
public class ContactHospitalItemBean {
    private String sdid;
    private String tdid;
    private String name;
    /**
     * The avatar is kept as a decoded Bitmap rather than a path, so each item holds its image in
     * memory for as long as the item lives.
     */
    private Bitmap img;
    private String dept_name;
    private String nickname;
    private String username;

    public ContactHospitalItemBean(String sdid, String tdid, String name, Bitmap img, String dept_name, String nickname, String username) {
        super();
        this.sdid = sdid;
        this.tdid = tdid;
        this.name = name;
        this.img = img;
        this.dept_name = dept_name;
        this.nickname = nickname;
        this.username = username;
    }

    public String getSdid() {
        return sdid;
    }

    public String getTdid() {
        return tdid;
    }

    public String getName() {
        return name;
    }

    public Bitmap getImg() {
        return img;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}
