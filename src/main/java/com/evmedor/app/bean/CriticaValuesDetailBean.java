/*
 * Holds one detail record as twenty-eight strings. These form fourteen values, each paired with a
 * field of the same name ending in _ANNOTATION. The constructor routes every argument through its
 * setter, and each getter returns its field unchanged, so the bean does no formatting, pairing or
 * validation. No code links a value to its annotation: setting one leaves the other as it was, and
 * a caller showing a pair must read both getters itself.
 */
package com.evmedor.app.bean;

/**
 * 危急值列表 detail 表
 */
public class CriticaValuesDetailBean {

    /**
     * Unlike the other fields, TIME has no inline note. Its partner TIME_ANNOTATION is declared
     * further down, because declarations are not grouped by pair.
     */
    private String TIME;

    private String PAT_AGE_ANNOTATION;// 年龄备注

    private String REQ_DOCT_NAME_ANNOTATION;// 申请医生备注

    private String REPORT_DEPT_NAME_ANNOTATION;// 报告科室备注

    private String NAME_ANNOTATION; // 患者姓名备注

    private String SEX; // 性别

    private String TESTNO; // 标志号

    private String REQ_DEPT_NAME_ANNOTATION; // 申请科室备注

    private String BED_NO_ANNOTATION; // 床号备注

    private String TESTNAME_ANNOTATION; // 标志名称备注

    private String TESTNAME; // 标志号名称

    private String ID_ANNOTATION; // 身份证号码备注

    private String TIME_ANNOTATION; // 保存时间备注

    private String TYPE_ANNOTATION; // 标本号备注

    private String BED_NO; // 床号

    private String REPORT_DOCT_NAME_ANNOTATION; // 报告医生备注

    private String REQ_DOCT_NAME; // 申请医生

    private String REPORT_DOCT_NAME; // 报告医生

    /**
     * ID and INPAT_ID are separate fields with separate annotations, and nothing here checks one
     * or derives it from the other.
     */
    private String ID; // 患者身份证号码

    private String REQ_DEPT_NAME; // 申请科室

    private String PAT_AGE; // 年龄

    private String INPAT_ID; // 住院号

    private String TESTNO_ANNOTATION; // 标志备注

    private String REPORT_DEPT_NAME; // 报告科室

    private String TYPE; // 标本号

    private String INPAT_ID_ANNOTATION; // 住院号备注

    private String SEX_ANNOTATION; // 性别备注

    private String NAME; // 患者姓名

    /**
     * The twenty-eight String parameters follow neither the pairs nor the declaration order. For
     * example, SEX is sixth while SEX_ANNOTATION is twenty-seventh, so any swap compiles silently.
     * The parameters shadow the fields, so names in the body refer to the arguments.
     */
    public CriticaValuesDetailBean(String TIME, String PAT_AGE_ANNOTATION,
                                   String REQ_DOCT_NAME_ANNOTATION,
                                   String REPORT_DEPT_NAME_ANNOTATION, String NAME_ANNOTATION,
                                   String SEX, String TESTNO, String REQ_DEPT_NAME_ANNOTATION,
                                   String BED_NO_ANNOTATION, String TESTNAME_ANNOTATION,
                                   String TESTNAME, String ID_ANNOTATION, String TIME_ANNOTATION,
                                   String TYPE_ANNOTATION, String BED_NO,
                                   String REPORT_DOCT_NAME_ANNOTATION, String REQ_DOCT_NAME,
                                   String REPORT_DOCT_NAME, String ID, String REQ_DEPT_NAME,
                                   String PAT_AGE, String INPAT_ID, String TESTNO_ANNOTATION,
                                   String REPORT_DEPT_NAME, String TYPE, String INPAT_ID_ANNOTATION,
                                   String SEX_ANNOTATION, String NAME) {
        // The setter calls follow the parameter order exactly. Adding a field means adding a
        // parameter, a setter call here and an accessor pair; otherwise the new field stays null
        // after construction.
        setTIME(TIME);
        setPAT_AGE_ANNOTATION(PAT_AGE_ANNOTATION);
        setREQ_DOCT_NAME_ANNOTATION(REQ_DOCT_NAME_ANNOTATION);
        setREPORT_DEPT_NAME_ANNOTATION(REPORT_DEPT_NAME_ANNOTATION);
        setNAME_ANNOTATION(NAME_ANNOTATION);
        setSEX(SEX);
        setTESTNO(TESTNO);
        setREQ_DEPT_NAME_ANNOTATION(REQ_DEPT_NAME_ANNOTATION);
        setBED_NO_ANNOTATION(BED_NO_ANNOTATION);
        setTESTNAME_ANNOTATION(TESTNAME_ANNOTATION);
        setTESTNAME(TESTNAME);
        setID_ANNOTATION(ID_ANNOTATION);
        setTIME_ANNOTATION(TIME_ANNOTATION);
        setTYPE_ANNOTATION(TYPE_ANNOTATION);
        setBED_NO(BED_NO);
        setREPORT_DOCT_NAME_ANNOTATION(REPORT_DOCT_NAME_ANNOTATION);
        setREQ_DOCT_NAME(REQ_DOCT_NAME);
        setREPORT_DOCT_NAME(REPORT_DOCT_NAME);
        setID(ID);
        setREQ_DEPT_NAME(REQ_DEPT_NAME);
        setPAT_AGE(PAT_AGE);
        setINPAT_ID(INPAT_ID);
        setTESTNO_ANNOTATION(TESTNO_ANNOTATION);
        setREPORT_DEPT_NAME(REPORT_DEPT_NAME);
        setTYPE(TYPE);
        setINPAT_ID_ANNOTATION(INPAT_ID_ANNOTATION);
        setSEX_ANNOTATION(SEX_ANNOTATION);
        setNAME(NAME);
    }

    /**
     * The accessor pairs follow the constructor's argument order, except that this pair for
     * REQ_DEPT_NAME is moved to the top, so search by name rather than by position.
     */
    public String getREQ_DEPT_NAME() {
        return REQ_DEPT_NAME;
    }

    public void setREQ_DEPT_NAME(String rEQ_DEPT_NAME) {
        REQ_DEPT_NAME = rEQ_DEPT_NAME;
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String tIME) {
        TIME = tIME;
    }

    public String getPAT_AGE_ANNOTATION() {
        return PAT_AGE_ANNOTATION;
    }

    public void setPAT_AGE_ANNOTATION(String pAT_AGE_ANNOTATION) {
        PAT_AGE_ANNOTATION = pAT_AGE_ANNOTATION;
    }

    public String getREQ_DOCT_NAME_ANNOTATION() {
        return REQ_DOCT_NAME_ANNOTATION;
    }

    public void setREQ_DOCT_NAME_ANNOTATION(String rEQ_DOCT_NAME_ANNOTATION) {
        REQ_DOCT_NAME_ANNOTATION = rEQ_DOCT_NAME_ANNOTATION;
    }

    public String getREPORT_DEPT_NAME_ANNOTATION() {
        return REPORT_DEPT_NAME_ANNOTATION;
    }

    public void setREPORT_DEPT_NAME_ANNOTATION(
            String rEPORT_DEPT_NAME_ANNOTATION) {
        REPORT_DEPT_NAME_ANNOTATION = rEPORT_DEPT_NAME_ANNOTATION;
    }

    public String getNAME_ANNOTATION() {
        return NAME_ANNOTATION;
    }

    public void setNAME_ANNOTATION(String nAME_ANNOTATION) {
        NAME_ANNOTATION = nAME_ANNOTATION;
    }

    /**
     * Returns the raw string as stored. Any mapping to display text is done by callers, since this
     * class holds none.
     */
    public String getSEX() {
        return SEX;
    }

    public void setSEX(String sEX) {
        SEX = sEX;
    }

    public String getTESTNO() {
        return TESTNO;
    }

    public void setTESTNO(String tESTNO) {
        TESTNO = tESTNO;
    }

    public String getREQ_DEPT_NAME_ANNOTATION() {
        return REQ_DEPT_NAME_ANNOTATION;
    }

    /**
     * This annotation's accessors sit here, while its value's accessors are at the top of the
     * class, so editing one half of a pair means finding the other separately.
     */
    public void setREQ_DEPT_NAME_ANNOTATION(String rEQ_DEPT_NAME_ANNOTATION) {
        REQ_DEPT_NAME_ANNOTATION = rEQ_DEPT_NAME_ANNOTATION;
    }

    public String getBED_NO_ANNOTATION() {
        return BED_NO_ANNOTATION;
    }

    public void setBED_NO_ANNOTATION(String bED_NO_ANNOTATION) {
        BED_NO_ANNOTATION = bED_NO_ANNOTATION;
    }

    public String getTESTNAME_ANNOTATION() {
        return TESTNAME_ANNOTATION;
    }

    public void setTESTNAME_ANNOTATION(String tESTNAME_ANNOTATION) {
        TESTNAME_ANNOTATION = tESTNAME_ANNOTATION;
    }

    public String getTESTNAME() {
        return TESTNAME;
    }

    public void setTESTNAME(String tESTNAME) {
        TESTNAME = tESTNAME;
    }

    public String getID_ANNOTATION() {
        return ID_ANNOTATION;
    }

    public void setID_ANNOTATION(String iD_ANNOTATION) {
        ID_ANNOTATION = iD_ANNOTATION;
    }

    public String getTIME_ANNOTATION() {
        return TIME_ANNOTATION;
    }

    public void setTIME_ANNOTATION(String tIME_ANNOTATION) {
        TIME_ANNOTATION = tIME_ANNOTATION;
    }

    public String getTYPE_ANNOTATION() {
        return TYPE_ANNOTATION;
    }

    public void setTYPE_ANNOTATION(String tYPE_ANNOTATION) {
        TYPE_ANNOTATION = tYPE_ANNOTATION;
    }

    public String getBED_NO() {
        return BED_NO;
    }

    public void setBED_NO(String bED_NO) {
        BED_NO = bED_NO;
    }

    public String getREPORT_DOCT_NAME_ANNOTATION() {
        return REPORT_DOCT_NAME_ANNOTATION;
    }

    public void setREPORT_DOCT_NAME_ANNOTATION(
            String rEPORT_DOCT_NAME_ANNOTATION) {
        REPORT_DOCT_NAME_ANNOTATION = rEPORT_DOCT_NAME_ANNOTATION;
    }

    public String getREQ_DOCT_NAME() {
        return REQ_DOCT_NAME;
    }

    public void setREQ_DOCT_NAME(String rEQ_DOCT_NAME) {
        REQ_DOCT_NAME = rEQ_DOCT_NAME;
    }

    public String getREPORT_DOCT_NAME() {
        return REPORT_DOCT_NAME;
    }

    public void setREPORT_DOCT_NAME(String rEPORT_DOCT_NAME) {
        REPORT_DOCT_NAME = rEPORT_DOCT_NAME;
    }

    public String getID() {
        return ID;
    }

    /**
     * Replaces the stored ID string as given, with no format or length check, so an empty string
     * or null is kept and returned by getID.
     */
    public void setID(String iD) {
        ID = iD;
    }

    public String getPAT_AGE() {
        return PAT_AGE;
    }

    public void setPAT_AGE(String pAT_AGE) {
        PAT_AGE = pAT_AGE;
    }

    public String getINPAT_ID() {
        return INPAT_ID;
    }

    public void setINPAT_ID(String iNPAT_ID) {
        INPAT_ID = iNPAT_ID;
    }

    public String getTESTNO_ANNOTATION() {
        return TESTNO_ANNOTATION;
    }

    public void setTESTNO_ANNOTATION(String tESTNO_ANNOTATION) {
        TESTNO_ANNOTATION = tESTNO_ANNOTATION;
    }

    public String getREPORT_DEPT_NAME() {
        return REPORT_DEPT_NAME;
    }

    public void setREPORT_DEPT_NAME(String rEPORT_DEPT_NAME) {
        REPORT_DEPT_NAME = rEPORT_DEPT_NAME;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String tYPE) {
        TYPE = tYPE;
    }

    public String getINPAT_ID_ANNOTATION() {
        return INPAT_ID_ANNOTATION;
    }

    public void setINPAT_ID_ANNOTATION(String iNPAT_ID_ANNOTATION) {
        INPAT_ID_ANNOTATION = iNPAT_ID_ANNOTATION;
    }

    public String getSEX_ANNOTATION() {
        return SEX_ANNOTATION;
    }

    public void setSEX_ANNOTATION(String sEX_ANNOTATION) {
        SEX_ANNOTATION = sEX_ANNOTATION;
    }

    public String getNAME() {
        return NAME;
    }

    /**
     * setNAME is the last setter the constructor calls. After construction, each of the
     * twenty-eight fields holds exactly the argument passed for it.
     */
    public void setNAME(String nAME) {
        NAME = nAME;
    }

}
