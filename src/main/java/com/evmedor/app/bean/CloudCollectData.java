/*
 * Carries nine string fields for one entry, taking them through the constructor and handing them
 * back through getters with no parsing or checks. COLLECT stays a string, so the code that reads
 * it decides how its text maps to a yes or no.
 */
package com.evmedor.app.bean;

public class CloudCollectData {
    private String TSF_NAME;
    private String COLLECT;// 是否收藏
    private String TSF_SIZE;
    private String TYPE;
    private String TSC_DATE;
    private String URL;
    private String TSF_NO;
    private String TSF_TYPE;
    private String SDID;

    /**
     * The parameter order is not the field order: COLLECT comes first and TSF_NAME sixth. A call
     * written from the field list would therefore store the name in the wrong field.
     */
    public CloudCollectData(String COLLECT, String TSF_SIZE, String TYPE,
                            String TSC_DATE, String URL, String TSF_NAME, String TSF_NO,
                            String TSF_TYPE, String SDID) {
        setCOLLECT(COLLECT);
        setTSF_SIZE(TSF_SIZE);
        setTYPE(TYPE);
        setTSC_DATE(TSC_DATE);
        setURL(URL);
        setTSF_NAME(TSF_NAME);
        setTSF_NO(TSF_NO);
        setTSF_TYPE(TSF_TYPE);
        setSDID(SDID);
    }

    public String getTSF_NAME() {
        return TSF_NAME;
    }

    public void setTSF_NAME(String tSF_NAME) {
        TSF_NAME = tSF_NAME;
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

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String tYPE) {
        TYPE = tYPE;
    }

    public String getTSC_DATE() {
        return TSC_DATE;
    }

    public void setTSC_DATE(String tSC_DATE) {
        TSC_DATE = tSC_DATE;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String uRL) {
        URL = uRL;
    }

    public String getTSF_NO() {
        return TSF_NO;
    }

    public void setTSF_NO(String tSF_NO) {
        TSF_NO = tSF_NO;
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

    /**
     * SDID, like every field here, may be null, and the getter hands null back with no default.
     */
    public void setSDID(String sDID) {
        SDID = sDID;
    }

}
