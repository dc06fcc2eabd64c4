/*
 * Holds one row of a mailbox list as ten String fields and one Bitmap. Each value is set by the
 * constructor through the setters and read through plain getters. No value is parsed or checked,
 * so the stored data is exactly what the caller supplied, including nulls.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

/**
 * 领导信箱
 */
public class LeadingMailboxBean {
	private String tlbid;//编号
	private String tlbstationname;//职位名称
	private String tlbdate;//时间
	private String sdidname;//用户名称
	private String sdid;//用户ID
	private String tlbstation;//职位
	private String tlbtitle;//标题
	/**
	 * Stored as a String, so comparing it with zero or adding to it needs parsing first. A
	 * non-numeric value is stored as is.
	 */
	private String anncount;//未阅读条数
	/**
	 * imgs is the String and img the Bitmap, the opposite of HospBean and HospDeptBean. Because
	 * the types differ, passing one where the other is expected fails at compile time rather than
	 * silently.
	 */
	private String imgs;//头像
	private Bitmap img;//头像
	private String nickname;//个性签名
	/**
	 * Parameter order matches field declaration order, with imgs before img. The first eight
	 * String arguments can be swapped without a compile error.
	 */
	public LeadingMailboxBean(String tlbid, String tlbstationname,
			String tlbdate, String sdidname, String sdid, String tlbstation,
			String tlbtitle, String anncount,String imgs,Bitmap img,String nickname) {
		super();
		setTlbid(tlbid);
		setTlbstationname(tlbstationname);
		setTlbdate(tlbdate);
		setSdidname(sdidname);
		setSdid(sdid);
		setTlbstation(tlbstation);
		setTlbtitle(tlbtitle);
		setAnncount(anncount);
		setImgs(imgs);
		setImg(img);
		setNickname(nickname);
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String getTlbid() {
		return tlbid;
	}
	public void setTlbid(String tlbid) {
		this.tlbid = tlbid;
	}
	public String getTlbstationname() {
		return tlbstationname;
	}
	public void setTlbstationname(String tlbstationname) {
		this.tlbstationname = tlbstationname;
	}
	public String getTlbdate() {
		return tlbdate;
	}
	public void setTlbdate(String tlbdate) {
		this.tlbdate = tlbdate;
	}
	public String getSdidname() {
		return sdidname;
	}
	public void setSdidname(String sdidname) {
		this.sdidname = sdidname;
	}
	public String getSdid() {
		return sdid;
	}
	public void setSdid(String sdid) {
		this.sdid = sdid;
	}
	public String getTlbstation() {
		return tlbstation;
	}
	public void setTlbstation(String tlbstation) {
		this.tlbstation = tlbstation;
	}
	public String getTlbtitle() {
		return tlbtitle;
	}
	public void setTlbtitle(String tlbtitle) {
		this.tlbtitle = tlbtitle;
	}
	public String getAnncount() {
		return anncount;
	}
	public void setAnncount(String anncount) {
		this.anncount = anncount;
	}
	public Bitmap getImg() {
		return img;
	}
	public void setImg(Bitmap img) {
		this.img = img;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	
}
