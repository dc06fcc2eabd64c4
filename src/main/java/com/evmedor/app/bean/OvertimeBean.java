/*
 * Holds eight text values for one request record, all set together by the constructor and then
 * read or replaced one by one through getters and setters named after the upper-case fields.
 */
package com.evmedor.app.bean;

public class OvertimeBean {
    /**
     * 姓名
     */
    private String NAME;
    private String TDNAME;
    private String TSLAPPLYDATE;
    private String VACATION;
    /**
     * 天数
     */
    private String TSLDAY;
    /**
     * 申请类型
     */
    private String TSLTYPE;
    /**
     * 说明
     */
    private String REMRK;

    private String CHATYPE;

    /**
     * Stores the arguments in order through the setters, from NAME to CHATYPE. Each one is a
     * String, so TSLDAY is kept as text and must be parsed by the caller before any arithmetic. An
     * argument in the wrong position compiles without complaint.
     */
    public OvertimeBean(String NAME, String TDNAME, String TSLAPPLYDATE, String VACATION, String TSLDAY, String TSLTYPE, String REMRK, String CHATYPE) {
        setNAME(NAME);
        setTDNAME(TDNAME);
        setTSLAPPLYDATE(TSLAPPLYDATE);
        setVACATION(VACATION);
        setTSLDAY(TSLDAY);
        setTSLTYPE(TSLTYPE);
        setREMRK(REMRK);
        setCHATYPE(CHATYPE);
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getTDNAME() {
        return TDNAME;
    }

    public void setTDNAME(String TDNAME) {
        this.TDNAME = TDNAME;
    }

    public String getTSLAPPLYDATE() {
        return TSLAPPLYDATE;
    }

    public void setTSLAPPLYDATE(String TSLAPPLYDATE) {
        this.TSLAPPLYDATE = TSLAPPLYDATE;
    }

    public String getVACATION() {
        return VACATION;
    }

    public void setVACATION(String VACATION) {
        this.VACATION = VACATION;
    }

    public String getTSLDAY() {
        return TSLDAY;
    }

    public void setTSLDAY(String TSLDAY) {
        this.TSLDAY = TSLDAY;
    }

    public String getTSLTYPE() {
        return TSLTYPE;
    }

    public void setTSLTYPE(String TSLTYPE) {
        this.TSLTYPE = TSLTYPE;
    }

    public String getREMRK() {
        return REMRK;
    }

    public void setREMRK(String REMRK) {
        this.REMRK = REMRK;
    }

    public String getCHATYPE() {
        return CHATYPE;
    }

    public void setCHATYPE(String CHATYPE) {
        this.CHATYPE = CHATYPE;
    }
}
