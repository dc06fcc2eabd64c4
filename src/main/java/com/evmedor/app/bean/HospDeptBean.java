/*
 * Holds one parent-level contact entry with the same data as HospBean plus a username. Its first
 * six fields are public, so callers can change them directly without going through the setters.
 * img, imgs and nickname can only be reached through their accessors.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

/**
 * 公共通讯录 （父类）
 *
 */
public class HospDeptBean {

	public String type;
	public String tdid;
	public String deptname;
	public String parenttdid;
	public String ifchild;
	public String username;
	private String img;
	private Bitmap imgs;
	private String nickname;
	/**
	 * Argument order differs from HospBean's constructor: deptname comes first and type fourth.
	 * Every parameter except imgs is a String, so arguments copied from one constructor to the
	 * other can compile yet land in the wrong fields.
	 */
	public HospDeptBean(String deptname, String tdid, String parenttdid,
			String type, String ifchild, String username,String img,Bitmap imgs,String nickname) {
		super();
		setDeptname(deptname);
		setTdid(tdid);
		setParenttdid(parenttdid);
		setType(type);
		setIfchild(ifchild);
		setUsername(username);
		setImg(img);
		setImgs(imgs);
		setNickname(nickname);
	}
	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	public String getTdid() {
		return tdid;
	}
	public void setTdid(String tdid) {
		this.tdid = tdid;
	}
	public String getParenttdid() {
		return parenttdid;
	}
	public void setParenttdid(String parenttdid) {
		this.parenttdid = parenttdid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIfchild() {
		return ifchild;
	}
	public void setIfchild(String ifchild) {
		this.ifchild = ifchild;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
    
	public Bitmap getImgs() {
		return imgs;
	}
	public void setImgs(Bitmap imgs) {
		this.imgs = imgs;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
}
