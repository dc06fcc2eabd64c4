package com.evmedor.app.bean;

public class WorkCommentDetailBean {

	private String TWC_NO;
	
	private String TWC_DATE;
	
	private String TWC_CONTENT;
	
	private String TYPE;
	
	private String TWC_SDIDNAME;
	
	private String TWC_TOSDID;
	
	private String TWC_TOSDIDNAME;
	
	/**
	 * The argument order differs from the field order, with TYPE first and then TWC_NO. Because
	 * every parameter is a String, a swapped argument still compiles and silently lands in the
	 * wrong field. Declaring this constructor also removes the implicit no-argument one, so all
	 * seven values must be given when an instance is created.
	 */
	public WorkCommentDetailBean(String TYPE,String TWC_NO, String TWC_DATE,String TWC_CONTENT,String TWC_SDIDNAME,String TWC_TOSDID,String TWC_TOSDIDNAME){
		this.setTWC_NO(TWC_NO);
		this.setTWC_DATE(TWC_DATE);
		this.setTWC_CONTENT(TWC_CONTENT);
		this.setTYPE(TYPE);
		this.setTWC_SDIDNAME(TWC_SDIDNAME);
		this.setTWC_TOSDID(TWC_TOSDID);
		this.setTWC_TOSDIDNAME(TWC_TOSDIDNAME);
	}

	public String getTWC_SDIDNAME() {
		return TWC_SDIDNAME;
	}

	public void setTWC_SDIDNAME(String tWC_SDIDNAME) {
		TWC_SDIDNAME = tWC_SDIDNAME;
	}

	public String getTWC_NO() {
		return TWC_NO;
	}

	public void setTWC_NO(String tWC_NO) {
		TWC_NO = tWC_NO;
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

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
}
