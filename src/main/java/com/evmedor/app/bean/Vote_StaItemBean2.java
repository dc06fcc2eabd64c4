/*
 * Holds ten fields, all Strings except the int state, with getters and setters and two
 * constructors that assign through the setters. The seven-argument form leaves teoisright and
 * questype null, and the nine-argument form sets them. Neither constructor sets inputcontent,
 * which is filled only through its setter.
 */
package com.evmedor.app.bean;

public class Vote_StaItemBean2 {
    private String tetid;
    private String teoidx;//序号
    private String teocontent;//题干
    private String teoextend;
    private String teoisright;
	private String count;//回答次数
	/**
	 * Both constructors require this value, and as an int it cannot be null; a freshly built
	 * instance always holds exactly the number passed in.
	 */
	private int state;//答题状态
    private String inputcontent;
	private String tetispic; //用于标识是否有图片
    private String questype; //标识问题类型
	

	/**
	 * tetispic is the fourth argument, ahead of teoextend, even though it is declared after state
	 * among the fields. Both are Strings, so swapping them compiles without error.
	 */
	public Vote_StaItemBean2(String tetid, String teoidx, String teocontent,
                             String tetispic, String teoextend, String count,
                             int state) {
		super();
		setTetid(tetid);
		setTeoidx(teoidx);
		setTeocontent(teocontent);
		setTetispic(tetispic);
		setTeoextend(teoextend);
		setCount(count);
		setState(state);
	}


	/**
	 * This form inserts teoisright between teoextend and count and appends questype. As a result
	 * count moves from sixth to seventh and state from seventh to eighth compared with the
	 * seven-argument form.
	 */
	public Vote_StaItemBean2(String tetid, String teoidx, String teocontent,
                             String tetispic, String teoextend, String teoisright,
                             String count, int state, String questype) {
		super();
		setTetid(tetid);
		setTeoidx(teoidx);
		setTeocontent(teocontent);
		setTetispic(tetispic);
		setTeoextend(teoextend);
		setTeoisright(teoisright);
		setCount(count);
		setState(state);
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



	public String getTeoisright() {
		return teoisright;
	}



	public void setTeoisright(String teoisright) {
		this.teoisright = teoisright;
	}



	public String getCount() {
		return count;
	}



	public void setCount(String count) {
		this.count = count;
	}


	public int getState() {
		return state;
	}


	public void setState(int state) {
		this.state = state;
	}

	public String getTetispic() {
		return tetispic;
	}


	public void setTetispic(String tetispic) {
		this.tetispic = tetispic;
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
