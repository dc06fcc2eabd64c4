/*
 * Holds one entry of a contact tree as seven String fields plus an Android Bitmap, all set through
 * the setters by the constructor. Here img is the String and imgs the Bitmap, which is the reverse
 * of LeadingMailboxBean, so check the types before copying code between them.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

/**
 * 公共通讯录  子列表实体类
 *
 */
public class HospBean {

	

	private String type;
	private String tdid;
	private String deptname;
	/**
	 * Points to a parent entry by its tdid value. The class itself never resolves or checks that
	 * link, so a missing parent goes unnoticed here.
	 */
	private String parenttdid;
	private String ifchild;
	private String img;
	/**
	 * The Bitmap is stored by reference. The bean neither loads it from img nor releases it; it
	 * only holds whatever the caller passes, which may be null.
	 */
	private Bitmap imgs;
	private String nickname;
	public HospBean(String type, String tdid, String deptname,
			String parenttdid, String ifchild, String img, Bitmap imgs,String nickname) {
		super();
		setType(type);
		setTdid(tdid);
		setDeptname(deptname);
		setParenttdid(parenttdid);
		setIfchild(ifchild);
		setImg(img);
		setImgs(imgs);
		setNickname(nickname);
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTdid() {
		return tdid;
	}
	public void setTdid(String tdid) {
		this.tdid = tdid;
	}
	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	public String getParenttdid() {
		return parenttdid;
	}
	public void setParenttdid(String parenttdid) {
		this.parenttdid = parenttdid;
	}
	public String getIfchild() {
		return ifchild;
	}
	public void setIfchild(String ifchild) {
		this.ifchild = ifchild;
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
