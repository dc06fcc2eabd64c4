/*
 * Holds eight strings about one attachment, from its code and ids to its size, file type and local
 * copy. The only constructor takes all eight in declaration order and routes each through its
 * setter, so there is no empty instance. Every setter is public, so any field can still be
 * replaced later. Unlike DownLoadBean it does not implement Serializable, so it cannot go through
 * Java serialization as it stands.
 */
package com.evmedor.app.bean;

public class EnclosureBean {

	private String enclosurecode;//附件code
	private String enclosureid;//附件id
	private String enclosurename;//附件名称
	private String enclosuretpianame;//上传下载附件名称
	/**
	 * Size is kept as text, so comparing or adding sizes needs parsing first.
	 */
	private String enclosuresize;//附件大小
	private String enclosurefiletype;//附件类型
	private String enclosurefileview;//本地文件地址
	private String enclosuretfp_flagtype;
	
	/**
	 * All eight parameters are Strings, so passing two in the wrong order still compiles and
	 * silently stores the values in the wrong fields.
	 */
	public EnclosureBean(String enclosurecode,String enclosureid,String enclosurename,String enclosuretpianame,String enclosuresize,String enclosurefiletype,String enclosurefileview,String enclosuretfp_flagtype){
		setEnclosurecode(enclosurecode);
		setEnclosureid(enclosureid);
		setEnclosurename(enclosurename);
		setEnclosuretpianame(enclosuretpianame);
		setEnclosuresize(enclosuresize);
		setEnclosurefiletype(enclosurefiletype);
		setEnclosurefileview(enclosurefileview);
		setEnclosuretfp_flagtype(enclosuretfp_flagtype);
	}
	
	public String getEnclosurecode() {
		return enclosurecode;
	}
	public void setEnclosurecode(String enclosurecode) {
		this.enclosurecode = enclosurecode;
	}
	public String getEnclosureid() {
		return enclosureid;
	}
	public void setEnclosureid(String enclosureid) {
		this.enclosureid = enclosureid;
	}
	public String getEnclosurename() {
		return enclosurename;
	}
	public void setEnclosurename(String enclosurename) {
		this.enclosurename = enclosurename;
	}
	public String getEnclosuretpianame() {
		return enclosuretpianame;
	}
	public void setEnclosuretpianame(String enclosuretpianame) {
		this.enclosuretpianame = enclosuretpianame;
	}
	public String getEnclosuresize() {
		return enclosuresize;
	}
	public void setEnclosuresize(String enclosuresize) {
		this.enclosuresize = enclosuresize;
	}
	public String getEnclosurefiletype() {
		return enclosurefiletype;
	}
	public void setEnclosurefiletype(String enclosurefiletype) {
		this.enclosurefiletype = enclosurefiletype;
	}

	public String getEnclosurefileview() {
		return enclosurefileview;
	}

	public void setEnclosurefileview(String enclosurefileview) {
		this.enclosurefileview = enclosurefileview;
	}

	public String getEnclosuretfp_flagtype() {
		return enclosuretfp_flagtype;
	}

	public void setEnclosuretfp_flagtype(String enclosuretfp_flagtype) {
		this.enclosuretfp_flagtype = enclosuretfp_flagtype;
	}
	
	
}
