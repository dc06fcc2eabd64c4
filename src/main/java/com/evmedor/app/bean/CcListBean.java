/*
 * Holds one list record as thirteen strings plus a String img and an Android Bitmap imgs. The
 * constructor sets all of them through setters, and the getters return each value exactly as
 * stored. Nothing is validated, converted or copied on the way in, so null or empty values pass
 * straight through. The first thirteen fields match CirculateListBean field for field, so the two
 * classes differ only in img and imgs.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

public class CcListBean {

    private String FLOWNAME; // 流程名称
    private String RECNAME; // 创建人名称
    private String CCTO; // 抄送给谁（抄送的人）
    private String REC; // 抄送人
    private String FID;
    private String STA;
    private String CCTONAME;
    private String RDT;
    private String FK_FLOW;
    private String WORKID;
    private String NODENAME;
    private String MYPK;
    private String FK_NODE;
    private String img;
    /**
     * The Bitmap is held apart from img. Setting one never updates the other, so a caller that
     * changes either one must keep the pair consistent itself.
     */
    private Bitmap imgs;

    /**
     * The arguments are positional, and all but the last are Strings, so the compiler cannot catch
     * two swapped values. For example, passing rEC where cCTO belongs compiles and stores each
     * value in the other's field.
     */
    public CcListBean(String flowname, String recname, String cCTO, String rEC,
                      String fID, String sTA, String cCTONAME, String rDT, String fK_FLOW,
                      String wORKID, String nODENAME, String mYPK, String fK_NODE,
                      String img,
                      Bitmap imgs) {
        // Each value goes through its setter rather than a direct assignment, so any logic later
        // added to a setter also runs at construction.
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
        setImg(img);
        setImgs(imgs);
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns the same Bitmap object that was passed in, not a copy, so recycling it elsewhere
     * also affects what this bean hands out.
     */
    public Bitmap getImgs() {
        return imgs;
    }

    public void setImgs(Bitmap imgs) {
        this.imgs = imgs;
    }

}
