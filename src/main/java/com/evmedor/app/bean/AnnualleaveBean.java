/*
 * Carries five string fields of one record, all filled through the constructor and readable or
 * replaceable through paired getters and setters. No value is checked, trimmed or parsed, so nulls
 * and empty strings pass through unchanged.
 */
package com.evmedor.app.bean;

public class AnnualleaveBean {
    private String NAME;
    private String TDNAME;
    private String TVR_CONTENT;
    private String TVR_DATE;
    private String TVR_DAY;

    /**
     * Takes TVR_DAY before TVR_DATE, the reverse of the field order, so callers passing positional
     * values must follow this parameter list.
     */
    public AnnualleaveBean(String NAME, String TDNAME, String TVR_CONTENT, String TVR_DAY, String TVR_DATE) {
        setNAME(NAME);
        setTDNAME(TDNAME);
        setTVR_CONTENT(TVR_CONTENT);
        setTVR_DAY(TVR_DAY);
        setTVR_DATE(TVR_DATE);
    }

    public String getNAME() {
        return this.NAME;
    }

    public void setNAME(String nAME) {
        this.NAME = nAME;
    }

    public String getTDNAME() {
        return this.TDNAME;
    }

    public void setTDNAME(String tDNAME) {
        this.TDNAME = tDNAME;
    }

    public String getTVR_CONTENT() {
        return this.TVR_CONTENT;
    }

    public void setTVR_CONTENT(String tVR_CONTENT) {
        this.TVR_CONTENT = tVR_CONTENT;
    }

    public String getTVR_DAY() {
        return this.TVR_DAY;
    }

    public void setTVR_DAY(String tVR_DAY) {
        this.TVR_DAY = tVR_DAY;
    }

    public String getTVR_DATE() {
        return this.TVR_DATE;
    }

    public void setTVR_DATE(String tVR_DATE) {
        this.TVR_DATE = tVR_DATE;
    }
}
