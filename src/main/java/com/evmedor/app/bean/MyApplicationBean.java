/*
 * Holds thirteen text values describing one workflow entry, filled in one step by the constructor
 * and then read or replaced one at a time through paired getters and setters. The constructor does
 * no work of its own: it hands each argument to the matching setter, so what the setters do
 * decides what is stored. Nothing is checked, trimmed or parsed, and null or empty strings are
 * kept exactly as given.
 */
package com.evmedor.app.bean;

/**
 * Declares an explicit constructor and no no-argument one, so code that must build an instance
 * without arguments, such as reflection-based mapping, cannot create it; there is no equals or
 * hashCode either, so two instances holding the same values still compare as different objects.
 */
public class MyApplicationBean {
    private String flowname;
    private String m_state;
    private String fid;
    private String todoemps;
    private String workid;
    private String rdt;
    private String title;
    private String returnmsg;
    private String fk_node;
    private String wfstatename;
    private String fk_flow;
    private String nodename;
    private String wfstate;

    /**
     * All thirteen parameters are String, so the compiler cannot catch arguments passed in the
     * wrong order; callers must follow this exact order, flowname first and wfstate last.
     */
    public MyApplicationBean(String flowname, String m_state, String fid, String todoemps, String workid, String rdt, String title, String returnmsg, String fk_node, String wfstatename, String fk_flow, String nodename, String wfstate) {
        setFlowname(flowname);
        setM_state(m_state);
        setFid(fid);
        setTodoemps(todoemps);
        setWorkid(workid);
        setRdt(rdt);
        setTitle(title);
        setReturnmsg(returnmsg);
        setFk_node(fk_node);
        setWfstatename(wfstatename);
        setFk_flow(fk_flow);
        setNodename(nodename);
        setWfstate(wfstate);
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
}
