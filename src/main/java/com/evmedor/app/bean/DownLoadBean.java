/*
 * Carries the descriptive strings for one downloadable file entry and can go through Java
 * serialization. Two constructors fill different subsets of the fields through the setters, so any
 * field a constructor does not take stays null until a setter is called. Both constructors take
 * only String arguments and differ only in count, six versus seven, which is how Java chooses
 * between them.
 */
package com.evmedor.app.bean;

import java.io.Serializable;

public class DownLoadBean implements Serializable{
	/**
	 * Changing this value stops instances serialized under the old value from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Leaves fileurl and sdiden null.
	 */
	public DownLoadBean( String tfp_flagtype,String tfp_name, String tfp_size,String tfp_id,String tfp_flag,String fileviewurl ){
		setTfp_flagtype(tfp_flagtype);
		setTfp_name(tfp_name);
		setTfp_size(tfp_size);
		setTfp_id(tfp_id);
		setTfp_flag(tfp_flag);
		setFileviewurl(fileviewurl);
	}
	 /**
	  * Argument order differs from the six-argument form: fileviewurl is fourth and tfp_id sixth
	  * here, the reverse of their places there. tfp_flagtype stays null.
	  */
	 public DownLoadBean(String fileurl,String tfp_name,String tfp_size,  String fileviewurl,String tfp_flag,String tfp_id,String sdiden ){
		 setFileurl(fileurl);
		 setTfp_name(tfp_name);
		 setTfp_size(tfp_size);
		 setFileviewurl(fileviewurl);
		 setTfp_flag(tfp_flag);
		 setTfp_id(tfp_id);
		 setSdiden(sdiden);
	}
	private String fileurl;
	private String fileviewurl;
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public String getFileviewurl() {
		return fileviewurl;
	}
	public void setFileviewurl(String fileviewurl) {
		this.fileviewurl = fileviewurl;
	}
	public String getSdiden() {
		return sdiden;
	}
	public void setSdiden(String sdiden) {
		this.sdiden = sdiden;
	}
	/**
	 * Returns the same constant as getSerialversionuid.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	private String sdiden;
	private  String tfp_flagtype;
	private String tfp_name;
	private String tfp_size;
	private String tfp_id;
	private String tfp_flag;
	public String getTfp_flagtype() {
		return tfp_flagtype;
	}
	public void setTfp_flagtype(String tfp_flagtype) {
		this.tfp_flagtype = tfp_flagtype;
	}
	public String getTfp_name() {
		return tfp_name;
	}
	public void setTfp_name(String tfp_name) {
		this.tfp_name = tfp_name;
	}
	public String getTfp_size() {
		return tfp_size;
	}
	public void setTfp_size(String tfp_size) {
		this.tfp_size = tfp_size;
	}
	public String getTfp_id() {
		return tfp_id;
	}
	public void setTfp_id(String tfp_id) {
		this.tfp_id = tfp_id;
	}
	public String getTfp_flag() {
		return tfp_flag;
	}
	public void setTfp_flag(String tfp_flag) {
		this.tfp_flag = tfp_flag;
	}
	
	
}
