/*
 * Adds no fields; it passes all five arguments to Select_PBean unchanged.
 */
package com.evmedor.app.bean;

/**
 * 选择收件人列表中的一项(人员或部门)，与已选收件人同样的字段
 * type: 1 部门，2 人员
 */
public class Select_PBeans extends Select_PBean {

    public Select_PBeans(String sdids, String name, String dept_name, String tdid, String type) {
        super(sdids, name, dept_name, tdid, type);
    }
}
