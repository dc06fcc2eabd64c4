/*
 * Holds one item as three strings, its own number, a name and the number of its parent, so items
 * can be linked into a hierarchy through TE_PARENTNO. There is no constructor, so all three fields
 * start null until set.
 */
package com.evmedor.app.bean;

/**
 * @ClassName: DailyJdBean
 * @Description:[巡检 基础项目]
 */
public class DailyJdBean {
    private String TE_NO;//ID
    private String TE_NAME;//项目名称
    private String TE_PARENTNO;//父ID

    public String getTE_NO() {
        return TE_NO;
    }

    public void setTE_NO(String TE_NO) {
        this.TE_NO = TE_NO;
    }

    public String getTE_NAME() {
        return TE_NAME;
    }

    public void setTE_NAME(String TE_NAME) {
        this.TE_NAME = TE_NAME;
    }

    public String getTE_PARENTNO() {
        return TE_PARENTNO;
    }

    public void setTE_PARENTNO(String TE_PARENTNO) {
        this.TE_PARENTNO = TE_PARENTNO;
    }
}
