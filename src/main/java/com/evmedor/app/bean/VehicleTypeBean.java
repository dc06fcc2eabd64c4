/*
 * Holds four text values, TE_NO, TE_NAME, TE_ENUMKEY and TE_PARENTNO, set together by the
 * constructor or singly through setters.
 */
package com.evmedor.app.bean;

public class VehicleTypeBean {
	private String TE_NO;
	private String TE_NAME;
	private String TE_ENUMKEY;
	private String TE_PARENTNO;

	public String getTE_ENUMKEY() {
		return TE_ENUMKEY;
	}

	public void setTE_ENUMKEY(String tE_ENUMKEY) {
		TE_ENUMKEY = tE_ENUMKEY;
	}

	public String getTE_NO() {
		return TE_NO;
	}

	public void setTE_NO(String tE_NO) {
		TE_NO = tE_NO;
	}

	public String getTE_NAME() {
		return TE_NAME;
	}

	public void setTE_NAME(String tE_NAME) {
		TE_NAME = tE_NAME;
	}

	public String getTE_PARENTNO() {
		return TE_PARENTNO;
	}

	public void setTE_PARENTNO(String tE_PARENTNO) {
		TE_PARENTNO = tE_PARENTNO;
	}

	/**
	 * The parameters share the field names and shadow them, so values reach the fields only
	 * through the setters. A bare TE_NO = TE_NO here would assign the parameter to itself.
	 */
	public VehicleTypeBean(String TE_NO, String TE_NAME, String TE_ENUMKEY,
			String TE_PARENTNO) {
		super();
		setTE_NO(TE_NO);
		setTE_NAME(TE_NAME);
		setTE_ENUMKEY(TE_ENUMKEY);
		setTE_PARENTNO(TE_PARENTNO);
	}

}
