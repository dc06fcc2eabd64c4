/*
 * An immutable category row of type, name and unread count, all strings fixed when the object is
 * built.
 */
package com.evmedor.app.bean;

/**
 * 信息中心 分类列表及未读数量
 */
public class MessageCountBean {
    private String type;
    /**
     * The count stays text, so it must be parsed before it is compared with zero.
     */
    private String count;
    private String name;

    public MessageCountBean(String type, String count, String name) {
        super();
        this.type = type;
        this.count = count;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
