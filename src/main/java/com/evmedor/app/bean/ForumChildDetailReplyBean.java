/*
 * Holds one forum reply as an int id and eleven strings covering the post, the replier, content,
 * time, status and review state. The constructor takes every value and stores it through the
 * setters, and each field stays writable through its public setter. Its string parameters come in
 * the same order as those of ForumChildReplyBean's constructor, with the int id in front.
 */
package com.evmedor.app.bean;

/***
 * 回复bean
 */
public class ForumChildDetailReplyBean {

	/**
	 * The only non-String field, so it cannot hold null.
	 */
	private int id;
    private String TPS_ID;
	private String NAME;//三级名称
	private String POSTS_ID;//帖子ID
	private String REPLY_CONTENT;//回复内容
	private String REPLY_CREATETIME;//回复时间
	private String REPLYNAME;//回复人
	private String TYPE;//回复状态
	private String REPLY_EXAMINE;//回复审核
	private String REPLY_SDID;//三级ID(回复人)
	private String REPLY_ID;//回复ID
	private String SDID;//三级ID
	
	
	/**
	 * Parameter order is not the field order: REPLY_CREATETIME and REPLYNAME come before
	 * REPLY_CONTENT, and POSTS_ID comes seventh. Because eleven adjacent parameters are Strings, a
	 * swapped argument still compiles.
	 */
	public ForumChildDetailReplyBean(int id,String TPS_ID,String NAME,String REPLY_CREATETIME,String REPLYNAME,String REPLY_CONTENT,String TYPE,String POSTS_ID,String REPLY_EXAMINE,String REPLY_SDID,String REPLY_ID,String SDID){
		setId(id);
		setTPS_ID(TPS_ID);
		setNAME(NAME);
		setREPLY_CREATETIME(REPLY_CREATETIME);
		setREPLYNAME(REPLYNAME);
		setREPLY_CONTENT(REPLY_CONTENT);
		setTYPE(TYPE);
		setPOSTS_ID(POSTS_ID);
		setREPLY_EXAMINE(REPLY_EXAMINE);
		setREPLY_SDID(REPLY_SDID);
		setREPLY_ID(REPLY_ID);
		setSDID(SDID);
	}
	
	public String getREPLYNAME() {
		return REPLYNAME;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare
	 * assignment writes the field. Renaming the parameter to match the field would make this line
	 * assign the parameter to itself.
	 */
	public void setREPLYNAME(String rEPLYNAME) {
		REPLYNAME = rEPLYNAME;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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

	public String getREPLY_ID() {
		return REPLY_ID;
	}

	public void setREPLY_ID(String rEPLY_ID) {
		REPLY_ID = rEPLY_ID;
	}

	public String getSDID() {
		return SDID;
	}

	public void setSDID(String sDID) {
		SDID = sDID;
	}

	
}
