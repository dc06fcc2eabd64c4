/*
 * Holds one notice record as seven String fields behind plain getters and setters, and the
 * constructor fills six of them.
 */
package com.evmedor.app.bean;

public class MessageHospitalBean {

    private String TFC_TYPE;//公告类型
    private String TFC_TITLE;//公告标题
    private String SAISREAD;//是否阅读过
    private String SAURL;//跳转的链接
    private String TFC_CIDATE;//发布时间
    private String WORKID;//workid
    /**
     * The constructor does not set this field, so it stays null until setAnncount is called, and
     * as a String it must be parsed before any counting.
     */
    private String anncount;

    /**
     * The parameters share their names with the fields, so the setters must assign through this,
     * as they do. The setters run in a different order from the parameters, which has no effect
     * because each setter writes only its own field.
     */
    public MessageHospitalBean(String TFC_TYPE, String TFC_TITLE, String SAISREAD, String SAURL,
                               String TFC_CIDATE, String WORKID) {
        super();
        setTFC_TYPE(TFC_TYPE);
        setTFC_CIDATE(TFC_CIDATE);
        setTFC_TITLE(TFC_TITLE);
        setSAISREAD(SAISREAD);
        setSAURL(SAURL);
        setWORKID(WORKID);
    }

    public String getTFC_TITLE() {
        return TFC_TITLE;
    }

    public void setTFC_TITLE(String TFC_TITLE) {
        this.TFC_TITLE = TFC_TITLE;
    }

    public String getAnncount() {
        return anncount;
    }

    public void setAnncount(String anncount) {
        this.anncount = anncount;
    }

    public String getTFC_CIDATE() {
        return TFC_CIDATE;
    }

    public void setTFC_CIDATE(String TFC_CIDATE) {
        this.TFC_CIDATE = TFC_CIDATE;
    }

    public String getSAISREAD() {
        return SAISREAD;
    }

    public void setSAISREAD(String SAISREAD) {
        this.SAISREAD = SAISREAD;
    }

    public String getSAURL() {
        return SAURL;
    }

    public void setSAURL(String SAURL) {
        this.SAURL = SAURL;
    }

    public String getTFC_TYPE() {
        return TFC_TYPE;
    }

    public void setTFC_TYPE(String TFC_TYPE) {
        this.TFC_TYPE = TFC_TYPE;
    }

    public String getWORKID() {
        return WORKID;
    }

    public void setWORKID(String WORKID) {
        this.WORKID = WORKID;
    }

}
