/*
 * Holds three text values, name, sdid and phone, set together by the constructor or one at a time
 * through setters.
 */
package com.evmedor.app.bean;

public class VehicleQueryCarStaffBean {

	private String name;
	private String sdid;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSdid() {
		return sdid;
	}

	public void setSdid(String sdid) {
		this.sdid = sdid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The arguments run sdid, name, phone, which is not the field order. All three are Strings, so
	 * swapping the first two at a call site compiles silently.
	 */
	public VehicleQueryCarStaffBean(String sdid, String name, String phone) {
		super();
		setSdid(sdid);
		setName(name);
		setPhone(phone);

	}

}
