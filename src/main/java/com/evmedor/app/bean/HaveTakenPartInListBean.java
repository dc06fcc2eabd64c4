/*
 * Holds one list entry as fourteen String fields, set in declaration order by the constructor
 * through the setters and read back with plain getters. Every value stays as text, including the
 * two separate fields rrsdate and rredate. Any ordering or relation between those two is neither
 * checked nor computed here.
 */
package com.evmedor.app.bean;

/**
 * 已参加会议列表
 */
public class HaveTakenPartInListBean {
	    private String workid;
	    private String huiyishijian;
	    private String fk_flow;
	    private String huiyimingcheng;
	    private String huiyishi;
	    private String fk_node;
	    private String shenqingren;
	    private String reason;
	    private String rmname;
	    private String startername;
	    private String rrsdate;
	    private String rredate;
	    /**
	     * canhuilingdao and canhuirenyuan are each a single String. Nothing here splits several
	     * values apart or joins them together.
	     */
	    private String canhuilingdao;
	    private String canhuirenyuan;
		/**
		 * Parameters follow the field order exactly, so the Nth argument lands in the Nth field.
		 * Because all fourteen are String, a misplaced argument still compiles. When adding a
		 * field, keep the field list, the parameter list and the setter calls aligned.
		 */
		public HaveTakenPartInListBean(String workid, String huiyishijian,
				String fk_flow, String huiyimingcheng, String huiyishi,
				String fk_node, String shenqingren, String reason,
				String rmname, String startername, String rrsdate,
				String rredate, String canhuilingdao, String canhuirenyuan) {
			super();
			setWorkid(workid);
			setHuiyishijian(huiyishijian);
			setFk_flow(fk_flow);
			setHuiyimingcheng(huiyimingcheng);
			setHuiyishi(huiyishi);
			setFk_node(fk_node);
			setShenqingren(shenqingren);
			setReason(reason);
			setRmname(rmname);
			setStartername(startername);
			setRrsdate(rrsdate);
			setRredate(rredate);
			setCanhuilingdao(canhuilingdao);
			setCanhuirenyuan(canhuirenyuan);
		}
		public String getWorkid() {
			return workid;
		}
		public void setWorkid(String workid) {
			this.workid = workid;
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
		public String getHuiyimingcheng() {
			return huiyimingcheng;
		}
		public void setHuiyimingcheng(String huiyimingcheng) {
			this.huiyimingcheng = huiyimingcheng;
		}
		public String getHuiyishi() {
			return huiyishi;
		}
		public void setHuiyishi(String huiyishi) {
			this.huiyishi = huiyishi;
		}
		public String getFk_node() {
			return fk_node;
		}
		public void setFk_node(String fk_node) {
			this.fk_node = fk_node;
		}
		public String getShenqingren() {
			return shenqingren;
		}
		public void setShenqingren(String shenqingren) {
			this.shenqingren = shenqingren;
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
