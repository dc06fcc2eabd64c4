/*
 * Holds one forum reply record together with a nested list of further replies, as a mutable
 * Serializable value. The constructor passes each argument through the matching setter, so any
 * logic later added to a setter also runs at construction. None of the accessors check their input
 * or copy it.
 */
package com.evmedor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 论坛子回复（点击回复显示的内容）
 */
public class ForumChlidDetailBean  implements Serializable{
	private int id;
	private String NAME;
	private String TPS_ID;
	private String REPLY_CREATETIME;
	private String REPLYNAME;
	private String REPLY_CONTENT;
	private String TYPE;
	private String POSTS_ID;
	private String REPLY_EXAMINE;
	private String REPLY_SDID;
	private String REPLY_ID;
	private String SDID;
	/**
	 * This empty list is only a starting value: the constructor always overwrites it with its
	 * replyList argument. A null argument therefore leaves getReplyList returning null, and the
	 * caller's own list object is the one stored.
	 */
	private ArrayList<ForumChildDetailReplyBean>ReplyList= new ArrayList<ForumChildDetailReplyBean>();
	/**
	 * Argument order does not follow field order. tPS_ID comes before nAME, and REPLY_ID and SDID
	 * come after replyList at the end. Because most parameters are String, a swapped pair still
	 * compiles and fills the wrong fields.
	 */
	public ForumChlidDetailBean(int id,String tPS_ID, String nAME,
			String rEPLY_CREATETIME, String rEPLYNAME, String rEPLY_CONTENT,
			String tYPE, String pOSTS_ID, String rEPLY_EXAMINE,
			String rEPLY_SDID, ArrayList<ForumChildDetailReplyBean> replyList
			,String REPLY_ID,String SDID) {
		super();
		setId(id);
		setTPS_ID(tPS_ID);
		setNAME(nAME);
		setREPLY_CREATETIME(rEPLY_CREATETIME);
		setREPLYNAME(rEPLYNAME);
		setREPLY_CONTENT(rEPLY_CONTENT);
		setTYPE(tYPE);
		setPOSTS_ID(pOSTS_ID);
		setREPLY_EXAMINE(rEPLY_EXAMINE);
		setREPLY_SDID(rEPLY_SDID);
		setReplyList(replyList);
		setREPLY_ID(REPLY_ID);
		setSDID(SDID);
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getREPLYNAME() {
		return REPLYNAME;
	}
	public void setREPLYNAME(String rEPLYNAME) {
		REPLYNAME = rEPLYNAME;
	}
	public String getTPS_ID() {
		return TPS_ID;
	}

	public void setTPS_ID(String tPS_ID) {
		TPS_ID = tPS_ID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getREPLY_CREATETIME() {
		return REPLY_CREATETIME;
	}

	public void setREPLY_CREATETIME(String rEPLY_CREATETIME) {
		REPLY_CREATETIME = rEPLY_CREATETIME;
	}

	public String getREPLY_CONTENT() {
		return REPLY_CONTENT;
	}

	public void setREPLY_CONTENT(String rEPLY_CONTENT) {
		REPLY_CONTENT = rEPLY_CONTENT;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public String getPOSTS_ID() {
		return POSTS_ID;
	}

	public void setPOSTS_ID(String pOSTS_ID) {
		POSTS_ID = pOSTS_ID;
	}

	public String getREPLY_EXAMINE() {
		return REPLY_EXAMINE;
	}

	public void setREPLY_EXAMINE(String rEPLY_EXAMINE) {
		REPLY_EXAMINE = rEPLY_EXAMINE;
	}

	public String getREPLY_SDID() {
		return REPLY_SDID;
	}

	public void setREPLY_SDID(String rEPLY_SDID) {
		REPLY_SDID = rEPLY_SDID;
	}

	/**
	 * Returns the stored list object itself, so adding to it or removing from it changes this
	 * bean's replies directly.
	 */
	public ArrayList<ForumChildDetailReplyBean> getReplyList() {
		return ReplyList;
	}

	public void setReplyList(ArrayList<ForumChildDetailReplyBean> replyList) {
		ReplyList = replyList;
	}

	public String getSDID() {
		return SDID;
	}

	public void setSDID(String sDID) {
		SDID = sDID;
	}

	public String getREPLY_ID() {
		return REPLY_ID;
	}

	public void setREPLY_ID(String rEPLY_ID) {
		REPLY_ID = rEPLY_ID;
	}
}
