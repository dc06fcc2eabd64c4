/*
 * Holds one list entry as eight strings, covering identifiers, two names, content, an address, a
 * date and a count, all set through one constructor. Because every field is a String, the whole
 * object can be written through Java serialisation, for example when an entry is passed between
 * screens. No serialVersionUID is declared, so Java derives one from the class structure. As a
 * result, adding or removing members changes it, and data serialised before such a change will not
 * read back.
 */
package com.evmedor.app.bean;

import java.io.Serializable;

/**
 * @ClassName: DailyListBean
 * @Description:[巡检 巡检列表]
 */
public class DailyListBean implements Serializable{
    private String tci_id;
    private String tci_hospitalname;
    private String tci_sysclassname;
    private String name;
    private String tps_content;
    private String tps_address;
    private String tps_date;
    /**
     * Although it holds a count, dailynum is a String, so nothing here parses it or checks that it
     * is numeric.
     */
    private String dailynum;

    /**
     * The parameters follow the field order exactly, from tci_id to dailynum. All are Strings,
     * though, so swapped arguments still compile.
     */
    public DailyListBean(String tci_id, String tci_hospitalname, String tci_sysclassname, String name, String tps_content, String tps_address, String tps_date, String dailynum) {
        super();
        setTci_id(tci_id);
        setTci_hospitalname(tci_hospitalname);
        setTci_sysclassname(tci_sysclassname);
        setName(name);
        setTps_content(tps_content);
        setTps_address(tps_address);
        setTps_date(tps_date);
        setDailynum(dailynum);
    }

    public String getDailynum() {
        return dailynum;
    }

    public void setDailynum(String dailynum) {
        this.dailynum = dailynum;
    }

    public String getTci_id() {
        return tci_id;
    }

    public void setTci_id(String tci_id) {
        this.tci_id = tci_id;
    }

    public String getTci_hospitalname() {
        return tci_hospitalname;
    }

    public void setTci_hospitalname(String tci_hospitalname) {
        this.tci_hospitalname = tci_hospitalname;
    }

    public String getTci_sysclassname() {
        return tci_sysclassname;
    }

    public void setTci_sysclassname(String tci_sysclassname) {
        this.tci_sysclassname = tci_sysclassname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTps_content() {
        return tps_content;
    }

    public void setTps_content(String tps_content) {
        this.tps_content = tps_content;
    }

    public String getTps_address() {
        return tps_address;
    }

    public void setTps_address(String tps_address) {
        this.tps_address = tps_address;
    }

    public String getTps_date() {
        return tps_date;
    }

    public void setTps_date(String tps_date) {
        this.tps_date = tps_date;
    }
}
