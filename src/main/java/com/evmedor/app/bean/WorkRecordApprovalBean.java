package com.evmedor.app.bean;

public class WorkRecordApprovalBean {

	
	private String TWR_NO;
	
	private String TWR_PLAN;
	
	private String TWR_TODAYPLAN;
	
	private String NAME;
	
	private String TWR_CREATEDATE;
	
	private String TWR_FINISH;
	
	private String TWR_STATE;
	
	private String TWR_DAY;
	
	private String SDID;
	
	/**
	 * The order, with TWR_PLAN first and SDID last, differs from the field declarations. Since
	 * every parameter is a String, swapping two arguments compiles without error and stores the
	 * values under the wrong names. This is the only constructor, so all nine values are needed to
	 * build an instance.
	 */
	public WorkRecordApprovalBean(String TWR_PLAN,String TWR_NO,String TWR_TODAYPLAN,String NAME,String TWR_CREATEDATE,String TWR_FINISH,String TWR_STATE,String TWR_DAY,String SDID){
		this.setTWR_PLAN(TWR_PLAN);
		this.setTWR_NO(TWR_NO);
		this.setTWR_TODAYPLAN(TWR_TODAYPLAN);
		this.setNAME(NAME);
		this.setTWR_CREATEDATE(TWR_CREATEDATE);
		this.setTWR_FINISH(TWR_FINISH);
		this.setTWR_STATE(TWR_STATE);
		this.setTWR_DAY(TWR_DAY);
		this.setSDID(SDID);
	}
	
	public String getTWR_CREATEDATE() {
		return TWR_CREATEDATE;
	}
	/**
	 * TWR_CREATEDATE is kept as text, so any date format or ordering is left to the code that
	 * supplies and reads it.
	 */
	public void setTWR_CREATEDATE(String tWR_CREATEDATE) {
		TWR_CREATEDATE = tWR_CREATEDATE;
	}

	public String getTWR_PLAN() {
		return TWR_PLAN;
	}

	public void setTWR_PLAN(String tWR_PLAN) {
		TWR_PLAN = tWR_PLAN;
	}

	public String getTWR_NO() {
		return TWR_NO;
	}

	public void setTWR_NO(String tWR_NO) {
		TWR_NO = tWR_NO;
	}

	public String getTWR_TODAYPLAN() {
		return TWR_TODAYPLAN;
	}

	public void setTWR_TODAYPLAN(String tWR_TODAYPLAN) {
		TWR_TODAYPLAN = tWR_TODAYPLAN;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getTWR_FINISH() {
		return TWR_FINISH;
	}

	public void setTWR_FINISH(String tWR_FINISH) {
		TWR_FINISH = tWR_FINISH;
	}

	public String getTWR_STATE() {
		return TWR_STATE;
	}

	public void setTWR_STATE(String tWR_STATE) {
		TWR_STATE = tWR_STATE;
	}

	public String getTWR_DAY() {
		return TWR_DAY;
	}

	public void setTWR_DAY(String tWR_DAY) {
		TWR_DAY = tWR_DAY;
	}

	public String getSDID() {
		return SDID;
	}

	public void setSDID(String sDID) {
		SDID = sDID;
	}

	
}
