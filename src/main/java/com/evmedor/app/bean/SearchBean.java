/*
 * Packs one row of the local directory cache into a single immutable object. The constructor takes
 * all thirteen columns in a fixed order and each column has a matching getter. Most parameters are
 * strings, so swapping two neighbouring arguments still compiles without error, and callers must
 * follow the parameter order exactly.
 */
package com.evmedor.app.bean;

/**
 * 通讯录本地缓存(search表)的一条记录
 * types: 0 医院通讯录，1 个人通讯录
 */
public class SearchBean {
    /**
     * Here types, sdid and tdid are ints, while the other beans keep sdid and tdid as strings, so
     * moving values between them needs parsing or conversion to text.
     */
    private int types;
    private int sdid;
    private int tdid;
    private String dept_name;
    private String name;
    private String input_code;
    private String dept_input_code;
    private String stationname;
    private String title;
    /**
     * The image is kept as a string here, whereas Search_PerBean and ContactHospitalItemBean hold
     * a decoded Bitmap.
     */
    private String img;
    private String sex;
    private String job;
    private String username;

    public SearchBean(int types, int sdid, int tdid, String dept_name, String name, String input_code, String dept_input_code, String stationname, String title, String img, String sex, String job, String username) {
        super();
        this.types = types;
        this.sdid = sdid;
        this.tdid = tdid;
        this.dept_name = dept_name;
        this.name = name;
        this.input_code = input_code;
        this.dept_input_code = dept_input_code;
        this.stationname = stationname;
        this.title = title;
        this.img = img;
        this.sex = sex;
        this.job = job;
        this.username = username;
    }

    public int getTypes() {
        return types;
    }

    public int getSdid() {
        return sdid;
    }

    public int getTdid() {
        return tdid;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getName() {
        return name;
    }

    public String getInput_code() {
        return input_code;
    }

    public String getDept_input_code() {
        return dept_input_code;
    }

    public String getStationname() {
        return stationname;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getSex() {
        return sex;
    }

    public String getJob() {
        return job;
    }

    public String getUsername() {
        return username;
    }
}
