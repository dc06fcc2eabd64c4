/*
 * Holds eight text fields with getters and setters and two constructors that assign through the
 * setters. The five-argument form leaves teoisright and questype null, while the seven-argument
 * form sets them. No constructor sets inputcontent, so it stays null until setInputcontent is
 * called.
 */
package com.evmedor.app.bean;

public class Vote_StaItemBean {
    private String tetid;
    private String teoidx;
    private String teocontent;
    private String teoextend;
    private String teoisright;
    /**
     * count is a String like the rest, so any tally kept here must be parsed before doing
     * arithmetic on it.
     */
    private String count;
    private String inputcontent;
    private String questype;
	
	
	/**
	 * Here count is the fifth argument. In the seven-argument form teoisright takes that slot and
	 * count moves to sixth, so converting a call from one form to the other means reordering the
	 * arguments, not just appending them.
	 */
	public Vote_StaItemBean(String tetid, String teoidx, String teocontent,
			String teoextend, String count) {
		super();
		setTetid(tetid);
		setTeoidx(teoidx);
		setTeocontent(teocontent);
		setTeoextend(teoextend);
		setCount(count);
	}


	public Vote_StaItemBean(String tetid, String teoidx, String teocontent,
			String teoextend, String teoisright, String count, String questype) {
		super();
		setTetid(tetid);
		setTeoidx(teoidx);
		setTeocontent(teocontent);
		setTeoextend(teoextend);
		setTeoisright(teoisright);
		setCount(count);
		setQuestype(questype);
	}


	public String getTetid() {
		return tetid;
	}


	public void setTetid(String tetid) {
		this.tetid = tetid;
	}


	public String getTeoidx() {
		return teoidx;
	}


	public void setTeoidx(String teoidx) {
		this.teoidx = teoidx;
	}


	public String getTeocontent() {
		return teocontent;
	}


	public void setTeocontent(String teocontent) {
		this.teocontent = teocontent;
	}


	public String getTeoextend() {
		return teoextend;
	}


	public void setTeoextend(String teoextend) {
		this.teoextend = teoextend;
	}


	public String getCount() {
		return count;
	}


	public void setCount(String count) {
		this.count = count;
	}


	public String getTeoisright() {
		return teoisright;
	}


	public void setTeoisright(String teoisright) {
		this.teoisright = teoisright;
	}


	public String getInputcontent() {
		return inputcontent;
	}


	public void setInputcontent(String inputcontent) {
		this.inputcontent = inputcontent;
	}


	public String getQuestype() {
		return questype;
	}


	public void setQuestype(String questype) {
		this.questype = questype;
	}
	

	
	
    
}
