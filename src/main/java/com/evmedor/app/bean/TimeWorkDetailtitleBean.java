/*
 * Holds a record of text for four parts of a day (the AM, NOON, PM and NIGHT fields), with one
 * project id string for each part. It also keeps a name, position, SDID, the day, a create date, a
 * numeric id and an attached list of TimeWorkReplyBean entries. The only constructor takes every
 * value by position and routes each one through its setter. The class and its list element type
 * both implement Serializable, so an instance and its replies can be serialized as one object
 * graph.
 */
package com.evmedor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeWorkDetailtitleBean implements Serializable{
		/**
		 * Starts as an empty list, but the constructor replaces it with the caller's list. An
		 * instance built through the constructor therefore holds exactly what was passed, and that
		 * is null if null was passed.
		 */
		private ArrayList<TimeWorkReplyBean> LIST = new ArrayList<TimeWorkReplyBean>();
	  private String TDS_AM;//String	日计划当天的上午
	  private String TDS_POSITION;//String	岗位
	  private String TDS_DAY;//String	日计划计划时间
	  private String NAME;//String	人名
	  private String TDS_NOON;//String	日计划当天的中午
	  private String TDS_NIGHT;//String	日计划当天的晚上
	  private String TDS_AMPROJECT;//String	日计划上午id
	  private String TDS_NIGHTPROJECT;//String	日计划晚上id
	  private String TDS_NOONPROJECT;//String	日计划中午id
	  private String SDID;//String	职员id
	  private String TDS_PMPROJECT;//String	日计划下午id
	  private String TDS_PM;//String	日计划当天的下午
	  private String TDS_CREATEDATE;//String	日计划填写时间
	  private int id;
	  
	  
	  /**
	   * The thirteen String parameters come in an order unlike the field order, starting with
	   * night project, day and noon project. Because all of them share one type, swapping two
	   * still compiles and silently stores values under the wrong names, so callers must match
	   * this parameter list exactly.
	   */
	  public TimeWorkDetailtitleBean(int id, String TDS_NIGHTPROJECT,
				String TDS_DAY, String TDS_NOONPROJECT, String SDID,
				String TDS_PMPROJECT, String TDS_CREATEDATE, String TDS_PM,
				String NAME, String TDS_POSITION, String TDS_AM, String TDS_NOON,
				String TDS_NIGHT, String TDS_AMPROJECT, ArrayList<TimeWorkReplyBean> detail) {
			super();
			setId(id);
			setTDS_NIGHTPROJECT(TDS_NIGHTPROJECT);;
			setTDS_DAY(TDS_DAY);;
			setTDS_NOONPROJECT(TDS_NOONPROJECT);
			setSDID(SDID);
			setTDS_PMPROJECT(TDS_PMPROJECT);
			setTDS_CREATEDATE(TDS_CREATEDATE);
			setTDS_PM(TDS_PM);
			setNAME(NAME);
			setTDS_POSITION(TDS_POSITION);
			setTDS_AM(TDS_AM);
			setTDS_NOON(TDS_NOON);
			setTDS_NIGHT(TDS_NIGHT);
			// Stores the caller's list reference itself, so later changes the caller makes to that
			// list show through getLIST.
			setLIST(detail);
			setTDS_AMPROJECT(TDS_AMPROJECT);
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
	public String getTDS_NIGHTPROJECT() {
			return TDS_NIGHTPROJECT;
		}
		public void setTDS_NIGHTPROJECT(String TDS_NIGHTPROJECT) {
			this.TDS_NIGHTPROJECT = TDS_NIGHTPROJECT;
		}
		public String getTDS_DAY() {
			return TDS_DAY;
		}
		public void setTDS_DAY(String TDS_DAY) {
			this.TDS_DAY = TDS_DAY;
		}
		public String getTDS_NOONPROJECT() {
			return TDS_NOONPROJECT;
		}
		public void setTDS_NOONPROJECT(String TDS_NOONPROJECT) {
			this.TDS_NOONPROJECT = TDS_NOONPROJECT;
		}
		public String getSDID() {
			return SDID;
		}
		public void setSDID(String SDID) {
			this.SDID = SDID;
		}
		public String getTDS_PMPROJECT() {
			return TDS_PMPROJECT;
		}
		public void setTDS_PMPROJECT(String TDS_PMPROJECT) {
			this.TDS_PMPROJECT = TDS_PMPROJECT;
		}
		public String getTDS_CREATEDATE() {
			return TDS_CREATEDATE;
		}
		public void setTDS_CREATEDATE(String TDS_CREATEDATE) {
			this.TDS_CREATEDATE = TDS_CREATEDATE;
		}
		public String getTDS_PM() {
			return TDS_PM;
		}
		public void setTDS_PM(String TDS_PM) {
			this.TDS_PM = TDS_PM;
		}
	  public String getTDS_POSITION() {
	    return this.TDS_POSITION;
	  }
	  
	  public void setTDS_POSITION(String TDS_POSITION) {
	    this.TDS_POSITION = TDS_POSITION;
	  }
	  
	  public String getTDS_AM() {
	    return this.TDS_AM;
	  }
	  
	  public void setTDS_AM(String TDS_AM) {
	    this.TDS_AM = TDS_AM;
	  }
	  
	  public String getTDS_NOON() {
	    return this.TDS_NOON;
	  }
	  
	  public void setTDS_NOON(String TDS_NOON) {
	    this.TDS_NOON = TDS_NOON;
	  }
	  
	  public String getTDS_NIGHT() {
	    return this.TDS_NIGHT;
	  }
	  
	  public void setTDS_NIGHT(String TDS_NIGHT) {
	    this.TDS_NIGHT = TDS_NIGHT;
	  }
	  
	  public String getTDS_AMPROJECT() {
	    return this.TDS_AMPROJECT;
	  }
	  
	  public void setTDS_AMPROJECT(String TDS_AMPROJECT) {
	    this.TDS_AMPROJECT = TDS_AMPROJECT;
	  }
	  
	/**
	 * Returns the held list itself, not a copy, so adding or removing replies through it changes
	 * this bean's contents.
	 */
	public ArrayList<TimeWorkReplyBean> getLIST() {
		return LIST;
	}
	public void setLIST(ArrayList<TimeWorkReplyBean> LIST) {
		this.LIST = LIST;
	}
}
