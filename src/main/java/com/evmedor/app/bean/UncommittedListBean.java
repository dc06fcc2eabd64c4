/*
 * Holds one meeting-room request row as fourteen strings: applicant, meeting name and time, the
 * flow, node and work ids, room, reason, start and end times, and attendees. The single
 * constructor assigns every value through its setter. No no-argument constructor exists, so every
 * instance is built with all fourteen values supplied by position. All fields are plain Strings
 * with no parsing or validation, so dates and ids keep whatever text the caller passed.
 */
package com.evmedor.app.bean;

/**
 * No equals or hashCode is defined, so two beans holding identical values are still unequal under
 * equals and act as distinct keys in hash collections.
 */
public class UncommittedListBean {

	/**
	 * 申请人
	 */
	private String shenqingren;
	/**
	 * 会议名称
	 */
	private String huiyimingcheng;
	/**
	 * 会议时间
	 */
	private String huiyishijian;
	/**
	 * 流程 id
	 */
	private String fk_flow;
	/**
	 * 节点 id
	 */
	private String fk_node;
	/**
	 * 事务 id
	 */
	private String workid;
	/**
	 * 会议室
	 */
	private String huiyishi;
	/**
	 * 会议事由
	 */
	private String reason;
	/**
	 * 会议室名称
	 */
	private String rmname;
	/**
	 * 下一节点工作人员
	 */
	private String startername;
	/**
	 * 开始时间
	 */
	private String rrsdate;
	/**
	 * 结束时间
	 */
	private String rredate;
	/**
	 * 参会领导
	 */
	private String canhuilingdao;
	/**
	 * 参会人员
	 */
	private String canhuirenyuan;


	/**
	 *
	 * @param shenqingren 申请人
	 * @param huiyimingcheng 会议名称
	 * @param huiyishijian 会议时间
	 * @param fk_flow 流程 id
	 * @param fk_node 节点 id
	 * @param workid 事务 id
	 * @param huiyishi 会议室
	 * @param reason 会议事由
	 * @param rmname 会议室名称
	 * @param startername 下一节点工作人员
	 * @param rrsdate 开始时间
	 * @param rredate 结束时间
	 * @param canhuilingdao 参会领导
	 * @param canhuirenyuan 参会人员
	 */
	public UncommittedListBean(String shenqingren, String huiyimingcheng, String huiyishijian, String fk_flow, String fk_node, String workid, String huiyishi, String reason, String rmname, String startername, String rrsdate, String rredate, String canhuilingdao, String canhuirenyuan) {
		// Every field goes through its setter rather than direct assignment, so any check placed
		// in a setter also runs at construction. The order here follows the parameter list.
		setShenqingren(shenqingren);
		setHuiyimingcheng(huiyimingcheng);
		setHuiyishijian(huiyishijian);
		// fk_flow, fk_node and workid arrive as text, not numbers, so a caller needing numeric ids
		// must parse them itself.
		setFk_flow(fk_flow);
		setFk_node(fk_node);
		setWorkid(workid);
		setHuiyishi(huiyishi);
		setReason(reason);
		setRmname(rmname);
		setStartername(startername);
		// rrsdate and rredate are independent strings, and nothing here ensures the end comes
		// after the start.
		setRrsdate(rrsdate);
		setRredate(rredate);
		// canhuilingdao and canhuirenyuan each hold one String, so a group of attendees arrives
		// already joined in whatever form the caller used.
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
