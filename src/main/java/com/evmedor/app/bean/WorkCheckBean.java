/*
 * Holds one record of six String values plus an int _id, filled through a constructor and read or
 * changed through plain getters and setters. No value is parsed or checked, so dates and state
 * stay in whatever text form the caller supplies.
 */
package com.evmedor.app.bean;

public class WorkCheckBean {

	private int _id;
	
	private String tpc_date;
	
	private String tpc_createdate;
	
	private String tpc_type;
	
	private String typename;
	
	private String tpc_address;
	
	private String tpc_state;
	
	/**
	 * The constructor routes every argument through its setter, so any check later added to a
	 * setter also applies here. _id is not among the arguments and stays 0 until set_id is called.
	 */
	public WorkCheckBean(String tpc_date,String tpc_createdate,String tpc_type,String typename,String tpc_address,String tpc_state){
		this.setTpc_date(tpc_date);
		this.setTpc_createdate(tpc_createdate);
		this.setTpc_type(tpc_type);
		this.setTypename(typename);
		this.setTpc_address(tpc_address);
		this.setTpc_state(tpc_state);
	}
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTpc_date() {
		return tpc_date;
	}

	public void setTpc_date(String tpc_date) {
		this.tpc_date = tpc_date;
	}

	public String getTpc_createdate() {
		return tpc_createdate;
	}

	public void setTpc_createdate(String tpc_createdate) {
		this.tpc_createdate = tpc_createdate;
	}

	public String getTpc_type() {
		return tpc_type;
	}

	public void setTpc_type(String tpc_type) {
		this.tpc_type = tpc_type;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTpc_address() {
		return tpc_address;
	}

	public void setTpc_address(String tpc_address) {
		this.tpc_address = tpc_address;
	}

	public String getTpc_state() {
		return tpc_state;
	}

	public void setTpc_state(String tpc_state) {
		this.tpc_state = tpc_state;
	}
	
}
