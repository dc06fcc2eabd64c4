/*
 * One search hit made of eight values fixed at construction and read through getters.
 * Communication_Phone reuses it for device contacts: sdid holds the phone number, tdid holds the
 * photo id and type is "3". What a field means therefore depends on which code built the instance.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

/**
 * 通讯录搜索结果的一项
 */
public class Search_PerBean {
    private String sdid;
    private String tdid;
    private String name;
    /**
     * A decoded Bitmap is kept in memory for each hit.
     */
    private Bitmap img;
    private String de_name;
    private String nickname;
    private String type;
    private String username;

    public Search_PerBean(String sdid, String tdid, String name, Bitmap img, String de_name, String nickname, String type, String username) {
        super();
        this.sdid = sdid;
        this.tdid = tdid;
        this.name = name;
        this.img = img;
        this.de_name = de_name;
        this.nickname = nickname;
        this.type = type;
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

    public String getDe_name() {
        return de_name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }
}
