/*
 * Holds one row of a forum post list as fifteen strings covering the timing, pinned flag, ids,
 * title, style, class, author, and the browse, comment, like and collection counts. The
 * constructor takes them in declaration order and stores each through its setter, and every field
 * stays writable through a public setter. ForumChildTopListBean has the same fields and
 * constructor but shares no type with this class, so code that handles both must treat them
 * separately.
 */
package com.evmedor.app.bean;

/***
 * 帖子列表bean
 */
public class ForumChildListBean {

	private String TIMES;
	private String ISTOP;
	private String POSTS_ID;//帖子ID
	/**
	 * Counts are Strings, so ordering them as text puts "10" before "9". Parse them to numbers
	 * before sorting or summing.
	 */
	private String BROWSE;//浏览量
	private String POSTS_NAME;
	private String SDID;//用户ID
	private String RECOMMEND;
	private String ADDESSANCE;
	private String TITLE;//帖子标题
	private String POSTS_STYLE;//帖子类型
	private String CLASS_ID;//班级ID
	private String COMMENTNUM;//评论数
	private String LIKENUM;//点赞数
	private String POSTS_DATE;//日期
	private String COLLECTIONNUM;//收藏数
	
	/**
	 * Fifteen adjacent String parameters mean a transposed argument compiles and lands in the
	 * wrong field unnoticed.
	 */
	public ForumChildListBean(String TIMES,String ISTOP,String POSTS_ID,String BROWSE,String POSTS_NAME,String SDID,String RECOMMEND,String ADDESSANCE,
			String TITLE,String POSTS_STYLE,String CLASS_ID,String COMMENTNUM,String LIKENUM,String POSTS_DATE,String COLLECTIONNUM){
		setTIMES(TIMES);
		setISTOP(ISTOP);
		setPOSTS_ID(POSTS_ID);
		setBROWSE(BROWSE);
		setPOSTS_NAME(POSTS_NAME);
		setSDID(SDID);
		setRECOMMEND(RECOMMEND);
		setADDESSANCE(ADDESSANCE);
		setTITLE(TITLE);
		setPOSTS_STYLE(POSTS_STYLE);
		setCLASS_ID(CLASS_ID);
		setCOMMENTNUM(COMMENTNUM);
		setLIKENUM(LIKENUM);
		setPOSTS_DATE(POSTS_DATE);
		setCOLLECTIONNUM(COLLECTIONNUM);
	}

	public String getTITLE() {
		return TITLE;
	}

	/**
	 * Parameter and field differ only in the case of the first letter, which lets this unqualified
	 * assignment reach the field.
	 */
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getTIMES() {
		return TIMES;
	}

	public void setTIMES(String tIMES) {
		TIMES = tIMES;
	}

	public String getISTOP() {
		return ISTOP;
	}

	public void setISTOP(String iSTOP) {
		ISTOP = iSTOP;
	}

	public String getPOSTS_ID() {
		return POSTS_ID;
	}

	public void setPOSTS_ID(String pOSTS_ID) {
		POSTS_ID = pOSTS_ID;
	}

	public String getBROWSE() {
		return BROWSE;
	}

	public void setBROWSE(String bROWSE) {
		BROWSE = bROWSE;
	}

	public String getPOSTS_NAME() {
		return POSTS_NAME;
	}

	public void setPOSTS_NAME(String pOSTS_NAME) {
		POSTS_NAME = pOSTS_NAME;
	}

	public String getSDID() {
		return SDID;
	}

	public void setSDID(String sDID) {
		SDID = sDID;
	}

	public String getRECOMMEND() {
		return RECOMMEND;
	}

	public void setRECOMMEND(String rECOMMEND) {
		RECOMMEND = rECOMMEND;
	}

	public String getADDESSANCE() {
		return ADDESSANCE;
	}

	public void setADDESSANCE(String aDDESSANCE) {
		ADDESSANCE = aDDESSANCE;
	}

	public String getPOSTS_STYLE() {
		return POSTS_STYLE;
	}

	public void setPOSTS_STYLE(String pOSTS_STYLE) {
		POSTS_STYLE = pOSTS_STYLE;
	}

	public String getCLASS_ID() {
		return CLASS_ID;
	}

	public void setCLASS_ID(String cLASS_ID) {
		CLASS_ID = cLASS_ID;
	}

	public String getCOMMENTNUM() {
		return COMMENTNUM;
	}

	public void setCOMMENTNUM(String cOMMENTNUM) {
		COMMENTNUM = cOMMENTNUM;
	}

	public String getLIKENUM() {
		return LIKENUM;
	}

	public void setLIKENUM(String lIKENUM) {
		LIKENUM = lIKENUM;
	}

	public String getPOSTS_DATE() {
		return POSTS_DATE;
	}

	public void setPOSTS_DATE(String pOSTS_DATE) {
		POSTS_DATE = pOSTS_DATE;
	}

	public String getCOLLECTIONNUM() {
		return COLLECTIONNUM;
	}

	public void setCOLLECTIONNUM(String cOLLECTIONNUM) {
		COLLECTIONNUM = cOLLECTIONNUM;
	}

}
