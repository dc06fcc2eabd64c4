/*
 * Holds twenty-one text values for one meeting entry: it repeats every field of MyApplicationBean,
 * adds url, and adds seven more from reason to canhuirenyuan. A single constructor hands each
 * argument to its setter, after which each value can be read or replaced on its own. No value is
 * validated or converted, so each one stays a plain string as it was passed.
 */
package com.evmedor.app.bean;

/**
 * Shares no type with MyApplicationBean beyond Object, so even though it repeats those fields, an
 * instance of one cannot be passed where the other is expected.
 */
public class MyMeetingBean {

    private String flowname;
    private String m_state;
    private String fid;
    private String todoemps;
    private String workid;
    private String rdt;
    private String url;
    private String title;
    private String returnmsg;
    private String fk_node;
    private String wfstatename;
    private String fk_flow;
    private String nodename;
    private String wfstate;
    private String reason;
    private String rmname;
    private String startername;
    private String rrsdate;
    private String rredate;
    private String canhuilingdao;
    private String canhuirenyuan;

    /**
     * Takes twenty-one String arguments in a fixed order; url sits between rdt and title, so title
     * is one place later than in MyApplicationBean's constructor. A call copied from there with
     * only twenty arguments will not compile, but one that inserts url in the wrong place will
     * compile and shift each later value into the wrong field.
     */
    public MyMeetingBean(String flowname, String m_state, String fid, String todoemps, String workid, String rdt, String url, String title, String returnmsg, String fk_node, String wfstatename, String fk_flow, String nodename, String wfstate,String reason,String rmname,String startername,String rrsdate,String rredate,String canhuilingdao,String canhuirenyuan) {
        // Values are stored through the setters rather than the fields, so a subclass that
        // overrides a setter also changes what this constructor stores.
        setFlowname(flowname);
        setM_state(m_state);
        setFid(fid);
        setTodoemps(todoemps);
        setWorkid(workid);
        setRdt(rdt);
        setUrl(url);
        setTitle(title);
        setReturnmsg(returnmsg);
        setFk_node(fk_node);
        setWfstatename(wfstatename);
        setFk_flow(fk_flow);
        setNodename(nodename);
        setWfstate(wfstate);
        // These seven values exist only in this bean; each one is stored as passed, and a null
        // argument leaves its field null.
        setReason(reason);
        setRmname(rmname);
        setStartername(startername);
        setRrsdate(rrsdate);
        setRredate(rredate);
        setCanhuilingdao(canhuilingdao);
        setCanhuirenyuan(canhuirenyuan);
    }

    public String getFlowname() {
        return flowname;
    }

    public void setFlowname(String flowname) {
        this.flowname = flowname;
    }

    public String getM_state() {
        return m_state;
    }

    public void setM_state(String m_state) {
        this.m_state = m_state;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTodoemps() {
        return todoemps;
    }

    public void setTodoemps(String todoemps) {
        this.todoemps = todoemps;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getRdt() {
        return rdt;
    }

    public void setRdt(String rdt) {
        this.rdt = rdt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReturnmsg() {
        return returnmsg;
    }

    public void setReturnmsg(String returnmsg) {
        this.returnmsg = returnmsg;
    }

    public String getFk_node() {
        return fk_node;
    }

    public void setFk_node(String fk_node) {
        this.fk_node = fk_node;
    }

    public String getWfstatename() {
        return wfstatename;
    }

    public void setWfstatename(String wfstatename) {
        this.wfstatename = wfstatename;
    }

    public String getFk_flow() {
        return fk_flow;
    }

    public void setFk_flow(String fk_flow) {
        this.fk_flow = fk_flow;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getWfstate() {
        return wfstate;
    }

    public void setWfstate(String wfstate) {
        this.wfstate = wfstate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRmname() {
        return rmname;
    }

    public void setRmname(String rmname) {
        this.rmname = rmname;
    }

    public String getStartername() {
        return startername;
    }

    public void setStartername(String startername) {
        this.startername = startername;
    }

    public String getRrsdate() {
        return rrsdate;
    }

    public void setRrsdate(String rrsdate) {
        this.rrsdate = rrsdate;
    }

    public String getRredate() {
        return rredate;
    }

    public void setRredate(String rredate) {
        this.rredate = rredate;
    }

    public String getCanhuilingdao() {
        return canhuilingdao;
    }

    public void setCanhuilingdao(String canhuilingdao) {
        this.canhuilingdao = canhuilingdao;
    }

    public String getCanhuirenyuan() {
        return canhuirenyuan;
    }

    public void setCanhuirenyuan(String canhuirenyuan) {
        this.canhuirenyuan = canhuirenyuan;
    }
}
