/*
 * Groups a department's tcg_id and name with a list of DistributionPerBean entries.
 */
package com.evmedor.app.bean;

import java.util.ArrayList;

public class PubDeptListBean {
	private String tcg_id;
	private String dept;	//部门名称 
	/**
	 * Starts as an empty list, so getTperson returns a non-null list until setTperson replaces it.
	 * The getter hands out this same list, so callers that add to it change the bean.
	 */
	private ArrayList<DistributionPerBean> tperson = new ArrayList<DistributionPerBean>();


	

	public String getTcg_id() {
		return tcg_id;
	}

	public void setTcg_id(String tcg_id) {
		this.tcg_id = tcg_id;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public ArrayList<DistributionPerBean> getTperson() {
		return tperson;
	}

	public void setTperson(ArrayList<DistributionPerBean> tperson) {
		this.tperson = tperson;
	}

	
}
