/*
 * Carries the same ten text fields as VehicleDispatchingBean, with plain getters and setters and a
 * constructor that sets all ten through those setters. Nothing is validated or converted, so
 * whatever strings the caller passes, null included, are returned unchanged.
 */
package com.evmedor.app.bean;

public class VehicleInquiryBean {

	/**
	 * tcb_startdate, tcb_enddate, tcb_applydate and tcb_length are stored as text, so comparing,
	 * ordering or summing them is left to callers.
	 */
	private String tcb_code;
	private String tci_code;
	private String tcb_startdate;
	private String tcb_enddate;
	private String tcb_length;
	private String username;
	private String tcb_state;
	private String tcb_type;
	private String tcb_applydate;
	private String tci_brand;

	public String getTcb_state() {
		return tcb_state;
	}

	public void setTcb_state(String tcb_state) {
		this.tcb_state = tcb_state;
	}

	public String getTcb_code() {
		return tcb_code;
	}

	public void setTcb_code(String tcb_code) {
		this.tcb_code = tcb_code;
	}

	public String getTci_code() {
		return tci_code;
	}

	public void setTci_code(String tci_code) {
		this.tci_code = tci_code;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getTci_brand() {
		return tci_brand;
	}

	public void setTci_brand(String tci_brand) {
		this.tci_brand = tci_brand;
	}

	/**
	 * With this constructor declared there is no no-argument form, so instances are built only
	 * with all ten arguments. The argument order follows the field declaration order, which makes
	 * a call easy to check against the field list.
	 */
	public VehicleInquiryBean(String tcb_code, String tci_code,
			String tcb_startdate, String tcb_enddate, String tcb_length,
			String username, String tcb_state, String tcb_type,
			String tcb_applydate, String tci_brand) {
		super();
		// Construction goes through the setters, so it follows the same path as later single-field
		// updates.
		setTcb_code(tcb_code);
		setTci_code(tci_code);
		setTcb_startdate(tcb_startdate);
		setTcb_enddate(tcb_enddate);
		setTcb_length(tcb_length);
		setUsername(username);
		setTcb_state(tcb_state);
		setTcb_type(tcb_type);
		setTcb_applydate(tcb_applydate);
		setTci_brand(tci_brand);
	}

}
