package com.evmedor.app.bean;

public class WorkRecordPersonListBean {

	private String TWR_DAY;
	
	private String TWR_PLAN;
	
	private String NAME;
	
	private String TWR_GRADE;
	
	private String TWR_NO;
	
	private String TWR_SDIDNAME;
	
	private String TWR_STATE;
	
	private String NUM;
	
	private String TWR_CREATEDATE;
	
	private String NEW;
	
	private String TWR_FINISH;
	
	private String SDID;
	
	/**
	 * The twelve String parameters follow an order of their own, starting with TWR_PLAN, TWR_NO
	 * and TWR_GRADE and ending with SDID. The compiler cannot flag two swapped arguments, so
	 * callers must match this sequence exactly. Declaring this constructor removes the implicit
	 * no-argument one.
	 */
	public WorkRecordPersonListBean(String TWR_PLAN,String TWR_NO,String TWR_GRADE,String TWR_SDIDNAME,String NUM,String TWR_STATE,String NAME,String TWR_CREATEDATE,String TWR_DAY,String NEW,String TWR_FINISH,String SDID){
		this.setTWR_PLAN(TWR_PLAN);
		this.setTWR_NO(TWR_NO);
		this.setTWR_GRADE(TWR_GRADE);
		this.setTWR_SDIDNAME(TWR_SDIDNAME);
		// Each argument is handed to its setter because the parameters shadow the fields of the
		// same name; a bare NUM = NUM here would assign the parameter to itself.
		this.setNUM(NUM);
		this.setTWR_STATE(TWR_STATE);
		this.setNAME(NAME);
		this.setTWR_CREATEDATE(TWR_CREATEDATE);
		this.setTWR_DAY(TWR_DAY);
		this.setNEW(NEW);
		this.setTWR_FINISH(TWR_FINISH);
		this.setSDID(SDID);
	}
	
	public String getTWR_PLAN() {
		return TWR_PLAN;
	}

	public void setTWR_PLAN(String tWR_PLAN) {
		TWR_PLAN = tWR_PLAN;
	}

	public String getTWR_DAY() {
		return TWR_DAY;
	}

	public void setTWR_DAY(String tWR_DAY) {
		TWR_DAY = tWR_DAY;
	}

	public String getTWR_NO() {
		return TWR_NO;
	}

	public void setTWR_NO(String tWR_NO) {
		TWR_NO = tWR_NO;
	}

	public String getTWR_GRADE() {
		return TWR_GRADE;
	}

	public void setTWR_GRADE(String tWR_GRADE) {
		TWR_GRADE = tWR_GRADE;
	}

	public String getTWR_SDIDNAME() {
		return TWR_SDIDNAME;
	}

	public void setTWR_SDIDNAME(String tWR_SDIDNAME) {
		TWR_SDIDNAME = tWR_SDIDNAME;
	}

	public String getNUM() {
		return NUM;
	}

	public void setNUM(String nUM) {
		NUM = nUM;
	}

	public String getTWR_STATE() {
		return TWR_STATE;
	}

	public void setTWR_STATE(String tWR_STATE) {
		TWR_STATE = tWR_STATE;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getTWR_CREATEDATE() {
		return TWR_CREATEDATE;
	}

	public void setTWR_CREATEDATE(String tWR_CREATEDATE) {
		TWR_CREATEDATE = tWR_CREATEDATE;
	}

	public String getNEW() {
		return NEW;
	}

	public void setNEW(String nEW) {
		NEW = nEW;
	}

	public String getTWR_FINISH() {
		return TWR_FINISH;
	}

	public void setTWR_FINISH(String tWR_FINISH) {
		TWR_FINISH = tWR_FINISH;
	}

	public String getSDID() {
		return SDID;
	}

	public void setSDID(String sDID) {
		SDID = sDID;
	}
}
