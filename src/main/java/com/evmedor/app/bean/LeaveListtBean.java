/*
 * Carries one record of thirteen String values, which the field notes describe as a flow's name,
 * sender, copy recipient, read flag, send time and several ids. The constructor fills every field
 * in one step and plain getters and setters read or replace them. No value is parsed or checked,
 * so flags, times and ids stay in the caller's text form, and any of them may be null.
 */
package com.evmedor.app.bean;

public class LeaveListtBean {

    private String FLOWNAME;// 流程名称
    private String RECNAME;// 发起人名称
    private String CCTO;//抄送人ID
    private String REC;//发送人id
    private String FID;
    /**
     * The read status is kept as raw text, so callers must compare the string themselves; no
     * boolean form is derived here.
     */
    private String STA;//是否阅读
    private String CCTONAME;//抄送人名称
    /**
     * The send time stays as the caller's text, and this class does no date parsing or ordering.
     */
    private String RDT;//发送时间
    private String FK_FLOW;//流程名称id
    private String WORKID;
    private String NODENAME;//任务节点名称
    private String MYPK;
    private String FK_NODE;

    /**
     * All thirteen parameters are Strings taken by position, in the same order as the fields, so
     * swapping two arguments still compiles and puts a value in the wrong field. Each value goes
     * through its setter, so any check later added to a setter also applies here.
     */
    public LeaveListtBean(String fLOWNAME, String rECNAME, String cCTO, String rEC, String fID, String sTA,
                          String cCTONAME, String rDT, String fK_FLOW, String wORKID, String nODENAME,
                          String mYPK, String fK_NODE) {
        super();
        setFLOWNAME(fLOWNAME);
        setRECNAME(rECNAME);
        setCCTO(cCTO);
        setREC(rEC);
        setFID(fID);
        setSTA(sTA);
        setCCTONAME(cCTONAME);
        setRDT(rDT);
        setFK_FLOW(fK_FLOW);
        setWORKID(wORKID);
        setNODENAME(nODENAME);
        setMYPK(mYPK);
        setFK_NODE(fK_NODE);
    }

    public String getNODENAME() {
        return NODENAME;
    }

    public void setNODENAME(String nODENAME) {
        NODENAME = nODENAME;
    }

    public String getFLOWNAME() {
        return FLOWNAME;
    }

    public void setFLOWNAME(String fLOWNAME) {
        FLOWNAME = fLOWNAME;
    }

    public String getRECNAME() {
        return RECNAME;
    }

    public void setRECNAME(String rECNAME) {
        RECNAME = rECNAME;
    }

    public String getCCTO() {
        return CCTO;
    }

    public void setCCTO(String cCTO) {
        CCTO = cCTO;
    }

    public String getREC() {
        return REC;
    }

    public void setREC(String rEC) {
        REC = rEC;
    }

    public String getFID() {
        return FID;
    }

    public void setFID(String fID) {
        FID = fID;
    }

    public String getSTA() {
        return STA;
    }

    public void setSTA(String sTA) {
        STA = sTA;
    }

    public String getCCTONAME() {
        return CCTONAME;
    }

    public void setCCTONAME(String cCTONAME) {
        CCTONAME = cCTONAME;
    }

    public String getRDT() {
        return RDT;
    }

    public void setRDT(String rDT) {
        RDT = rDT;
    }

    public String getFK_FLOW() {
        return FK_FLOW;
    }

    public void setFK_FLOW(String fK_FLOW) {
        FK_FLOW = fK_FLOW;
    }

    public String getWORKID() {
        return WORKID;
    }

    public void setWORKID(String wORKID) {
        WORKID = wORKID;
    }

    public String getMYPK() {
        return MYPK;
    }

    public void setMYPK(String mYPK) {
        MYPK = mYPK;
    }

    public String getFK_NODE() {
        return FK_NODE;
    }

    public void setFK_NODE(String fK_NODE) {
        FK_NODE = fK_NODE;
    }

}
