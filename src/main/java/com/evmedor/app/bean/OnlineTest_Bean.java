/*
 * Holds up to twenty-three text values for one test record. Either constructor fills only a few of
 * them, and the rest stay null until a setter is called. Both constructors set type, tesid,
 * tesname, tesstartdate and tesenddate; one also sets count and tag, the other sets tesstate. Code
 * that reads any other getter right after construction must expect null.
 */
package com.evmedor.app.bean;

public class OnlineTest_Bean {

    /**
     * Like most fields here, vhstate is set by neither constructor and stays null until setVhstate
     * is called.
     */
    private String vhstate;
    private String type;
    private String tesid;
    /**
     * 名称
     */
    private String tesname;
    /**
     * 备注
     */
    private String tesremark;
    private String tesshowtype;
    private String tescreatedate;
    private String tesstartdate;
    private String tesenddate;
    private String vhstartdate;
    private String vhenddate;
    /**
     * Set only by the six-argument constructor or by its setter, so an object built with the
     * seven-argument form holds null here until setTesstate is called.
     */
    private String tesstate;
    /**
     * 总分
     */
    private String tesscore;
    /**
     * 合格分
     */
    private String tespassscore;
    /**
     * 标签
     */
    private String tag;
    /**
     * count and tag are set only by the seven-argument constructor, so an object made with the
     * six-argument one returns null from getCount and getTag.
     */
    private String count;
    private String testotaltime;

    /**
     * num and nume are two separate fields with their own accessors; neither constructor sets
     * them, and setting one never changes the other.
     */
    private String num;
    private String tesexamtype;
    /**
     * 位置
     */
    private String teslocation;
    private String testopictype;
    /**
     * 人员类型
     */
    private String tespersontype;
    private String nume;

    /**
     * Java picks this constructor over the other one by argument count alone; its last two
     * arguments are count then tag, so passing them the other way round still compiles and swaps
     * the stored values.
     */
    public OnlineTest_Bean(String type, String tesid, String tesname, String tesstartdate, String tesenddate, String count, String tag) {
        setType(type);
        setTesid(tesid);
        setTesname(tesname);
        setTesstartdate(tesstartdate);
        setTesenddate(tesenddate);
        setCount(count);
        setTag(tag);
    }

    /**
     * Fills tesstate instead of count and tag; because both constructors take only Strings, a call
     * with a seventh argument goes to the other constructor, which puts the sixth value into count
     * instead of tesstate.
     */
    public OnlineTest_Bean(String type, String tesid, String tesname, String tesstartdate, String tesenddate, String tesstate) {
        setType(type);
        setTesid(tesid);
        setTesname(tesname);
        setTesstartdate(tesstartdate);
        setTesenddate(tesenddate);
        setTesstate(tesstate);
    }


    public String getVhstate() {
        return vhstate;
    }

    public void setVhstate(String vhstate) {
        this.vhstate = vhstate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTesid() {
        return tesid;
    }

    public void setTesid(String tesid) {
        this.tesid = tesid;
    }

    public String getTesname() {
        return tesname;
    }

    public void setTesname(String tesname) {
        this.tesname = tesname;
    }

    public String getTesremark() {
        return tesremark;
    }

    public void setTesremark(String tesremark) {
        this.tesremark = tesremark;
    }

    public String getTesshowtype() {
        return tesshowtype;
    }

    public void setTesshowtype(String tesshowtype) {
        this.tesshowtype = tesshowtype;
    }

    public String getTesstartdate() {
        return tesstartdate;
    }

    public void setTesstartdate(String tesstartdate) {
        this.tesstartdate = tesstartdate;
    }

    public String getTesenddate() {
        return tesenddate;
    }

    public void setTesenddate(String tesenddate) {
        this.tesenddate = tesenddate;
    }

    public String getVhstartdate() {
        return vhstartdate;
    }

    public void setVhstartdate(String vhstartdate) {
        this.vhstartdate = vhstartdate;
    }

    public String getVhenddate() {
        return vhenddate;
    }

    public void setVhenddate(String vhenddate) {
        this.vhenddate = vhenddate;
    }

    public String getTesstate() {
        return tesstate;
    }

    public void setTesstate(String tesstate) {
        this.tesstate = tesstate;
    }

    public String getTesscore() {
        return tesscore;
    }

    public void setTesscore(String tesscore) {
        this.tesscore = tesscore;
    }

    public String getTespassscore() {
        return tespassscore;
    }

    public void setTespassscore(String tespassscore) {
        this.tespassscore = tespassscore;
    }

    public String getTestotaltime() {
        return testotaltime;
    }

    public void setTestotaltime(String testotaltime) {
        this.testotaltime = testotaltime;
    }

    public String getTesexamtype() {
        return tesexamtype;
    }

    public void setTesexamtype(String tesexamtype) {
        this.tesexamtype = tesexamtype;
    }

    public String getTeslocation() {
        return teslocation;
    }

    public void setTeslocation(String teslocation) {
        this.teslocation = teslocation;
    }

    public String getTestopictype() {
        return testopictype;
    }

    public void setTestopictype(String testopictype) {
        this.testopictype = testopictype;
    }

    public String getTespersontype() {
        return tespersontype;
    }

    public void setTespersontype(String tespersontype) {
        this.tespersontype = tespersontype;
    }

    public String getNume() {
        return nume;
    }

    public void setNume(String nume) {
        this.nume = nume;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTescreatedate() {
        return tescreatedate;
    }

    public void setTescreatedate(String tescreatedate) {
        this.tescreatedate = tescreatedate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
