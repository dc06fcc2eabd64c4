/*
 * Holds one application record as a mutable bean: about two dozen text fields plus one decoded
 * image, with no logic beyond plain reads and writes. The constructor fills ten of the fields
 * through their setters. Every other field stays null until its own setter is called, so code
 * reading a bean built only by the constructor must expect null from getters such as getORDER_NO
 * or getPATIENT_ID. All values, including dates and ages, are kept as raw strings with no parsing
 * or checking.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

/**
 * Instances have no synchronization, and every setter simply replaces its field, so a bean written
 * on one thread and read on another needs outside coordination.
 */
public   class AntiBean {

    /*
    申请日期
     */
    private String APPLY_DATE;
    /**
     * The string imgs is kept beside the Bitmap in img, but nothing here ties the two, so setting
     * one never updates the other.
     */
    private String imgs;
    /**
     * The Bitmap is stored by reference, so the caller and this bean share one pixel object, and
     * recycling it elsewhere affects what getImg later returns.
     */
    private Bitmap img;
    private String nickname;

    /**
     * Each argument is applied through its setter, so any logic later added to a setter also runs
     * here. The parameter order differs from the field declaration order: the fourth argument goes
     * to BED_LABEL and the sixth to APPLY_DOCTOR. Since every parameter except img is a String,
     * swapped arguments still compile and go unnoticed.
     */
    public AntiBean(String APPLY_DATE, String FLAG, String NAME, String BED_LABEL, String INP_NO, String APPLY_DOCTOR, String APPLYNAME, String imgs, Bitmap img, String nickname) {
        setAPPLY_DATE(APPLY_DATE);
        setFLAG(FLAG);
        setNAME(NAME);
        setBED_LABEL(BED_LABEL);
        setINP_NO(INP_NO);
        setAPPLY_DOCTOR(APPLY_DOCTOR);
        setAPPLYNAME(APPLYNAME);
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

    public String getAPPLY_DATE() {
        return APPLY_DATE;
    }

    public void setAPPLY_DATE(String APPLY_DATE) {
        this.APPLY_DATE = APPLY_DATE;
    }
    /*
    用药目的
     */
    private String DRUG_PURPOSE;
    /**
     * 级别
     */
    private String DRUG_LEVEL;

    /**
     * ORDER_SUB_NO has no label and is not set by the constructor, so it starts as null.
     */
    private String ORDER_SUB_NO;
    /*
    科室名称
     */
    private String APPLYDEPTNAME;

    /*
    患者性别
     */
    private String SEX;
    /*
     标志
     */
    private String FLAG;
    /*
    申请医生
     */
    private String APPLY_DOCTOR;
    /*
    病区号
     */
    private String WARD_CODE;
    /*
    药品信息
     */
    private String DRUG_INFO;
    /*
    患者姓名
     */
    private String NAME;
/*
    住院号
     */
    private String INP_NO;
    /*
    患者ID
     */
    private String PATIENT_ID;
    /*
    年龄
     */
    private String AGE;
    /*
    会诊医生
     */
    private String CONSULTATION_DOCTOR;
    /*
    申请单号
     */
    private String ORDER_NO;
    /*
    科室代码
     */
    private String DEPT_CODE;
    /*
    病原学检查
     */
    private String ETIOLOGICAL_EXAM;
    /*
    床位号
     */
    private String BED_LABEL;
    /*
    会诊时间
     */
    private String CONSULTATION_DATE;

    /*
    感染情况
     */
    private String INFECTION_SITUATION;
    /*
    医生姓名
     */
    private String APPLYNAME;
    /*
    诊断内容
     */
    private String DIAGNOSIS_TEXT;
    /*
    申请理由
     */
    private String APPLY_REASON;
    /**
     * 会诊事由
     */
    private String CONSULTATION_TEXT;
/*
*住院流水号
 */
    private String VISIT_ID;
    /*
    标题
     */
    private String TITLE;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Bitmap getImg() {
        return img;
    }

    /**
     * Null is accepted, and getImg then returns null, so callers drawing the image must check for
     * it.
     */
    public void setImg(Bitmap img) {
        this.img = img;
    }

    public String getDRUG_PURPOSE() {
        return DRUG_PURPOSE;
    }

    public void setDRUG_PURPOSE(String DRUG_PURPOSE) {
        this.DRUG_PURPOSE = DRUG_PURPOSE;
    }

    public String getDRUG_LEVEL() {
        return DRUG_LEVEL;
    }

    public void setDRUG_LEVEL(String DRUG_LEVEL) {
        this.DRUG_LEVEL = DRUG_LEVEL;
    }

    public String getORDER_SUB_NO() {
        return ORDER_SUB_NO;
    }

    public void setORDER_SUB_NO(String ORDER_SUB_NO) {
        this.ORDER_SUB_NO = ORDER_SUB_NO;
    }

    public String getAPPLYDEPTNAME() {
        return APPLYDEPTNAME;
    }

    public void setAPPLYDEPTNAME(String APPLYDEPTNAME) {
        this.APPLYDEPTNAME = APPLYDEPTNAME;
    }

    public String getSEX() {
        return SEX;
    }

    public void setSEX(String SEX) {
        this.SEX = SEX;
    }

    /**
     * FLAG is returned unchanged, and no set of allowed values is enforced on it.
     */
    public String getFLAG() {
        return FLAG;
    }

    public void setFLAG(String FLAG) {
        this.FLAG = FLAG;
    }

    public String getAPPLY_DOCTOR() {
        return APPLY_DOCTOR;
    }

    public void setAPPLY_DOCTOR(String APPLY_DOCTOR) {
        this.APPLY_DOCTOR = APPLY_DOCTOR;
    }

    public String getWARD_CODE() {
        return WARD_CODE;
    }

    public void setWARD_CODE(String WARD_CODE) {
        this.WARD_CODE = WARD_CODE;
    }

    public String getDRUG_INFO() {
        return DRUG_INFO;
    }

    public void setDRUG_INFO(String DRUG_INFO) {
        this.DRUG_INFO = DRUG_INFO;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getINP_NO() {
        return INP_NO;
    }

    public void setINP_NO(String INP_NO) {
        this.INP_NO = INP_NO;
    }

    public String getPATIENT_ID() {
        return PATIENT_ID;
    }

    public void setPATIENT_ID(String PATIENT_ID) {
        this.PATIENT_ID = PATIENT_ID;
    }

    /**
     * AGE is text, so comparing ages needs parsing by the caller; compared as strings, "9" sorts
     * after "10".
     */
    public String getAGE() {
        return AGE;
    }

    public void setAGE(String AGE) {
        this.AGE = AGE;
    }

    public String getCONSULTATION_DOCTOR() {
        return CONSULTATION_DOCTOR;
    }

    public void setCONSULTATION_DOCTOR(String CONSULTATION_DOCTOR) {
        this.CONSULTATION_DOCTOR = CONSULTATION_DOCTOR;
    }

    public String getORDER_NO() {
        return ORDER_NO;
    }

    public void setORDER_NO(String ORDER_NO) {
        this.ORDER_NO = ORDER_NO;
    }

    public String getDEPT_CODE() {
        return DEPT_CODE;
    }

    public void setDEPT_CODE(String DEPT_CODE) {
        this.DEPT_CODE = DEPT_CODE;
    }

    public String getETIOLOGICAL_EXAM() {
        return ETIOLOGICAL_EXAM;
    }

    public void setETIOLOGICAL_EXAM(String ETIOLOGICAL_EXAM) {
        this.ETIOLOGICAL_EXAM = ETIOLOGICAL_EXAM;
    }

    /**
     * BED_LABEL undergoes no numeric conversion, so whatever text was set, including leading
     * zeros, comes back exactly.
     */
    public String getBED_LABEL() {
        return BED_LABEL;
    }

    public void setBED_LABEL(String BED_LABEL) {
        this.BED_LABEL = BED_LABEL;
    }

    /**
     * CONSULTATION_DATE is returned exactly as set, with no date parsing, so its format depends
     * entirely on the code that filled it.
     */
    public String getCONSULTATION_DATE() {
        return CONSULTATION_DATE;
    }

    public void setCONSULTATION_DATE(String CONSULTATION_DATE) {
        this.CONSULTATION_DATE = CONSULTATION_DATE;
    }

    public String getINFECTION_SITUATION() {
        return INFECTION_SITUATION;
    }

    public void setINFECTION_SITUATION(String INFECTION_SITUATION) {
        this.INFECTION_SITUATION = INFECTION_SITUATION;
    }

    public String getAPPLYNAME() {
        return APPLYNAME;
    }

    public void setAPPLYNAME(String APPLYNAME) {
        this.APPLYNAME = APPLYNAME;
    }

    public String getDIAGNOSIS_TEXT() {
        return DIAGNOSIS_TEXT;
    }

    public void setDIAGNOSIS_TEXT(String DIAGNOSIS_TEXT) {
        this.DIAGNOSIS_TEXT = DIAGNOSIS_TEXT;
    }

    public String getAPPLY_REASON() {
        return APPLY_REASON;
    }

    public void setAPPLY_REASON(String APPLY_REASON) {
        this.APPLY_REASON = APPLY_REASON;
    }

    public String getCONSULTATION_TEXT() {
        return CONSULTATION_TEXT;
    }

    public void setCONSULTATION_TEXT(String CONSULTATION_TEXT) {
        this.CONSULTATION_TEXT = CONSULTATION_TEXT;
    }

    /**
     * VISIT_ID, like most fields, is never set by the constructor, so it is null unless
     * setVISIT_ID has been called.
     */
    public String getVISIT_ID() {
        return VISIT_ID;
    }

    public void setVISIT_ID(String VISIT_ID) {
        this.VISIT_ID = VISIT_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    /**
     * TITLE is the last field, and like the rest it accepts null or empty text without complaint.
     */
    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

}
