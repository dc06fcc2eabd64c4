/*
 * Holds a file path plus the mail and attachment ids it belongs to, and can go through Java
 * serialization.
 */
package com.evmedor.app.bean;

import java.io.Serializable;

/**
 * 文件路径bean
 */
public class FilePathBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	private String path;//文件路径
	private String tmsid;//邮件id
	private String tmaid;//附件id
	/**
	 * Each assignment copies a field onto itself, so all three fields stay null until their
	 * setters are called.
	 */
	public FilePathBean() {
		this.path=path;
		this.tmsid=tmsid;
		this.tmaid=tmaid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTmsid() {
		return tmsid;
	}

	public void setTmsid(String tmsid) {
		this.tmsid = tmsid;
	}

	public String getTmaid() {
		return tmaid;
	}

	public void setTmaid(String tmaid) {
		this.tmaid = tmaid;
	}

}
