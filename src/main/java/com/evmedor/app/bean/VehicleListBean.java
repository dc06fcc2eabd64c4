/*
 * Holds seven text values for one entry, each with a getter and setter, and a constructor that
 * assigns all of them through the setters. Values are stored as given, null included.
 */
package com.evmedor.app.bean;

public class VehicleListBean {

	private String tci_code;
	private String tci_brand;
	private String tci_model;
	private String tci_typename;
	private String tci_registerdate;
	/**
	 * Despite its name, this field is a single String, not a collection, and getList returns it as
	 * stored.
	 */
	private String list;
	private String tci_id;

	public String getTci_code() {
		return tci_code;
	}

	public void setTci_code(String tci_code) {
		this.tci_code = tci_code;
	}

	public String getTci_brand() {
		return tci_brand;
	}

	public void setTci_brand(String tci_brand) {
		this.tci_brand = tci_brand;
	}

	public String getTci_model() {
		return tci_model;
	}

	public void setTci_model(String tci_model) {
		this.tci_model = tci_model;
	}

	public String getTci_typename() {
		return tci_typename;
	}

	public void setTci_typename(String tci_typename) {
		this.tci_typename = tci_typename;
	}

	public String getTci_registerdate() {
		return tci_registerdate;
	}

	public void setTci_registerdate(String tci_registerdate) {
		this.tci_registerdate = tci_registerdate;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getTci_id() {
		return tci_id;
	}

	public void setTci_id(String tci_id) {
		this.tci_id = tci_id;
	}

	/**
	 * No no-argument constructor exists, so every instance takes all seven values in this order,
	 * with list sixth and tci_id last.
	 */
	public VehicleListBean(String tci_code, String tci_brand, String tci_model,
			String tci_typename, String tci_registerdate, String list,
			String tci_id) {
		super();
		setTci_code(tci_code);
		setTci_brand(tci_brand);
		setTci_model(tci_model);
		setTci_typename(tci_typename);
		setTci_registerdate(tci_registerdate);
		setList(list);
		setTci_id(tci_id);
	}

}
