/*
 * Pairs TE_NAME with TE_NO as plain strings. There is no constructor, so both start null.
 */
package com.evmedor.app.bean;

public class VehicleStateBean {

	private String TE_NAME;
	private String TE_NO;

	public String getTE_NAME() {
		return TE_NAME;
	}

	public void setTE_NAME(String tE_NAME) {
		TE_NAME = tE_NAME;
	}

	public String getTE_NO() {
		return TE_NO;
	}

	public void setTE_NO(String tE_NO) {
		TE_NO = tE_NO;
	}

}
