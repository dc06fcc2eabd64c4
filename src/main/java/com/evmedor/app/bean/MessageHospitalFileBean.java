/*
 * Holds one attachment record as eight String fields, all filled by a positional constructor and
 * read through plain getters. The size and the pdf flag are kept as text, so formatting a size or
 * branching on the flag is left to the caller.
 */
package com.evmedor.app.bean;

public class MessageHospitalFileBean {

    private String tfp_url;//查看图片路径
    private String tfp_flag;//文件标志
    /**
     * The size is kept as text, and no unit is fixed here.
     */
    private String tfp_size;//文件大小
    private String fileviewurl;//查看路径
    private String tfp_flagtype;//文件分类
    private String tfp_id;//附件id
    private String tfp_name;//文件名称
    /**
     * Stored as raw text; the class does not define which values mean a pdf.
     */
    private String ispdf;//是否是pdf文件

    /**
     * The parameter order is not the field order: tfp_flag and ispdf come first, before tfp_url,
     * so calls must follow this signature. All eight are Strings, so a misplaced argument still
     * compiles.
     */
    public MessageHospitalFileBean(String tfp_flag, String ispdf, String tfp_url,
                                   String tfp_size, String fileviewurl, String tfp_flagtype,
                                   String tfp_id, String tfp_name) {
        super();
        setTfp_flag(tfp_flag);
        setIspdf(ispdf);
        setTfp_url(tfp_url);
        setTfp_size(tfp_size);
        setFileviewurl(fileviewurl);
        setTfp_flagtype(tfp_flagtype);
        setTfp_id(tfp_id);
        setTfp_name(tfp_name);
    }

    public String getTfp_url() {
        return tfp_url;
    }

    public void setTfp_url(String tfp_url) {
        this.tfp_url = tfp_url;
    }

    public String getTfp_flag() {
        return tfp_flag;
    }

    public void setTfp_flag(String tfp_flag) {
        this.tfp_flag = tfp_flag;
    }

    public String getTfp_size() {
        return tfp_size;
    }

    public void setTfp_size(String tfp_size) {
        this.tfp_size = tfp_size;
    }

    public String getFileviewurl() {
        return fileviewurl;
    }

    public void setFileviewurl(String fileviewurl) {
        this.fileviewurl = fileviewurl;
    }

    public String getTfp_flagtype() {
        return tfp_flagtype;
    }

    public void setTfp_flagtype(String tfp_flagtype) {
        this.tfp_flagtype = tfp_flagtype;
    }

    public String getTfp_id() {
        return tfp_id;
    }

    public void setTfp_id(String tfp_id) {
        this.tfp_id = tfp_id;
    }

    public String getTfp_name() {
        return tfp_name;
    }

    public void setTfp_name(String tfp_name) {
        this.tfp_name = tfp_name;
    }

    public String getIspdf() {
        return ispdf;
    }

    public void setIspdf(String ispdf) {
        this.ispdf = ispdf;
    }

}
