/*
 * Carries one record of twenty values, nineteen Strings plus an Android Bitmap, filled by a single
 * positional constructor and exposed through plain getters and setters. The String fields are
 * stored as given, so dates, day counts, states and ids are not parsed or validated here. The
 * Bitmap field keeps a decoded image in memory next to the String form of the avatar, so every
 * live instance holds its own image reference.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

public class LoanBean {
    private String tab_storename;
    private String tai_name;
    private String tai_code;
    private String sdidname;
    /**
     * The day count is kept as text, so any arithmetic on it needs the caller to parse it and to
     * handle a null or non-numeric value.
     */
    private String tab_day;
    private String tab_applydate;
    private String returndate;
    private String dense;
    private String tai_statename;
    private String tai_storename;
    private String tab_reason;

    /**
     * Twenty parameters are taken by position, and the first eighteen are Strings in a row, so a
     * swapped pair such as tab_day and tab_applydate compiles and lands in the wrong fields. The
     * order matches the eleven field declarations above and then the nine declared below the
     * constructor.
     */
    public LoanBean(String tab_storename, String tai_name, String tai_code, String sdidname, String tab_day,
                    String tab_applydate, String returndate, String dense, String tai_statename, String tai_storename,
                    String tab_reason, String tab_id, String tab_sdid, String tai_store, String tai_state,
                    String tab_store, String tab_state, String imgs, Bitmap img, String nickname) {
        super();
        setTab_storename(tab_storename);
        setTai_name(tai_name);
        setTai_code(tai_code);
        setSdidname(sdidname);
        setTab_day(tab_day);
        setTab_applydate(tab_applydate);
        setReturndate(returndate);
        setDense(dense);
        setTai_statename(tai_statename);
        setTai_storename(tai_storename);
        setTab_reason(tab_reason);
        setTab_id(tab_id);
        setTab_sdid(tab_sdid);
        setTai_store(tai_store);
        setTai_state(tai_state);
        setTab_store(tab_store);
        setTab_state(tab_state);
        setImgs(imgs);
        setImg(img);
        setNickname(nickname);
    }

    /**
     * These fields are declared after the constructor but are still set by it. Java runs field
     * initializers before any constructor body no matter where they appear in the text, and these
     * fields have no initializer, so the setter values stand.
     */
    private String tab_id;
    private String tab_sdid;
    private String tai_store;
    private String tai_state;
    private String tab_store;
    private String tab_state;
    private String imgs;//头像
    /**
     * This field holds the Bitmap reference it was given, not a copy, so whoever recycles or
     * changes that Bitmap affects this bean too. Nothing here requires it to be non-null or keeps
     * it in step with imgs.
     */
    private Bitmap img;//头像
    private String nickname;//昵称

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getTab_storename() {
        return tab_storename;
    }

    public void setTab_storename(String tab_storename) {
        this.tab_storename = tab_storename;
    }

    public String getTai_name() {
        return tai_name;
    }

    public void setTai_name(String tai_name) {
        this.tai_name = tai_name;
    }

    public String getTai_code() {
        return tai_code;
    }

    public void setTai_code(String tai_code) {
        this.tai_code = tai_code;
    }

    public String getSdidname() {
        return sdidname;
    }

    public void setSdidname(String sdidname) {
        this.sdidname = sdidname;
    }

    public String getTab_day() {
        return tab_day;
    }

    public void setTab_day(String tab_day) {
        this.tab_day = tab_day;
    }

    public String getTab_applydate() {
        return tab_applydate;
    }

    public void setTab_applydate(String tab_applydate) {
        this.tab_applydate = tab_applydate;
    }

    public String getReturndate() {
        return returndate;
    }

    public void setReturndate(String returndate) {
        this.returndate = returndate;
    }

    public String getDense() {
        return dense;
    }

    public void setDense(String dense) {
        this.dense = dense;
    }

    public String getTai_statename() {
        return tai_statename;
    }

    public void setTai_statename(String tai_statename) {
        this.tai_statename = tai_statename;
    }

    public String getTai_storename() {
        return tai_storename;
    }

    public void setTai_storename(String tai_storename) {
        this.tai_storename = tai_storename;
    }

    public String getTab_reason() {
        return tab_reason;
    }

    public void setTab_reason(String tab_reason) {
        this.tab_reason = tab_reason;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getTab_sdid() {
        return tab_sdid;
    }

    public void setTab_sdid(String tab_sdid) {
        this.tab_sdid = tab_sdid;
    }

    public String getTai_store() {
        return tai_store;
    }

    public void setTai_store(String tai_store) {
        this.tai_store = tai_store;
    }

    public String getTai_state() {
        return tai_state;
    }

    public void setTai_state(String tai_state) {
        this.tai_state = tai_state;
    }

    public String getTab_store() {
        return tab_store;
    }

    public void setTab_store(String tab_store) {
        this.tab_store = tab_store;
    }

    public String getTab_state() {
        return tab_state;
    }

    public void setTab_state(String tab_state) {
        this.tab_state = tab_state;
    }

    public Bitmap getImg() {
        return img;
    }

    /**
     * Stores the passed reference as is, so later changes to that Bitmap object show through
     * getImg.
     */
    public void setImg(Bitmap img) {
        this.img = img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


}
