/*
 * Holds one meeting entry for a sign-in list: meeting type, start and end times, topic name,
 * meeting number, creator name and department ID. All are strings set by the constructor and
 * replaceable by setters.
 */
package com.evmedor.app.bean;

public class SignInListBean {
	private String HUIYILEIXING;	//会议类型
	private String KSSJ;/*开始时间*/
	private String JSSJ;/*结束时间*/
	private String YITIMINGCHENG;/*议题名称*/
	private String NO;/*会议No*/
	private String STARTERNAME;/*创建人名称*/
	private String SDID;/*部门ID*/
	
	/**
	 * Seven String parameters in field order. The start and end times are kept unparsed, so
	 * comparing or sorting them as strings works only if the caller supplies one uniform, sortable
	 * format.
	 */
	public SignInListBean(String hUIYILEIXING, String kSSJ, String jSSJ,String yITIMINGCHENG,
			String nO,String sTARTERNAME, String sDID) {
		super();
		setHUIYILEIXING(hUIYILEIXING);
		setKSSJ(kSSJ);
		setJSSJ(jSSJ);
		setYITIMINGCHENG(yITIMINGCHENG);
		setNO(nO);
		setSTARTERNAME(sTARTERNAME);
		setSDID(sDID);
	}

	public String getHUIYILEIXING() {
		return HUIYILEIXING;
	}

	public void setHUIYILEIXING(String hUIYILEIXING) {
		HUIYILEIXING = hUIYILEIXING;
	}

	public String getKSSJ() {
		return KSSJ;
	}

	public void setKSSJ(String kSSJ) {
		KSSJ = kSSJ;
	}

	public String getJSSJ() {
		return JSSJ;
	}

	public void setJSSJ(String jSSJ) {
		JSSJ = jSSJ;
	}

	public String getYITIMINGCHENG() {
		return YITIMINGCHENG;
	}

	public void setYITIMINGCHENG(String yITIMINGCHENG) {
		YITIMINGCHENG = yITIMINGCHENG;
	}

	public String getNO() {
		return NO;
	}

	public void setNO(String nO) {
		NO = nO;
	}

	public String getSTARTERNAME() {
		return STARTERNAME;
	}

	public void setSTARTERNAME(String sTARTERNAME) {
		STARTERNAME = sTARTERNAME;
	}

	public String getSDID() {
		return SDID;
	}

	public void setSDID(String sDID) {
		SDID = sDID;
	}
	
	
}
