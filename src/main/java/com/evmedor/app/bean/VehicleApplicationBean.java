/*
 * Holds one vehicle-use request as eighteen strings. These are the request and vehicle codes,
 * vehicle brand, use type, and the apply, start, end, return and approval dates. They also cover
 * length and mileage, route, reason, state, the applicant's names and phone, and the approver's
 * name. The only constructor takes all eighteen by position, in an order unrelated to the field
 * order, and passes each to its setter. Everything, dates and mileage included, is kept as raw
 * text, and nothing is parsed, validated or derived here.
 */
package com.evmedor.app.bean;

/**
 * Declaring a constructor removes Java's implicit no-argument one, so this class can only be built
 * with all eighteen values.
 */
public class VehicleApplicationBean {
	/**
	 * 申请单编码
	 */
	private String tcb_code;
	/**
	 * 车辆编码
	 */
	private String tci_code;
	/**
	 * 用车类型
	 */
	private String tcb_type;
	/**
	 * 申请日期
	 */
	private String tcb_applydate;
	/**
	 * 开始时间
	 */
	private String tcb_startdate;
	/**
	 * 结束时间
	 */
	private String tcb_enddate;
	/**
	 * 使用时间
	 */
	private String tcb_length;
	/**
	 * 申请状态
	 */
	private String tcb_state;
	/**
	 * 申请人姓名
	 */
	private String username;
	/**
	 * 使用里程
	 */
	private String tcb_mileage;
	/**
	 * 用车线路
	 */
	private String tcb_line;
	/**
	 * 用车事由
	 */
	private String tcb_reason;
	/**
	 * 归还时间
	 */
	private String tcb_backdate;
	/**
	 * 申请人名字
	 */
	private String tcb_sdidname;
	/**
	 * 申请人联系方式
	 */
	private String tcb_sdidphone;
	/**
	 * 批准人
	 */
	private String tcb_adoptsdidname;
	/**
	 * 批准日期
	 */
	private String tcb_adoptdate;
	/**
	 * 车辆品牌
	 */
	private String tci_brand;
	/**
	 *
	 * @param tcb_startdate 开始时间
	 * @param tcb_mileage 使用里程
	 * @param tcb_reason 用车事由
	 * @param tcb_line 用车线路
	 * @param tcb_sdidname 申请人
	 * @param tcb_applydate 申请日期
	 * @param tcb_state 申请状态
	 * @param tcb_adoptsdidname 批准人
	 * @param tcb_sdidphone 申请人联系方式
	 * @param username 申请人名字
	 * @param tci_code 车辆编码
	 * @param tcb_enddate 结束时间
	 * @param tcb_adoptdate 批准日期
	 * @param tci_brand 车辆品牌
	 * @param tcb_length 使用时间
	 * @param tcb_code 申请单编码
	 * @param tcb_backdate 归还时间
	 * @param tcb_type 用车类型
	 */
	public VehicleApplicationBean(String tcb_startdate, String tcb_mileage, String tcb_reason, String tcb_line, String tcb_sdidname, String tcb_applydate, String tcb_state, String tcb_adoptsdidname, String tcb_sdidphone, String username, String tci_code, String tcb_enddate, String tcb_adoptdate, String tci_brand, String tcb_length, String tcb_code, String tcb_backdate, String tcb_type) {
		// Eighteen same-typed String arguments make ordering errors invisible to the compiler. For
		// example, passing tcb_enddate where tcb_startdate belongs yields a bean with start and
		// end swapped and no error.
		setTcb_startdate(tcb_startdate);
		setTcb_mileage(tcb_mileage);
		setTcb_reason(tcb_reason);
		setTcb_line(tcb_line);
		setTcb_sdidname(tcb_sdidname);
		setTcb_applydate(tcb_applydate);
		// tcb_state is free text, and nothing here restricts it to a fixed set of values.
		setTcb_state(tcb_state);
		setTcb_adoptsdidname(tcb_adoptsdidname);
		setTcb_sdidphone(tcb_sdidphone);
		// username and tcb_sdidname are set from separate arguments and are never compared or
		// merged, so they can differ.
		setUsername(username);
		setTci_code(tci_code);
		setTcb_enddate(tcb_enddate);
		// tcb_adoptdate and tcb_adoptsdidname are set independently of tcb_state, so a bean can
		// hold approval details whatever the state reads.
		setTcb_adoptdate(tcb_adoptdate);
		setTci_brand(tci_brand);
		// tcb_length is stored as given and is not computed from tcb_startdate and tcb_enddate, so
		// it can disagree with them.
		setTcb_length(tcb_length);
		setTcb_code(tcb_code);
		setTcb_backdate(tcb_backdate);
		setTcb_type(tcb_type);
	}


	/**
	 * Each getter returns the stored String reference as is, which is null when the constructor
	 * received null.
	 */
	public String getTci_code() {
		return tci_code;
	}

	public void setTci_code(String tci_code) {
		this.tci_code = tci_code;
	}

	public String getTcb_code() {
		return tcb_code;
	}

	public void setTcb_code(String tcb_code) {
		this.tcb_code = tcb_code;
	}

	public String getTci_brand() {
		return tci_brand;
	}

	public void setTci_brand(String tci_brand) {
		this.tci_brand = tci_brand;
	}

	public String getTcb_type() {
		return tcb_type;
	}

	public void setTcb_type(String tcb_type) {
		this.tcb_type = tcb_type;
	}

	public String getTcb_applydate() {
		return tcb_applydate;
	}

	public void setTcb_applydate(String tcb_applydate) {
		this.tcb_applydate = tcb_applydate;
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

	public String getTcb_length() {
		return tcb_length;
	}

	public void setTcb_length(String tcb_length) {
		this.tcb_length = tcb_length;
	}

	public String getTcb_state() {
		return tcb_state;
	}

	public void setTcb_state(String tcb_state) {
		this.tcb_state = tcb_state;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTcb_mileage() {
		return tcb_mileage;
	}

	public void setTcb_mileage(String tcb_mileage) {
		this.tcb_mileage = tcb_mileage;
	}

	public String getTcb_line() {
		return tcb_line;
	}

	public void setTcb_line(String tcb_line) {
		this.tcb_line = tcb_line;
	}

	public String getTcb_reason() {
		return tcb_reason;
	}

	public void setTcb_reason(String tcb_reason) {
		this.tcb_reason = tcb_reason;
	}

	public String getTcb_backdate() {
		return tcb_backdate;
	}

	public void setTcb_backdate(String tcb_backdate) {
		this.tcb_backdate = tcb_backdate;
	}

	public String getTcb_sdidname() {
		return tcb_sdidname;
	}

	public void setTcb_sdidname(String tcb_sdidname) {
		this.tcb_sdidname = tcb_sdidname;
	}

	public String getTcb_sdidphone() {
		return tcb_sdidphone;
	}

	public void setTcb_sdidphone(String tcb_sdidphone) {
		this.tcb_sdidphone = tcb_sdidphone;
	}

	public String getTcb_adoptsdidname() {
		return tcb_adoptsdidname;
	}

	public void setTcb_adoptsdidname(String tcb_adoptsdidname) {
		this.tcb_adoptsdidname = tcb_adoptsdidname;
	}

	public String getTcb_adoptdate() {
		return tcb_adoptdate;
	}

	public void setTcb_adoptdate(String tcb_adoptdate) {
		this.tcb_adoptdate = tcb_adoptdate;
	}
}
