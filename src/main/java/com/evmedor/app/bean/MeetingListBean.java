/*
 * Holds one meeting list entry as nine String fields and is Serializable, so instances can be
 * written and read back with Java object serialization. The constructor fills six fields; workid,
 * fk_flow and fk_node start null and only get values through their setters.
 */
package com.evmedor.app.bean;

import java.io.Serializable;

public class MeetingListBean implements Serializable{

    /**
     * A fixed stream version id. Keeping it at 1L lets serialized instances load after compatible
     * edits, while changing it makes older streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String title;//会议名称
    private String rmname;//会议室名称
    private String rmposition;//会议室地址
    private String rrsdate;//会议开始时间
    private String rredate;//预计结束时间
    private String workid;//会议id
    private String fk_flow;//会议流程id
    private String fk_node;//当前节点id
    private String url;//会议图例

    /**
     * Takes six Strings by position. Callers that need workid, fk_flow or fk_node must call those
     * setters afterward, or the getters return null.
     */
    public MeetingListBean(String title, String rmname, String rmposition, String rrsdate, String rredate,
                           String url) {
        super();
        setTitle(title);
        setRmname(rmname);
        setRmposition(rmposition);
        setRrsdate(rrsdate);
        setRredate(rredate);
        setUrl(url);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRmname() {
        return rmname;
    }

    public void setRmname(String rmname) {
        this.rmname = rmname;
    }

    public String getRmposition() {
        return rmposition;
    }

    public void setRmposition(String rmposition) {
        this.rmposition = rmposition;
    }

    public String getRrsdate() {
        return rrsdate;
    }

    public void setRrsdate(String rrsdate) {
        this.rrsdate = rrsdate;
    }

    public String getRredate() {
        return rredate;
    }

    public void setRredate(String rredate) {
        this.rredate = rredate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getFk_flow() {
        return fk_flow;
    }

    public void setFk_flow(String fk_flow) {
        this.fk_flow = fk_flow;
    }

    public String getFk_node() {
        return fk_node;
    }

    public void setFk_node(String fk_node) {
        this.fk_node = fk_node;
    }

}
