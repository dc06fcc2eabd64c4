/*
 * Carries one employee's profile and leave figures as a flat set of strings: login fields,
 * department and post, personal details, vacation and overtime values and contact text. The
 * all-arguments constructor fills every field through its setter, and the getters and setters then
 * read or replace single fields. No field is checked, parsed or converted, so null, empty or
 * malformed values pass straight through, and any date or number parsing is left to the caller.
 */
package com.evmedor.app.bean;

public class PersonLeaveBean {
	private String USERNAME;//用户名
	private String PASSWORD;//密码
	private String NAME;//姓名
	private String EMPNO;//工号
	private String DEPTCODE;//部门代码
	private String DEPTNAME;//部门
	private String TITLE;//职务
	private String JOB;//岗位
	private String SDID;//部门ID
	private String TDID;
	
	private String STATE;	//离退标志
	private String TSEMZ;//民族
	private String TSEWHCD;//文化程度
	
	private String TSEZZMM;//政治面貌
	private String TSECSNY;	//出生年月
	private String TSEBGSJ;//报工时间
	
	private String TSESEX;//性别
	private String TSEDESC;//个性签名
	private String TSEMAIL;//Email
	
	private String TSESFZ;//身份证
	private String TSEJG;//籍贯
	private String TSEJTCS;	//家庭出身
	
	private String TSEJKZK;//健康状况
	private String TSEHYZK;//婚姻状况
	private String TSETEL;//手机
	
	/**
	 * JOB and TSEGW carry the same label but are separate fields, each filled from its own
	 * constructor argument, so updating one does not change the other.
	 */
	private String TSEGW;//岗位
	private String TSEBYYX;//毕业院校
	private String TSESXZY;	//所学专业
	
	private String TSEBYSJ;//毕业时间
	private String TSEIMICON;//图像名称
	/**
	 * Held as text, so any arithmetic on the day count needs the caller to parse it and to handle
	 * null or non-numeric values.
	 */
	private String VACATION;//未申请假期天数
	/**
	 * Like VACATION, this is kept as an unparsed string, so a value such as "7.5" is stored as
	 * given and never validated.
	 */
	private String OVERTIME;	//加班小时数
	private String ANNUALLEAVE;//年休假信息
	/**
	 * Stored as one String, not a collection; any splitting into separate contact entries happens
	 * outside this class.
	 */
	private String ContactInfoList;//联系信息
	
	/**
	 * Takes 34 strings in the same order as the field declarations, from uSERNAME through
	 * contactInfoList. Every parameter is a String, so swapping two arguments, for example tSEMAIL
	 * and tSESFZ, still compiles and stores each value in the other field.
	 */
	public PersonLeaveBean(String uSERNAME, String pASSWORD, String nAME,
			String eMPNO, String dEPTCODE, String dEPTNAME, String tITLE,
			String jOB, String sDID, String tDID, String sTATE, String tSEMZ,
			String tSEWHCD, String tSEZZMM, String tSECSNY, String tSEBGSJ,
			String tSESEX, String tSEDESC, String tSEMAIL,String tSESFZ, String tSEJG,
			String tSEJTCS, String tSEJKZK, String tSEHYZK, String tSETEL,
			String tSEGW, String tSEBYYX, String tSESXZY, String tSEBYSJ,
			String tSEIMICON, String vACATION,String oVERTIME, String aNNUALLEAVE, String contactInfoList) {
		super();
		// Each field is assigned through its public setter rather than directly. A subclass that
		// overrides a setter therefore has that override run during construction, before the
		// subclass's own fields are initialised.
		setUSERNAME(uSERNAME);
		setPASSWORD(pASSWORD);
		setNAME(nAME);
		setEMPNO(eMPNO);
		setDEPTCODE(dEPTCODE);
		setDEPTNAME(dEPTNAME);
		setTITLE(tITLE);
		setJOB(jOB);
		setSDID(sDID);
		setTDID(tDID);
		setSTATE(sTATE);
		setTSEMZ(tSEMZ);
		setTSEWHCD(tSEWHCD);
		setTSEZZMM(tSEZZMM);
		setTSECSNY(tSECSNY);
		setTSEBGSJ(tSEBGSJ); 
		setTSESEX(tSESEX);
		setTSEDESC(tSEDESC);
		setTSEMAIL(tSEMAIL);
		setTSESFZ(tSESFZ);
		setTSEJG(tSEJG);
		setTSEJTCS(tSEJTCS);
		setTSEJKZK(tSEJKZK);
		setTSEHYZK(tSEHYZK);
		setTSETEL(tSETEL);
		setTSEGW(tSEGW);
		setTSEBYYX(tSEBYYX);
		setTSESXZY(tSESXZY);
		setTSEBYSJ(tSEBYSJ);
		setTSEIMICON(tSEIMICON);
		setVACATION(vACATION);
		setOVERTIME(oVERTIME);
		setANNUALLEAVE(aNNUALLEAVE);
		setContactInfoList(contactInfoList);
		
	}
	public String getVACATION() {
		return VACATION;
	}
	public void setVACATION(String vACATION) {
		VACATION = vACATION;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	
	public String getPASSWORD() {
		return PASSWORD;
	}
	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}
	
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	
	public String getEMPNO() {
		return EMPNO;
	}
	public void setEMPNO(String eMPNO) {
		EMPNO = eMPNO;
	}
	
	
	public String getDEPTCODE() {
		return DEPTCODE;
	}
	public void setDEPTCODE(String dEPTCODE) {
		DEPTCODE = dEPTCODE;
	}
	
	public String getDEPTNAME() {
		return DEPTNAME;
	}
	public void setDEPTNAME(String dEPTNAME) {
		DEPTNAME = dEPTNAME;
	}
	
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	
	public String getJOB() {
		return JOB;
	}
	public void setJOB(String jOB) {
		JOB = jOB;
	}
	
	public String getSDID() {
		return SDID;
	}
	public void setSDID(String sDID) {
		SDID = sDID;
	}
	
	
	public String getTDID() {
		return TDID;
	}
	public void setTDID(String tDID) {
		TDID = tDID;
	}
	
	
	public String getSTATE() {
		return STATE;
	}
	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}
	
	public String getTSEMZ() {
		return TSEMZ;
	}
	public void setTSEMZ(String tSEMZ) {
		TSEMZ = tSEMZ;
	}
	
	public String getTSEWHCD() {
		return TSEWHCD;
	}
	public void setTSEWHCD(String tSEWHCD) {
		TSEWHCD = tSEWHCD;
	}
	
	public String getTSEZZMM() {
		return TSEZZMM;
	}
	public void setTSEZZMM(String tSEZZMM) {
		TSEZZMM = tSEZZMM;
	}
	
	public String getTSECSNY() {
		return TSECSNY;
	}
	public void setTSECSNY(String tSECSNY) {
		TSECSNY = tSECSNY;
	}
	
	public String getTSEBGSJ() {
		return TSEBGSJ;
	}
	public void setTSEBGSJ(String tSEBGSJ) {
		TSEBGSJ = tSEBGSJ;
	}
	
	public String getTSESEX() {
		return TSESEX;
	}
	public void setTSESEX(String tSESEX) {
		TSESEX = tSESEX;
	}
	
	public String getTSEDESC() {
		return TSEDESC;
	}
	public void setTSEDESC(String tSEDESC) {
		TSEDESC = tSEDESC;
	}
	
	public String getTSEMAIL() {
		return TSEMAIL;
	}
	public void setTSEMAIL(String tSEMAIL) {
		TSEMAIL = tSEMAIL;
	}
	
	public String getTSESFZ() {
		return TSESFZ;
	}
	public void setTSESFZ(String tSESFZ) {
		TSESFZ = tSESFZ;
	}
	
	public String getTSEJG() {
		return TSEJG;
	}
	public void setTSEJG(String tSEJG) {
		TSEJG = tSEJG;
	}
	
	public String getTSEJTCS() {
		return TSEJTCS;
	}
	public void setTSEJTCS(String tSEJTCS) {
		TSEJTCS = tSEJTCS;
	}
	
	public String getTSEJKZK() {
		return TSEJKZK;
	}
	public void setTSEJKZK(String tSEJKZK) {
		TSEJKZK = tSEJKZK;
	}
	
	public String getTSEHYZK() {
		return TSEHYZK;
	}
	public void setTSEHYZK(String tSEHYZK) {
		TSEHYZK = tSEHYZK;
	}
	
	public String getTSETEL() {
		return TSETEL;
	}
	public void setTSETEL(String tSETEL) {
		TSETEL = tSETEL;
	}
	
	
	public String getTSEGW() {
		return TSEGW;
	}
	public void setTSEGW(String tSEGW) {
		TSEGW = tSEGW;
	}
	
	public String getTSEBYYX() {
		return TSEBYYX;
	}
	public void setTSEBYYX(String tSEBYYX) {
		TSEBYYX = tSEBYYX;
	}
	
	
	public String getTSESXZY() {
		return TSESXZY;
	}
	public void setTSESXZY(String tSESXZY) {
		TSESXZY = tSESXZY;
	}
	
	public String getTSEBYSJ() {
		return TSEBYSJ;
	}
	public void setTSEBYSJ(String tSEBYSJ) {
		TSEBYSJ = tSEBYSJ;
	}
	
	public String getTSEIMICON() {
		return TSEIMICON;
	}
	public void setTSEIMICON(String tSEIMICON) {
		TSEIMICON = tSEIMICON;
	}
	/**
	 * Returns the stored text unchanged, which is null when the constructor received null for
	 * oVERTIME.
	 */
	public String getOVERTIME() {
		return OVERTIME;
	}
	public void setOVERTIME(String oVERTIME) {
		OVERTIME = oVERTIME;
	}
	/**
	 * Returns the annual-leave text exactly as passed in; no total or remainder is derived from
	 * VACATION here.
	 */
	public String getANNUALLEAVE() {
		return ANNUALLEAVE;
	}
	public void setANNUALLEAVE(String aNNUALLEAVE) {
		ANNUALLEAVE = aNNUALLEAVE;
	}
	/**
	 * Returns the same single string the constructor or setter received; callers that expect
	 * several entries must split it themselves.
	 */
	public String getContactInfoList() {
		return ContactInfoList;
	}
	public void setContactInfoList(String contactInfoList) {
		ContactInfoList = contactInfoList;
	}
	
	
	

}
