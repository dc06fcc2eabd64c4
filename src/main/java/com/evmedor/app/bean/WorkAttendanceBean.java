/*
 * Wraps one tpc_type string, set by the only constructor or later through its setter.
 */
package com.evmedor.app.bean;

public class WorkAttendanceBean {
	private String tpc_type;

	public String getTpc_type() {
		return tpc_type;
	}

	public void setTpc_type(String tpc_type) {
		this.tpc_type = tpc_type;
	}

	public WorkAttendanceBean(String tpc_type) {
		super();
		setTpc_type(tpc_type);
	}
}
