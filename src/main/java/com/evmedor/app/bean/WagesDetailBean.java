/*
 * An immutable label and value pair of strings, fixed at construction.
 */
package com.evmedor.app.bean;

/**
 * 工资明细的一项
 */
public class WagesDetailBean {
    private String key;
    private String value;

    public WagesDetailBean(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
