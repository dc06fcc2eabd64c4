/*
 * Holds one reply entry: its type, content and creation date, the day it belongs to, and the names
 * and id strings of the replier and of the person replied to. It is the element type of the reply
 * list in TimeWorkDetailtitleBean. Being Serializable lets that list be serialized along with its
 * owner.
 */
package com.evmedor.app.bean;

import java.io.Serializable;

public class TimeWorkReplyBean implements Serializable{
	private String TDC_TYPE;//String	日计划回复类型：
	private String NAME;//String	人名
	private String TDC_CONTENT;//String	日计划回复内容
	private String TONAME;//String被回复人名字
	private String TDC_TOSDID;//String	日计划被回复人id
	private String TDC_CREATEDATE;//String	企业计划的答复时间
	private String TDC_SDID;//String 回复人的id 
	private String TDS_DAY;//String	日计划时间
	/**
	 * SDID is filled separately from TDC_SDID and TDC_TOSDID; the constructor sets all three
	 * independently and never compares them.
	 */
	private String SDID;//String根据职员ID跳转到企业详细信息
	private int id;
	
	
	
	/**
	 * The nine String parameters come in an order unlike the field order. Since they share one
	 * type, a swapped pair compiles and silently mislabels values, so callers must follow this
	 * exact sequence.
	 */
	public TimeWorkReplyBean(int id, String TDC_CREATEDATE, String TONAME,
			String TDC_TYPE, String NAME, String TDC_TOSDID, String TDC_SDID,
			String TDS_DAY, String TDC_CONTENT, String SDID) {
		super();
		setId(id);
		setTDC_CREATEDATE(TDC_CREATEDATE);;
		setTONAME(TONAME);;
		setTDC_TYPE(TDC_TYPE);
		setNAME(NAME);
		setTDC_TOSDID(TDC_TOSDID);
		setTDC_SDID(TDC_SDID);
		setTDS_DAY(TDS_DAY);
		setTDC_CONTENT(TDC_CONTENT);
		setSDID(SDID);
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String NAME) {
		this.NAME = NAME;
	}
	public String getTDC_CREATEDATE() {
		return TDC_CREATEDATE;
	}
	public void setTDC_CREATEDATE(String TDC_CREATEDATE) {
		this.TDC_CREATEDATE = TDC_CREATEDATE;
	}
	public String getTONAME() {
		return TONAME;
	}
	public void setTONAME(String TONAME) {
		this.TONAME = TONAME;
	}
	public String getTDC_TYPE() {
		return TDC_TYPE;
	}
	public void setTDC_TYPE(String TDC_TYPE) {
		this.TDC_TYPE = TDC_TYPE;
	}
	public String getTDC_TOSDID() {
		return TDC_TOSDID;
	}
	public void setTDC_TOSDID(String TDC_TOSDID) {
		this.TDC_TOSDID = TDC_TOSDID;
	}
	public String getTDC_SDID() {
		return TDC_SDID;
	}
	public void setTDC_SDID(String TDC_SDID) {
		this.TDC_SDID = TDC_SDID;
	}
	public String getTDS_DAY() {
		return TDS_DAY;
	}
	public void setTDS_DAY(String TDS_DAY) {
		this.TDS_DAY = TDS_DAY;
	}
	public String getTDC_CONTENT() {
		return TDC_CONTENT;
	}
	public void setTDC_CONTENT(String TDC_CONTENT) {
		this.TDC_CONTENT = TDC_CONTENT;
	}
	
	public String getSDID() {
		return SDID;
	}

	public void setSDID(String SDID) {
		this.SDID = SDID;
	}

	
}
