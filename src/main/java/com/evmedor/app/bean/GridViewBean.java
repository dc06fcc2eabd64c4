/*
 * Holds one grid cell as four Strings and an int count. It is Serializable with a fixed
 * serialVersionUID, so the stream version does not change when the class is recompiled.
 */
package com.evmedor.app.bean;

import java.io.Serializable;

/**
 * 手机主界面的网格：实体类
 */
public class GridViewBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tam_id;
	/**
	 * The only primitive field. It defaults to 0 and cannot be null, unlike the String fields.
	 */
	private int count;
	private String tam_icon;
	private String tam_name;
	private String tam_url;
	public GridViewBean(String tam_id, int count, String tam_icon, String tam_name,
			String tam_url) {
		super();
		setTam_id(tam_id);
		setCount(count);
		setTam_icon(tam_icon);
		setTam_name(tam_name);
		setTam_url(tam_url);
	}
	public String getTam_id() {
		return tam_id;
	}
	public void setTam_id(String tam_id) {
		this.tam_id = tam_id;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getTam_icon() {
		return tam_icon;
	}
	public void setTam_icon(String tam_icon) {
		this.tam_icon = tam_icon;
	}
	public String getTam_name() {
		return tam_name;
	}
	public void setTam_name(String tam_name) {
		this.tam_name = tam_name;
	}
	/**
	 * Static accessor for the constant above. It returns 1 no matter which instance it is called
	 * through.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getTam_url() {
		return tam_url;
	}

	public void setTam_url(String tam_url) {
		this.tam_url = tam_url;
	}
}
