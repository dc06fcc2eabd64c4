/*
 * Holds four strings describing one entry, all required by the single constructor and each
 * changeable afterwards through its setter. Nothing is parsed or validated, so null or empty
 * values pass straight through to the getters.
 */
package com.evmedor.app.bean;

public class Doc_DetailBean {
    private String ndtot;
    private String rdt;
    private String actiontypetext;
    private String empfromt;

    /**
     * The parameters follow the field order: ndtot, rdt, actiontypetext, then empfromt. Since all
     * are Strings, arguments passed in the wrong position compile without complaint.
     */
    public Doc_DetailBean(String ndtot, String rdt, String actiontypetext, String empfromt) {
        super();
        setNdtot(ndtot);
        setRdt(rdt);
        setActiontypetext(actiontypetext);
        setEmpfromt(empfromt);
    }

    public String getNdtot() {
        return ndtot;
    }

    public void setNdtot(String ndtot) {
        this.ndtot = ndtot;
    }

    public String getRdt() {
        return rdt;
    }

    public void setRdt(String rdt) {
        this.rdt = rdt;
    }

    public String getActiontypetext() {
        return actiontypetext;
    }

    public void setActiontypetext(String actiontypetext) {
        this.actiontypetext = actiontypetext;
    }

    public String getEmpfromt() {
        return empfromt;
    }

    public void setEmpfromt(String empfromt) {
        this.empfromt = empfromt;
    }
}
