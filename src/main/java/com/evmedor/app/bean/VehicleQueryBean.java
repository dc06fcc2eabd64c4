/*
 * Holds three text query values with getters and setters. No constructor is declared, so all three
 * stay null until they are set.
 */
package com.evmedor.app.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java serialization, which works here
 * because every field is a String.
 */
public class VehicleQueryBean implements Serializable{

	private String tcb_startdate;
	private String tcb_enddate;
	private String tcb_when;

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

	public String getTcb_when() {
		return tcb_when;
	}

	public void setTcb_when(String tcb_when) {
		this.tcb_when = tcb_when;
	}

}
