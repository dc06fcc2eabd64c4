/*
 * Holds one record of thirty values, twenty-nine strings and one Bitmap, set together by the
 * constructor and exposed through one getter and one setter per field. The constructor routes
 * every argument through its setter, so any logic later added to a setter also applies at
 * construction. Nothing is validated or converted: dates, age, codes and numbers stay as strings
 * exactly as given, and null is stored as null.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

public class AntiListDetailBean {
    private String AGE;
    private String APPLYDEPTNAME;
    private String APPLYNAME;
    private String APPLY_DATE;
    private String APPLY_DOCTOR;
    private String APPLY_REASON;
    private String BED_LABEL;
    private String CONSULTATION_DATE;
    private String CONSULTATION_DOCTOR;
    private String CONSULTATION_TEXT;
    private String DEPT_CODE;
    private String DIAGNOSIS_TEXT;
    private String DRUG_INFO;
    private String DRUG_LEVEL;
    private String DRUG_PURPOSE;
    private String ETIOLOGICAL_EXAM;
    private String FLAG;
    private String INFECTION_SITUATION;
    private String INP_NO;
    private String NAME;
    private String ORDER_NO;
    private String ORDER_SUB_NO;
    private String PATIENT_ID;
    private String SEX;
    private String TITLE;
    private String VISIT_ID;
    private String WARD_CODE;
    /**
     * The only non-string field; setImg and the constructor keep the reference passed in, so the
     * caller and this object share one Bitmap and any later change to it is visible here.
     */
    private Bitmap img;
    /**
     * A string image value, distinct from the Bitmap field img despite the similar name; the two
     * are set and read independently and nothing keeps them in step.
     */
    private String imgs;
    private String nickname;

    /**
     * Parameters follow neither the field order nor alphabetical order: for example BED_LABEL
     * comes first, WARD_CODE fourth, and imgs precedes img near the end. With twenty-nine string
     * parameters, swapping two positional arguments compiles without error and silently stores
     * values in the wrong fields, so callers must match this exact order.
     */
    public AntiListDetailBean(String BED_LABEL, String CONSULTATION_DATE, String CONSULTATION_DOCTOR, String WARD_CODE, String CONSULTATION_TEXT, String DRUG_INFO, String SEX, String TITLE, String APPLYNAME, String DIAGNOSIS_TEXT, String APPLY_DATE, String ORDER_NO, String APPLY_DOCTOR, String DRUG_LEVEL, String PATIENT_ID, String APPLY_REASON, String FLAG, String DRUG_PURPOSE, String VISIT_ID, String DEPT_CODE, String AGE, String ETIOLOGICAL_EXAM, String INFECTION_SITUATION, String APPLYDEPTNAME, String ORDER_SUB_NO, String INP_NO, String NAME, String imgs, Bitmap img, String nickname) {
        // Each argument goes through its setter rather than a direct field assignment; the order
        // of these calls has no effect since each setter writes a single distinct field.
        setBED_LABEL(BED_LABEL);
        setCONSULTATION_DATE(CONSULTATION_DATE);
        setCONSULTATION_DOCTOR(CONSULTATION_DOCTOR);
        setWARD_CODE(WARD_CODE);
        setCONSULTATION_TEXT(CONSULTATION_TEXT);
        setDRUG_INFO(DRUG_INFO);
        setSEX(SEX);
        setTITLE(TITLE);
        setAPPLYNAME(APPLYNAME);
        setDIAGNOSIS_TEXT(DIAGNOSIS_TEXT);
        setAPPLY_DATE(APPLY_DATE);
        setORDER_NO(ORDER_NO);
        setAPPLY_DOCTOR(APPLY_DOCTOR);
        setDRUG_LEVEL(DRUG_LEVEL);
        setPATIENT_ID(PATIENT_ID);
        setAPPLY_REASON(APPLY_REASON);
        setFLAG(FLAG);
        setDRUG_PURPOSE(DRUG_PURPOSE);
        setVISIT_ID(VISIT_ID);
        setDEPT_CODE(DEPT_CODE);
        setAGE(AGE);
        setETIOLOGICAL_EXAM(ETIOLOGICAL_EXAM);
        setINFECTION_SITUATION(INFECTION_SITUATION);
        setAPPLYDEPTNAME(APPLYDEPTNAME);
        setORDER_SUB_NO(ORDER_SUB_NO);
        setINP_NO(INP_NO);
        setNAME(NAME);
        // imgs receives a string and img a Bitmap; the types differ, so the compiler catches a
        // swap of these two, unlike the string parameters above.
        setImgs(imgs);
        setImg(img);
        setNickname(nickname);
    }

    public String getBED_LABEL() {
        return this.BED_LABEL;
    }

    public void setBED_LABEL(String bED_LABEL) {
        this.BED_LABEL = bED_LABEL;
    }

    public String getCONSULTATION_DATE() {
        return this.CONSULTATION_DATE;
    }

    public void setCONSULTATION_DATE(String cONSULTATION_DATE) {
        this.CONSULTATION_DATE = cONSULTATION_DATE;
    }

    public String getCONSULTATION_DOCTOR() {
        return this.CONSULTATION_DOCTOR;
    }

    public void setCONSULTATION_DOCTOR(String cONSULTATION_DOCTOR) {
        this.CONSULTATION_DOCTOR = cONSULTATION_DOCTOR;
    }

    public String getWARD_CODE() {
        return this.WARD_CODE;
    }

    public void setWARD_CODE(String wARD_CODE) {
        this.WARD_CODE = wARD_CODE;
    }

    public String getCONSULTATION_TEXT() {
        return this.CONSULTATION_TEXT;
    }

    public void setCONSULTATION_TEXT(String cONSULTATION_TEXT) {
        this.CONSULTATION_TEXT = cONSULTATION_TEXT;
    }

    public String getDRUG_INFO() {
        return this.DRUG_INFO;
    }

    public void setDRUG_INFO(String dRUG_INFO) {
        this.DRUG_INFO = dRUG_INFO;
    }

    public String getSEX() {
        return this.SEX;
    }

    public void setSEX(String sEX) {
        this.SEX = sEX;
    }

    public String getTITLE() {
        return this.TITLE;
    }

    public void setTITLE(String tITLE) {
        this.TITLE = tITLE;
    }

    /**
     * NAME and APPLYNAME are separate fields with separate parameters; neither is derived from the
     * other.
     */
    public String getAPPLYNAME() {
        return this.APPLYNAME;
    }

    public void setAPPLYNAME(String aPPLYNAME) {
        this.APPLYNAME = aPPLYNAME;
    }

    public String getDIAGNOSIS_TEXT() {
        return this.DIAGNOSIS_TEXT;
    }

    public void setDIAGNOSIS_TEXT(String dIAGNOSIS_TEXT) {
        this.DIAGNOSIS_TEXT = dIAGNOSIS_TEXT;
    }

    public String getAPPLY_DATE() {
        return this.APPLY_DATE;
    }

    public void setAPPLY_DATE(String aPPLY_DATE) {
        this.APPLY_DATE = aPPLY_DATE;
    }

    public String getORDER_NO() {
        return this.ORDER_NO;
    }

    public void setORDER_NO(String oRDER_NO) {
        this.ORDER_NO = oRDER_NO;
    }

    public String getAPPLY_DOCTOR() {
        return this.APPLY_DOCTOR;
    }

    public void setAPPLY_DOCTOR(String aPPLY_DOCTOR) {
        this.APPLY_DOCTOR = aPPLY_DOCTOR;
    }

    public String getDRUG_LEVEL() {
        return this.DRUG_LEVEL;
    }

    public void setDRUG_LEVEL(String dRUG_LEVEL) {
        this.DRUG_LEVEL = dRUG_LEVEL;
    }

    public String getPATIENT_ID() {
        return this.PATIENT_ID;
    }

    public void setPATIENT_ID(String pATIENT_ID) {
        this.PATIENT_ID = pATIENT_ID;
    }

    public String getAPPLY_REASON() {
        return this.APPLY_REASON;
    }

    public void setAPPLY_REASON(String aPPLY_REASON) {
        this.APPLY_REASON = aPPLY_REASON;
    }

    /**
     * FLAG is stored as an arbitrary string; no set of allowed values is enforced here.
     */
    public String getFLAG() {
        return this.FLAG;
    }

    public void setFLAG(String fLAG) {
        this.FLAG = fLAG;
    }

    public String getDRUG_PURPOSE() {
        return this.DRUG_PURPOSE;
    }

    public void setDRUG_PURPOSE(String dRUG_PURPOSE) {
        this.DRUG_PURPOSE = dRUG_PURPOSE;
    }

    public String getVISIT_ID() {
        return this.VISIT_ID;
    }

    public void setVISIT_ID(String vISIT_ID) {
        this.VISIT_ID = vISIT_ID;
    }

    public String getDEPT_CODE() {
        return this.DEPT_CODE;
    }

    public void setDEPT_CODE(String dEPT_CODE) {
        this.DEPT_CODE = dEPT_CODE;
    }

    /**
     * AGE is a string, so callers comparing ages must parse it themselves; nothing here guarantees
     * it holds a number.
     */
    public String getAGE() {
        return this.AGE;
    }

    public void setAGE(String aGE) {
        this.AGE = aGE;
    }

    public String getETIOLOGICAL_EXAM() {
        return this.ETIOLOGICAL_EXAM;
    }

    public void setETIOLOGICAL_EXAM(String eTIOLOGICAL_EXAM) {
        this.ETIOLOGICAL_EXAM = eTIOLOGICAL_EXAM;
    }

    public String getINFECTION_SITUATION() {
        return this.INFECTION_SITUATION;
    }

    public void setINFECTION_SITUATION(String iNFECTION_SITUATION) {
        this.INFECTION_SITUATION = iNFECTION_SITUATION;
    }

    public String getAPPLYDEPTNAME() {
        return this.APPLYDEPTNAME;
    }

    public void setAPPLYDEPTNAME(String aPPLYDEPTNAME) {
        this.APPLYDEPTNAME = aPPLYDEPTNAME;
    }

    /**
     * ORDER_SUB_NO is kept apart from ORDER_NO; the class never combines them, so any lookup
     * needing both must read both getters.
     */
    public String getORDER_SUB_NO() {
        return this.ORDER_SUB_NO;
    }

    public void setORDER_SUB_NO(String oRDER_SUB_NO) {
        this.ORDER_SUB_NO = oRDER_SUB_NO;
    }

    public String getINP_NO() {
        return this.INP_NO;
    }

    public void setINP_NO(String iNP_NO) {
        this.INP_NO = iNP_NO;
    }

    public String getNAME() {
        return this.NAME;
    }

    public void setNAME(String nAME) {
        this.NAME = nAME;
    }

    /**
     * Returns the string field imgs, not the Bitmap; use getImg for the image object.
     */
    public String getImgs() {
        return this.imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * Returns the same Bitmap reference stored by the constructor or setImg, or null if none was
     * given.
     */
    public Bitmap getImg() {
        return this.img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    public String getNickname() {
        return this.nickname;
    }

    /**
     * Like the other setters it overwrites without checks, so a later call replaces the value
     * given at construction.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
