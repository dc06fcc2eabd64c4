/*
 * Holds one record of fourteen string values, filled together by the constructor and exposed
 * through a getter and setter per field. The constructor passes each argument through its setter
 * and stores it unchanged, so nulls, blanks and unparsed dates or codes are kept as given.
 */
package com.evmedor.app.bean;

public class ApprovedListBean {
    private String deptname;
    private String fid;
    private String fk_flow;
    private String fk_node;
    private String flowname;
    private String m_state;
    private String nodename;
    private String rdt;
    private String starter;
    private String startername;
    private String title;
    private String wfstate;
    private String wfstatename;
    private String workid;

    /**
     * Parameter order differs from field order, starting with deptname, flowname, m_state, fid and
     * ending nodename, starter, startername; all fourteen are strings, so swapping two positional
     * arguments compiles and silently stores values in the wrong fields.
     */
    public ApprovedListBean(String deptname, String flowname, String m_state, String fid, String wfstate, String workid, String rdt, String title, String fk_node, String wfstatename, String fk_flow, String nodename, String starter, String startername) {
        setDeptname(deptname);
        setFlowname(flowname);
        setM_state(m_state);
        setFid(fid);
        // wfstate and wfstatename are separate fields from separate arguments; nothing here checks
        // that they agree, and updating one through its setter leaves the other unchanged.
        setWfstate(wfstate);
        setWorkid(workid);
        setRdt(rdt);
        setTitle(title);
        setFk_node(fk_node);
        setWfstatename(wfstatename);
        setFk_flow(fk_flow);
        setNodename(nodename);
        // starter and startername are likewise stored independently, with no link enforced between
        // them.
        setStarter(starter);
        setStartername(startername);
    }

    public String getDeptname() {
        return this.deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getFlowname() {
        return this.flowname;
    }

    public void setFlowname(String flowname) {
        this.flowname = flowname;
    }

    public String getM_state() {
        return this.m_state;
    }

    public void setM_state(String m_state) {
        this.m_state = m_state;
    }

    public String getFid() {
        return this.fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getWfstate() {
        return this.wfstate;
    }

    public void setWfstate(String wfstate) {
        this.wfstate = wfstate;
    }

    public String getWorkid() {
        return this.workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    /**
     * Returns rdt as the raw string supplied; no date parsing or format check happens in this
     * class.
     */
    public String getRdt() {
        return this.rdt;
    }

    public void setRdt(String rdt) {
        this.rdt = rdt;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFk_node() {
        return this.fk_node;
    }

    public void setFk_node(String fk_node) {
        this.fk_node = fk_node;
    }

    public String getWfstatename() {
        return this.wfstatename;
    }

    public void setWfstatename(String wfstatename) {
        this.wfstatename = wfstatename;
    }

    public String getFk_flow() {
        return this.fk_flow;
    }

    public void setFk_flow(String fk_flow) {
        this.fk_flow = fk_flow;
    }

    public String getNodename() {
        return this.nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getStarter() {
        return this.starter;
    }

    public void setStarter(String starter) {
        this.starter = starter;
    }

    public String getStartername() {
        return this.startername;
    }

    /**
     * Overwrites startername only; callers changing starter must call setStarter separately.
     */
    public void setStartername(String startername) {
        this.startername = startername;
    }
}
