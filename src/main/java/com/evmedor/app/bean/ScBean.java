/*
 * Holds a start date, a node description and a holiday date as strings. Values are put in through
 * the setters and read back through the getters.
 */
package com.evmedor.app.bean;

public class ScBean {
	private String startdate;	//公休假开始日期
	private String abbreviation;//节点描述
	private String tpc_date;//公休假日系
	
	public ScBean(){
		super();
		startdate=startdate;	
		abbreviation=abbreviation;
		tpc_date=tpc_date;

	}

	
	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public String getTpc_date() {
		return tpc_date;
	}

	public void setTpc_date(String tpc_date) {
		this.tpc_date = tpc_date;
	}
}
