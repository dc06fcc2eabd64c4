/*
 * Keeps three text values, tetid, vaanswer and varemark, set together by the constructor or
 * changed later through setters.
 */
package com.evmedor.app.bean;

//问卷答案缓存类
public class Vote_StaPreserva {
	private String tetid;
	private String vaanswer;
	private String varemark;
	
	/**
	 * With this constructor declared there is no no-argument form, so all three values must be
	 * supplied, though null is accepted.
	 */
	public Vote_StaPreserva(String tetid, String vaanswer,
			String varemark) {
		super();
		setTetid(tetid);
		setVaanswer(vaanswer);
		setVaremark(varemark);
	}

	public String getTetid() {
		return tetid;
	}

	public void setTetid(String tetid) {
		this.tetid = tetid;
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
	
	
}
