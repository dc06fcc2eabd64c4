package com.evmedor.app.bean;

/**
 * Its fields and constructor order match PendingApprovalListBean exactly, but the two types share
 * no supertype, so a list of one cannot be used as a list of the other without building new
 * objects.
 */
public class NeedDealtlListBean {
    private String deptname;
    private String isread;
    private String flowname;
    private String m_state;
    private String fid;
    private String workid;
    private String rdt;
    private String title;
    private String fk_node;
    private String fk_flow;
    private String nodename;
    private String starter;
    private String startername;

    /**
     * Every parameter is a String stored in the given order through the setters, so swapping two
     * arguments compiles and silently puts the values in the wrong fields; isread is held as text,
     * not a boolean, so any test of it has to compare strings.
     */
    public NeedDealtlListBean(String deptname, String isread, String flowname, String m_state, String fid, String workid, String rdt, String title, String fk_node, String fk_flow, String nodename, String starter, String startername) {
        setDeptname(deptname);
        setIsread(isread);
        setFlowname(flowname);
        setM_state(m_state);
        setFid(fid);
        setWorkid(workid);
        setRdt(rdt);
        setTitle(title);
        setFk_node(fk_node);
        setFk_flow(fk_flow);
        setNodename(nodename);
        setStarter(starter);
        setStartername(startername);
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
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

    public String getFk_node() {
        return fk_node;
    }

    public void setFk_node(String fk_node) {
        this.fk_node = fk_node;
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

    public String getStarter() {
        return starter;
    }

    public void setStarter(String starter) {
        this.starter = starter;
    }

    public String getStartername() {
        return startername;
    }

    public void setStartername(String startername) {
        this.startername = startername;
    }
}
