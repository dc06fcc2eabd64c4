/*
 * Collects the fields of a new vehicle-use request, filled one setter at a time, since only the
 * implicit no-argument constructor exists. Each field stays null until its setter is called, so a
 * partly filled instance is possible. Callers must set every value they need before passing it on.
 */
package com.evmedor.app.bean;

public class VehicleApplyNowBean {
	/**
	 * 用车类型
	 */
	private String tcb_type;
	/**
	 * 申请职员ID
	 */
	private String tcb_sdid;
	/**
	 * 车辆ID
	 */
	private String tci_id;
	/**
	 * 用车线路
	 */
	private String tcb_line;

	/**
	 * 开始时间
	 */
	private String tcb_startdate;
	/**
	 * 结束时间
	 */
	private String tcb_enddate;
	/**
	 * 用车事由
	 */
	private String tcb_reason;
	/**
	 * 用户流程
	 */
	private String userlist;
	/**
	 * 申请里程
	 */
	private String tcb_mileage;

	public String getTcb_line() {
		return tcb_line;
	}

	public void setTcb_line(String tcb_line) {
		this.tcb_line = tcb_line;
	}

	public String getTci_id() {
		return tci_id;
	}

	/**
	 * tci_id and tcb_sdid are id values kept as Strings; nothing here checks that they are numeric
	 * or non-empty.
	 */
	public void setTci_id(String tci_id) {
		this.tci_id = tci_id;
	}

	public String getTcb_sdid() {
		return tcb_sdid;
	}

	public void setTcb_sdid(String tcb_sdid) {
		this.tcb_sdid = tcb_sdid;
	}

	public String getTcb_type() {
		return tcb_type;
	}

	public void setTcb_type(String tcb_type) {
		this.tcb_type = tcb_type;
	}

	public String getTcb_mileage() {
		return tcb_mileage;
	}

	public void setTcb_mileage(String tcb_mileage) {
		this.tcb_mileage = tcb_mileage;
	}

	public String getTcb_reason() {
		return tcb_reason;
	}

	public void setTcb_reason(String tcb_reason) {
		this.tcb_reason = tcb_reason;
	}

	public String getTcb_startdate() {
		return tcb_startdate;
	}

	public void setTcb_startdate(String tcb_startdate) {
		this.tcb_startdate = tcb_startdate;
	}

	public String getTcb_enddate() {
		return tcb_enddate;
	}

	public void setTcb_enddate(String tcb_enddate) {
		this.tcb_enddate = tcb_enddate;
	}

	public String getUserlist() {
		return userlist;
	}

	/**
	 * userlist is a single String, so any set of users it carries must already be encoded by the
	 * caller.
	 */
	public void setUserlist(String userlist) {
		this.userlist = userlist;
	}
}
