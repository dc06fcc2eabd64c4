/*
 * Holds one item as fifteen strings plus one decoded Bitmap, all supplied to a single
 * sixteen-argument constructor that passes each through its setter. The class implements
 * Serializable so the object can be written whole. The Bitmap is excluded from that process, while
 * the strings, including imgs and url, are kept. After an object is deserialised, its text fields
 * are intact but img is null until setImg is called again.
 */
package com.evmedor.app.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * @ClassName: DocumentBean
 * @Description:[待办数据]
 */
public class DocumentBean implements Serializable{
    private String wfstatename;
    private String nodename;
    private String temp;
    private String biaoti;
    private String startername;
    private String flowname;
    private String rdt;
    private String fk_flow;
    private String fk_node;
    private String workid;
    private String fid;
    private String imgs;
    private String nickname;
    private String wenhao;
    /**
     * Bitmap does not implement Serializable, so marking it transient lets the rest of the object
     * serialise without failing. The cost is that img comes back null after a round trip.
     */
    private transient Bitmap img;
    private String url;

    /**
     * The parameter order differs from the field order: wenhao is fifth, right after biaoti, and
     * the Bitmap img sits between imgs and nickname. Only img has a distinct type. Swapping any
     * two of the String arguments still compiles and fills the wrong fields.
     */
    public DocumentBean(String wfstatename, String nodename, String temp, String biaoti, String wenhao, String startername, String flowname, String rdt, String fk_flow, String fk_node, String workid, String fid, String imgs , Bitmap img, String nickname,String url) {
        super();
        setWfstatename(wfstatename);
        setNodename(nodename);
        setTemp(temp);
        setBiaoti(biaoti);
        setWenhao(wenhao);
        setStartername(startername);
        setFlowname(flowname);
        setRdt(rdt);
        setFk_flow(fk_flow);
        setFk_node(fk_node);
        setWorkid(workid);
        setFid(fid);
        setImgs(imgs);
        // The Bitmap reference is stored as given, not copied, so recycling it elsewhere also
        // affects this bean.
        setImg(img);
        setNickname(nickname);
        setUrl(url);
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getWfstatename() {
        return wfstatename;
    }

    public void setWfstatename(String wfstatename) {
        this.wfstatename = wfstatename;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getBiaoti() {
        return biaoti;
    }

    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public String getStartername() {
        return startername;
    }

    public void setStartername(String startername) {
        this.startername = startername;
    }

    public String getFlowname() {
        return flowname;
    }

    public void setFlowname(String flowname) {
        this.flowname = flowname;
    }

    public String getRdt() {
        return rdt;
    }

    public void setRdt(String rdt) {
        this.rdt = rdt;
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

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public Bitmap getImg() {
        return img;
    }

    /**
     * Passing null clears the image without touching imgs or url, so the string data stays
     * available if the image needs to be rebuilt.
     */
    public void setImg(Bitmap img) {
        this.img = img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWenhao() {
        return wenhao;
    }

    public void setWenhao(String wenhao) {
        this.wenhao = wenhao;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
