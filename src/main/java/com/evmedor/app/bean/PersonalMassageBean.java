/*
 * Holds one menu entry as three strings, a parent ID, a menu name and a node field, all set by the
 * constructor and replaceable through setters.
 */
package com.evmedor.app.bean;

public class PersonalMassageBean {
	private String taddef;//菜单打开默认
	private String tadid;//父ID
	private String tadname;//菜单名称
	private String taidesc;//节点字段
	
	/**
	 * The second argument, tadnam, is stored in tadname.
	 */
	public PersonalMassageBean(String tadid,String tadnam,String taidesc){
		super();
		setTadid(tadid);
		setTadname(tadnam);
		setTaidesc(taidesc);
	}
	public String getTadid() {
		return tadid;
	}
	public void setTadid(String tadid) {
		this.tadid = tadid;
	}
	public String getTadname() {
		return tadname;
	}
	public void setTadname(String tadname) {
		this.tadname = tadname;
	}
	public String getTaidesc() {
		return taidesc;
	}
	public void setTaidesc(String taidesc) {
		this.taidesc = taidesc;
	}
	
	
}
