package com.evmedor.app.bean;

public class WorkCommentBackBean {

	private String TWC_NO;
	
	private String TWC_SDID;
	
	private String TWC_SDIDNAME;
	
	private String SDID;
	
	private String TWR_NO;
	
	private String TWC_TOSDID;
	
	private String TWC_TOSDIDNAME;
	
	private String TWC_DATE;
	
	private String TWC_CONTENT;
	
	private String TYPE;

	public String getTWC_NO() {
		return TWC_NO;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, which lets the
	 * bare assignment reach the field. Giving it the field's exact name would make this line
	 * assign the parameter to itself and leave the field null.
	 */
	public void setTWC_NO(String tWC_NO) {
		TWC_NO = tWC_NO;
	}

	public String getTWC_SDID() {
		return TWC_SDID;
	}

	public void setTWC_SDID(String tWC_SDID) {
		TWC_SDID = tWC_SDID;
	}

	public String getTWC_SDIDNAME() {
		return TWC_SDIDNAME;
	}

	public void setTWC_SDIDNAME(String tWC_SDIDNAME) {
		TWC_SDIDNAME = tWC_SDIDNAME;
	}

	public String getSDID() {
		return SDID;
	}

	public void setSDID(String sDID) {
		SDID = sDID;
	}

	public String getTWR_NO() {
		return TWR_NO;
	}

	public void setTWR_NO(String tWR_NO) {
		TWR_NO = tWR_NO;
	}

	public String getTWC_TOSDID() {
		return TWC_TOSDID;
	}

	public void setTWC_TOSDID(String tWC_TOSDID) {
		TWC_TOSDID = tWC_TOSDID;
	}

	public String getTWC_TOSDIDNAME() {
		return TWC_TOSDIDNAME;
	}

	public void setTWC_TOSDIDNAME(String tWC_TOSDIDNAME) {
		TWC_TOSDIDNAME = tWC_TOSDIDNAME;
	}

	public String getTWC_DATE() {
		return TWC_DATE;
	}

	public void setTWC_DATE(String tWC_DATE) {
		TWC_DATE = tWC_DATE;
	}

	public String getTWC_CONTENT() {
		return TWC_CONTENT;
	}

	public void setTWC_CONTENT(String tWC_CONTENT) {
		TWC_CONTENT = tWC_CONTENT;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
}
