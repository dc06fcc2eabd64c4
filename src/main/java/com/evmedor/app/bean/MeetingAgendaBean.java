/*
 * Carries one agenda record of seventeen String values, all set by one positional constructor and
 * exposed through plain getters and setters. Times such as rrsdate, kssj and jssj, and flags such
 * as isrole, stay as text, so comparing start and end times or checking the flag is left to the
 * caller. The class enforces no rule that an end time comes after its start.
 */
package com.evmedor.app.bean;

public class MeetingAgendaBean {
    private String rrsdate;//会议开始时间
    private String rmid;// 会议名称Id
    private String nodeid;//旧的会议议程ID
    /**
     * Stored unchanged; the class does not interpret it or relate it to workid.
     */
    private String fid;//是否从重新申请添加议题的会议申请ID
    private String reason;//内容说明
    private String workid;//节点Id
    /**
     * Stored as given; nothing checks it against kssj or rredate.
     */
    private String jssj;//会议议程结束时间
    private String kssj;//会议议程开始时间
    private String rmname;//会议名称
    private String rredate;//预计会议结束时间
    private String fk_flow;//会议流程名称
    private String sdid;//申请人id，sdid是：startdeptid
    /**
     * The application time is kept as text, and no format is enforced.
     */
    private String nyr;//申请时间
    /**
     * The flag is kept as raw text, and the class does not define which strings mean true.
     */
    private String isrole;//是否是参会领导
    private String startername;//申请人名称
    /**
     * canhuilingdao and canhuirenyuan each hold attendees in a single String. Any separator
     * between several names is whatever the supplier used, because nothing here splits them.
     */
    private String canhuilingdao;//参会领导
    private String canhuirenyuan;//参会人员

    /**
     * The seventeen String parameters follow the field order. Because every one is a String, a
     * swapped pair such as kssj and jssj compiles and silently stores each time in the other's
     * field.
     */
    public MeetingAgendaBean(String rrsdate, String rmid, String nodeid,
                             String fid, String reason, String workid, String jssj,
                             String kssj, String rmname, String rredate, String fk_flow,
                             String sdid, String nyr, String isrole, String startername,
                             String canhuilingdao, String canhuirenyuan) {
        super();
        setRrsdate(rrsdate);
        setRmid(rmid);
        setNodeid(nodeid);
        setFid(fid);
        setReason(reason);
        setWorkid(workid);
        setJssj(jssj);
        setKssj(kssj);
        setRmname(rmname);
        setRredate(rredate);
        setFk_flow(fk_flow);
        setSdid(sdid);
        setNyr(nyr);
        setIsrole(isrole);
        setStartername(startername);
        setCanhuilingdao(canhuilingdao);
        setCanhuirenyuan(canhuirenyuan);
    }

    public String getRrsdate() {
        return rrsdate;
    }

    public void setRrsdate(String rrsdate) {
        this.rrsdate = rrsdate;
    }

    public String getRmid() {
        return rmid;
    }

    public void setRmid(String rmid) {
        this.rmid = rmid;
    }

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getJssj() {
        return jssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public String getRmname() {
        return rmname;
    }

    public void setRmname(String rmname) {
        this.rmname = rmname;
    }

    public String getRredate() {
        return rredate;
    }

    public void setRredate(String rredate) {
        this.rredate = rredate;
    }

    public String getFk_flow() {
        return fk_flow;
    }

    public void setFk_flow(String fk_flow) {
        this.fk_flow = fk_flow;
    }

    public String getSdid() {
        return sdid;
    }

    public void setSdid(String sdid) {
        this.sdid = sdid;
    }

    public String getNyr() {
        return nyr;
    }

    public void setNyr(String nyr) {
        this.nyr = nyr;
    }

    public String getIsrole() {
        return isrole;
    }

    public void setIsrole(String isrole) {
        this.isrole = isrole;
    }

    public String getStartername() {
        return startername;
    }

    public void setStartername(String startername) {
        this.startername = startername;
    }

    public String getCanhuilingdao() {
        return canhuilingdao;
    }

    public void setCanhuilingdao(String canhuilingdao) {
        this.canhuilingdao = canhuilingdao;
    }

    public String getCanhuirenyuan() {
        return canhuirenyuan;
    }

    public void setCanhuirenyuan(String canhuirenyuan) {
        this.canhuirenyuan = canhuirenyuan;
    }


}
