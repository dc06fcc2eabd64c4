package com.evmedor.app.bean;

public class WorkComment_BackBean {

	private String NAME;
	
	private String SDID;
	
	private String TWR_NO;
	
	private String TWR_DAY;
	
	private String TWR_TODAYPLAN;
	
	private String TWR_PLAN;
	
	private String TWR_FINISH;
	
	private String TWR_SDID;
	
	private String TWR_SDIDNAME;
	
	private String TWR_STATE;
	
	private String TWR_GRADE;
	
	private String TWR_CONTENT;
	
	private String TWR_DATE;
	
	private String LIST;
	
	/**
	 * Callers must follow this exact order, which starts with TWR_PLAN, ends with LIST and does
	 * not match the field order. With fourteen String parameters, the compiler cannot catch two
	 * swapped arguments. Because this is the only constructor, there is no no-argument way to
	 * create an instance.
	 */
	public WorkComment_BackBean(String TWR_PLAN,String TWR_TODAYPLAN,String TWR_FINISH,String TWR_DAY,String TWR_DATE,String SDID,
			String TWR_NO,String TWR_SDID,String TWR_CONTENT,String NAME,String TWR_GRADE,String TWR_SDIDNAME,String TWR_STATE,String LIST){
		
		// The parameters share the fields' names and shadow them, so values go in through the
		// setters rather than through bare assignments.
		this.setTWR_PLAN(TWR_PLAN);
		this.setTWR_TODAYPLAN(TWR_TODAYPLAN);
		this.setTWR_FINISH(TWR_FINISH);
		this.setTWR_DAY(TWR_DAY);
		this.setTWR_DATE(TWR_DATE);
		// SDID and TWR_SDID are separate fields filled from separate arguments, and setting one
		// never changes the other.
		this.setSDID(SDID);
		this.setTWR_NO(TWR_NO);
		this.setTWR_SDID(TWR_SDID);
		this.setTWR_CONTENT(TWR_CONTENT);
		this.setNAME(NAME);
		this.setTWR_GRADE(TWR_GRADE);
		this.setTWR_SDIDNAME(TWR_SDIDNAME);
		this.setTWR_STATE(TWR_STATE);
		this.setLIST(LIST);
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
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

	public String getTWR_DAY() {
		return TWR_DAY;
	}

	public void setTWR_DAY(String tWR_DAY) {
		TWR_DAY = tWR_DAY;
	}

	public String getTWR_TODAYPLAN() {
		return TWR_TODAYPLAN;
	}

	public void setTWR_TODAYPLAN(String tWR_TODAYPLAN) {
		TWR_TODAYPLAN = tWR_TODAYPLAN;
	}

	public String getTWR_PLAN() {
		return TWR_PLAN;
	}

	public void setTWR_PLAN(String tWR_PLAN) {
		TWR_PLAN = tWR_PLAN;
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

	public String getTWR_SDID() {
		return TWR_SDID;
	}

	public void setTWR_SDID(String tWR_SDID) {
		TWR_SDID = tWR_SDID;
	}

	public String getTWR_SDIDNAME() {
		return TWR_SDIDNAME;
	}

	public void setTWR_SDIDNAME(String tWR_SDIDNAME) {
		TWR_SDIDNAME = tWR_SDIDNAME;
	}

	public String getTWR_GRADE() {
		return TWR_GRADE;
	}

	public void setTWR_GRADE(String tWR_GRADE) {
		TWR_GRADE = tWR_GRADE;
	}

	public String getTWR_CONTENT() {
		return TWR_CONTENT;
	}

	public void setTWR_CONTENT(String tWR_CONTENT) {
		TWR_CONTENT = tWR_CONTENT;
	}

	public String getTWR_DATE() {
		return TWR_DATE;
	}

	public void setTWR_DATE(String tWR_DATE) {
		TWR_DATE = tWR_DATE;
	}

	public String getLIST() {
		return LIST;
	}

	public void setLIST(String lIST) {
		LIST = lIST;
	}

}
