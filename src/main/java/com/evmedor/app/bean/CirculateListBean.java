/*
 * Holds thirteen string fields for one list entry, assigned through the constructor and
 * replaceable through setters. Each getter returns exactly what was stored, null included. The
 * fields match CcListBean without its img and imgs pair.
 */
package com.evmedor.app.bean;

public class CirculateListBean {
    private String FLOWNAME; // 流程名称
    private String RECNAME; // 创建人名称
    private String CCTO; // 抄送给谁（抄送的人）
    private String REC; // 抄送人
    /**
     * The fields from here on get no conversion or format check, so any parsing of these values
     * happens outside this class.
     */
    private String FID;
    private String STA;
    private String CCTONAME;
    private String RDT;
    private String FK_FLOW;
    private String WORKID;
    private String NODENAME;
    private String MYPK;
    private String FK_NODE;

    /**
     * Takes thirteen positional String parameters. A caller that passes them out of order gets no
     * compile error, only wrong values behind the matching getters.
     */
    public CirculateListBean(String flowname, String recname, String cCTO, String rEC,
                             String fID, String sTA, String cCTONAME, String rDT, String fK_FLOW,
                             String wORKID, String nODENAME, String mYPK, String fK_NODE) {
        setFLOWNAME(flowname);
        setRECNAME(recname);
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

    public String getNODENAME() {
        return NODENAME;
    }

    public void setNODENAME(String nODENAME) {
        NODENAME = nODENAME;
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

    /**
     * Setters overwrite without comparing to the old value and without synchronization, so a bean
     * shared across threads needs outside locking.
     */
    public void setFK_NODE(String fK_NODE) {
        FK_NODE = fK_NODE;
    }

}
