/*
 * Groups NIAN, TEITLE and an int id with a list of WagesListTwoBean entries, all exposed through
 * getters and setters. With no constructor, id starts at zero and the strings start null.
 */
package com.evmedor.app.bean;

import java.util.ArrayList;

public class WagesListBean {
	private String NIAN;
	private String TEITLE;
	private int id;
	/**
	 * Starts as an empty list, so getLIST is non-null unless setLIST(null) is called. The getter
	 * returns this list itself, so adding to the result changes the bean.
	 */
	private ArrayList<WagesListTwoBean> LIST = new ArrayList<WagesListTwoBean>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNIAN() {
		return NIAN;
	}

	public void setNIAN(String nIAN) {
		NIAN = nIAN;
	}

	public String getTEITLE() {
		return TEITLE;
	}

	public void setTEITLE(String tEITLE) {
		TEITLE = tEITLE;
	}

	public ArrayList<WagesListTwoBean> getLIST() {
		return LIST;
	}

	public void setLIST(ArrayList<WagesListTwoBean> lIST) {
		LIST = lIST;
	}

}
