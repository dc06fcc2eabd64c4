/*
 * Holds one record of seventeen values, sixteen strings and one Bitmap, filled together by the
 * constructor and exposed through a getter and setter per field. The constructor calls each
 * setter, stores values unchanged and accepts null for any argument.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

public class ApplicationBean {
    private String deptname;
    private String fid;
    private String fk_flow;
    private String fk_node;
    private String flowname;
    /**
     * Here img is the string field and imgs the Bitmap, the opposite of AntiListDetailBean where
     * img is the Bitmap; code copying between the two classes must map img to imgs and back.
     */
    private String img;
    private Bitmap imgs;
    private String m_state;
    private String new_state;
    private String nickname;
    private String nodename;
    private String rdt;
    private String returnmsg;
    private String title;
    private String todoemps;
    private String url;
    private String workid;

    /**
     * Parameter order starts new_state, fid, workid and ends img, imgs, nickname, url, unlike the
     * field order; sixteen string parameters mean a positional swap compiles silently, so callers
     * must follow this list exactly.
     */
    public ApplicationBean(String new_state, String fid, String workid, String fk_flow, String fk_node, String m_state, String title, String flowname, String nodename, String rdt, String todoemps, String deptname, String returnmsg, String img, Bitmap imgs, String nickname, String url) {
        // new_state and m_state are independent string fields; setting one never changes the
        // other.
        setNew_state(new_state);
        setFid(fid);
        setWorkid(workid);
        setFk_flow(fk_flow);
        setFk_node(fk_node);
        setM_state(m_state);
        setTitle(title);
        setFlowname(flowname);
        setNodename(nodename);
        setRdt(rdt);
        setTodoemps(todoemps);
        setDeptname(deptname);
        setReturnmsg(returnmsg);
        // img takes a string and imgs a Bitmap here, so a swap of these two fails to compile,
        // while swaps among the string arguments do not.
        setImg(img);
        setImgs(imgs);
        setNickname(nickname);
        setUrl(url);
    }

    public String getDeptname() {
        return this.deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getM_state() {
        return this.m_state;
    }

    public void setM_state(String m_state) {
        this.m_state = m_state;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlowname() {
        return this.flowname;
    }

    public void setFlowname(String flowname) {
        this.flowname = flowname;
    }

    public String getNodename() {
        return this.nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getRdt() {
        return this.rdt;
    }

    public void setRdt(String rdt) {
        this.rdt = rdt;
    }

    public String getTodoemps() {
        return this.todoemps;
    }

    public void setTodoemps(String todoemps) {
        this.todoemps = todoemps;
    }

    public String getReturnmsg() {
        return this.returnmsg;
    }

    public void setReturnmsg(String returnmsg) {
        this.returnmsg = returnmsg;
    }

    public String getWorkid() {
        return this.workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getFk_flow() {
        return this.fk_flow;
    }

    public void setFk_flow(String fk_flow) {
        this.fk_flow = fk_flow;
    }

    public String getFk_node() {
        return this.fk_node;
    }

    public void setFk_node(String fk_node) {
        this.fk_node = fk_node;
    }

    public String getFid() {
        return this.fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getNew_state() {
        return this.new_state;
    }

    public void setNew_state(String new_state) {
        this.new_state = new_state;
    }

    /**
     * Returns the Bitmap reference last stored, shared with whoever supplied it, or null.
     */
    public Bitmap getImgs() {
        return this.imgs;
    }

    public void setImgs(Bitmap imgs) {
        this.imgs = imgs;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the string img, not the image bitmap; see getImgs for that.
     */
    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
