package com.evmedor.app.bean;

import android.graphics.Bitmap;

public class Wait_ExBean {
	private String wfstatename;
	private String deptname;
	private String m_state;
	private String fk_node;
	private String flowname;
	private String startername;
	private String rdt;
	private String workid;
	private String fk_flow;
	private String nodename;
	private String todoemps;
	private String returnmsg;
	private String starter;
	private String title;
	/**
	 * img holds a String and imgs holds a Bitmap. The constructor sets them independently, and
	 * nothing here keeps the two consistent with each other.
	 */
	private String img;
	/**
	 * The bean holds a direct reference to the Bitmap, so its pixel data stays reachable for as
	 * long as the bean does.
	 */
	private Bitmap imgs;
	private String fid;
	private String url;
	/**
	 * The argument order differs from the field order; for example, m_state is second and deptname
	 * sixth. Fifteen of the sixteen arguments are Strings, so a misplaced one compiles without
	 * error, and each position must be checked against this list when calling.
	 */
	public Wait_ExBean(String wfstatename, String m_state, String flowname,
			String nodename, String startername, String deptname, String rdt,
			String workid, String fk_flow, String fk_node, String starter,
			String title, String img,Bitmap imgs, String fid,String url) {
		super();
		// Setting values through the setters keeps construction on the same path as later updates,
		// so a check added to a setter covers both.
		setWfstatename(wfstatename);
		setM_state(m_state);
		setFlowname(flowname);
		setNodename(nodename);
		setStartername(startername);
		setDeptname(deptname);
		setRdt(rdt);
		setWorkid(workid);
		setFk_flow(fk_flow);
		setFk_node(fk_node);
		setStarter(starter);
		setTitle(title);
		setImg(img);
		setImgs(imgs);
		setFid(fid);
		setUrl(url);
	}


	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	public String getWfstatename() {
		return wfstatename;
	}
	public void setWfstatename(String wfstatename) {
		this.wfstatename = wfstatename;
	}
	public String getM_state() {
		return m_state;
	}
	public void setM_state(String m_state) {
		this.m_state = m_state;
	}
	public String getFk_node() {
		return fk_node;
	}
	public void setFk_node(String fk_node) {
		this.fk_node = fk_node;
	}
	public String getFlowname() {
		return flowname;
	}
	public void setFlowname(String flowname) {
		this.flowname = flowname;
	}
	public String getStartername() {
		return startername;
	}
	public void setStartername(String startername) {
		this.startername = startername;
	}
	public String getRdt() {
		return rdt;
	}
	public void setRdt(String rdt) {
		this.rdt = rdt;
	}
	public String getWorkid() {
		return workid;
	}
	public void setWorkid(String workid) {
		this.workid = workid;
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
	public String getTodoemps() {
		return todoemps;
	}
	public void setTodoemps(String todoemps) {
		this.todoemps = todoemps;
	}
	public String getReturnmsg() {
		return returnmsg;
	}
	public void setReturnmsg(String returnmsg) {
		this.returnmsg = returnmsg;
	}
	public String getStarter() {
		return starter;
	}
	public void setStarter(String starter) {
		this.starter = starter;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public Bitmap getImgs() {
		return imgs;
	}


	public void setImgs(Bitmap imgs) {
		this.imgs = imgs;
	}


	public String getFid() {
		return fid;
	}


	public void setFid(String fid) {
		this.fid = fid;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}
	

}
