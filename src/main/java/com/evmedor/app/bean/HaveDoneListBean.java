/*
 * Holds one entry of a finished-work list as fourteen String fields, set by the constructor via
 * the setters and read back with plain getters. No field is parsed or checked, so every value,
 * null included, is kept exactly as supplied.
 */
package com.evmedor.app.bean;

/**
 * 已完成列表
 */
public class HaveDoneListBean {

	
	private String workid; 
	private String title;
	private String starter;
	private String fk_flow;
	private String fid;
	private String rdt;
	private String deptname;
	/**
	 * wfstate and the later wfstatename are separate fields set independently. Nothing in this
	 * class keeps the two consistent with each other.
	 */
	private String wfstate;
	private String fk_node;
	private String flowname;
	private String m_state;
	private String startername;
	private String wfstatename;  
	private String nodename;
    /**
     * Parameter order is unrelated to field order. deptname comes first and workid sixth, even
     * though workid is the first field declared. All fourteen parameters are String, so a swapped
     * pair compiles and silently fills the wrong fields. Check callers against this signature, not
     * against the field list.
     */
    public HaveDoneListBean(String deptname, String flowname, String m_state,
			String fid, String wfstate, String workid, String rdt,
			String title, String fk_node, String wfstatename, String fk_flow,
			String nodename, String starter, String startername) {
		super();
		setDeptname(deptname);
		setFlowname(flowname);
		setM_state(m_state);
		setFid(fid);
		setWfstate(wfstate);
		setWorkid(workid);
		setRdt(rdt);
		setTitle(title);
		setFk_node(fk_node);
		setWfstatename(wfstatename);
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
	public String getWfstate() {
		return wfstate;
	}
	public void setWfstate(String wfstate) {
		this.wfstate = wfstate;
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
