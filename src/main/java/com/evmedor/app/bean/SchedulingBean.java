/*
 * Holds one shift for a staff member as strings: the shift code, start and end date and time,
 * location and remark, plus a public holiday date.
 */
package com.evmedor.app.bean;

public class SchedulingBean {
	private String twpname;	//职员姓名
	private String abbreviation;	//轮班代码
	private String startdate;	//轮班开始日期
	private String starttime;	//轮班开始时间
	private String enddate;	//轮班结束日期
	private String endtime;	//轮班结束时间
	private String swplocation;	//轮班地点
	private String swpremark; 	//轮班备注
	/**
	 * This field is not among the constructor arguments, so it stays null until setTpc_date is
	 * called.
	 */
	private String tpc_date;	//公休假日期
	/**
	 * Eight String parameters in declaration order, from twpname to swpremark. Dates and times
	 * arrive as separate strings, so the caller must combine startdate and starttime if a full
	 * timestamp is needed.
	 */
	public SchedulingBean(String twpname,String abbreviation,String startdate,String starttime,String enddate,
			String endtime,String swplocation,String swpremark) {
		super();
		setTwpname(twpname);
		setAbbreviation(abbreviation);
		setStartdate(startdate);
		setStarttime(starttime);
		setEnddate(enddate);
		setEndtime(endtime);
		setSwplocation(swplocation);
		setSwpremark(swpremark);
		
	}

	
	public String getTwpname() {
		return twpname;
	}


	public void setTwpname(String twpname) {
		this.twpname = twpname;
	}


	public String getAbbreviation() {
		return abbreviation;
	}


	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}


	public String getStartdate() {
		return startdate;
	}


	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}


	public String getStarttime() {
		return starttime;
	}


	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}


	public String getEnddate() {
		return enddate;
	}


	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}


	public String getEndtime() {
		return endtime;
	}


	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}


	public String getSwplocation() {
		return swplocation;
	}


	public void setSwplocation(String swplocation) {
		this.swplocation = swplocation;
	}


	public String getSwpremark() {
		return swpremark;
	}


	public void setSwpremark(String swpremark) {
		this.swpremark = swpremark;
	}


	/**
	 * Returns null for any bean that was only constructed, since the constructor never assigns
	 * this field.
	 */
	public String getTpc_date() {
		return tpc_date;
	}


	public void setTpc_date(String tpc_date) {
		this.tpc_date = tpc_date;
	}



	
}
