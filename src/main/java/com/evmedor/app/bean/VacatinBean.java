/*
 * Holds one leave record as eight strings: name, department name, apply date, period, total
 * amount, unit, type text and TSLTYPE. The constructor takes them in an order unlike the field
 * declarations and sends each one through its setter.
 */
package com.evmedor.app.bean;

public class VacatinBean {
	/**
	 * 主鍵id
	 */
	private String TSLTYPE;
	/**
	 * 名字
	 */
	private String NAME;
	/**
	 * 部门名称
	 */
	private String TDNAME;
	/**
	 * 时间
	 */
	private String TSLAPPLYDATE;
	/**
	 * 请假时间段
	 */
	private String VACATION;
	/**
	 * 总时间
	 */
	private String TSLDAY;
	/**
	 *请假类型
	 */
	private String REMRK;
	/**
	 * 请假时间单位
	 */
	private String CHATYPE;
	/**
	 *
	 * @param NAME 名字
	 * @param TDNAME 部门名字
	 * @param TSLAPPLYDATE 请假时间
	 * @param VACATION 请假时间段
	 * @param TSLDAY 请假总时间
	 * @param TSLTYPE 主鍵id
	 * @param REMRK 请假类型
	 * @param CHATYPE 请假时间单位
	 */
	public VacatinBean(String NAME, String TDNAME, String TSLAPPLYDATE, String VACATION, String TSLDAY, String TSLTYPE, String REMRK,String CHATYPE) {
		// TSLTYPE is the sixth argument even though it is declared first. All eight arguments are
		// Strings, so a misplaced argument is not caught at compile time.
		super();
		setNAME(NAME);
		setTDNAME(TDNAME);
		setTSLAPPLYDATE(TSLAPPLYDATE);
		setVACATION(VACATION);
		// TSLDAY is stored as text, so any arithmetic on it requires the caller to parse it first.
		setTSLDAY(TSLDAY);
		setTSLTYPE(TSLTYPE);
		setREMRK(REMRK);
		setCHATYPE(CHATYPE);
	}
	public String getTSLTYPE() {
		return TSLTYPE;
	}
	public void setTSLTYPE(String TSLTYPE) {
		this.TSLTYPE = TSLTYPE;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String NAME) {
		this.NAME = NAME;
	}
	public String getTDNAME() {
		return TDNAME;
	}
	public void setTDNAME(String TDNAME) {
		this.TDNAME = TDNAME;
	}
	public String getTSLAPPLYDATE() {
		return TSLAPPLYDATE;
	}
	public void setTSLAPPLYDATE(String TSLAPPLYDATE) {
		this.TSLAPPLYDATE = TSLAPPLYDATE;
	}
	public String getVACATION() {
		return VACATION;
	}
	public void setVACATION(String VACATION) {
		this.VACATION = VACATION;
	}
	public String getTSLDAY() {
		return TSLDAY;
	}
	public void setTSLDAY(String TSLDAY) {
		this.TSLDAY = TSLDAY;
	}
	public String getREMRK() {
		return REMRK;
	}
	public void setREMRK(String REMRK) {
		this.REMRK = REMRK;
	}
	public String getCHATYPE() {
		return CHATYPE;
	}
	public void setCHATYPE(String CHATYPE) {
		this.CHATYPE = CHATYPE;
	}
}
