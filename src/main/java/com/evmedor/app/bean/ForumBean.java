/*
 * A forum section record fixed at construction and read through getters. It implements
 * Serializable, so a whole instance can be put into an Intent or Bundle extra and passed between
 * screens.
 */
package com.evmedor.app.bean;

import java.io.Serializable;

/**
 * 论坛版块实体类
 * type: 0 版块，1 子版块
 */
public class ForumBean implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable as long as the field layout does not
     * change.
     */
    private static final long serialVersionUID = 1L;
    private String type;
    private String class_id;
    private String name;
    private String createdon;
    /**
     * The post and child counts arrive and stay as strings.
     */
    private String postscount;
    private String childcount;

    public ForumBean(String type, String class_id, String name, String createdon, String postscount, String childcount) {
        super();
        this.type = type;
        this.class_id = class_id;
        this.name = name;
        this.createdon = createdon;
        this.postscount = postscount;
        this.childcount = childcount;
    }

    public String getType() {
        return type;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getName() {
        return name;
    }

    public String getCreatedon() {
        return createdon;
    }

    public String getPostscount() {
        return postscount;
    }

    public String getChildcount() {
        return childcount;
    }
}
