/*
 * Holds one row of a list as fourteen strings: seven values such as NAME, SEX, TESTNO and
 * IS_HANDLE, each paired with an annotation field. The only constructor requires all fourteen and
 * passes each through its setter, and the accessors then read or replace single fields with no
 * validation. Unlike the detail bean beside it, this type has no ID, RECEIVER or FEEDBACK fields.
 * Converting a row into a detail record therefore needs those values from elsewhere.
 */
package com.evmedor.app.bean;

/**
 * @ClassName: CriticalValuesListBean
 * @Description:[危急值]
 */
public class CriticalValuesListBean {
    private String TIME;
    /**
     * This name has no underscore before ANNOTATION, and its getter and setter keep the same
     * spelling. Code that forms the annotation name by appending _ANNOTATION to IS_HANDLE will not
     * reach this field.
     */
    private String IS_HANDLEANNOTATION;
    /**
     * IS_HANDLE is a String, not a boolean, so any text or null can be stored. Deciding what
     * counts as handled is left to the code that reads it.
     */
    private String IS_HANDLE;
    private String NAME_ANNOTATION;
    private String TESTNAME;
    private String TIME_ANNOTATION;
    private String TESTNO_ANNOTATION;
    private String TESTNO;
    private String SEX_ANNOTATION;
    private String NAME;
    private String SEX;
    private String TYPE_ANNOTATION;
    private String TYPE;
    private String TESTNAME_ANNOTATION;

    /**
     * The parameter order differs from the field order: IS_HANDLEANNOTATION comes first and TIME
     * is seventh. Because every parameter is a String, arguments passed in the wrong position
     * still compile and land in the wrong fields.
     */
    public CriticalValuesListBean(String IS_HANDLEANNOTATION, String NAME_ANNOTATION, String TESTNAME, String TIME_ANNOTATION, String TESTNO_ANNOTATION, String TESTNO, String TIME, String IS_HANDLE, String SEX_ANNOTATION, String NAME, String SEX, String TYPE_ANNOTATION, String TYPE, String TESTNAME_ANNOTATION) {
        // Each value is routed through its setter so the constructor and later updates share one
        // assignment path.
        super();
        setIS_HANDLEANNOTATION(IS_HANDLEANNOTATION);
        setNAME_ANNOTATION(NAME_ANNOTATION);
        setTESTNAME(TESTNAME);
        setTIME_ANNOTATION(TIME_ANNOTATION);
        setTESTNO_ANNOTATION(TESTNO_ANNOTATION);
        setTESTNO(TESTNO);
        setTIME(TIME);
        setIS_HANDLE(IS_HANDLE);
        setSEX_ANNOTATION(SEX_ANNOTATION);
        setNAME(NAME);
        setSEX(SEX);
        setTYPE_ANNOTATION(TYPE_ANNOTATION);
        setTYPE(TYPE);
        setTESTNAME_ANNOTATION(TESTNAME_ANNOTATION);
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }

    public String getIS_HANDLEANNOTATION() {
        return IS_HANDLEANNOTATION;
    }

    public void setIS_HANDLEANNOTATION(String IS_HANDLEANNOTATION) {
        this.IS_HANDLEANNOTATION = IS_HANDLEANNOTATION;
    }

    public String getIS_HANDLE() {
        return IS_HANDLE;
    }

    public void setIS_HANDLE(String IS_HANDLE) {
        this.IS_HANDLE = IS_HANDLE;
    }

    public String getNAME_ANNOTATION() {
        return NAME_ANNOTATION;
    }

    public void setNAME_ANNOTATION(String NAME_ANNOTATION) {
        this.NAME_ANNOTATION = NAME_ANNOTATION;
    }

    public String getTESTNAME() {
        return TESTNAME;
    }

    public void setTESTNAME(String TESTNAME) {
        this.TESTNAME = TESTNAME;
    }

    public String getTIME_ANNOTATION() {
        return TIME_ANNOTATION;
    }

    public void setTIME_ANNOTATION(String TIME_ANNOTATION) {
        this.TIME_ANNOTATION = TIME_ANNOTATION;
    }

    public String getTESTNO_ANNOTATION() {
        return TESTNO_ANNOTATION;
    }

    public void setTESTNO_ANNOTATION(String TESTNO_ANNOTATION) {
        this.TESTNO_ANNOTATION = TESTNO_ANNOTATION;
    }

    public String getTESTNO() {
        return TESTNO;
    }

    public void setTESTNO(String TESTNO) {
        this.TESTNO = TESTNO;
    }

    public String getSEX_ANNOTATION() {
        return SEX_ANNOTATION;
    }

    public void setSEX_ANNOTATION(String SEX_ANNOTATION) {
        this.SEX_ANNOTATION = SEX_ANNOTATION;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getSEX() {
        return SEX;
    }

    public void setSEX(String SEX) {
        this.SEX = SEX;
    }

    public String getTYPE_ANNOTATION() {
        return TYPE_ANNOTATION;
    }

    public void setTYPE_ANNOTATION(String TYPE_ANNOTATION) {
        this.TYPE_ANNOTATION = TYPE_ANNOTATION;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getTESTNAME_ANNOTATION() {
        return TESTNAME_ANNOTATION;
    }

    public void setTESTNAME_ANNOTATION(String TESTNAME_ANNOTATION) {
        this.TESTNAME_ANNOTATION = TESTNAME_ANNOTATION;
    }
}
