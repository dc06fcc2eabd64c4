/*
 * Holds one record made of an id plus number, parent number, name, enum key and work type strings.
 * It has no constructor with arguments, so every field is filled only through its setter.
 */
package com.evmedor.app.bean;

public class SHTJOA_BEAN {

	/**
	 * Declared as Integer rather than int, so it stays null until setId is called, and unboxing it
	 * before then throws NullPointerException.
	 */
	private Integer id;
	private String TE_NO;
	private String TE_PARENTNO;
	private String TE_NAME;
	private String TE_ENUMKEY;
	private String work_type;


	public String getWork_type() {
		return work_type;
	}

	public void setWork_type(String work_type) {
		this.work_type = work_type;
	}
	

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTE_NO() {
		return TE_NO;
	}

	public void setTE_NO(String tE_NO) {
		TE_NO = tE_NO;
	}

	public String getTE_PARENTNO() {
		return TE_PARENTNO;
	}

	public void setTE_PARENTNO(String tE_PARENTNO) {
		TE_PARENTNO = tE_PARENTNO;
	}

	public String getTE_NAME() {
		return TE_NAME;
	}

	public void setTE_NAME(String tE_NAME) {
		TE_NAME = tE_NAME;
	}

	public String getTE_ENUMKEY() {
		return TE_ENUMKEY;
	}

	public void setTE_ENUMKEY(String tE_ENUMKEY) {
		TE_ENUMKEY = tE_ENUMKEY;
	}

}
