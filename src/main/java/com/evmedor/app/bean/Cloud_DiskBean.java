/*
 * Holds ten string fields for one entry, set through the constructor and open to change through
 * setters, with no validation or conversion. It shares eight fields with CloudCollectData. In
 * place of that class's TSC_DATE, it has TSF_PWD and TSF_DATE.
 */
package com.evmedor.app.bean;

public class Cloud_DiskBean {
    private String COLLECT;
    private String TSF_SIZE;
    private String TYPE;
    private String URL;
    private String TSF_NAME;
    private String TSF_NO;
    private String TSF_PWD;
    private String TSF_DATE;
    private String TSF_TYPE;
    private String SDID;

    /**
     * The first parameter is lowercase collect, while the rest reuse the field names. Inside the
     * body, names like TSF_SIZE refer to the parameters, which shadow the fields, and the setters
     * carry those values into the fields.
     */
    public Cloud_DiskBean(String collect, String TSF_SIZE, String TSF_PWD, String TYPE,
                          String URL, String TSF_NAME, String TSF_NO, String TSF_DATE,
                          String TSF_TYPE, String SDID) {
        setCOLLECT(collect);
        setTSF_SIZE(TSF_SIZE);
        // TSF_PWD is third in the argument list but seventh among the fields, so positional
        // arguments must follow this signature, not the declarations.
        setTSF_PWD(TSF_PWD);
        setTYPE(TYPE);
        setURL(URL);
        setTSF_NAME(TSF_NAME);
        setTSF_NO(TSF_NO);
        setTSF_DATE(TSF_DATE);
        setTSF_TYPE(TSF_TYPE);
        setSDID(SDID);
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String tYPE) {
        TYPE = tYPE;
    }

    public String getCOLLECT() {
        return COLLECT;
    }

    public void setCOLLECT(String cOLLECT) {
        COLLECT = cOLLECT;
    }

    public String getTSF_SIZE() {
        return TSF_SIZE;
    }

    public void setTSF_SIZE(String tSF_SIZE) {
        TSF_SIZE = tSF_SIZE;
    }

    public String getTSF_PWD() {
        return TSF_PWD;
    }

    public void setTSF_PWD(String tSF_PWD) {
        TSF_PWD = tSF_PWD;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String uRL) {
        URL = uRL;
    }

    public String getTSF_NAME() {
        return TSF_NAME;
    }

    public void setTSF_NAME(String tSF_NAME) {
        TSF_NAME = tSF_NAME;
    }

    public String getTSF_NO() {
        return TSF_NO;
    }

    public void setTSF_NO(String tSF_NO) {
        TSF_NO = tSF_NO;
    }

    public String getTSF_DATE() {
        return TSF_DATE;
    }

    public void setTSF_DATE(String tSF_DATE) {
        TSF_DATE = tSF_DATE;
    }

    public String getTSF_TYPE() {
        return TSF_TYPE;
    }

    public void setTSF_TYPE(String tSF_TYPE) {
        TSF_TYPE = tSF_TYPE;
    }

    public String getSDID() {
        return SDID;
    }

    public void setSDID(String sDID) {
        SDID = sDID;
    }

}
