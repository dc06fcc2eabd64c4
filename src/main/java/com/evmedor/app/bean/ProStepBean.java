/*
 * Records one step of a process for a node and operator: its state, signing status, expected
 * arrival time, pass result and read flag. All are strings set by the constructor and replaceable
 * by setters.
 */
package com.evmedor.app.bean;

public class ProStepBean {
	private String fk_node;//节点ID
	private String empfromt;//操作者ID
	private String state;//状态
	private String ndtot;//签名状态
	private String rdt;//预达时间
	private String ispass;//是否通过  (0 未操作 ，1、 通过，2、不通过)
	private String isread ;
	public String getIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}
	
	/**
	 * The argument order differs from the field order, with state first and fk_node and empfromt
	 * last. Callers that map columns by position must follow this signature.
	 */
	public ProStepBean(String state, String ndtot,String rdt, 
			String ispass,String isread, String fk_node, String empfromt)
			
	{
		super();
		setState(state);
		setNdtot(ndtot);
		setRdt(rdt);
		setIspass(ispass);
		setIsread(isread);
		setFk_node(fk_node);
		setEmpfromt(empfromt);
		
		
	}
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getNdtot() {
		return ndtot;
	}
	public void setNdtot(String ndtot) {
		this.ndtot = ndtot;
	}
	public String getRdt() {
		return rdt;
	}
	public void setRdt(String rdt) {
		this.rdt = rdt;
	}
	
	
	public String getIspass() {
		return ispass;
	}
	public void setIspass(String ispass) {
		this.ispass = ispass;
	}
	
	public String getFk_node() {
		return fk_node;
	}
	public void setFk_node(String fk_node) {
		this.fk_node = fk_node;
	}
	public String getEmpfromt() {
		return empfromt;
	}
	public void setEmpfromt(String empfromt) {
		this.empfromt = empfromt;
	}
	
}
