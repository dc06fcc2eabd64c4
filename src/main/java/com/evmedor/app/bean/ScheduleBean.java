/*
 * Carries one schedule item as strings: who created it and in which department, its title,
 * content, public flag and state, and several start and end dates and times. The constructor takes
 * all fifteen values and passes each one to its setter, and afterwards the getters and setters
 * read or replace single fields. Nothing is parsed or checked, so date formats and state codes are
 * whatever the caller supplied.
 */
package com.evmedor.app.bean;

public class ScheduleBean {
	private String createsdid;//创建人ID
	private String sdid;	//部门ID
	private String sdidname;//部门名称
	private String taidesc;	//工作内容
	/**
	 * The public flag is kept as text, so callers must agree on the values they compare against;
	 * nothing here maps it to a boolean.
	 */
	private String taiispublic;//是/否公开
	private String taiid;	//工作ID
	private String taistartdate;//事务开始时间
	private String taititle;//工作名称
	private String startdate;	//开始日期
	private String taidate1;//日程开始时间
	private String fdate;	//未发送到服务器归类的工作
	private String taienddate;	//日程结束时间
	private String taistate;//日程状态（详情参照实体PCSA_PCPS_TASKINFOTPCSA_PCPS_TASKINFOT）
	private String createname;//创建人姓名
	private String enddate;	//日期到年月日
	
	/**
	 * Fifteen String parameters in field declaration order, from createsdid to enddate. Because
	 * they share one type, a misordered call, such as swapping taistartdate and startdate, still
	 * compiles and stores each date in the other's field.
	 */
	public ScheduleBean(String createsdid,String sdid,String sdidname,String taidesc,String taiispublic,
			String taiid,String taistartdate,String taititle,String startdate,String taidate1,String fdate,
			String taienddate,String taistate,String createname,String enddate){
		super();
		setCreatesdid(createsdid);
		setSdid(sdid);
		setSdidname(sdidname);
		setTaidesc(taidesc);
		setTaiispublic(taiispublic);
		setTaiid(taiid);
		setTaistartdate(taistartdate);
		setTaititle(taititle);
		setStartdate(startdate);
		setTaidate1(taidate1);
		setFdate(fdate);
		setTaienddate(taienddate);
		setTaistate(taistate);
		setCreatename(createname);
		setEnddate(enddate);


		
		
	}
	
	
	public String getCreatesdid() {
		return createsdid;
	}
	public void setCreatesdid(String createsdid) {
		this.createsdid = createsdid;
	}
	public String getSdid() {
		return sdid;
	}
	public void setSdid(String sdid) {
		this.sdid = sdid;
	}
	public String getSdidname() {
		return sdidname;
	}
	public void setSdidname(String sdidname) {
		this.sdidname = sdidname;
	}
	public String getTaidesc() {
		return taidesc;
	}
	public void setTaidesc(String taidesc) {
		this.taidesc = taidesc;
	}
	public String getTaiispublic() {
		return taiispublic;
	}
	public void setTaiispublic(String taiispublic) {
		this.taiispublic = taiispublic;
	}
	public String getTaiid() {
		return taiid;
	}
	public void setTaiid(String taiid) {
		this.taiid = taiid;
	}
	public String getTaistartdate() {
		return taistartdate;
	}
	public void setTaistartdate(String taistartdate) {
		this.taistartdate = taistartdate;
	}
	public String getTaititle() {
		return taititle;
	}
	public void setTaititle(String taititle) {
		this.taititle = taititle;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getTaidate1() {
		return taidate1;
	}
	public void setTaidate1(String taidate1) {
		this.taidate1 = taidate1;
	}
	public String getFdate() {
		return fdate;
	}
	public void setFdate(String fdate) {
		this.fdate = fdate;
	}
	public String getTaienddate() {
		return taienddate;
	}
	public void setTaienddate(String taienddate) {
		this.taienddate = taienddate;
	}
	public String getTaistate() {
		return taistate;
	}
	public void setTaistate(String taistate) {
		this.taistate = taistate;
	}
	public String getCreatename() {
		return createname;
	}
	public void setCreatename(String createname) {
		this.createname = createname;
	}
	/**
	 * Returns the date as stored; the class never derives it from taienddate or any other field.
	 */
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	
	
}
