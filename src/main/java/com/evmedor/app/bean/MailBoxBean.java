/*
 * Carries one record of fifteen values, fourteen Strings and one Android Bitmap, set together by a
 * positional constructor and then read or replaced field by field. Nothing is parsed, so counts,
 * read flags and dates are kept as the text the caller passes.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

public class MailBoxBean {
    private String typename;//发文标题
    private String tmsid;//发文号
    private String isread;//是否已读
    private String tmsdid;//主送单位id
    /**
     * The file count is held as text, so callers doing arithmetic must parse it and decide what a
     * null or non-numeric value means.
     */
    private String cnt;//文件数量
    private String tmsrns;//主送单位
    private String sendowner;//发起人
    private String type;// 流程图片类型
    private String tmsdate;//发文日期
    private String tmstitle;//标题
    private String tmsdesc;//内容
    private String tmscns;//抄送单位
    private String imgs;//头像
    /**
     * Stores the Bitmap reference passed in, not a copy, next to the imgs text; nothing here keeps
     * the two in step.
     */
    private Bitmap img;//头像
    private String nickname;//昵称

    /**
     * The parameter order differs from the field order. type comes second, right after typename,
     * and tmsid and tmsdid come before isread, so callers must follow this signature rather than
     * the field list. All parameters except img are Strings, so a misordered call still compiles.
     */
    public MailBoxBean(String typename, String type, String tmsid, String tmsdid, String isread, String cnt,
                       String tmsrns, String sendowner, String tmsdate, String tmstitle, String tmsdesc,
                       String tmscns, String imgs, Bitmap img, String nickname) {
        super();
        setTypename(typename);
        // Has the same effect as the unqualified setter calls around it; the this prefix changes
        // nothing.
        this.setType(type);
        setTmsid(tmsid);
        setTmsdid(tmsdid);
        setIsread(isread);
        setCnt(cnt);
        setTmsrns(tmsrns);
        setSendowner(sendowner);
        setTmsdate(tmsdate);
        setTmstitle(tmstitle);
        setTmsdesc(tmsdesc);
        setTmscns(tmscns);
        setImgs(imgs);
        setImg(img);
        setNickname(nickname);
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTmsid() {
        return tmsid;
    }

    public void setTmsid(String tmsid) {
        this.tmsid = tmsid;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getTmsdid() {
        return tmsdid;
    }

    public void setTmsdid(String tmsdid) {
        this.tmsdid = tmsdid;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getSendowner() {
        return sendowner;
    }

    public void setSendowner(String sendowner) {
        this.sendowner = sendowner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTmsrns() {
        return tmsrns;
    }

    public void setTmsrns(String tmsrns) {
        this.tmsrns = tmsrns;
    }

    public String getTmsdate() {
        return tmsdate;
    }

    public void setTmsdate(String tmsdate) {
        this.tmsdate = tmsdate;
    }

    public String getTmstitle() {
        return tmstitle;
    }

    public void setTmstitle(String tmstitle) {
        this.tmstitle = tmstitle;
    }

    public String getTmsdesc() {
        return tmsdesc;
    }

    public void setTmsdesc(String tmsdesc) {
        this.tmsdesc = tmsdesc;
    }

    public String getTmscns() {
        return tmscns;
    }

    public void setTmscns(String tmscns) {
        this.tmscns = tmscns;
    }

    public Bitmap getImg() {
        return img;
    }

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
