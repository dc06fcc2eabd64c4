/*
 * Describes one forum category as fifteen String fields, filled by a single constructor through
 * the setters and exposed through plain getters and setters. No value is validated or converted.
 * Numeric-looking data such as the post count and the ids stay as text, so callers must parse them
 * themselves.
 */
package com.evmedor.app.bean;

/**
 * 论坛分类（圈子） 
 */
public class ForumGridViewBean {
	private String  CLASS_POWER;//权限
	private String  INTRO;//论坛内容（简介）
	private String  PSDID;//主派兵ID
	private String  CLASS_REPLAY;//分类名称（论坛中）
	private String  IMGINDEX;//图片
	/**
	 * Nothing here limits the value to the two codes in the note. Any string, including null, is
	 * stored as given.
	 */
	private String  SERAIAL;//区别大类里面的小类（1：大类  2：小类）
	/**
	 * The class does not itself test for empty. A null or empty value is stored unchanged, and
	 * deciding whether a reply is allowed is left to the code that reads it.
	 */
	private String  RULE;//可用来回复的伯乐  如果为空则不能回复
	/**
	 * Stored as a String, so a value such as "12" needs parsing before arithmetic. Non-numeric
	 * text is not rejected here.
	 */
	private String  POSTSNUM;//帖子总数
	private String  CLASS_ID;//分类编号
	private String  ENABLED;//状态
	private String  NAME;//名称
	private String  ASDID;//用户ID
	private String  CREATEDBY;//创建人
	private String  PARENTID;//父ID
	private String  CREATEDON;//创建时间
	/**
	 * Parameter order differs from field order: iNTRO comes first and cLASS_POWER is seventh. With
	 * fifteen String parameters, a misplaced argument compiles silently and lands in the wrong
	 * field, so match callers against this signature rather than the field list.
	 */
	public ForumGridViewBean(String iNTRO, String pSDID, String cLASS_REPLAY,
			String iMGINDEX, String sERAIAL, String rULE, String cLASS_POWER,
			String pOSTSNUM, String cLASS_ID, String eNABLED, String nAME,
			String aSDID, String cREATEDBY, String pARENTID, String cREATEDON) {
		super();
		setINTRO(iNTRO);
		setPSDID(pSDID);
		setCLASS_REPLAY(cLASS_REPLAY);
		setIMGINDEX(iMGINDEX);
		setSERAIAL(sERAIAL);
		setRULE(rULE);
		setCLASS_POWER(cLASS_POWER);
		setPOSTSNUM(pOSTSNUM);
		setCLASS_ID(cLASS_ID);
		setENABLED(eNABLED);
		setNAME(nAME);
		setASDID(aSDID);
		setCREATEDBY(cREATEDBY);
		setPARENTID(pARENTID);
		setCREATEDON(cREATEDON);
	}
	public String getCLASS_POWER() {
		return CLASS_POWER;
	}
	public void setCLASS_POWER(String cLASS_POWER) {
		CLASS_POWER = cLASS_POWER;
	}
	public String getINTRO() {
		return INTRO;
	}
	public void setINTRO(String iNTRO) {
		INTRO = iNTRO;
	}
	public String getPSDID() {
		return PSDID;
	}
	public void setPSDID(String pSDID) {
		PSDID = pSDID;
	}
	public String getCLASS_REPLAY() {
		return CLASS_REPLAY;
	}
	public void setCLASS_REPLAY(String cLASS_REPLAY) {
		CLASS_REPLAY = cLASS_REPLAY;
	}
	public String getIMGINDEX() {
		return IMGINDEX;
	}
	public void setIMGINDEX(String iMGINDEX) {
		IMGINDEX = iMGINDEX;
	}
	public String getSERAIAL() {
		return SERAIAL;
	}
	public void setSERAIAL(String sERAIAL) {
		SERAIAL = sERAIAL;
	}
	public String getRULE() {
		return RULE;
	}
	public void setRULE(String rULE) {
		RULE = rULE;
	}
	public String getPOSTSNUM() {
		return POSTSNUM;
	}
	public void setPOSTSNUM(String pOSTSNUM) {
		POSTSNUM = pOSTSNUM;
	}
	public String getCLASS_ID() {
		return CLASS_ID;
	}
	public void setCLASS_ID(String cLASS_ID) {
		CLASS_ID = cLASS_ID;
	}
	public String getENABLED() {
		return ENABLED;
	}
	public void setENABLED(String eNABLED) {
		ENABLED = eNABLED;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getASDID() {
		return ASDID;
	}
	public void setASDID(String aSDID) {
		ASDID = aSDID;
	}
	public String getCREATEDBY() {
		return CREATEDBY;
	}
	public void setCREATEDBY(String cREATEDBY) {
		CREATEDBY = cREATEDBY;
	}
	public String getPARENTID() {
		return PARENTID;
	}
	public void setPARENTID(String pARENTID) {
		PARENTID = pARENTID;
	}
	public String getCREATEDON() {
		return CREATEDON;
	}
	public void setCREATEDON(String cREATEDON) {
		CREATEDON = cREATEDON;
	}

}
