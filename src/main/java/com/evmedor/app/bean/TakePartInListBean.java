/*
 * Carries one meeting record as fourteen strings: the flow, node and work IDs, the start and end
 * times, the attending leaders and staff, and further text fields such as reason and startername.
 * The constructor passes each value to its setter, and the getters and setters afterwards read or
 * replace single fields. Nothing is parsed, so the ID fields stay text and any number conversion
 * is left to the caller.
 */
package com.evmedor.app.bean;

public class TakePartInListBean {
	private String shenqingren;
	private String huiyimingcheng;
	private String huiyishijian;
	private String fk_flow;
	private String fk_node;
	private String workid;
	private String huiyishi;
	private String reason;
	private String rmname;
	private String startername;
	/**
	 * rrsdate and rredate are kept unparsed, so ordering them by string comparison holds only when
	 * both use the same fixed-width format.
	 */
	private String rrsdate;/*开始时间*/
	private String rredate;/*结束时间*/
	/**
	 * Both attendee fields are single strings rather than collections.
	 */
	private String canhuilingdao;/*参会领导*/
	private String canhuirenyuan;/*参会人员*/
	/**
	 * Fourteen String parameters in declaration order, from shenqingren to canhuirenyuan. Since
	 * all share one type, swapping two arguments still compiles and stores each value in the
	 * other's field.
	 */
	public TakePartInListBean(String shenqingren,String huiyimingcheng,String huiyishijian,
			String fk_flow,String fk_node,String workid,String huiyishi,
			String reason,String rmname,String startername,String rrsdate,String rredate,
			String canhuilingdao,String canhuirenyuan){
		super();
		setShenqingren(shenqingren);
		setHuiyimingcheng(huiyimingcheng);
		setHuiyishijian(huiyishijian);
		setFk_flow(fk_flow);
		setFk_node(fk_node);
		setWorkid(workid);
		setHuiyishi(huiyishi);
		setReason(reason);
		setRmname(rmname);
		setStartername(startername);
		setRrsdate(rrsdate);
		setRredate(rredate);
		setCanhuilingdao(canhuilingdao);
		setCanhuirenyuan(canhuirenyuan);
	}
	public String getShenqingren() {
		return shenqingren;
	}
	public void setShenqingren(String shenqingren) {
		this.shenqingren = shenqingren;
	}
	public String getHuiyimingcheng() {
		return huiyimingcheng;
	}
	public void setHuiyimingcheng(String huiyimingcheng) {
		this.huiyimingcheng = huiyimingcheng;
	}
	public String getHuiyishijian() {
		return huiyishijian;
	}
	public void setHuiyishijian(String huiyishijian) {
		this.huiyishijian = huiyishijian;
	}
	
	public String getFk_flow() {
		return fk_flow;
	}
	public void setFk_flow(String fk_flow) {
		this.fk_flow = fk_flow;
	}
	public String getFk_node() {
		return fk_node;
	}
	public void setFk_node(String fk_node) {
		this.fk_node = fk_node;
	}
	/**
	 * Held as text like fk_flow and fk_node, so any numeric comparison needs the caller to parse
	 * it first.
	 */
	public String getWorkid() {
		return workid;
	}
	public void setWorkid(String workid) {
		this.workid = workid;
	}
	public String getHuiyishi() {
		return huiyishi;
	}
	public void setHuiyishi(String huiyishi) {
		this.huiyishi = huiyishi;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getRmname() {
		return rmname;
	}
	public void setRmname(String rmname) {
		this.rmname = rmname;
	}
	public String getStartername() {
		return startername;
	}
	public void setStartername(String startername) {
		this.startername = startername;
	}
	public String getRrsdate() {
		return rrsdate;
	}
	public void setRrsdate(String rrsdate) {
		this.rrsdate = rrsdate;
	}
	public String getRredate() {
		return rredate;
	}
	public void setRredate(String rredate) {
		this.rredate = rredate;
	}
	public String getCanhuilingdao() {
		return canhuilingdao;
	}
	public void setCanhuilingdao(String canhuilingdao) {
		this.canhuilingdao = canhuilingdao;
	}
	public String getCanhuirenyuan() {
		return canhuirenyuan;
	}
	public void setCanhuirenyuan(String canhuirenyuan) {
		this.canhuirenyuan = canhuirenyuan;
	}
	
	

}
