/*
 * A single mutable name that stays null until setName is called.
 */
package com.evmedor.app.bean;

/**
 * 分发部门下的人员
 */
public class DistributionPerBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
