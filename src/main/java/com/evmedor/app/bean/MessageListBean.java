/*
 * Holds one message list entry as nine String fields set by a positional constructor. Counts such
 * as anncount and readnum are Strings, so any arithmetic needs parsing first, with null or
 * non-numeric text handled. For example, "5" and "2" must become 5 and 2 before subtracting gives
 * 3.
 */
package com.evmedor.app.bean;

public class MessageListBean {

    private String id;//公告类型id
    private String saisread;//读或者未读
    private String anncount;//数量
    private String tpiid;//公告类型
    private String tpititle;//公告类型title
    private String tpidate2;//公告类型数据类型
    /**
     * name and ticname carry the same note, but the class stores each separately and never copies
     * one into the other.
     */
    private String name;//公告类型或者数据的名称
    private String ticname;//公告类型或者数据的名称
    private String readnum;//已读或者未读数量用于总数进行减法

    /**
     * The second parameter is tpiid, not saisread as in the field order. Since all nine are
     * Strings, passing the values in field order compiles but assigns the wrong values to
     * saisread, anncount and tpiid.
     */
    public MessageListBean(String id, String tpiid, String saisread, String anncount,
                           String tpititle, String tpidate2, String name, String ticname, String readnum) {
        super();
        setId(id);
        setSaisread(saisread);
        setAnncount(anncount);
        setTpiid(tpiid);
        setTpititle(tpititle);
        setTpidate2(tpidate2);
        setName(name);
        setTicname(ticname);
        setReadnum(readnum);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSaisread() {
        return saisread;
    }

    public void setSaisread(String saisread) {
        this.saisread = saisread;
    }

    public String getAnncount() {
        return anncount;
    }

    public void setAnncount(String anncount) {
        this.anncount = anncount;
    }

    public String getTpiid() {
        return tpiid;
    }

    public void setTpiid(String tpiid) {
        this.tpiid = tpiid;
    }

    public String getTpititle() {
        return tpititle;
    }

    public void setTpititle(String tpititle) {
        this.tpititle = tpititle;
    }

    public String getTpidate2() {
        return tpidate2;
    }

    public void setTpidate2(String tpidate2) {
        this.tpidate2 = tpidate2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTicname() {
        return ticname;
    }

    public void setTicname(String ticname) {
        this.ticname = ticname;
    }

    public String getReadnum() {
        return readnum;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

}
