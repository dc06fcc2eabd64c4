/*
 * Holds ten fields for one item and offers two constructors. The six-argument one leaves tetisbank
 * and tettype null, and the eight-argument one sets them too. Neither constructor sets varemark or
 * counts, which stay null until their setters are called. tetnum is the only non-String field.
 */
package com.evmedor.app.bean;

public class Vote_StaBean {
	private String tetid;
	private String tetname;
	private String tetscore;
	private String tetispic;
	/**
	 * tetnum is an int, so it can never be null and is always set by both constructors, unlike
	 * several of the String fields.
	 */
	private int tetnum;
	private String vaanswer;
	private String varemark;
	private String counts;
	private String tetisbank;
	private String tettype;

	/**
	 * Builds an instance without tetisbank or tettype, so reading those from an instance made here
	 * returns null.
	 */
	public Vote_StaBean(String tetid, String tetname, String tetscore,
			String tetispic, int tetnum, String vaanswer) {
		super();
		setTetid(tetid);
		setTetname(tetname);
		setTetscore(tetscore);
		setTetispic(tetispic);
		setTetnum(tetnum);
		setVaanswer(vaanswer);
	}

	/**
	 * Same as the six-argument form plus tetisbank and tettype. These are appended last, so the
	 * first six positions are identical in both constructors.
	 */
	public Vote_StaBean(String tetid, String tetname, String tetscore,
			String tetispic, int tetnum, String vaanswer, String tetisbank,String tettype) {
		super();
		setTetid(tetid);
		setTetname(tetname);
		setTetscore(tetscore);
		setTetispic(tetispic);
		setTetnum(tetnum);
		setVaanswer(vaanswer);
		setTetisbank(tetisbank);
		setTettype(tettype);
	}


	public String getTetid() {
		return tetid;
	}

	public void setTetid(String tetid) {
		this.tetid = tetid;
	}

	public String getTetname() {
		return tetname;
	}

	public void setTetname(String tetname) {
		this.tetname = tetname;
	}

	public String getTetscore() {
		return tetscore;
	}

	public void setTetscore(String tetscore) {
		this.tetscore = tetscore;
	}

	public String getTetispic() {
		return tetispic;
	}

	public void setTetispic(String tetispic) {
		this.tetispic = tetispic;
	}

	public int getTetnum() {
		return tetnum;
	}

	public void setTetnum(int tetnum) {
		this.tetnum = tetnum;
	}

	public String getVaanswer() {
		return vaanswer;
	}

	public void setVaanswer(String vaanswer) {
		this.vaanswer = vaanswer;
	}

	public String getVaremark() {
		return varemark;
	}

	public void setVaremark(String varemark) {
		this.varemark = varemark;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public String getTetisbank() {
		return tetisbank;
	}

	public void setTetisbank(String tetisbank) {
		this.tetisbank = tetisbank;
	}
	public String getTettype() {
		return tettype;
	}

	public void setTettype(String tettype) {
		this.tettype = tettype;
	}

}
