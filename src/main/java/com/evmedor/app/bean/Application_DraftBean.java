/*
 * Holds one serializable record of seven strings and a list of SearchBean objects, with three
 * constructors that each fill a different subset of fields and a no-argument constructor that
 * leaves every field null. Fields not covered by the chosen constructor stay null until their
 * setter is called; item_no and item_url are set only through setters.
 */
package com.evmedor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Application_DraftBean implements Serializable {
    /**
     * Fixed at 1 so saved instances stay readable while the serialized form is unchanged;
     * getSerialVersionUID returns the same value as a literal, so the two must change together to
     * agree.
     */
    private static final long serialVersionUID = 1;
    private String item_name;
    private String item_no;
    private String item_url;
    private String questype;
    /**
     * Java serialization writes this list with the bean, so it fails with NotSerializableException
     * unless every SearchBean element is serializable; the setter stores the caller's list
     * reference, so later changes to that list show up here.
     */
    private ArrayList<SearchBean> searchBeans;
    private String te_name;
    private String te_no;
    private String te_url;

    public Application_DraftBean() {
    }

    public Application_DraftBean(String te_url, String te_no, String te_name) {
        setTe_url(te_url);
        setTe_no(te_no);
        setTe_name(te_name);
    }

    public Application_DraftBean(String questype, String te_url, String te_no, String te_name, String item_name) {
        setQuestype(questype);
        setTe_url(te_url);
        setTe_no(te_no);
        setTe_name(te_name);
        setItem_name(item_name);
    }

    public Application_DraftBean(String te_url, String te_no, String te_name, ArrayList<SearchBean> searchBeans) {
        setTe_url(te_url);
        setTe_no(te_no);
        setTe_name(te_name);
        setSearchBeans(searchBeans);
    }

    public String getQuestype() {
        return this.questype;
    }

    public void setQuestype(String questype) {
        this.questype = questype;
    }

    public String getTe_url() {
        return this.te_url;
    }

    public void setTe_url(String te_url) {
        this.te_url = te_url;
    }

    public String getItem_url() {
        return this.item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public String getTe_no() {
        return this.te_no;
    }

    public void setTe_no(String te_no) {
        this.te_no = te_no;
    }

    public String getTe_name() {
        return this.te_name;
    }

    public void setTe_name(String te_name) {
        this.te_name = te_name;
    }

    public String getItem_no() {
        return this.item_no;
    }

    public void setItem_no(String item_no) {
        this.item_no = item_no;
    }

    public String getItem_name() {
        return this.item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public ArrayList<SearchBean> getSearchBeans() {
        return this.searchBeans;
    }

    public void setSearchBeans(ArrayList<SearchBean> searchBeans) {
        this.searchBeans = searchBeans;
    }

    public static long getSerialVersionUID() {
        return 1L;
    }
}
