/*
 * An immutable category row holding a type key, a display name and a count, all set by the
 * constructor.
 */
package com.evmedor.app.bean;

/**
 * 会议 分类列表及数量
 */
public class MeetingListNewBean {
    private String type;
    /**
     * Unlike the matching field in MessageCountBean, this count is an int and is ready for
     * arithmetic.
     */
    private int count;
    private String name;

    public MeetingListNewBean(String type, int count, String name) {
        super();
        this.type = type;
        this.count = count;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
